package com.meltetec.mobile.model;

import android.os.Parcelable;

import com.meltetec.mobile.error.ApiException;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public interface DetailProvider extends Parcelable {

	String getTitle();
	
	boolean isShareable();
	
	boolean isReplyable();

	public boolean isDeleted();
	
	int getReplyCount() throws ApiException, UnsupportedEncodingException,
			JSONException;

	int getLikeCount() throws ApiException, UnsupportedEncodingException,
			JSONException;

	ReplyListProvider getReplyListProvider();

	BlogDetailInfo getDetail() throws ApiException, UnsupportedEncodingException, JSONException;

}

package com.meltetec.mobile.model;

import android.os.Parcelable;

import com.meltetec.mobile.error.ApiException;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public interface ReplyListProvider extends Parcelable {

	Integer addReply(String replyContent, String clientId, String extra)
			throws ApiException, UnsupportedEncodingException, JSONException;

	ReplyItem[] getReplies() throws ApiException,
			UnsupportedEncodingException, JSONException;

	ReplyItem[] getHotReplies() throws ApiException,
			UnsupportedEncodingException, JSONException;

	boolean hasMore();

}

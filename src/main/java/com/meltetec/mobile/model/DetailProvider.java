/*
 * Contract for an item's detail data: its title and feature flags, the like and vote actions, the
 * detail fetch and the provider for its replies. Because it is Parcelable, an implementation can
 * travel in an Intent or a Bundle.
 */
package com.meltetec.mobile.model;

import android.os.Parcelable;

import com.meltetec.mobile.error.ApiException;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public interface DetailProvider extends Parcelable {

	String getTitle();
	
	boolean showAuthor();
	
	boolean supportsFavorite();

	boolean supportsZan();
	
	int like() throws ApiException, UnsupportedEncodingException,
			JSONException;

	int vote() throws ApiException, UnsupportedEncodingException,
			JSONException;

	ReplyListProvider getReplyListProvider();

	BlogDetailInfo fetchDetail() throws ApiException, UnsupportedEncodingException, JSONException;

}

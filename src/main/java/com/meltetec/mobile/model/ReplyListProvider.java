/*
 * Contract for a paged list of replies and for posting a reply; like DetailProvider it is
 * Parcelable, so it can be carried in an Intent or a Bundle.
 */
package com.meltetec.mobile.model;

import android.os.Parcelable;

import com.meltetec.mobile.error.ApiException;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public interface ReplyListProvider extends Parcelable {

	Integer postReply(String pid, String topid, String text)
			throws ApiException, UnsupportedEncodingException, JSONException;

	ReplyItem[] loadFirstPage() throws ApiException,
			UnsupportedEncodingException, JSONException;

	ReplyItem[] loadNextPage() throws ApiException,
			UnsupportedEncodingException, JSONException;

	boolean hasMore();

}

/*
 * Pages through the replies of one case and posts new replies through CasesApi. loadFirstPage asks
 * the replylist endpoint with no range. Each later loadNextPage asks for a range that ends at the
 * position of the last reply received. lastPosition is the only state kept between calls and is
 * updated after every page, and hasMore reads it, so hasMore means nothing before a page has
 * loaded.
 */
package com.meltetec.mobile.model.cases;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltetec.mobile.error.ApiException;
import com.meltetec.mobile.http.ApiResponse;
import com.meltetec.mobile.http.HttpClient;
import com.meltetec.mobile.http.ResultChecker;
import com.meltetec.mobile.util.CommonUtils;
import com.meltetec.mobile.model.ReplyItem;
import com.meltetec.mobile.model.ReplyListProvider;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CasesReplyListProvider implements Parcelable, ReplyListProvider {
	public String caseId;
	/**
	 * Position of the last item of the most recent page, or 0 after an empty page. It is not
	 * parcelled, so a restored provider starts from 0.
	 */
	private int lastPosition = 0;
	
	public CasesReplyListProvider(String caseId) {
		this.caseId = caseId;
	}
	
	public CasesReplyListProvider(Parcel parcel) {
		caseId = parcel.readString();
	}

	@Override
	public final Integer postReply(String pid, String topid, String text) throws ApiException, UnsupportedEncodingException, JSONException {
		return CasesApi.postReply(caseId, pid, topid, text);
	}

	@Override
	public final ReplyItem[] loadFirstPage() throws ApiException, UnsupportedEncodingException, JSONException {
		return fetchReplies(true);
	}

	@Override
	public final ReplyItem[] loadNextPage() throws ApiException, UnsupportedEncodingException, JSONException {
		return fetchReplies(false);
	}

	private ReplyItem[] fetchReplies(boolean latest) throws ApiException, UnsupportedEncodingException, JSONException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("caseid", caseId);
		if (!latest) {
			// request the range of up to ten replies before the last loaded position
			StringBuffer fetch = new StringBuffer(20);
			// With lastPosition 25 the range is "15-25". With 7, first would be -3 and is clamped
			// to 1, giving "1-7".
			int first = lastPosition - 10;
			if (first <= 0) first = 1;
			fetch.append(first).append("-").append(lastPosition);
			params.put("fetch", fetch.toString());
		}
		JSONObject json = HttpClient.getJson("http://m.portal.example/api.php?m=mapi&c=cases&a=replylist", params, false);
		ApiResponse response = new ApiResponse(json);
		ResultChecker.check(response);
		JSONArray replyArray = response.getData().optJSONArray("list");
		int count = replyArray.length();
		ReplyItem[] replyItems = new ReplyItem[count];
		JSONObject jsonObj;
		for (int i = 0; i < count; i++) {
			jsonObj = replyArray.getJSONObject(i);
			replyItems[i] = new ReplyItem(CommonUtils.optJsonString(jsonObj, "id"),
					CommonUtils.optJsonString(jsonObj, "caseid"),
					CommonUtils.optJsonString(jsonObj, "pid"),
					CommonUtils.optJsonString(jsonObj, "uid"),
					CommonUtils.optJsonString(jsonObj, "nickname"),
					CommonUtils.optJsonString(jsonObj, "avatar_url"),
					CommonUtils.optJsonString(jsonObj, "text"),
					jsonObj.optInt("dateline"),
					jsonObj.optInt("position"));
		}
		// The next range ends at this last item's position. An empty page resets it to 0, which
		// makes hasMore false.
		if (replyItems.length > 0) {
			lastPosition = replyItems[replyItems.length - 1].position;
		} else {
			lastPosition = 0;
		}
		return replyItems;
	}

	@Override
	public final boolean hasMore() {
		// A page ending at position 1, or an empty page, stops paging. Position 2 or higher still
		// reports more.
		return lastPosition > 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(caseId);
	}
	
	public static final Parcelable.Creator CREATOR = new CasesReplyListProviderCreator();
}

/*
 * Holds one case as read from the server's JSON object, copying each field once in the
 * constructor. CasesApi.fetchCase builds it, and CasesDetailProvider maps its fields onto a
 * BlogDetailInfo.
 */
package com.meltetec.mobile.model.cases;

import com.meltetec.mobile.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CaseDetail {
	public CaseDetail(JSONObject jsonObj) {
		id = CommonUtils.optJsonString(jsonObj, "id");
		subject = CommonUtils.optJsonString(jsonObj, "subject");
		uid = CommonUtils.optJsonString(jsonObj, "uid");
		avatarUrl = CommonUtils.optJsonString(jsonObj, "avatar_url");
		nickname = CommonUtils.optJsonString(jsonObj, "nickname");
		// A missing key reads as 0. CasesDetailProvider multiplies dateline by 1000 before
		// formatting, so it is held in seconds.
		dateline = jsonObj.optLong("dateline");
		text = CommonUtils.optJsonString(jsonObj, "text");
		sharedUrl = CommonUtils.optJsonString(jsonObj, "shared_url");
		// Stays null when the key is absent or is not an array.
		images = jsonObj.optJSONArray("images");
		replyCount = jsonObj.optInt("reply_count");
		zanCount = jsonObj.optInt("zan_count");
		voteCount = jsonObj.optInt("vote_count");
		zwid = CommonUtils.optJsonString(jsonObj, "zwid");
	}
	
	public String id;
	public String subject;
	public String uid;
	public String avatarUrl;
	public String nickname;
	public long dateline;
	public String text;
	public String sharedUrl;
	public JSONArray images;
	public int replyCount;
	public int zanCount;
	public int voteCount;
	public String zwid;
}

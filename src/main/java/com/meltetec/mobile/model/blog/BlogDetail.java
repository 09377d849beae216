/*
 * Flat holder for one blog post, filled once from the data object of the blogbyid response. Its
 * fields are public and mutable, and BlogDetailProvider reads them to build a BlogDetailInfo.
 */
package com.meltetec.mobile.model.blog;

import com.meltetec.mobile.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BlogDetail {
    public String id;
    public String subject;
    public String uid;
    public String avatarUrl;
    public String nickname;
    /**
     * Holds seconds: BlogDetailProvider multiplies it by 1000 before formatting, and optLong
     * leaves it 0 when absent.
     */
    public long dateline;
    public String text;
    public String sharedUrl;
    public JSONArray images;
    public int replyCount;
    public int zanCount;
    public int voteCount;
    public String zoneId;

    public BlogDetail(JSONObject json) {
        id = CommonUtils.optJsonString(json, "id");
        subject = CommonUtils.optJsonString(json, "subject");
        uid = CommonUtils.optJsonString(json, "uid");
        avatarUrl = CommonUtils.optJsonString(json, "avatar_url");
        nickname = CommonUtils.optJsonString(json, "nickname");
        dateline = json.optLong("dateline");
        text = CommonUtils.optJsonString(json, "text");
        sharedUrl = CommonUtils.optJsonString(json, "shared_url");
        // optJSONArray returns null when images is missing or not an array, so readers must allow
        // a null here.
        images = json.optJSONArray("images");
        replyCount = json.optInt("reply_count");
        zanCount = json.optInt("zan_count");
        voteCount = json.optInt("vote_count");
        zoneId = CommonUtils.optJsonString(json, "zwid");
    }

}

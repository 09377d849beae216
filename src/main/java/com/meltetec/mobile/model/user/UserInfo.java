/*
 * Holds a user's main-page profile and their DailyListItem list, built by fromJson from the
 * usermainpage data object, whether that comes fresh from the API or is reloaded from DataStore.
 */
package com.meltetec.mobile.model.user;

import com.meltetec.mobile.model.daily.DailyListItem;
import com.meltetec.mobile.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfo {
    public String uid;

    public String nickname;

    public String avatarUrl;

    public String description;

    public String city;
    public long lastView;
    public DailyListItem[] list;

    public static UserInfo fromJson(JSONObject json) throws JSONException {
        UserInfo res = new UserInfo();
        // uid alone is read with getJsonString, while the other strings use optJsonString;
        // lastview becomes 0 through optLong when absent.
        res.uid = CommonUtils.getJsonString(json, "uid");
        res.nickname = CommonUtils.optJsonString(json, "nickname");
        res.avatarUrl = CommonUtils.optJsonString(json, "avatar_url");
        res.description = CommonUtils.optJsonString(json, "description");
        res.city = CommonUtils.optJsonString(json, "city");
        res.lastView = json.optLong("lastview");
        res.list = DailyListItem.fromJsonArray(json.optJSONArray("list"));
        return res;
    }
}

/*
 * Holds a special topic or nr list as parsed by fromJson, which DailyRepository uses for both
 * fresh and cached data. list is never null, since a missing list becomes an empty array.
 */
package com.meltetec.mobile.model.daily;

import org.json.JSONException;
import org.json.JSONObject;

import com.meltetec.mobile.util.CommonUtils;

public final class SpecialTopic {
	public String id;
	public String title;
	public String barImg;
	public String text;
	public Long dateline;
	public DailyListItem[] list;
	public boolean showThumb;

	public static SpecialTopic fromJson(JSONObject json) throws JSONException {
		SpecialTopic topic = new SpecialTopic();
		topic.id = CommonUtils.optJsonString(json, "id");
		topic.title = CommonUtils.optJsonString(json, "title");
		topic.barImg = CommonUtils.optJsonString(json, "bar_img");
		topic.text = CommonUtils.optJsonString(json, "text");
		topic.dateline = json.optLong("dateline");
		// True only when is_showthumb is exactly 1; a missing key reads as 0.
		topic.showThumb = json.optLong("is_showthumb") == 1;
		topic.list = DailyListItem.fromJsonArray(json.optJSONArray("list"));
		return topic;
	}
}

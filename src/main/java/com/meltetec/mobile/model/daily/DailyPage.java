/*
 * Holds one day of the daily feed: its date, a last_fav_new value, and a head list and a main list
 * of items. fromJson always fills both arrays, using empty arrays when the keys are missing, so
 * callers can read their lengths without null checks.
 */
package com.meltetec.mobile.model.daily;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DailyPage {
	public long date;
	public long lastFavNew;
	public DailyListItem[] headList;
	public DailyListItem[] list;
	
	public static DailyPage fromJson(JSONObject json) throws JSONException {
		DailyPage page = new DailyPage();
		page.date = json.optLong("date");
		page.lastFavNew = json.optLong("last_fav_new");
		JSONArray jsonArray = json.optJSONArray("list");
		JSONArray headListJsonArray = json.optJSONArray("headlist");
		if (jsonArray == null) {
			page.list = new DailyListItem[0];
		} else {
			page.list = DailyListItem.fromJsonArray(jsonArray);
		}
		if (headListJsonArray == null) {
			page.headList = new DailyListItem[0];
		} else {
			page.headList = DailyListItem.fromJsonArray(headListJsonArray);
		}
		return page;
	}
}

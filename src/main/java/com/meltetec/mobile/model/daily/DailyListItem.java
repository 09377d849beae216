/*
 * Represents one entry of a daily page, parsed by fromJson from a server object whose raw JSON is
 * kept for fields read on demand. getKey derives the identifier that DailyRepository uses to track
 * read state, and getMarkText and getMarkColor choose the label shown for the entry. When
 * parcelled, the raw JSON goes first and every public field follows in a fixed order that the
 * Parcel constructor reads back.
 */
package com.meltetec.mobile.model.daily;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.meltetec.mobile.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyListItem implements Parcelable {
	/**
	 * Kept so fields not copied into members can still be read. It is null for items made with the
	 * no-arg constructor, or when the parcelled string failed to parse.
	 */
	private JSONObject json;
	public String id;
	public int type;
	public String refId;
	public String title;
	public String desc;
	public String thumbUrl;
	public long publishTime;
	public int viewCount;
	public int replyCount;
	public String url;
	public String mark;
	public long endTime;
	
	public final long getLongField(String fieldName) {
		// Returns 0 both when no JSON is held and when the field is missing.
		return json != null ? json.optLong(fieldName) : 0;
	}
	
	public static DailyListItem fromJson(JSONObject json) {
		if (null == json) {
			return null;
		}
		DailyListItem item = new DailyListItem();
		item.json = json;
		item.id = CommonUtils.optJsonString(json, "id");
		item.type = json.optInt("type");
		item.refId = CommonUtils.optJsonString(json, "refid");
		item.title = CommonUtils.optJsonString(json, "title");
		item.desc = CommonUtils.optJsonString(json, "desc");
		item.thumbUrl = CommonUtils.optJsonString(json, "thumb_url");
		item.publishTime = json.optLong("publishtime");
		item.viewCount = json.optInt("view_count");
		item.replyCount = json.optInt("reply_count");
		item.url = CommonUtils.optJsonString(json, "url");
		item.mark = CommonUtils.optJsonString(json, "mark");
		item.endTime = json.optLong("endtime");
		return item;
	}
	
	/**
	 * Types 1 through 7 count as week days; 0, negative values and 8 or above do not.
	 */
	public static boolean isWeekDay(int type) {
		return type > 0 && type <= 7;
	}
	
	public static DailyListItem[] fromJsonArray(JSONArray jsonArray) throws JSONException {
		if (jsonArray == null) {
			return new DailyListItem[0];
		} else {
			int count = jsonArray.length();
			DailyListItem[] items = new DailyListItem[count];
			for (int i = 0; i < count; i++) {
				// A null array gives an empty result. An element that is not an object makes
				// getJSONObject throw, so one bad element fails the whole array.
				items[i] = fromJson(jsonArray.getJSONObject(i));
			}
			return items;
		}
	}
	
	public final int getSignPosition() {
		return json != null ? json.optInt("sign_position") : 0;
	}
	
	/**
	 * 有 refId 时为 type+“`”+refId；type 为 4 时为 type+“`”+由 url 截取的部分；否则为 “0`”+id
	 */
	public final String getKey() {
		String key;
		// A refId of "0" counts as absent. For example, type 2 with refId "88" gives "2`88", while
		// type 5 with refId "0" and id "12" gives "0`12".
		if (!CommonUtils.isBlank(refId) && !"0".equals(refId)) {
			StringBuilder sb = new StringBuilder().append(type).append("`").append(refId);
			key = sb.toString();
		} else if (type == 4) {
			StringBuilder sb = new StringBuilder().append(type).append("`")
					.append(CommonUtils.lastTwentyChars(url));
			key = sb.toString();
		} else {
			key = "0`" + id;
		}
		return key;
	}
	
	public final boolean isRead() {
		// The lookup goes through DailyRepository's in-memory read flags, which load from the
		// database on first use.
		return DailyRepository.isReaded(getKey());
	}
	
	public final String getMarkText() {
		// A non-blank mark from the server always wins over the type defaults.
		if (!CommonUtils.isBlank(mark)) {
			return mark;
		}
		if (type == 1) {
			return "打卡";
		}
		if (type == 3) {
			return "专题";
		}
		return "";
	}

	public final int getMarkColor() {
		// Red only for type 3 whose mark is empty or equals the default topic label; every other
		// case is blue.
		return type == 3 && ("专题".equals(mark) || CommonUtils.isEmpty(mark)) ? Color.RED : Color.BLUE;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// A missing JSON is written as an empty object string, so the reader always finds a string
		// in the first slot.
		parcel.writeString(json == null ? new JSONObject().toString() : json.toString());
		parcel.writeString(id);
		parcel.writeInt(type);
		parcel.writeString(refId);
		parcel.writeString(title);
		parcel.writeString(desc);
		parcel.writeString(thumbUrl);
		parcel.writeLong(publishTime);
		parcel.writeInt(viewCount);
		parcel.writeInt(replyCount);
		parcel.writeString(url);
		parcel.writeString(mark);
		parcel.writeLong(endTime);
	}
	
	public DailyListItem() {
	}
	
	public DailyListItem(Parcel parcel) {
		final String jsonStr = parcel.readString();
		// A parse failure is only printed. json stays null, but the remaining fields are still
		// read in order so the parcel stays aligned.
		if (!CommonUtils.isEmpty(jsonStr)) {
			try {
				this.json = new JSONObject(jsonStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		this.id = parcel.readString();
		this.type = parcel.readInt();
		this.refId = parcel.readString();
		this.title = parcel.readString();
		this.desc = parcel.readString();
		this.thumbUrl = parcel.readString();
		this.publishTime = parcel.readLong();
		this.viewCount = parcel.readInt();
		this.replyCount = parcel.readInt();
		this.url = parcel.readString();
		this.mark = parcel.readString();
		this.endTime = parcel.readLong();
	}
	
	public static final Parcelable.Creator CREATOR = new DailyListItemCreator();
}

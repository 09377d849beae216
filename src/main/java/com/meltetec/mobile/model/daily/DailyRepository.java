/*
 * Gives access to the daily feed: it fetches daily pages, special topics, nr lists and sign-ins
 * from the server and keeps copies locally. Daily pages go into the CacheDatabase "daily" table
 * keyed by date, and getDailyList walks back through them. Special topics and nr lists are saved
 * through FileCache under their request URL, so the getCached methods can read them offline. Read
 * state lives in the "readed_falg" table, mirrored by readedFlags, which loads lazily and is reset
 * by clearCache.
 */
package com.meltetec.mobile.model.daily;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltetec.mobile.app.HrApp;
import com.meltetec.mobile.storage.FileCache;
import com.meltetec.mobile.error.ApiException;
import com.meltetec.mobile.http.ApiResponse;
import com.meltetec.mobile.http.HttpClient;
import com.meltetec.mobile.http.ResultChecker;
import com.meltetec.mobile.model.sys.UpdateInfo;
import com.meltetec.mobile.storage2.CacheDatabase;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DailyRepository {
	private Context context;

	public DailyRepository(Context context) {
		// Holding the application context rather than the caller's keeps the repository from
		// retaining a shorter-lived context.
		this.context = context.getApplicationContext();
	}
	
	/**
	 * Null means not loaded yet. It is filled from CacheDatabase on the first read or write of a
	 * flag, keyed by DailyListItem.getKey values with Long times.
	 */
	private static HashMap readedFlags = null;

	/**
	 * Shared by every fetch method, which all run it on the response before reading its data.
	 */
	public static ResultChecker responseChecker = new ResultChecker();

	public final DailyPage[] getDailyList(long topDate) {
		// 0 means start from the newest cached page.
		if (topDate == 0) {
			topDate = Long.MAX_VALUE;
		}
		ArrayList<DailyPage> arrayList = new ArrayList<DailyPage>();
		JSONObject json;
		DailyPage dailyPage;
		int count = 0;
		try {
			do {
				// Each round passes the previous page's date back in. The walk stops after five
				// pages or once ten list items are gathered: with pages of 3, 4 and 5 items it
				// stops after the third, with a count of 12.
				json = CacheDatabase.getInstance(context).getDailyPage(topDate);
				if (json == null) {
					break;
				}
				dailyPage = DailyPage.fromJson(json);
				if (dailyPage == null) {
					break;
				}
				arrayList.add(dailyPage);
				count += dailyPage.list.length;
				topDate = dailyPage.date;
			} while (json != null && arrayList.size() < 5 && count < 10);
		} catch (JSONException e) {
			// A corrupt cached page ends the walk, but pages already gathered are still returned.
			e.printStackTrace();
		}
		return arrayList.toArray(new DailyPage[arrayList.size()]);
	}

	public static DailyResult fetchDaily(long date) throws ApiException,
			UnsupportedEncodingException, JSONException {
		JSONObject json = null;
		HashMap<String, String> params;
		// A date of 0 sends no parameters at all.
		if (date != 0L) {
			params = new HashMap<String, String>(1);
			params.put("date", String.valueOf(date));
		} else {
			params = null;
		}
		json = HttpClient.getJson(
				"http://m.portal.example/api.php?m=mapi&c=daily&a=listdaily",
				params, false);
		ApiResponse response = new ApiResponse(json);
		responseChecker.check(response);
		JSONObject data = response.getData();
		JSONArray jsonArray = data.getJSONArray("list");
		JSONObject newVersionJson = data.optJSONObject("new_ver");
		DailyResult result = new DailyResult();
		if (newVersionJson != null) {
			// A malformed new_ver block is ignored, so the pages still load and version stays
			// null.
			try {
				result.version = new UpdateInfo(newVersionJson);
			} catch (Exception e) {
			}
		}
		int count = jsonArray.length();
		JSONObject pageJson = null;
		DailyPage[] pages = new DailyPage[count];
		CacheDatabase cacheDatabase = CacheDatabase.getInstance(HrApp
				.getAppContext());
		int i = 0;
		while (i < count) {
			pageJson = jsonArray.getJSONObject(i);
			long pageDate = (pages[i] = DailyPage.fromJson(pageJson)).date;
			// cache each page's raw JSON by its date
			SQLiteDatabase database = cacheDatabase.helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("date", Long.valueOf(pageDate));
			values.put("json", pageJson.toString());
			// replace keeps one row per date, so fetching a date again overwrites its cached JSON
			// instead of adding a row.
			database.replace("daily", null, values);
			i += 1;
		}
		result.pages = pages;
		return result;
	}

	public static SpecialTopic fetchSpecial(String id) throws ApiException,
			IOException, JSONException {
		String url = buildSpecialUrl(id);
		JSONObject data = null;
		JSONObject json = HttpClient.getJson(url, null, false);
		ApiResponse response = new ApiResponse(json);
		responseChecker.check(response);
		data = response.getData();
		SpecialTopic specialTopic = SpecialTopic
				.fromJson(data);
		// Saved only after parsing succeeds, under the same URL that getCachedSpecial rebuilds.
		// buildSpecialUrl is therefore the shared cache key.
		FileCache.saveJson(url, data);
		return specialTopic;
	}

	public static SpecialTopic getCachedSpecial(String id) {
		try {
			// Any failure while reading or parsing the cache yields null, the same result as no
			// cache.
			JSONObject json = FileCache.loadJson(buildSpecialUrl(id));
			if (json != null) {
				return SpecialTopic.fromJson(json);
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	public static SpecialTopic fetchNrList(long date) throws ApiException, IOException, JSONException {
		String url = buildNrListUrl(date);
		JSONObject data = null;
		JSONObject json = HttpClient.getJson(url, null, false);
		ApiResponse response = new ApiResponse(json);
		responseChecker.check(response);
		data = response.getData();
		SpecialTopic specialTopic = SpecialTopic.fromJson(data);
		// Cached under the URL from buildNrListUrl, which getCachedNrList rebuilds to read it
		// back.
		FileCache.saveJson(url, data);
		return specialTopic;
	}
	
	public static SpecialTopic getCachedNrList(long date) {
		try {
			JSONObject json = FileCache.loadJson(buildNrListUrl(date));
			if (json != null) {
				return SpecialTopic.fromJson(json);
			}
		} catch (Exception e) {
		}
		return null;
	}

	private static String buildSpecialUrl(String id)
			throws UnsupportedEncodingException {
		HashMap<String, String> params = new HashMap<String, String>(1);
		params.put("id", String.valueOf(id));
		String url = HttpClient.appendParams(
				"http://m.portal.example/api.php?m=mapi&c=daily&a=special",
				params);
		return url;
	}
	
	private static String buildNrListUrl(long date)
			throws UnsupportedEncodingException {
		HashMap<String, String> params = new HashMap<String, String>(1);
		params.put("date", String.valueOf(date));
		String url = HttpClient.appendParams(
				"http://m.portal.example/api.php?m=mapi&c=daily&a=nrlist",
				params);
		return url;
	}

	public static void clearCache() {
		CacheDatabase cacheDatabase = CacheDatabase.getInstance(HrApp.getAppContext());
		SQLiteDatabase dailyReadableDatabase = cacheDatabase.helper.getReadableDatabase();
		// keep the 30 newest pages, delete everything older
		Cursor cursor = dailyReadableDatabase.query("daily", 
				new String[] {"date"}, null, null, null, null, "date DESC", "30,1");
		long minDate = 0;
		if (cursor.moveToFirst()) {
			// Offset 30 selects the 31st newest date, and deleting everything up to it leaves the
			// 30 newest. With 30 rows or fewer the cursor is empty, minDate stays 0 and nothing is
			// deleted.
			minDate = cursor.getLong(0);
		}
		cursor.close();
		if (minDate != 0) {
			dailyReadableDatabase.delete("daily", "date<=?", new String[] {String.valueOf(minDate)});
		}
		// Every read flag is dropped and the in-memory map reset, so the next lookup reloads an
		// empty set.
		cacheDatabase.helper.getReadableDatabase()
			.delete("readed_falg", null, null);
		DailyRepository.readedFlags = null;
	}
	
	public static boolean isReaded(String key) {
		return getReadTime(key) > 0;
	}
	
	public static long getReadTime(String key) {
		if (readedFlags == null) {
			readedFlags = CacheDatabase.getInstance(HrApp.getAppContext()).getReadedFlags();
		}
		Long readTime = (Long) readedFlags.get(key);
		// A key never marked read gives 0, which isReaded treats as unread.
		return readTime == null ? 0 : readTime.longValue();
	}

	public static void markReaded(String key, long time) {
		if (readedFlags == null) {
			readedFlags = CacheDatabase.getInstance(HrApp.getAppContext()).getReadedFlags();
		}
		// The map and the table are updated together, and replace keeps one row per key holding
		// the latest time.
		readedFlags.put(key, time);
		SQLiteDatabase database = CacheDatabase.getInstance(HrApp.getAppContext()).helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("flag_key", key);
		values.put("time", time);
		database.replace("readed_falg", null, values);
	}

	public static SignResult signIn(long date) throws ApiException,
			UnsupportedEncodingException, JSONException {
		HashMap<String, String> params = new HashMap<String, String>(1);
		params.put("date", String.valueOf(date));
		JSONObject json = HttpClient.getJson(
				"http://m.portal.example/api.php?m=mapi&c=daily&a=sign", params,
				false);
		ApiResponse response = new ApiResponse(json);
		responseChecker.check(response);
		response.getData();
		JSONObject data = response.getData();
		SignResult result = new SignResult();
		// Missing fields read as 0.
		result.signPosition = data.optInt("sign_position");
		result.signCount = data.optInt("sign_count");
		return result;
	}
}

/*
 * One process-wide instance wraps a DatabaseHelper on cache.db. Reads query the daily table for
 * dated JSON pages and the readed_falg table for read times by key.
 */
package com.meltetec.mobile.storage2;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cached daily pages and read flags, in DatabaseHelper's tables.
 */
public final class CacheDatabase {
	private static CacheDatabase instance = null;

	public final DatabaseHelper helper;

	private CacheDatabase(Context context) {
		helper = new DatabaseHelper(context, "cache.db");
	}

	/**
	 * Synchronized so two threads cannot both create the helper. The context passed on the first
	 * call is the one kept.
	 */
	public static synchronized CacheDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new CacheDatabase(context);
		}
		return instance;
	}

	// The newest cached page dated before the given date, or null when there is none.
	public final JSONObject getDailyPage(long before) throws JSONException {
		Cursor cursor = helper.getReadableDatabase().query("daily", new String[] {"json"},
				"date<?", new String[] {String.valueOf(before)}, null, null, "date DESC", "1");
		try {
			return cursor.moveToFirst() ? new JSONObject(cursor.getString(0)) : null;
		} finally {
			cursor.close();
		}
	}

	// flag key -> read time
	public final HashMap<String, Long> getReadedFlags() {
		HashMap<String, Long> flags = new HashMap<String, Long>();
		Cursor cursor = helper.getReadableDatabase().query("readed_falg",
				new String[] {"flag_key", "time"}, null, null, null, null, null);
		while (cursor.moveToNext()) {
			flags.put(cursor.getString(0), cursor.getLong(1));
		}
		cursor.close();
		return flags;
	}
}

/*
 * Opens the SQLite database at the given path at schema version 2, creating a daily table keyed by
 * date and a readed_falg table keyed by flag_key when the database is first created.
 */
package com.meltetec.mobile.storage2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
	public DatabaseHelper(Context context, String path) {
        super(context, path, null, 2);
	}

	@Override 
	public final void onCreate(SQLiteDatabase db) { 
		db.execSQL("CREATE TABLE daily(date LONG, json TEXT, PRIMARY KEY (date))");
		db.execSQL("CREATE TABLE readed_falg(flag_key VARCHAR(40), time LONG, PRIMARY KEY (flag_key))");
	} 

	@Override 
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrades leave existing tables untouched, so schema changes in onCreate never reach
		// databases created earlier.
		return;
	} 
}

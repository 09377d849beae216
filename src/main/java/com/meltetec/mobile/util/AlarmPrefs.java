/*
 * Static accessors for an alarm time string and an on/off flag in the private "Alarm" preferences
 * file. The first call of any method opens the file and keeps one editor that every setter reuses
 * and commits at once.
 */
package com.meltetec.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltetec.mobile.app.HrApp;

import java.util.Arrays;

public final class AlarmPrefs {
	private static SharedPreferences prefs = null;
	private static SharedPreferences.Editor editor;
	private static boolean initialized = false;

	public static String getTime() {
		ensureInit();
		return prefs.getString("time", "") != null ? prefs.getString("time", "") : "";
	}
	
	public static void setTime(String time) {
		ensureInit();
		editor.putString("time", time);
		editor.commit();
	}
	
	public static void setChecked(boolean isChecked){
		ensureInit();
		// The key is spelled "isCheckd" here and in isChecked; changing it in only one place would
		// lose stored values.
		editor.putBoolean("isCheckd", isChecked);
		editor.commit();
	}
	
	public static String padToTwoBytes(String time){
    	ensureInit();
    	byte[] strbytes = time.getBytes();
    	byte[] newbytes = new byte[2];
    	Arrays.fill(newbytes, (byte)48);
    	// Right-aligns the input bytes in a two-byte buffer prefilled with byte 48, so a one-byte
    	// input keeps a fill byte in front; input longer than two bytes makes the offset negative
    	// and arraycopy throws.
    	System.arraycopy(strbytes, 0, newbytes, 2 - strbytes.length, strbytes.length);
		return new String(newbytes);
    }
	
	public static boolean isChecked(){
		ensureInit();
		return prefs.getBoolean("isCheckd", false);
	}
	
	private static void ensureInit() {
		if (!initialized) {
			prefs = HrApp.getAppContext().getSharedPreferences("Alarm",
					Context.MODE_PRIVATE);
			editor = prefs.edit();
			initialized = true;
		}
	}
}

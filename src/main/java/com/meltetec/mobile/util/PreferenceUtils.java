/*
 * Static wrappers over the app's default shared preferences, plus getProcString and putProcString
 * on a separate "mtlproc" file opened with MODE_MULTI_PROCESS. Each write is committed
 * synchronously before the method returns.
 */
package com.meltetec.mobile.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.meltetec.mobile.app.HrApp;

public final class PreferenceUtils {
	public static Context context = HrApp.getInstance();
	
	public static long getLong(String key, long defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defValue);
    }
	
	public static void putString(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }
	
    public static boolean consumeFlag(String key) {
        // An absent key reads as true; the first call returns true and stores false, so every
        // later call for that key returns false.
        boolean flag = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true);
        if (flag) PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, false).commit();
        return flag;
    }
	
	public static String getString(String key) {
        // Returns null for an absent key, which getDeviceId uses to detect that no id is stored
        // yet.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }
	
	public static void putLong(String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).commit();
    }
	
	public static void putProcString(String key, String value) {
        context.getSharedPreferences("mtlproc", Context.MODE_MULTI_PROCESS).edit().putString(key, value).commit();
    }

    public static String getProcString(String key) {
        return context.getSharedPreferences("mtlproc", Context.MODE_MULTI_PROCESS).getString(key, null);
    }
}

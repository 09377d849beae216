/*
 * Application subclass that publishes itself through a static instance and installs a CrashHandler
 * as the default uncaught exception handler at startup; it also reads the package version name.
 */
package com.meltetec.mobile.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public class HrApp extends Application {
    private static HrApp instance = null;
	
    public static HrApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
    	// Throws NullPointerException if called before onCreate has set instance.
    	return instance.getApplicationContext();
    }
    
    public final String appendVersionName(String prefix) {
    	// For example prefix v and version 1.2 give v1.2; a null prefix becomes the text null.
    	return new StringBuilder(String.valueOf(prefix)).append(getVersionName()).toString();
    }
    
    public final String getVersionName() {
    	String versionName = "";
    	PackageManager packageManager = getPackageManager();
    	try {
			PackageInfo info = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
    	return versionName;
    }
    
	@Override
    public void onCreate() {
		super.onCreate();
	    
	    instance = this;
	    
	    // The CrashHandler constructor reads the current default handler, so it must be built
	    // before setDefaultUncaughtExceptionHandler replaces it.
	    CrashHandler ch = new CrashHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(ch);
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}

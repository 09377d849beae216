/*
 * Ends the splash screen. It starts the guide screen when the versioned guide flag is consumed and
 * the main screen otherwise, then finishes the splash activity.
 */
package com.meltetec.mobile.activity;

import android.content.Intent;

import com.meltetec.mobile.app.HrApp;
import com.meltetec.mobile.util.PreferenceUtils;

final class SplashRedirectRunnable implements Runnable {
	final SplashActivity activity;
	
	SplashRedirectRunnable(SplashActivity activity){
		this.activity = activity;
	}
    public void run() {
		String key = HrApp.getInstance().appendVersionName("guide_");
		if (PreferenceUtils.consumeFlag(key)) {
			Intent intent = new Intent(activity, GuideActivity.class);
			activity.startActivity(intent);
		}else{
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
		}
		
        // Finishing removes the splash screen, so pressing Back on the next screen doesn't return
        // to it.
        activity.finish();
    }
}

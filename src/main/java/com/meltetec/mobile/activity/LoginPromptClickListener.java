/*
 * Ignores which view was clicked and always starts login from the FavActivity it was built with,
 * so one instance can serve several views.
 */
package com.meltetec.mobile.activity;

import android.view.View;

/**
 * Any click opens the login screen from FavActivity.
 */
final class LoginPromptClickListener implements View.OnClickListener {
	final FavActivity activity;
	
	LoginPromptClickListener(FavActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		LoginActivity.start(activity);
	}
}

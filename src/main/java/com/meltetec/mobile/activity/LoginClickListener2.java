package com.meltetec.mobile.activity;

import android.view.View;

/**
 * Any click opens the login screen from FavActivity.
 */
final class LoginClickListener2 implements View.OnClickListener {
	final FavActivity activity;
	
	LoginClickListener2(FavActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		LoginActivity.start(activity);
	}
}

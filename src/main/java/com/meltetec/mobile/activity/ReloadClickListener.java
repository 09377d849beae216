/*
 * On tap, runs MainActivity.loadMoreDaily for the owning activity without checking the network
 * first.
 */
package com.meltetec.mobile.activity;

import android.view.View;

final class ReloadClickListener implements android.view.View.OnClickListener {
	final MainActivity mainActivity;

	ReloadClickListener(MainActivity activity) {
		mainActivity = activity;
	}

	@Override
	public final void onClick(View v) {
		MainActivity.loadMoreDaily(mainActivity);
	}
}

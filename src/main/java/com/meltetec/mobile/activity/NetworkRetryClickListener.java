/*
 * Handles a retry tap on MainActivity. It runs MainActivity.loadMoreDaily when CommonUtils reports
 * a network connection; otherwise it shows a short toast and loads nothing.
 */
package com.meltetec.mobile.activity;

import android.view.View;
import android.widget.Toast;

import com.meltetec.mobile.util.CommonUtils;

final class NetworkRetryClickListener implements android.view.View.OnClickListener {
	final MainActivity mainActivity;

	NetworkRetryClickListener(MainActivity activity) {
		mainActivity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Reloads only when the network is up. Otherwise a short toast is shown.
		if (CommonUtils.isNetworkAvailable()) {
			MainActivity.loadMoreDaily(mainActivity);
		} else {
			Toast.makeText(mainActivity.getApplicationContext(),
					"\u65E0\u6CD5\u8FDE\u63A5\u5230\u7F51\u7EDC,\u8BF7\u68C0\u67E5\u7F51\u7EDC\u8BBE\u7F6E", Toast.LENGTH_SHORT).show();
		}
	}
}

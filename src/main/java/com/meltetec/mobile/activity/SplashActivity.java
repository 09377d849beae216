/*
 * Splash screen that schedules a backend heartbeat 500 ms after creation. Unless it was started
 * with the "showabout" extra set, it hands off to SplashRedirectRunnable after a delay.
 */
package com.meltetec.mobile.activity;

import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;

import com.meltetec.mobile.R;
import com.meltetec.mobile.backend.BackendHeartbeatReceiver;

public class SplashActivity extends BaseActivity {

	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		BackendHeartbeatReceiver.scheduleHeartbeat(this, 500L);
	}

	@Override
	protected void onStart() {
		super.onStart();

		boolean showAbout = getIntent().getBooleanExtra("showabout", false);
		if (!showAbout) {
			// The delay is 500 ms with a debugger attached, else 3000 ms; clearing the handler
			// first keeps repeated onStart calls from queueing two redirects.
			int interval = Debug.isDebuggerConnected() ? 500 : 3000;
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(new SplashRedirectRunnable(this), interval);
		}
	}
}

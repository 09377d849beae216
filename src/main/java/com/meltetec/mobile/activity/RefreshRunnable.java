package com.meltetec.mobile.activity;

import android.os.Handler;

final class RefreshRunnable implements Runnable {
	final MainActivity mainActivity;

	RefreshRunnable(MainActivity mainactivity) {
		mainActivity = mainactivity;
	}

	@Override
	public final void run() {
		Handler handler = mainActivity.handler4;
		Runnable runnable = mainActivity.delayedRefreshTask;
		// Pending delayedRefreshTask runs are cancelled before and after loading, so none is
		// queued right after this load.
		handler.removeCallbacks(runnable);
		MainActivity.loadMoreDaily(mainActivity);
		mainActivity.handler4.removeCallbacks(mainActivity.delayedRefreshTask);
	}
}

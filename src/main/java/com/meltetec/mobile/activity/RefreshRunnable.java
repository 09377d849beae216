package com.meltetec.mobile.activity;

/**
 * Runs a load through MainActivity.loadMoreDaily and removes any pending delayedRefreshTask from
 * loadMoreHandler both before and after the call, so no queued copy is left to fire.
 */
final class RefreshRunnable implements Runnable {
	final MainActivity mainActivity;

	RefreshRunnable(MainActivity activity) {
		mainActivity = activity;
	}

	@Override
	public final void run() {
		mainActivity.loadMoreHandler.removeCallbacks(mainActivity.delayedRefreshTask);
		MainActivity.loadMoreDaily(mainActivity);
		mainActivity.loadMoreHandler.removeCallbacks(mainActivity.delayedRefreshTask);
	}
}

/*
 * Loads one batch of daily entries for MainActivity and shows it in the list. The Long argument is
 * a time: 0 means a fresh load from the top, and any other value continues from that point. On a
 * fresh load the list is cleared first, the last-update time is saved, and an update dialog may be
 * offered when the result carries version info. Whatever the outcome, the load-more footer is then
 * set from mainActivity.currentDayId.
 */
package com.meltetec.mobile.activity;

import android.util.Log;

import com.meltetec.mobile.app.HrApp;
import com.meltetec.mobile.error.ErrorHandler;
import com.meltetec.mobile.task.UserTask;
import com.meltetec.mobile.util.CommonUtils;
import com.meltetec.mobile.util.PreferenceUtils;
import com.meltetec.mobile.model.daily.DailyPage;
import com.meltetec.mobile.model.daily.DailyRepository;
import com.meltetec.mobile.model.daily.DailyResult;
import com.meltetec.mobile.model.sys.UpdateInfo;
import com.meltetec.mobile.model.sys.Updator;

final class DailyListLoadTask extends UserTask {
	final MainActivity mainActivity;
	/**
	 * Copied from the argument in loadDaily and read in onPostExecute to tell a fresh load from a
	 * continued one.
	 */
	private long loadTime;

	DailyListLoadTask(MainActivity activity) {
		mainActivity = activity;
	}

	private DailyResult loadDaily(Long time) {
		loadTime = time.longValue();
		DailyResult result;
		try {
			if (time.longValue() == 0L) {
				// Only the fresh load waits 700 ms before fetching.
				Thread.sleep(700L);
			}
			result = (new DailyRepository(HrApp.getAppContext())).fetchDaily(time
					.longValue());
		} catch (Throwable throwable) {
			exception = throwable;
			result = null;
		}
		return result;
	}

	@Override
	public final Object doInBackground(Object obj) {
		return loadDaily((Long) obj);
	}

	@Override
	protected final void onPostExecute(Object obj) {
		DailyResult result = (DailyResult) obj;
		try {
			// Cleared first, so a new load can start even if the rest of this method fails.
			mainActivity.loadTask = null;
			mainActivity.refreshView.resetHeader();
			Log.v("pullRefreshView", "resetHeader");
			super.onPostExecute(result);
			Throwable throwable = getException();
			if (throwable != null) {
				throw throwable;
			}
			if (loadTime == 0L) {
				MainActivity.clearDailyList(mainActivity);
				UpdateInfo updateInfo = result.version;
				if (updateInfo != null) {
					// Times are compared as formatDate strings rather than by elapsed
					// milliseconds, and the stored time changes only when the dialog is actually
					// shown.
					long lastAlertTime = PreferenceUtils.getLong("update_alert_time", 0L);
					long now = System.currentTimeMillis();
					// Offer the update at most once per day
					if (!CommonUtils.formatDate(lastAlertTime).equals(
							CommonUtils.formatDate(now))) {
						Updator.showUpdateDialog(mainActivity, updateInfo);
						PreferenceUtils.putLong("update_alert_time", now);
					}
				}
				PreferenceUtils.putLong("dailyinfo_lastupdate",
						System.currentTimeMillis());
			}
			DailyPage[] pages = result.pages;
			mainActivity.showDailyList(pages);
		} catch (Throwable e) {
			ErrorHandler.handle(e, mainActivity);
		}
		// Runs outside the try, so the footer is set even after an error: no-more when
		// currentDayId is before the cutoff, a fixed hint when it is 0, otherwise
		// mainActivity.footerHint.
		if (MainActivity.isBeforeCutoff(mainActivity.currentDayId)) {
			mainActivity.loadMore.showNoMore();
		} else if (mainActivity.currentDayId == 0L) {
			mainActivity.loadMore.showHint("\u4e0b\u62c9\u5237\u65b0\u5217\u8868");
		} else {
			mainActivity.loadMore.showHint(mainActivity.footerHint);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}

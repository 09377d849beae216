package com.meltetec.mobile.activity;

import com.meltetec.mobile.app.HrApp;
import com.meltetec.mobile.task.UserTask;
import com.meltetec.mobile.util.FileUtils;
import com.meltetec.mobile.model.daily.DailyRepository;

import java.io.File;

/**
 * Holds the listener only to reach its settingActivity once the work is done.
 */
final class ClearCacheTask extends UserTask {
	final ClearCacheClickListener clearCacheListener;

	ClearCacheTask(ClearCacheClickListener listener) {
		clearCacheListener = listener;
	}

	/**
	 * Deletes the files under the "cache" storage directory and clears the DailyRepository cache
	 * on a background thread, after a half-second pause. Then, on SettingActivity, it dismisses
	 * the waiting indicator and redisplays the cache size.
	 */
	private static Void clearCaches() throws InterruptedException {
		Thread.sleep(500L);
		try {
			String cacheDir = FileUtils.getStorageDir("cache");
			// The two clean-ups sit in separate try blocks, so a failure while deleting files
			// still lets the repository cache be cleared; errors are only printed.
			FileUtils.deleteRecursive(new File(cacheDir), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			(new DailyRepository(HrApp.getAppContext())).clearCache();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public final Object doInBackground(Object obj) throws InterruptedException {
		return clearCaches();
	}

	@Override
	protected final void onPostExecute(Object obj) {
		Void result = (Void) obj;
		clearCacheListener.settingActivity.dismissWaiting();
		super.onPostExecute(result);
		// Runs whatever the outcome of either clean-up, so the displayed size reflects what
		// remains.
		clearCacheListener.settingActivity.showCacheSize();
	}
}

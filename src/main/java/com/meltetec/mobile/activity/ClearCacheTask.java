package com.meltetec.mobile.activity;

import com.meltetec.mobile.app.HrApp;
import com.meltetec.mobile.task.UserTask;
import com.meltetec.mobile.util.FileUtils;
import com.meltetec.mobile.model.daily.DailyRepository;

import java.io.File;

final class ClearCacheTask extends UserTask {
	final ClearCacheClickListener clearCacheListener;

	ClearCacheTask(ClearCacheClickListener clearcacheclicklistener) {
		clearCacheListener = clearcacheclicklistener;
	}

	/**
	 * Each clear step has its own catch, so a failed file delete still lets the repository cache
	 * clear. Failures are only printed.
	 */
	private static Void getStatusIndexes() throws InterruptedException {
		Thread.sleep(500L);
		try {
			String s = FileUtils.getStorageDir("cache");
			FileUtils.deleteRecursive(new File(s), false);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		try {
			(new DailyRepository(HrApp.getAppContext())).clearCache();
		} catch (Exception exception1) {
			exception1.printStackTrace();
		}
		return null;
	}

	@Override
	public final Object doInBackground(Object obj) throws InterruptedException {
		return getStatusIndexes();
	}

	@Override
	protected final void onPostExecute(Object obj) {
		Void void1 = (Void) obj;
		ClearCacheClickListener clearcacheclicklistener = clearCacheListener;
		clearcacheclicklistener.settingActivity.dismissWaiting();
		super.onPostExecute(void1);
		// The cache size is shown again after clearing, even if a step failed.
		clearcacheclicklistener.settingActivity.showCacheSize();
	}
}

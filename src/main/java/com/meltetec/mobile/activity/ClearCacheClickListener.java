/*
 * Dialog button handler that shows a waiting indicator on SettingActivity and starts a
 * ClearCacheTask, which later dismisses the indicator and refreshes the cache size shown.
 */
package com.meltetec.mobile.activity;

import android.content.DialogInterface;

import com.meltetec.mobile.task.UserTask;

final class ClearCacheClickListener implements android.content.DialogInterface.OnClickListener {
	final SettingActivity settingActivity;

	ClearCacheClickListener(SettingActivity activity) {
		settingActivity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		UserTask task = new ClearCacheTask(this);
		settingActivity.showWaiting("\u6b63\u5728\u6e05\u9664\u2026\u2026");
		task.execute(null);
	}
}

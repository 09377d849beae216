/*
 * Dialog button handler that logs the current user out through UserAccount.logout, then has
 * SettingActivity refresh its user-dependent state.
 */
package com.meltetec.mobile.activity;

import android.content.DialogInterface;

import com.meltetec.mobile.model.UserAccount;

final class LogoutClickListener implements android.content.DialogInterface.OnClickListener {
	final SettingActivity settingActivity;

	LogoutClickListener(SettingActivity activity) {
		settingActivity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		UserAccount.logout();
		settingActivity.refreshUserState();
	}
}

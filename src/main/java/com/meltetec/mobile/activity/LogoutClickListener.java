package com.meltetec.mobile.activity;

import android.content.DialogInterface;

import com.meltetec.mobile.model.UserAccount;

final class LogoutClickListener implements android.content.DialogInterface.OnClickListener {
	final SettingActivity settingActivity;

	LogoutClickListener(SettingActivity settingactivity) {
		settingActivity = settingactivity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		// Logs out before refreshing, so the settings screen shows the signed-out state.
		UserAccount.logout();
		settingActivity.refreshUserState();
	}
}

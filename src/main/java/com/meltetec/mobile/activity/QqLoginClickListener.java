/*
 * On tap, logs out any earlier session on loginActivity.tencent and starts a new login with scope
 * "all", handing the outcome to QqLoginListener.
 */
package com.meltetec.mobile.activity;

import android.view.View;

final class QqLoginClickListener implements android.view.View.OnClickListener {
	final LoginActivity loginActivity;

	QqLoginClickListener(LoginActivity activity) {
		loginActivity = activity;
	}

	@Override
	public final void onClick(View v) {
		loginActivity.tencent.logout(loginActivity);
		loginActivity.tencent.login(loginActivity, "all",
				new QqLoginListener(this));
	}
}

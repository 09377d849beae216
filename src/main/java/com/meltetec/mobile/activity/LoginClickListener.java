/*
 * Starts a username and password login from the login button. If the activity builds a non-null
 * LoginRequest and the network check passes, it shows a waiting dialog and runs PasswordLoginTask
 * with that request.
 */
package com.meltetec.mobile.activity;

import android.view.View;

import com.meltetec.mobile.task.UserTask;
import com.meltetec.mobile.util.CommonUtils;

final class LoginClickListener implements android.view.View.OnClickListener {
	final LoginActivity loginActivity;

	LoginClickListener(LoginActivity activity) {
		loginActivity = activity;
	}

	@Override
	public final void onClick(View view) {
		LoginRequest request = loginActivity.createLoginRequest();
		// A null request ends the click with no task run; the network check is made only after
		// this, and a failed check ends it too.
		if (request != null) {
			UserTask task = new PasswordLoginTask(this);
			if (CommonUtils.checkNetworkOrToast()) {
				loginActivity.showWaiting("\u6b63\u5728\u767b\u5f55\u2026\u2026");
				task.execute(request);
				return;
			}
		}
	}
}

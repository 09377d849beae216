/*
 * Logs in through UserAccount.loginWithQq with the request's username and password. Back on the UI
 * thread, it sets the returned account as the current user, dismisses the waiting dialog and
 * closes LoginActivity.
 */
package com.meltetec.mobile.activity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import com.meltetec.mobile.error.ApiException;
import com.meltetec.mobile.task.UserTask;
import com.meltetec.mobile.model.UserAccount;

final class LoginTask extends UserTask {
	final LoginActivity loginActivity;

	LoginTask(LoginActivity activity) {
		loginActivity = activity;
	}

	@Override
	public final Object doInBackground(Object obj)
			throws ApiException, UnsupportedEncodingException, JSONException {
		// Exceptions here are declared and thrown, not stored in exception, so this class passes
		// nothing to ErrorHandler.
		LoginRequest request = (LoginRequest) obj;
		return UserAccount.loginWithQq(request.username,
				request.password);
	}

	@Override
	protected final void onPostExecute(Object obj) {
		UserAccount account = (UserAccount) obj;
		super.onPostExecute(account);
		UserAccount.setCurrentUser(account);
		loginActivity.dismissWaiting();
		loginActivity.finish();
	}
}

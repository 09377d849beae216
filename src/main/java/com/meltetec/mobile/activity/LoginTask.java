package com.meltetec.mobile.activity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import com.meltetec.mobile.error.ApiException;
import com.meltetec.mobile.task.UserTask;
import com.meltetec.mobile.model.UserAccount;

final class LoginTask extends UserTask {
	final LoginActivity loginActivity;

	LoginTask(LoginActivity loginactivity) {
		loginActivity = loginactivity;
	}

	/**
	 * Unlike PasswordLoginTask, failures here are thrown rather than stored in exception.
	 */
	@Override
	public final Object doInBackground(Object obj)
			throws ApiException, UnsupportedEncodingException, JSONException {
		LoginRequest loginrequest = (LoginRequest) obj;
		return UserAccount.loginWithQq(loginrequest.username,
				loginrequest.password);
	}

	@Override
	protected final void onPostExecute(Object obj) {
		// Sets the result as the current user, then closes the waiting dialog and the login
		// screen.
		UserAccount useraccount = (UserAccount) obj;
		super.onPostExecute(useraccount);
		UserAccount.setCurrentUser(useraccount);
		loginActivity.dismissWaiting();
		loginActivity.finish();
	}
}

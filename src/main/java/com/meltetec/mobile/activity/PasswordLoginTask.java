package com.meltetec.mobile.activity;

import android.widget.Toast;

import com.meltetec.mobile.error.ErrorHandler;
import com.meltetec.mobile.task.UserTask;
import com.meltetec.mobile.model.UserAccount;

final class PasswordLoginTask extends UserTask
{

	final LoginClickListener clickListener;

	PasswordLoginTask(LoginClickListener loginclicklistener)
	{
		clickListener = loginclicklistener;
	}

	/**
	 * Runs off the UI thread. Any failure is kept in exception and the result is null, for
	 * onPostExecute to rethrow.
	 */
	private UserAccount login(LoginRequest loginrequest)
	{
		UserAccount useraccount;
		try
		{
			useraccount = UserAccount.loginWithPassword(loginrequest.username, loginrequest.password);
		}
		catch (Throwable throwable)
		{
			exception = throwable;
			useraccount = null;
		}
		return useraccount;
	}

	@Override
	public final Object doInBackground(Object obj)
	{
		return login((LoginRequest)obj);
	}

	@Override
	protected final void onPostExecute(Object obj)
	{
		UserAccount useraccount = (UserAccount)obj;
		// Dismissed first, so the dialog also closes on failure.
		clickListener.loginActivity.dismissWaiting();
		try
		{
			super.onPostExecute(useraccount);
			Throwable throwable = getException();
			if (throwable != null)
			{
				// Rethrowing sends the stored failure to ErrorHandler. The current user is set
				// only on success.
				throw throwable;
			}
			UserAccount.setCurrentUser(useraccount);
			Toast.makeText(clickListener.loginActivity, "\u767B\u5F55\u6210\u529F", 1).show();
			clickListener.loginActivity.finish();
		}
		catch (Throwable throwable1)
		{
			ErrorHandler.handle(throwable1, clickListener.loginActivity);
		}
	}
}

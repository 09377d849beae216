/*
 * Runs UserAccount.loginWithPassword for a LoginRequest on a background thread and then completes
 * the login on LoginActivity. Any throwable is stored in exception rather than thrown.
 * onPostExecute closes the waiting dialog, then either passes that throwable to ErrorHandler or
 * sets the returned account as the current user. On success it also shows a long toast and
 * finishes the activity.
 */
package com.meltetec.mobile.activity;

import android.widget.Toast;

import com.meltetec.mobile.error.ErrorHandler;
import com.meltetec.mobile.task.UserTask;
import com.meltetec.mobile.model.UserAccount;

final class PasswordLoginTask extends UserTask
{

	final LoginClickListener clickListener;

	PasswordLoginTask(LoginClickListener listener)
	{
		clickListener = listener;
	}

	private UserAccount login(LoginRequest request)
	{
		UserAccount user;
		try
		{
			user = UserAccount.loginWithPassword(request.username, request.password);
		}
		catch (Throwable e)
		{
			exception = e;
			user = null;
		}
		return user;
	}

	@Override
	public final Object doInBackground(Object argument)
	{
		return login((LoginRequest)argument);
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		UserAccount user = (UserAccount)result;
		// Called before the try, so the dialog closes even if super.onPostExecute or a later step
		// fails.
		clickListener.loginActivity.dismissWaiting();
		try
		{
			super.onPostExecute(user);
			Throwable t = getException();
			if (t != null)
			{
				throw t;
			}
			UserAccount.setCurrentUser(user);
			Toast.makeText(clickListener.loginActivity, "\u767B\u5F55\u6210\u529F", Toast.LENGTH_LONG).show();
			clickListener.loginActivity.finish();
		}
		catch (Throwable e)
		{
			ErrorHandler.handle(e, clickListener.loginActivity);
		}
	}
}

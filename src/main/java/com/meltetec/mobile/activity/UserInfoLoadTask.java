/*
 * Fetches the user's info by userId in the background after a network check and a 700 ms delay. It
 * then stores and shows the info, or shows a retry prompt and reports the error.
 */
package com.meltetec.mobile.activity;

import java.net.ConnectException;

import com.meltetec.mobile.error.ErrorHandler;
import com.meltetec.mobile.task.UserTask;
import com.meltetec.mobile.util.CommonUtils;
import com.meltetec.mobile.model.user.UserFavorites;
import com.meltetec.mobile.model.user.UserInfo;

final class UserInfoLoadTask extends UserTask {
	
	final UserMainpageActivity activity;
	
	UserInfoLoadTask(UserMainpageActivity activity){
		this.activity = activity;
	}
	
	private UserInfo fetchUserInfo() {
		UserInfo result = null;
		try {
			if (!CommonUtils.isNetworkAvailable()) {
				// Without a network the fetch is skipped and a ConnectException is recorded.
				throw new ConnectException("网络未开启");
			}
			Thread.sleep(700);
			result = UserFavorites.fetchUserInfo(activity.userId);
		} catch (Exception e) {
			exception = e;
		}
		return result;
	}

	@Override
	public Object doInBackground(Object o) {
		return fetchUserInfo();
	}

	@Override
	protected void onPostExecute(Object obj) {
		UserInfo result = (UserInfo) obj;
		// Cleared first, together with the header reset, so both happen whether the load succeeds
		// or fails.
		activity.loadTask = null;

		activity.refreshView.resetHeader();
		try {
			super.onPostExecute(result);
			Throwable t = getException();

			if (t != null) {
				throw t;
			}
			
			// Stored on the activity, where the favorite toggle task later reads its uid.
			activity.userInfo = result;

			activity.showUser(result);
			activity.markReadAndReturn();
			activity.loadingView.hide();
			UserMainpageActivity.refreshFavIcon(activity);
		} catch (Throwable e) {
			activity.loadingView.showRetry(activity.clickListener);
			ErrorHandler.handle(e, activity);
		}
	}
}

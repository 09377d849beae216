/*
 * Loads a special topic in the background and shows it in the activity. The pull-to-refresh header
 * is reset either way, and a retry prompt appears on failure.
 */
package com.meltetec.mobile.activity;

import java.net.ConnectException;

import com.meltetec.mobile.error.ErrorHandler;
import com.meltetec.mobile.task.UserTask;
import com.meltetec.mobile.util.CommonUtils;
import com.meltetec.mobile.model.daily.DailyRepository;
import com.meltetec.mobile.model.daily.SpecialTopic;

final class SpecialDataTask extends UserTask {

	final SpecialActivity activity;
	
	SpecialDataTask(SpecialActivity activity) {
		this.activity = activity;
	}

	private SpecialTopic fetchTopic() {
		SpecialTopic result = null;
		try {
			// With no network the task records a ConnectException at once and never calls the
			// repository.
			if (!CommonUtils.isNetworkAvailable()) {
				throw new ConnectException("网络未开启");
			}
			Thread.sleep(700);

			// Type 1 fetches by publishTime; every other type fetches by refId.
			if (activity.listItem.type == 1) {
				result = DailyRepository.fetchNrList(
						activity.listItem.publishTime);
			} else {
				result = DailyRepository.fetchSpecial(
						activity.listItem.refId);
			}

		} catch (Exception e) {
			// Kept rather than thrown, so the result stays null.
			exception = e;
		}
		return result;
	}

	@Override
	public Object doInBackground(Object o) {
		return fetchTopic();
	}

	@Override
	protected void onPostExecute(Object obj) {
		SpecialTopic result = (SpecialTopic) obj;
		// The load task is cleared and the header reset before the result is checked, so both
		// happen on success and on failure.
		SpecialActivity.clearLoadTask(activity);

		activity.refreshView.resetHeader();
		try {
			super.onPostExecute(result);
			Throwable t = getException();

			if (t != null) {
				// Rethrowing sends fetch errors and display errors to the same retry handling.
				throw t;
			}

			activity.showDaily(result);
			activity.loadingView.hide();
			activity.markReadAndReturn();
		} catch (Throwable e) {
			// Shows a retry prompt bound to the activity's clickListener, then reports the error.
			activity.loadingView.showRetry(activity.clickListener);
			ErrorHandler.handle(e, activity);
		}
	}
}

/*
 * Casts a vote through the activity's detailProvider in the background. The UI side dismisses the
 * waiting dialog, then either reports the error or shows a success toast and puts the returned
 * count in voteCountView.
 */
package com.meltetec.mobile.activity;

import com.meltetec.mobile.error.ErrorHandler;
import com.meltetec.mobile.task.UserTask;
import com.meltetec.mobile.util.CommonUtils;

final class BlogDetailVoteTask extends UserTask {
	
	final BlogDetailActivity activity;
	
	BlogDetailVoteTask(BlogDetailActivity activity){
		this.activity = activity;
	}
	
	public Integer doInBackground(Void v) {
		Integer result = null;
		try {
			result = activity.detailProvider.vote();
		} catch (Throwable e) {
			// Kept rather than thrown, which leaves the result null.
			exception = e;
		}
		return result;
	}

	@Override
	public Object doInBackground(Object o) {
		return doInBackground((Void) o);
	}

	@Override
	protected void onPostExecute(Object obj) {
		Integer result = (Integer) obj;
		try {
			activity.dismissWaiting();
			super.onPostExecute(result);
			Throwable t = getException();

			// Rethrown so one catch handles both the vote failure and errors in the UI updates.
			if (t != null) {
				throw t;
			}
			CommonUtils.showToast("投票成功");
			
			activity.voteCountView.setText(result.toString());
		} catch (Throwable e) {
			ErrorHandler.handle(e, activity);
		}
	}
}

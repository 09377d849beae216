/*
 * Fetches the blog detail in the background through the owner's detailProvider. On success the UI
 * side stores it on the activity, shows its counts and marks it read; on failure it reports the
 * error and binds the retry action.
 */
package com.meltetec.mobile.activity;

import com.meltetec.mobile.error.ErrorHandler;
import com.meltetec.mobile.task.UserTask;
import com.meltetec.mobile.model.BlogDetailInfo;

final class BlogDetailLoadTask extends UserTask {
	final BlogDetailActivity owner;
	BlogDetailActivity activity;
	
	public BlogDetailLoadTask(BlogDetailActivity owner, BlogDetailActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}
	
	public BlogDetailInfo doInBackground(Void v) {
		BlogDetailInfo result = null;
		try {
			result = owner.detailProvider.fetchDetail();
		} catch (Throwable e) {
			// The failure is kept rather than thrown, so the background step returns null.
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
		BlogDetailInfo result = (BlogDetailInfo) obj;

		try {
			Throwable t = getException();

			// Rethrowing lets one catch handle both a fetch failure and an error in the UI
			// updates.
			if (t != null) {
				throw t;
			}

            activity.blog = result;
            activity.showCounts();
			activity.markReadAndReturn();
				
		} catch (Throwable e) {
			ErrorHandler.handle(e, activity);
			activity.bindRetry();
		}
		// Cleared after both success and failure.
		activity.loadTask = null;
	}
}

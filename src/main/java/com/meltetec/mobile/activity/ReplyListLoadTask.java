/*
 * Loads replies for ReplyListActivity in the background and then shows them. When showLoading is
 * set, the first page is fetched and the old list is cleared before display; otherwise the next
 * page is appended. On error, ErrorHandler reports it. If loadingView then has status 1, a retry
 * button appears that reloads from the first page.
 */
package com.meltetec.mobile.activity;

import android.view.View;

import com.meltetec.mobile.error.ErrorHandler;
import com.meltetec.mobile.task.UserTask;
import com.meltetec.mobile.model.ReplyItem;

final class ReplyListLoadTask extends UserTask {
	final ReplyListActivity replyListActivity;

	ReplyListLoadTask(ReplyListActivity activity) {
		replyListActivity = activity;
	}

	private ReplyItem[] loadReplies() {
		ReplyItem replies[];
		try {
			// showLoading is read here and again in onPostExecute, so it must not change in
			// between, or the page fetched and the clearing step would disagree.
			if (replyListActivity.showLoading) {
				replies = replyListActivity.provider.loadFirstPage();
				return replies;
			}
			replies = replyListActivity.provider.loadNextPage();
		} catch (Exception e) {
			exception = e;
			replies = null;
		}
		return replies;
	}

	@Override
	public final Object doInBackground(Object argument) {
		return loadReplies();
	}

	@Override
	protected final void onPostExecute(Object result) {
		ReplyItem replies[] = (ReplyItem[]) result;
		try {
			replyListActivity.refreshView.resetHeader();
			replyListActivity.loadingLayout.setVisibility(View.GONE);
			// Cleared before the exception check, so a later load can start whatever the outcome.
			replyListActivity.replyTask = null;
			Throwable t = getException();
			if (t != null) {
				throw t;
			}
			// With no exception but a null array, nothing is added, yet loadingView is still
			// hidden.
			if (replies != null) {
				if (replyListActivity.showLoading) {
					replyListActivity.clearReplies();
				}
				replyListActivity.showReplies(replies);
			}
			replyListActivity.loadingView.hide();
		} catch (Throwable e) {
			ErrorHandler.handle(e, replyListActivity);
			if (replyListActivity.loadingView.getStatus() == 1) {
				replyListActivity.loadingView
						.showRetry(new ReplyListRetryListener(this));
			}
		}
	}
}

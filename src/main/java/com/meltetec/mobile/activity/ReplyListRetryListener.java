/*
 * Retry button handler that puts loadingView back into its loading state and calls
 * loadReplies(true) on the task's ReplyListActivity.
 */
package com.meltetec.mobile.activity;

import android.view.View;

final class ReplyListRetryListener implements android.view.View.OnClickListener {
	final ReplyListLoadTask task;

	ReplyListRetryListener(ReplyListLoadTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(View v) {
		task.replyListActivity.loadingView.showLoading();
		task.replyListActivity.loadReplies(true);
	}
}

package com.meltetec.mobile.activity;

import com.meltetec.mobile.error.ErrorHandler;
import com.meltetec.mobile.task.UserTask;
import com.meltetec.mobile.model.ReplyItem;

final class ReplyListLoadTask extends UserTask {
	final ReplyListActivity replyListActivity;

	ReplyListLoadTask(ReplyListActivity replylistactivity) {
		replyListActivity = replylistactivity;
	}

	ReplyListLoadTask(ReplyListActivity replylistactivity, byte byte0) {
		this(replylistactivity);
	}

	private ReplyItem[] getStatusIndexes() {
		ReplyItem areplyitem[];
		try {
			// showLoading selects the first page, otherwise the next page. Failures are stored and
			// yield null.
			if (replyListActivity.showLoading) {
				areplyitem = replyListActivity.provider.loadFirstPage();
				return areplyitem;
			}
			areplyitem = replyListActivity.provider.loadNextPage();
		} catch (Exception exception1) {
			exception = exception1;
			areplyitem = null;
		}
		return areplyitem;
	}

	@Override
	public final Object doInBackground(Object obj) {
		return getStatusIndexes();
	}

	@Override
	protected final void onPostExecute(Object obj) {
		ReplyItem areplyitem[] = (ReplyItem[]) obj;
		ReplyListActivity replylistactivity = replyListActivity;
		try {
			// Header, loading layout and replyTask are reset before the failure check, so they
			// reset on failure too.
			replyListActivity.refreshView.resetHeader();
			replyListActivity.loadingLayout.setVisibility(8);
			replylistactivity.replyTask = null;
			Throwable throwable = getException();
			if (throwable != null) {
				throw throwable;
			}
			if (areplyitem != null) {
				// A first-page load replaces the existing replies, while a later page appends. A
				// null result changes nothing.
				if (replylistactivity.showLoading) {
					replylistactivity.clearReplies();
				}
				replylistactivity.showReplies(areplyitem);
			}
			replyListActivity.loadingView.hide();
		} catch (Throwable throwable) {
			ErrorHandler.handle(throwable, replylistactivity);
			// A retry button appears only while loadingView reports status 1. Otherwise the error
			// handler alone reports it.
			if (replyListActivity.loadingView.getStatus() == 1) {
				replyListActivity.loadingView
						.showRetry(new ReplyListRetryListener(this));
			}
		}
	}
}

/*
 * Posts a reply through replyListActivity.provider on a background thread and reports the outcome
 * on ReplyListActivity. The Integer from postReply picks the toast. Values 1 and 2 each show their
 * own message, and 2 also starts a header refresh to reload the list. Any other non-null value
 * shows a third message. A stored throwable is rethrown into ErrorHandler instead.
 */
package com.meltetec.mobile.activity;

import com.meltetec.mobile.error.ErrorHandler;
import com.meltetec.mobile.task.UserTask;
import com.meltetec.mobile.util.CommonUtils;

final class CommentPostTask extends UserTask {
	final ReplyListActivity replyListActivity;
	private final String repliedId;
	private final String postContent;
	private final String targetId;

	/**
	 * The constructor takes targetId, repliedId, postContent in that order, which differs from the
	 * field order above.
	 */
	CommentPostTask(ReplyListActivity activity, String targetId, String repliedId,
			String postContent) {
		replyListActivity = activity;
		this.targetId = targetId;
		this.repliedId = repliedId;
		this.postContent = postContent;
	}

	private Integer postReply() {
		Integer result;
		try {
			result = replyListActivity.provider
					.postReply(targetId, repliedId, postContent);
			return result;
		} catch (Throwable throwable) {
			exception = throwable;
			result = null;
			return result;
		}
	}

	@Override
	public final Object doInBackground(Object obj) {
		return postReply();
	}

	@Override
	protected final void onPostExecute(Object obj) {
		Integer result = (Integer) obj;
		try {
			replyListActivity.dismissWaiting();
			super.onPostExecute(result);
			Throwable throwable = getException();
			if (throwable != null) {
				throw throwable;
			}
			// A null result with no exception shows no toast at all.
			if (result != null) {
				if (result.intValue() == 1) {
					CommonUtils.showToast("\u8BC4\u8BBA\u5185\u5BB9\u5F85\u5BA1\u6838\u2026\u2026");
				} else if (result.intValue() == 2) {
					CommonUtils.showToast("\u8BC4\u8BBA\u53D1\u8868\u6210\u529F");
					replyListActivity.refreshView
							.setHeaderRefresh();
				} else {
					CommonUtils.showToast("\u5185\u5BB9\u5BA1\u6838\u4E0D\u901A\u8FC7");
				}
			}
			// The keyboard is hidden after any outcome without an exception; a thrown one jumps to
			// the catch and leaves it open.
			CommonUtils.hideKeyboard(replyListActivity.replyInput);
		} catch (Throwable throwable) {
			ErrorHandler.handle(throwable, replyListActivity);
		}
	}
}

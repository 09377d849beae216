/*
 * When a reply item is tapped, records it as the parent of the next reply. It fills the input with
 * @ and the nickname plus a full-width colon, moves the cursor to the end and opens the keyboard.
 */
package com.meltetec.mobile.activity;

import com.meltetec.mobile.util.CommonUtils;
import com.meltetec.mobile.view.OnReplyItemClickListener;
import com.meltetec.mobile.view.ReplyListItemView;

final class ReplyTargetSelectListener implements OnReplyItemClickListener {
	final ReplyListActivity replyListActivity;

	ReplyTargetSelectListener(ReplyListActivity activity) {
		replyListActivity = activity;
	}

	@Override
	public final void onReplyItemClick(ReplyListItemView v) {
		replyListActivity.parentReply = v.getData();
		replyListActivity.replyInput.requestFocus();
		String prefix = (new StringBuilder()).append('@')
				.append(replyListActivity.parentReply.nickname)
				.append('\uFF1A').toString();
		// Any text already typed in replyInput is replaced by this prefix.
		replyListActivity.replyInput.setText(prefix);
		replyListActivity.replyInput.setSelection(replyListActivity.replyInput.getText().length());
		CommonUtils.showKeyboard(replyListActivity.replyInput);
	}
}

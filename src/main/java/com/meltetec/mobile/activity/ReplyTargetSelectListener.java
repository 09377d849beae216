package com.meltetec.mobile.activity;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.meltetec.mobile.util.CommonUtils;
import com.meltetec.mobile.view.OnReplyItemClickListener;
import com.meltetec.mobile.view.ReplyListItemView;

final class ReplyTargetSelectListener implements OnReplyItemClickListener {
	final ReplyListActivity replyListActivity;

	ReplyTargetSelectListener(ReplyListActivity replylistactivity) {
		replyListActivity = replylistactivity;
	}

	@Override
	public final void onReplyItemClick(ReplyListItemView replylistitemview) {
		// Remembers the tapped reply as the parent and fills the input with an @nickname prefix,
		// replacing any typed text.
		replyListActivity.parentReply = replylistitemview.getData();
		replyListActivity.replyInput.requestFocus();
		EditText edittext = replyListActivity.replyInput;
		String s = (new StringBuilder()).append('@')
				.append(replyListActivity.parentReply.nickname)
				.append('\uFF1A').toString();
		edittext.setText(s);
		EditText edittext1 = replyListActivity.replyInput;
		Editable editable = replyListActivity.replyInput.getText();
		int i = editable.length();
		// The cursor moves to the end of the prefix, so typing continues after it.
		edittext1.setSelection(i);
		CommonUtils.showKeyboard((View) replyListActivity.replyInput);
	}
}

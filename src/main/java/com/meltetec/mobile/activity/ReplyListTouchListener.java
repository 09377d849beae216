package com.meltetec.mobile.activity;

import android.view.MotionEvent;
import android.view.View;

final class ReplyListTouchListener implements android.view.View.OnTouchListener {
	final ReplyListActivity replyListActivity;

	ReplyListTouchListener(ReplyListActivity replylistactivity) {
		replyListActivity = replylistactivity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		replyListActivity.gestureDetector.onTouchEvent(motionevent);
		// Every touch goes to the gesture detector, but returning false lets the view still handle
		// it normally.
		return false;
	}
}

/*
 * Feeds every touch on its view to replyListActivity.gestureDetector and returns false. The event
 * is therefore not consumed, and the view still handles it normally.
 */
package com.meltetec.mobile.activity;

import android.view.MotionEvent;
import android.view.View;

final class ReplyListTouchListener implements android.view.View.OnTouchListener {
	final ReplyListActivity replyListActivity;

	ReplyListTouchListener(ReplyListActivity activity) {
		replyListActivity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		replyListActivity.gestureDetector.onTouchEvent(event);
		return false;
	}
}

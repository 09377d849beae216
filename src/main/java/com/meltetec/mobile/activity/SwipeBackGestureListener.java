/*
 * Gesture callbacks for ReplyListActivity in which only a fling acts. A fling logs its start and
 * end points and closes the screen with an animation on a quick rightward swipe. Every other
 * callback returns false or does nothing.
 */
package com.meltetec.mobile.activity;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeBackGestureListener implements GestureDetector.OnGestureListener {
	final ReplyListActivity replyListActivity;

	SwipeBackGestureListener(ReplyListActivity activity) {
		replyListActivity = activity;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1,
			MotionEvent e2, float velocityX, float velocityY) {
		// Both events are checked before use; if either is null the fling is ignored.
		if (e1 != null && e2 != null) {
			Log.i(getClass().getName(), (new StringBuilder())
					.append("onFling,(").append(e1.getX()).append(',')
					.append(e1.getY()).append(") ,(")
					.append(e2.getX()).append(',')
					.append(e2.getY()).append("),(").append(velocityX)
					.append(')').toString());
			// Only a fast swipe to the right closes the screen
			if (e2.getX() - e1.getX() > 200F
					&& velocityX > 400F) {
				// Example: a fling from x=100 to x=350 at 500 px/s passes both tests (250 > 200
				// and 500 > 400), while one from 100 to 250 travels only 150 and is ignored.
				replyListActivity.finishWithAnimation();
			}
		}
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
	}

	@Override
	public final boolean onScroll(MotionEvent e1,
			MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent e) {
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}

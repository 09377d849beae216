package com.meltetec.mobile.activity;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Closes the reply list on a rightward fling. Every callback returns false, so no touch is
 * consumed.
 */
final class SwipeBackGestureListener implements GestureDetector.OnGestureListener {
	final ReplyListActivity replyListActivity;

	SwipeBackGestureListener(ReplyListActivity replylistactivity) {
		replyListActivity = replylistactivity;
	}

	@Override
	public final boolean onDown(MotionEvent motionevent) {
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent motionevent,
			MotionEvent motionevent1, float f, float f1) {
		// Either event may be null, and then nothing happens. Both limits must be passed: 250 px
		// right at 500 px/s closes the screen, 250 px at 300 px/s does not.
		if (motionevent != null && motionevent1 != null) {
			Log.i(getClass().getName(), (new StringBuilder())
					.append("onFling,(").append(motionevent.getX()).append(',')
					.append(motionevent.getY()).append(") ,(")
					.append(motionevent1.getX()).append(',')
					.append(motionevent1.getY()).append("),(").append(f)
					.append(')').toString());
			// Only a fast swipe to the right closes the screen
			if (motionevent1.getX() - motionevent.getX() > 200F
					&& f > 400F) {
				replyListActivity.finishWithAnimation();
			}
		}
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent motionevent) {
	}

	@Override
	public final boolean onScroll(MotionEvent motionevent,
			MotionEvent motionevent1, float f, float f1) {
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent motionevent) {
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent motionevent) {
		return false;
	}
}

/*
 * Closes the special topic screen when the user flings right; other gestures are ignored and left
 * unconsumed.
 */
package com.meltetec.mobile.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SpecialFlingListener implements GestureDetector.OnGestureListener {
	final SpecialActivity activity;
	
	SpecialFlingListener(SpecialActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 != null && e2 != null) {
			if (e1.getX() - e2.getX() > 200 && velocityX < -400) {
			} else if (e2.getX() - e1.getX() > 200 && velocityX > 400) {
				// A rightward fling needs end X minus start X over 200 px and an X velocity above
				// 400; a drag from 100 to 400 at 900 px/s finishes the activity with its
				// animation.
				SpecialActivity.finishWithAnimation(activity);
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}

/*
 * Passes each touch on its view to specialActivity.gestureDetector and returns false, leaving the
 * event unconsumed for the view's normal handling.
 */
package com.meltetec.mobile.activity;

import android.view.MotionEvent;
import android.view.View;

final class SpecialTouchListener implements android.view.View.OnTouchListener {
	final SpecialActivity specialActivity;

	SpecialTouchListener(SpecialActivity activity) {
		specialActivity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		specialActivity.gestureDetector.onTouchEvent(event);
		return false;
	}
}

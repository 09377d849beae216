package com.meltetec.mobile.activity;

import android.view.MotionEvent;
import android.view.View;

final class SpecialTouchListener implements android.view.View.OnTouchListener {
	final SpecialActivity specialActivity;

	SpecialTouchListener(SpecialActivity specialactivity) {
		specialActivity = specialactivity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		specialActivity.gestureDetector.onTouchEvent(motionevent);
		// Every touch goes to the gesture detector, but returning false lets the view still handle
		// it normally.
		return false;
	}
}

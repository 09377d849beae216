package com.meltetec.mobile.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Counts a scroll or fling as handled only when it is mainly vertical; equal components count as
 * not handled.
 */
final class LazyScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

	@Override
	public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float velx, float vely) {
		return Math.abs(vely) > Math.abs(velx);
	}

	@Override
	public final boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float distx, float disty) {
		return Math.abs(disty) > Math.abs(distx);
	}

	LazyScrollGestureListener(LazyScrollView lazyScrollView) {
		super();
		scrollView = lazyScrollView;
	}

	final LazyScrollView scrollView;

}

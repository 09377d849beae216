/*
 * Gesture listener for LazyScrollView that reports a fling or a scroll as handled only when its
 * vertical part is larger than its horizontal one. For example, a scroll of dx 5 and dy 12 returns
 * true, while equal sizes return false.
 */
package com.meltetec.mobile.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class LazyScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return Math.abs(velocityY) > Math.abs(velocityX);
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return Math.abs(distanceY) > Math.abs(distanceX);
	}

	LazyScrollGestureListener(LazyScrollView lazyScrollView) {
		super();
		scrollView = lazyScrollView;
	}

	final LazyScrollView scrollView;

}

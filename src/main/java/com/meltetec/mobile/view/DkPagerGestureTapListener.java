/*
 * Gesture listener tied to a DkViewPager; its onSingleTapUp returns false, so a single tap is
 * never reported as consumed by it.
 */
package com.meltetec.mobile.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class DkPagerGestureTapListener extends GestureDetector.SimpleOnGestureListener {

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		DkPagerTapTarget tapTarget = this.pager.tapListener;
		return false;
	}

	DkPagerGestureTapListener(DkViewPager pager) {
		super();
		this.pager = pager;
	}

	final DkViewPager pager;

}

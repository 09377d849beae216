/*
 * Passes every touch on the view to the activity's gesture detector, which recognizes the flings.
 */
package com.meltetec.mobile.activity;

import android.view.MotionEvent;
import android.view.View;

final class BlogDetailTouchListener implements View.OnTouchListener {

	final BlogDetailActivity activity;
	 
	BlogDetailTouchListener(BlogDetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.gestureDetector.onTouchEvent(event);
		// Returning false leaves the event to the view's own handling, such as scrolling.
		return false;
	}
}

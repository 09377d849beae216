/*
 * Every scroll change sends message 1 to LazyScrollHandler, which does the distance check.
 * Interception asks the gesture detector too, and the view takes a gesture only when ScrollView
 * and the detector both agree.
 */
package com.meltetec.mobile.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that tells scrollListener when its content is scrolled to within 40 dp of the
 * bottom (LazyScrollHandler checks after each scroll). It takes over only mainly vertical moves,
 * so a horizontal pager inside it keeps its swipes.
 */
public class LazyScrollView extends ScrollView {

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The first child is taken as the scrolled content; it is null if the layout gave the view
		// no child.
		this.contentView = getChildAt(0);
	}

	public void setOnScrollListener(LoadMoreListener listener) {
		this.scrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		this.scrollHandler.sendEmptyMessage(1);
	}

	/**
	 * The gesture detector sees every event, so its distances are measured from the last one.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The detector is called before the && so it is fed even when super returns false. Placed
		// second, short-circuiting would skip it.
		boolean vertical = this.gestureDetector.onTouchEvent(ev);
		return super.onInterceptTouchEvent(ev) && vertical;
	}

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.gestureDetector = new GestureDetector(context, new LazyScrollGestureListener(this));
	}

	View contentView;
	LoadMoreListener scrollListener;
	private final Handler scrollHandler = new LazyScrollHandler(this);
	private final GestureDetector gestureDetector;

}

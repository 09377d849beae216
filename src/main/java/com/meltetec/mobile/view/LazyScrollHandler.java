/*
 * Handler that drives LazyScrollView's load-more check. Message 1 compares the scroll position
 * with the content height and calls onLoadMore near the bottom. It then schedules message 3 two
 * seconds later, removing any pending one first, so at most one is ever queued.
 */
package com.meltetec.mobile.view;

import android.os.Handler;
import android.os.Message;

import com.meltetec.mobile.util.CommonUtils;

final class LazyScrollHandler extends Handler {
	
	LazyScrollHandler(LazyScrollView lazyScrollView) {
		super();
		scrollView = lazyScrollView;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 1: // check whether the content has been scrolled to the bottom.
				// The view counts as at the bottom once its visible end is within a 40-unit
				// margin, converted through dpToPx, of the content height. Example, if dpToPx
				// gives 80: content 2000, scrollY 1550 and height 400 give 1920 > 1950, which is
				// false, so onLoadMore runs.
				boolean notAtBottom = scrollView.contentView.getMeasuredHeight() 
						- CommonUtils.dpToPx(scrollView.getContext(), 40F) > scrollView.getScrollY() 
						+ scrollView.getHeight();
				if (notAtBottom) {
					if (scrollView.getScrollY() == 0 && scrollView.scrollListener != null) {
						LoadMoreListener listener = scrollView.scrollListener;
					}
				} else if (scrollView.scrollListener != null) {
					scrollView.scrollListener.onLoadMore();
				}
				removeMessages(3);
				sendEmptyMessageDelayed(3, 2000L);
				break;
				
			case 3:
				removeMessages(3);
				if (scrollView.scrollListener != null) {
					LoadMoreListener listener = scrollView.scrollListener;
				}
				break;
		}
	}

	final LazyScrollView scrollView;

}

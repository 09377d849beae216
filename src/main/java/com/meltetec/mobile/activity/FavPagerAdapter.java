/*
 * Pager adapter whose pages are the children already held by FavActivity.pager: the count is its
 * child count, a position returns the child at that index unchanged, and pages match objects by
 * identity.
 */
package com.meltetec.mobile.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;

final class FavPagerAdapter extends PagerAdapter { 

	FavPagerAdapter(FavActivity activity) {
		this.activity = activity;
	}

	final FavActivity activity;

	@Override
	public final int getCount() {
		return activity.pager.getChildCount();
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == (View) object;
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		return activity.pager.getChildAt(position);
	}
}

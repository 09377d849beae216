/*
 * Pages a fixed list of guide views in a ViewPager. It adds the view at a position when the pager
 * asks for that page and removes it when the pager discards the page.
 */
package com.meltetec.mobile.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public final class GuidePagerAdapter extends PagerAdapter {
	final GuideActivity guideActivity;
	public ArrayList views;

	public GuidePagerAdapter(GuideActivity activity, ArrayList pageViews) {
		guideActivity = activity;
		views = pageViews;
	}

	@Override
	public final void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) views.get(position));
	}

	@Override
	public final int getCount() {
		// The count comes from guideActivity.pageImages, not from views, so views must hold at
		// least that many entries or get(position) throws.
		return guideActivity.pageImages.length;
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) views.get(position), 0);
		return views.get(position);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// Each page object is the view itself, so an identity comparison is enough.
		return view == object;
	}
}

package com.meltetec.mobile.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * Pages the guide views. The count comes from the activity's pageImages, so views must hold at
 * least that many entries or views.get(i) fails.
 */
public final class GuidePagerAdapter extends PagerAdapter {
	final GuideActivity guideActivity;
	public ArrayList views;

	public GuidePagerAdapter(GuideActivity guideactivity, ArrayList arraylist) {
		guideActivity = guideactivity;
		views = arraylist;
	}

	@Override
	public final void destroyItem(View view, int i, Object obj) {
		((ViewPager) view).removeView((View) views.get(i));
	}

	@Override
	public final int getCount() {
		return guideActivity.pageImages.length;
	}

	@Override
	public final Object instantiateItem(View view, int i) {
		((ViewPager) view).addView((View) views.get(i), 0);
		return views.get(i);
	}

	@Override
	public final boolean isViewFromObject(View view, Object obj) {
		// Identity works because instantiateItem returns the view itself as the page key.
		return view == obj;
	}
}

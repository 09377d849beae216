package com.meltetec.mobile.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

final class MainPagerAdapter extends PagerAdapter {
	final MainActivity mainActivity;
	ArrayList views = new ArrayList();

	public MainPagerAdapter(MainActivity mainactivity) {
		mainActivity = mainactivity;
	}

	public final void addFirstView(View view) {
		views.add(0, view);
		notifyDataSetChanged();
	}

	public final void addView(View view) {
		views.add(view);
		notifyDataSetChanged();
	}

	public final void clearViews() {
		// After clearing, destroyItem finds no entry to remove, so the child views are removed
		// from adPager here.
		mainActivity.adPager.removeAllViews();
		views.clear();
		notifyDataSetChanged();
	}

	@Override
	public final void destroyItem(ViewGroup viewgroup, int i, Object obj) {
		// An old position can be past the end of the shrunken list after clearViews. Such calls
		// are ignored.
		if (views.size() > 0 && views.size() > i) {
			View view = (View) views.get(i);
			viewgroup.removeView(view);
		}
	}

	@Override
	public final int getCount() {
		return views.size();
	}

	@Override
	public final int getItemPosition(Object obj) {
		int i = views.indexOf(obj);
		int j;
		// -2 is PagerAdapter.POSITION_NONE. A view no longer in the list is dropped, and the
		// others are placed by their new index.
		if (i == -1) {
			j = -2;
		} else {
			j = i;
		}
		return j;
	}

	@Override
	public final CharSequence getPageTitle(int i) {
		return "";
	}

	@Override
	public final Object instantiateItem(ViewGroup viewgroup, int i) {
		View view = (View) views.get(i);
		viewgroup.addView(view);
		return views.get(i);
	}

	@Override
	public final boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}
}

/*
 * Backs MainActivity's pager with a changeable list of views that callers add at the front or
 * back, or clear. Each change calls notifyDataSetChanged. getItemPosition then reports a view's
 * current index or POSITION_NONE, so the pager re-places kept pages and drops removed ones.
 */
package com.meltetec.mobile.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

final class MainPagerAdapter extends PagerAdapter {
	final MainActivity mainActivity;
	ArrayList views = new ArrayList();

	public MainPagerAdapter(MainActivity activity) {
		mainActivity = activity;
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
		// Also strips all child views from mainActivity.adPager directly, before the list is
		// emptied.
		mainActivity.adPager.removeAllViews();
		views.clear();
		notifyDataSetChanged();
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		// Skips removal when position falls outside the current list, for example after clearViews
		// has emptied it.
		if (views.size() > 0 && views.size() > position) {
			View view = (View) views.get(position);
			container.removeView(view);
		}
	}

	@Override
	public final int getCount() {
		return views.size();
	}

	@Override
	public final int getItemPosition(Object object) {
		int index = views.indexOf(object);
		int position;
		// A view no longer in the list is dropped, and the others are placed by their new index.
		if (index == -1) {
			position = POSITION_NONE;
		} else {
			position = index;
		}
		return position;
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		return "";
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		// The view is appended to the container and returned as the page key, matching the
		// identity test in isViewFromObject.
		View view = (View) views.get(position);
		container.addView(view);
		return views.get(position);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}

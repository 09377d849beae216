/*
 * A ViewPager with only the layout constructor, plus a package-visible tapListener that classes in
 * this package can set and read.
 */
package com.meltetec.mobile.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The main screen's pager of the check-in card and the ads.
 */
public class DkViewPager extends ViewPager {

	public DkViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	DkPagerTapTarget tapListener;

}

/*
 * Builds one full-size ImageView per entry of a fixed drawable array in onCreate, colors each
 * background by its index, and hands the views in order to GuidePagerAdapter for the ViewPager.
 * The page-change callbacks only write verbose log lines.
 */
package com.meltetec.mobile.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TableLayout.LayoutParams;

import com.meltetec.mobile.R;

import java.util.ArrayList;

/**
 * Shows a five-page image guide. Only the last page reacts to a tap, which opens MainActivity
 * and closes the guide.
 */
public class GuideActivity extends BaseActivity implements OnPageChangeListener {
	private ViewPager pager;
	int[] pageImages;
	/**
	 * Raw list of the page ImageViews in the same order as pageImages, so list index equals page
	 * position.
	 */
	private ArrayList pageViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		pager = (ViewPager) findViewById(R.id.viewpager);

		pageImages = new int[] { R.drawable.viewpager_1, R.drawable.viewpager_2, R.drawable.viewpager_3,
				R.drawable.viewpager_4, R.drawable.viewpager_5 };

		pageViews = new ArrayList();

		for (int i = 0; i < pageImages.length; i++) {
			ImageView iv = new ImageView(this);

			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			iv.setLayoutParams(params);
			iv.setImageResource(pageImages[i]);
			// The index picks the background, with the first and last pages sharing one color and
			// the three middle pages another, and only index 4 gets the start listener; a sixth
			// image would get neither a color nor a listener.
			switch (i) {
			case 0:
				iv.setBackgroundColor(Color.parseColor("#43bbff"));

				break;
			case 1:
				iv.setBackgroundColor(Color.parseColor("#cbeaff"));
				break;
			case 2:
				iv.setBackgroundColor(Color.parseColor("#cbeaff"));
				break;
			case 3:
				iv.setBackgroundColor(Color.parseColor("#cbeaff"));
				break;
			case 4:
				iv.setBackgroundColor(Color.parseColor("#43bbff"));
				iv.setOnClickListener(new GuideStartListener(this));
				break;
			}

			pageViews.add(iv);
		}

		GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(this, pageViews);
		pager.setAdapter(pagerAdapter);
	}

	/**
	 * Each page callback only logs one of its arguments under the tag zz.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		Log.v("zz", String.valueOf(state));

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		Log.v("zz", String.valueOf(position));

	}

	@Override
	public void onPageSelected(int position) {

		Log.v("zz", String.valueOf(position));
	}
}

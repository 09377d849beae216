/*
 * Binds one DailyListItem to an ad page: the title as text and the thumb URL as the ad image.
 * getData returns the bound item.
 */
package com.meltetec.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltetec.mobile.R;
import com.meltetec.mobile.model.daily.DailyListItem;

/**
 * One ad page of the main screen's pager: the ad's image and title. Its child views are looked up
 * by id after inflation, so it must come from a layout that contains them (main_ad_item).
 */
public class MainAdView extends LinearLayout {

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.adImage = (NetworkImageView) this.findViewById(R.id.ad_image);
		this.titleText = (TextView) this.findViewById(R.id.title);
	}

	public void setData(DailyListItem item) {
		this.data = item;
		this.titleText.setText(item.title);
		// clear is true, so a reused page drops the previous ad's picture at once instead of
		// showing it while the new one loads.
		this.adImage.setImage(item.thumbUrl, null, true);
	}

	public DailyListItem getData() {
		return data;
	}

	public MainAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private DailyListItem data;
	private NetworkImageView adImage;
	private TextView titleText;

}

/*
 * Keeps a time text and an AM/PM text in step with the system clock. onFinishInflate finds the
 * views and picks the pattern. While the view is attached, a broadcast receiver for minute ticks
 * and time and zone changes and a content observer on the 12/24-hour setting are registered.
 * Detaching unregisters both. updateFormat must run before updateTime, because updateTime formats
 * with the pattern that updateFormat chose.
 */
package com.meltetec.mobile.alert;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltetec.mobile.R;

import java.util.Calendar;

/**
 * Shows the current time in the system's 12/24-hour format; its layout holds a time_display and
 * an am_pm TextView.
 */
public class DigitalClock extends LinearLayout {
	private static final String FORMAT_12 = "h:mm";
	private static final String FORMAT_24 = "kk:mm";

	/**
	 * When false, updateTime redraws the calendar's stored time instead of reading the current
	 * time.
	 */
	boolean live = true;
	Calendar calendar;
	/**
	 * It is created on the thread that builds the view, so its messages run on that thread's
	 * looper.
	 */
	final Handler handler = new Handler();
	private TextView timeDisplay;
	private AmPmHolder amPm;
	private String format;
	private TimeZoneReceiver timeZoneReceiver;
	private TimeFormatObserver timeFormatObserver;

	public DigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		timeDisplay = (TextView) findViewById(R.id.time_display);
		amPm = new AmPmHolder(this);
		calendar = Calendar.getInstance();
		// This runs after amPm exists, because updateFormat sets the AM/PM view's visibility.
		updateFormat();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The minute tick keeps the clock running; time and zone changes redraw it at once.
		timeZoneReceiver = new TimeZoneReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		getContext().registerReceiver(timeZoneReceiver, filter);

		timeFormatObserver = new TimeFormatObserver(this);
		getContext().getContentResolver().registerContentObserver(
				Settings.System.getUriFor(Settings.System.TIME_12_24), false, timeFormatObserver);
		// Draws once on attach, so the right time shows without waiting for the next minute tick.
		updateTime();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(timeZoneReceiver);
		getContext().getContentResolver().unregisterContentObserver(timeFormatObserver);
	}

	void updateTime() {
		if (live)
			calendar.setTimeInMillis(System.currentTimeMillis());
		timeDisplay.setText(DateFormat.format(format, calendar));
		// The AM/PM text is set in both formats. In 24-hour format its view is gone, so the text
		// is not seen.
		amPm.amPmView.setText(calendar.get(Calendar.AM_PM) == Calendar.AM ? amPm.amString : amPm.pmString);
	}

	void updateFormat() {
		// For example, 14:05 shows "14:05" with AM/PM hidden when the 24-hour setting is on,
		// because kk counts 1 to 24. With the setting off it shows "2:05" and the PM text.
		if (DateFormat.is24HourFormat(getContext())) {
			format = FORMAT_24;
			amPm.amPmView.setVisibility(View.GONE);
		} else {
			format = FORMAT_12;
			amPm.amPmView.setVisibility(View.VISIBLE);
		}
	}
}

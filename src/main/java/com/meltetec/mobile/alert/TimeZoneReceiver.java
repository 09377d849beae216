/*
 * Broadcast receiver that, for a time zone change on a live clock, gives the clock a fresh
 * Calendar, then for every broadcast posts a ClockRefresher to the clock's handler.
 */
package com.meltetec.mobile.alert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

final class TimeZoneReceiver extends BroadcastReceiver {
	final DigitalClock clock;

	TimeZoneReceiver(DigitalClock clock) {
		this.clock = clock;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (clock.live && intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED))
			clock.calendar = Calendar.getInstance();

		clock.handler.post(new ClockRefresher(this));
	}
}

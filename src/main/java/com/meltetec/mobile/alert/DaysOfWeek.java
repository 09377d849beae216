/*
 * Wraps a seven-bit weekday mask with Monday at bit 0. set and isSet use that index, and
 * getNextAlarm scans forward from a calendar's day to the first set bit.
 */
package com.meltetec.mobile.alert;

import java.util.Calendar;

/**
 * The days an alarm repeats on, one bit a day: bit 0 is Monday and bit 6 is Sunday. A coded
 * value of 0 means every day.
 */
public final class DaysOfWeek {
	private int coded;

	public DaysOfWeek(int coded) {
		this.coded = coded;
	}

	public int getCoded() {
		return coded;
	}

	public void set(int day, boolean on) {
		if (on)
			coded |= (1 << day);
		else
			coded &= ~(1 << day);
	}

	public boolean isSet(int day) {
		return (coded & (1 << day)) != 0;
	}

	/**
	 * Days from the calendar's day to the next day the alarm is set on; 0 when it is set on that
	 * day or on every day.
	 */
	public int getNextAlarm(Calendar calendar) {
		if (coded == 0)
			return 0;
		// Calendar counts Sunday as 1 and Saturday as 7, so Monday (2) becomes 0.
		int today = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		for (int days = 0; days < 7; days++) {
			// For example, Wednesday (Calendar 4) gives today 2. With only Monday set, days 0 to 4
			// miss and day 5 hits, because (2+5)%7 is 0.
			if (isSet((today + days) % 7))
				return days;
		}
		return 0;
	}
}

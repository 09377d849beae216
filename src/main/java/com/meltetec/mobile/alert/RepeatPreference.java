/*
 * Turns ListPreference's dialog into a seven-box weekday picker. The constructor sets Monday-first
 * day names. onPrepareDialogBuilder ticks boxes from a fresh copy of the saved days and hands
 * clicks to a RepeatChoiceListener holding this preference. onDialogClosed keeps the copy only on
 * confirm and the listener's approval.
 */
package com.meltetec.mobile.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Picks the days an alarm repeats on in a multi-choice dialog. The confirmed days go to the
 * preference's change listener as DaysOfWeek's coded int.
 */
public class RepeatPreference extends ListPreference {
	private DaysOfWeek daysOfWeek = new DaysOfWeek(0);
	// The dialog's working copy; kept only when the dialog is confirmed.
	DaysOfWeek selectedDays = new DaysOfWeek(0);

	public RepeatPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Monday first, the order of DaysOfWeek's bits.
		String[] weekdays = new DateFormatSymbols().getWeekdays();
		String[] values = new String[] { weekdays[Calendar.MONDAY], weekdays[Calendar.TUESDAY],
				weekdays[Calendar.WEDNESDAY], weekdays[Calendar.THURSDAY], weekdays[Calendar.FRIDAY],
				weekdays[Calendar.SATURDAY], weekdays[Calendar.SUNDAY] };
		setEntries(values);
		// The values repeat the entries; the row index, not the value, maps to a DaysOfWeek bit.
		setEntryValues(values);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// A new copy is made on every opening, so a cancelled dialog leaves daysOfWeek as it was.
		selectedDays = new DaysOfWeek(daysOfWeek.getCoded());
		boolean[] checked = new boolean[7];
		for (int i = 0; i < 7; i++)
			checked[i] = selectedDays.isSet(i);
		builder.setMultiChoiceItems(getEntries(), checked, new RepeatChoiceListener(this));
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// A change listener that returns false vetoes the change, and daysOfWeek keeps its old
		// days.
		if (positiveResult && callChangeListener(selectedDays.getCoded()))
			daysOfWeek = new DaysOfWeek(selectedDays.getCoded());
	}
}

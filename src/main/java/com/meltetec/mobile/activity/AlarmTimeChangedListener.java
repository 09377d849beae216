/*
 * Mirrors each time-picker change into the hour and minute fields of AlarmSettingActivity and
 * rewrites its RemindText label, wrapping the zero-padded time from AlarmPrefs.padToTwoBytes in
 * fixed text.
 */
package com.meltetec.mobile.activity;

import android.widget.TimePicker;

import com.meltetec.mobile.util.AlarmPrefs;

final class AlarmTimeChangedListener implements android.widget.TimePicker.OnTimeChangedListener
{

	final AlarmSettingActivity alarmSettingActivity;

	AlarmTimeChangedListener(AlarmSettingActivity activity)
	{
		alarmSettingActivity = activity;
	}

	@Override
	public final void onTimeChanged(TimePicker view, int hourOfDay, int minute)
	{
		alarmSettingActivity.hour = hourOfDay;
		alarmSettingActivity.minute = minute;
		// The label is formatted from the activity fields just set, so the shown time and the
		// stored time agree after every change.
		String hourText = AlarmPrefs.padToTwoBytes(String.valueOf(alarmSettingActivity.hour));
		String minuteText = AlarmPrefs.padToTwoBytes(String.valueOf(alarmSettingActivity.minute));
		alarmSettingActivity.RemindText.setText("\u5F53\u524D\u6BCF\u5929" + hourText + ":" + minuteText + "\u63D0\u9192");
	}
}

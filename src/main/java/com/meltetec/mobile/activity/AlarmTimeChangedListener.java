package com.meltetec.mobile.activity;

import android.widget.TimePicker;

import com.meltetec.mobile.util.AlarmPrefs;

final class AlarmTimeChangedListener implements android.widget.TimePicker.OnTimeChangedListener
{

	final AlarmSettingActivity alarmSettingActivity;

	AlarmTimeChangedListener(AlarmSettingActivity alarmsettingactivity)
	{
		alarmSettingActivity = alarmsettingactivity;
	}

	@Override
	public final void onTimeChanged(TimePicker timepicker, int i, int j)
	{
		// Stores the picked time. The hour is always 0–23, whatever the picker displays. The
		// reminder text updates on every change.
		alarmSettingActivity.hour = i;
		alarmSettingActivity.minute = j;
		String s = AlarmPrefs.padToTwoBytes(String.valueOf(alarmSettingActivity.hour));
		String s1 = AlarmPrefs.padToTwoBytes(String.valueOf(alarmSettingActivity.minute));
		alarmSettingActivity.RemindText.setText("\u5F53\u524D\u6BCF\u5929" + s + ":" + s1 + "\u63D0\u9192");
	}
}

/*
 * Keeps one AlarmManager broadcast for the saved alarm, always through the same PendingIntent, so
 * each new arm replaces the old one and cancel finds it. updateNextAlarm decides between
 * cancelling, arming a pending snooze and arming the computed next time. Snoozes are only stored
 * in preferences by updateSnooze and resetAlarm, so AlarmManager sees a change only when
 * updateNextAlarm runs afterwards.
 */
package com.meltetec.mobile.alert;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.meltetec.mobile.util.AlarmPrefs;

import java.util.Calendar;

/**
 * Arms the single saved alarm with AlarmManager; AlarmReceiver is woken when it is due.
 */
public final class AlarmScheduler {

	public static final String ACTION_ALARM = "com.meltetec.mobile.action.ALARM_ALERT";

	// A pending snooze is kept beside "hr_alarm_setting" in the default preferences.
	private static final String SNOOZE_ID = "hr_alarm_snooze_id";
	private static final String SNOOZE_TIME = "hr_alarm_snooze_time";

	/**
	 * The next hour:minute of the alarm after now, on a day its days of week hold (0 is every
	 * day). A time already passed today rolls over to tomorrow.
	 */
	public static long computeAlarmTime(Alarm alarm) {
		long now = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(now);
		calendar.set(Calendar.HOUR_OF_DAY, alarm.hour);
		calendar.set(Calendar.MINUTE, alarm.minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// For example, at 09:30 an alarm for 08:00 first gives today 08:00. That time has passed,
		// so it becomes tomorrow 08:00. A time equal to now also counts as passed.
		if (calendar.getTimeInMillis() <= now)
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		// The day skip is counted from the rolled date. For example, a Monday-only alarm set on
		// Monday after its time rolls to Tuesday, getNextAlarm adds 6, and the result is next
		// Monday.
		calendar.add(Calendar.DAY_OF_YEAR, alarm.daysOfWeek.getNextAlarm(calendar));
		return calendar.getTimeInMillis();
	}

	/**
	 * Arms AlarmReceiver for the given time, replacing whatever was armed before.
	 */
	public static void applyAlarmTime(Context context, long time) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// From KitKat on, set() may deliver long after the time; setExact keeps the reminder on it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, alarmIntent(context));
		else
			alarmManager.set(AlarmManager.RTC_WAKEUP, time, alarmIntent(context));
	}

	/**
	 * Drops a snooze pending for the alarm, so a changed alarm rings at its own new time.
	 */
	public static void resetAlarm(Context context, int alarmId) {
		// Only a snooze stored for this alarm id is dropped; a snooze stored for any other id
		// stays.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (prefs.getInt(SNOOZE_ID, -1) == alarmId)
			updateSnooze(context, -1, -1L);
	}

	/**
	 * Arms the saved alarm for its next time (or its pending snooze), or disarms it when the
	 * reminder is off: switching it off on the setting screen stores only AlarmPrefs, so the saved
	 * alarm stays enabled.
	 */
	public static void updateNextAlarm(Context context) {
		Alarm alarm = Alarm.load();
		if (alarm == null || !alarm.enabled || !AlarmPrefs.isChecked()) {
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(alarmIntent(context));
			return;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		long snoozeTime = prefs.getLong(SNOOZE_TIME, -1L);
		// A snooze whose time is not after now is ignored here, not cleared. For example, a snooze
		// that has just rung falls back to the computed next time.
		if (prefs.getInt(SNOOZE_ID, -1) == alarm.alarmId && snoozeTime > System.currentTimeMillis())
			applyAlarmTime(context, snoozeTime);
		else
			applyAlarmTime(context, computeAlarmTime(alarm));
	}

	/**
	 * Saves the snooze of an alarm; an id of -1 clears it.
	 */
	public static void updateSnooze(Context context, int alarmId, long time) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// -1 is the only value that clears. Any other id is stored with its time as given, even if
		// that time has passed.
		if (alarmId == -1) {
			editor.remove(SNOOZE_ID);
			editor.remove(SNOOZE_TIME);
		} else {
			editor.putInt(SNOOZE_ID, alarmId);
			editor.putLong(SNOOZE_TIME, time);
		}
		// commit writes before returning, so an updateNextAlarm called next reads the new snooze.
		editor.commit();
	}

	/**
	 * This changes and saves only the stored alarm. AlarmManager is left alone until
	 * updateNextAlarm sees enabled false and cancels.
	 */
	public static void disableExpired(Alarm alarm) {
		alarm.enabled = false;
		alarm.time = 0L;
		Alarm.save(alarm);
	}

	private static PendingIntent alarmIntent(Context context) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction(ACTION_ALARM);
		// The target, the action, request code 0 and FLAG_UPDATE_CURRENT are fixed, so every call
		// yields a matching PendingIntent for set and cancel.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}

/*
 * Robolectric tests follow a daily reminder from the settings screen through AlarmPrefs and the
 * saved Alarm to the single RTC_WAKEUP alarm armed for AlarmReceiver. minute builds times at the
 * start of a minute, with seconds and milliseconds zeroed, so trigger times can be compared
 * exactly with what computeAlarmTime derives from hour and minute. save drives the screen as a
 * user would, and onlyArmed asserts exactly one pending alarm of the right kind. Tests then fire
 * it, or send boot and clock broadcasts, and idle the main looper so the receivers have run.
 */
package com.meltetec.mobile.alert;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.meltetec.mobile.R;
import com.meltetec.mobile.activity.AlarmSettingActivity;
import com.meltetec.mobile.util.AlarmPrefs;

import java.util.Calendar;
import java.util.List;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	private Context app;
	/**
	 * Shadow of the app's AlarmManager; it lists the armed alarms and can fire one.
	 */
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** The current minute moved by the given minutes, at its start. */
	private static Calendar minute(int add) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Adding after zeroing keeps the result on a minute boundary, and Calendar carries into
		// hour and day. For example, minute(3) at 23:58 gives 00:01 on the next day.
		c.add(Calendar.MINUTE, add);
		return c;
	}

	private static String hhmm(Calendar c) {
		// Zero-padded 24-hour form, for example 7:05 as 07:05, the form compared with
		// AlarmPrefs.getTime and the screen's text.
		return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	private static long nextDay(Calendar c) {
		// The clone leaves the caller's calendar untouched. Adding a calendar day rather than 24
		// hours keeps the hour of day the same across a daylight-saving change.
		Calendar d = (Calendar) c.clone();
		d.add(Calendar.DAY_OF_YEAR, 1);
		return d.getTimeInMillis();
	}

	/** Opens 提醒, sets the checkbox and (when on) the picker, and taps 保存. */
	private AlarmSettingActivity save(boolean on, Calendar time) {
		AlarmSettingActivity screen = Robolectric.buildActivity(AlarmSettingActivity.class).setup().get();
		CheckBox box = (CheckBox) screen.findViewById(R.id.checkBox1);
		// A click toggles the box, so it is clicked only when the box is in the other state.
		if (box.isChecked() != on) box.performClick();
		if (on) {
			TimePicker picker = (TimePicker) screen.findViewById(R.id.timePicker1);
			picker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
			// Moved away first, so the change listener hears the final value even if it is the start value.
			picker.setCurrentMinute((time.get(Calendar.MINUTE) + 1) % 60);
			picker.setCurrentMinute(time.get(Calendar.MINUTE));
		}
		// A hand-built item titled 保存 is enough; the screen must report it handled and finish.
		assertTrue(screen.onOptionsItemSelected(new ActionMenuItem(screen, 0, 0, 0, 0, "保存")));
		assertTrue(screen.isFinishing());
		return screen;
	}

	private ScheduledAlarm onlyArmed() {
		// getScheduledAlarms lists alarms without removing them, unlike getNextScheduledAlarm used
		// in the boot test.
		List<ScheduledAlarm> armed = alarms.getScheduledAlarms();
		assertEquals(1, armed.size());
		ScheduledAlarm alarm = armed.get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// The saved intent must name AlarmReceiver explicitly.
		assertEquals(AlarmReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		return alarm;
	}

	@Test
	public void savingReminderStoresItAndArmsNextTime() {
		AlarmSettingActivity screen = Robolectric.buildActivity(AlarmSettingActivity.class).setup().get();
		CheckBox box = (CheckBox) screen.findViewById(R.id.checkBox1);
		TimePicker picker = (TimePicker) screen.findViewById(R.id.timePicker1);
		assertFalse(box.isChecked());
		// Off by default: the picker is hidden and sm_icon shown. Checking the box swaps them.
		assertEquals(View.GONE, picker.getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.sm_icon).getVisibility());

		box.performClick();
		assertEquals(View.VISIBLE, picker.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.sm_icon).getVisibility());
		Calendar time = minute(3);
		picker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
		picker.setCurrentMinute(time.get(Calendar.MINUTE));
		// The label follows the picker as it changes, before anything is saved.
		assertEquals("当前每天" + hhmm(time) + "提醒", ((TextView) screen.findViewById(R.id.textView2)).getText().toString());

		screen.onOptionsItemSelected(new ActionMenuItem(screen, 0, 0, 0, 0, "保存"));
		assertEquals("保存成功！当前设置为每天" + hhmm(time) + "提醒", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		assertTrue(AlarmPrefs.isChecked());
		assertEquals(hhmm(time), AlarmPrefs.getTime());
		Alarm saved = Alarm.load();
		assertTrue(saved.enabled);
		assertEquals(time.get(Calendar.HOUR_OF_DAY), saved.hour);
		assertEquals(time.get(Calendar.MINUTE), saved.minute);
		// minute(3) is always in the future, so the trigger is exactly its start, today or after
		// midnight.
		assertEquals(time.getTimeInMillis(), onlyArmed().triggerAtTime);

		// Opened again, the screen shows the saved reminder.
		screen = Robolectric.buildActivity(AlarmSettingActivity.class).setup().get();
		assertTrue(((CheckBox) screen.findViewById(R.id.checkBox1)).isChecked());
		assertTrue(Host.texts(screen).contains("当前每天" + hhmm(time) + "提醒"));
	}

	@Test
	public void switchingOffDisarms() {
		save(true, minute(3));
		onlyArmed();
		// The time can be null because with on false save never touches the picker.
		save(false, null);
		assertEquals("保存成功！当前设置为不提醒", ShadowToast.getTextOfLatestToast());
		assertFalse(AlarmPrefs.isChecked());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		AlarmSettingActivity screen = Robolectric.buildActivity(AlarmSettingActivity.class).setup().get();
		assertFalse(((CheckBox) screen.findViewById(R.id.checkBox1)).isChecked());
	}

	@Test
	public void alarmGoingOffNotifiesAndArmsNextDay() {
		// The reminder is for this minute: it is going off now.
		Calendar now = minute(0);
		save(true, now);
		ScheduledAlarm armed = onlyArmed();
		// fireAlarm sends the alarm's PendingIntent, and idling lets AlarmReceiver post the
		// notification and re-arm.
		alarms.fireAlarm(armed);
		ShadowLooper.idleMainLooper();

		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, shown.size());
		Notification n = shown.get(0);
		assertEquals(app.getString(R.string.alarm_default_label), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The notification uses the default alarm ringtone and sets the vibrate default bit.
		assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM), n.sound);
		assertTrue((n.defaults & Notification.DEFAULT_VIBRATE) != 0);
		// The current minute has begun, so the re-armed alarm is the same minute tomorrow, the
		// case computeAlarmTimeRollsOverToTomorrow also checks.
		assertEquals(nextDay(now), onlyArmed().triggerAtTime);
	}

	@Test
	public void bootRearmsTheSavedReminderOnly() {
		Calendar time = minute(3);
		save(true, time);
		// A restart drops what AlarmManager held.
		alarms.getNextScheduledAlarm();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		// After the boot broadcast the saved enabled reminder is armed again for the same time.
		assertEquals(time.getTimeInMillis(), onlyArmed().triggerAtTime);
		assertTrue(Alarm.load().enabled);

		// Switched off, the saved alarm stays off when the clock is set.
		save(false, null);
		// A clock change with the reminder switched off must not arm anything.
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		ShadowLooper.idleMainLooper();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void computeAlarmTimeRollsOverToTomorrow() {
		// A bare Alarm with only hour and minute set is enough input for computeAlarmTime.
		Alarm alarm = new Alarm();
		Calendar later = minute(2), earlier = minute(-2), now = minute(0);
		alarm.hour = later.get(Calendar.HOUR_OF_DAY);
		alarm.minute = later.get(Calendar.MINUTE);
		assertEquals(later.getTimeInMillis(), AlarmScheduler.computeAlarmTime(alarm));
		alarm.hour = earlier.get(Calendar.HOUR_OF_DAY);
		alarm.minute = earlier.get(Calendar.MINUTE);
		// A time two minutes past rolls to tomorrow: at 10:00, 09:58 gives 09:58 on the next day.
		assertEquals(nextDay(earlier), AlarmScheduler.computeAlarmTime(alarm));
		// This minute has begun, so it is tomorrow's.
		alarm.hour = now.get(Calendar.HOUR_OF_DAY);
		alarm.minute = now.get(Calendar.MINUTE);
		assertEquals(nextDay(now), AlarmScheduler.computeAlarmTime(alarm));
	}
}

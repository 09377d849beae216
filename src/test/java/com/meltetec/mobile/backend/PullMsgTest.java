/*
 * Tests the message pull against the stub server. A pull should deliver one unseen message, post
 * it as notification id 1, and be limited to one every 30 minutes. Counts come from the server's
 * own "sent" record for this device, read through sent(), so each assertion compares server-side
 * state before and after a call. PullMsgTask.lastPullTime is a static that the tests reset, or set
 * directly, to act out a new process or a clock moved back. The heartbeat test changes
 * HeartbeatManager statics, which its finally block restores.
 */
package com.meltetec.mobile.backend;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.meltetec.mobile.activity.MainActivity;
import com.meltetec.mobile.activity.SplashActivity;
import com.meltetec.mobile.model.daily.DailyListItem;

import host.Host;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PullMsgTest {
	Application app;

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		app = RuntimeEnvironment.getApplication();
		// Clears the static left by an earlier test so it does not throttle this test's first
		// pull.
		PullMsgTask.lastPullTime = 0;
	}

	/** A pull posts the new message as a notification; its tap opens the item, whose close leads to the main screen. */
	@Test
	public void pullShowsNotificationThatOpensItem() throws Exception {
		// The hour is read before and after the pull. The sound check below runs only when both
		// readings agree, so a run that crosses an hour boundary skips it rather than failing.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int count = sent().length();
		PullMsgTask.pullMessage(app);
		JSONArray sent = sent();
		assertEquals(count + 1, sent.length());
		// The last id in the sent list is the message this pull delivered; message() looks up its
		// full record in the server data.
		JSONObject msg = message(sent.getString(sent.length() - 1));

		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals(msg.getString("title"), shadowOf(n).getContentTitle().toString());
		assertEquals(msg.getString("desc"), shadowOf(n).getContentText().toString());
		// Sound is expected only for hours 9 to 20 inclusive. For example, 20 gives sound and 21
		// gives none.
		if (hour == Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
			assertEquals(hour >= 9 && hour <= 20, (n.defaults & Notification.DEFAULT_SOUND) != 0);

		// getSavedIntent exposes the Intent wrapped in the notification's PendingIntent. Its
		// target class is loaded by name and built with that same intent.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		DailyListItem item = open.getParcelableExtra("listitem");
		assertEquals(msg.getString("refid"), item.refId);
		Class<? extends Activity> screen = Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class);
		Activity detail = Robolectric.buildActivity(screen, open).setup().get();
		Host.settle();
		// Closing an item opened from a notification must finish it and launch the main screen.
		detail.onBackPressed();
		assertTrue(detail.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** At most one pull per 30 minutes, the time kept over a restart; a clock set back resets it. */
	@Test
	public void pullsAtMostEvery30Minutes() throws Exception {
		SharedPreferences prefs = app.getSharedPreferences("msgpull", 0);
		int count = sent().length();
		PullMsgTask.pullMessage(app);
		assertEquals(++count, sent().length());
		// A second pull right away is skipped. So is the one after clearing the static, because
		// the time is read back from the "msgpull" preferences.
		PullMsgTask.pullMessage(app);
		PullMsgTask.lastPullTime = 0; // a new process reads the time back from prefs
		PullMsgTask.pullMessage(app);
		assertEquals(count, sent().length());

		// Backdating the stored time by 31 minutes puts it just outside the 30-minute window, so
		// the next pull goes through.
		prefs.edit().putLong("lastpull", System.currentTimeMillis() - 31 * 60 * 1000).commit();
		PullMsgTask.lastPullTime = 0;
		PullMsgTask.pullMessage(app);
		assertEquals(++count, sent().length());

		// A last pull an hour in the future means the clock was set back. Nothing is pulled, and
		// the stored time must end up earlier than that future value.
		long future = System.currentTimeMillis() + 3600 * 1000;
		PullMsgTask.lastPullTime = future;
		PullMsgTask.pullMessage(app);
		assertEquals(count, sent().length());
		assertTrue(prefs.getLong("lastpull", 0) < future);
	}

	/** The splash arms the heartbeat; its receiver starts the thread, which re-arms and pulls. */
	@Test
	public void splashHeartbeatStartsPulling() throws Exception {
		long before = SystemClock.elapsedRealtime();
		Robolectric.buildActivity(SplashActivity.class).setup();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(BackendHeartbeatReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// The alarm is on the elapsed-realtime clock. It must fall 500 ms after the splash setup,
		// between before+500 and now+500.
		assertTrue(alarm.triggerAtTime >= before + 500 && alarm.triggerAtTime <= SystemClock.elapsedRealtime() + 500);

		int count = sent().length();
		// A 100 ms interval makes the heartbeat loop act quickly; the finally block restores 60 s.
		HeartbeatManager.heartbeatInterval = 100;
		try {
			// Sending the saved PendingIntent delivers it to BackendHeartbeatReceiver just as the
			// alarm firing would.
			alarm.operation.send();
			Host.until(() -> HeartbeatManager.started && sent().length() == count + 1);
			assertFalse(HeartbeatManager.foreground);
			// Re-arming shows up as a scheduled alarm aimed at ForeendHeartbeatReceiver.
			Host.until(() -> alarms.getScheduledAlarms().stream().anyMatch(a ->
					shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(ForeendHeartbeatReceiver.class.getName())));
		} finally {
			// Interrupts and joins every thread named "backtask", then clears started and the
			// interval, so the loop cannot keep pulling during later tests.
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.getName().equals("backtask")) {
					t.interrupt();
					t.join();
				}
			}
			HeartbeatManager.started = false;
			HeartbeatManager.heartbeatInterval = 60 * 1000;
		}
	}

	/** Ids of the messages the server has sent this device. */
	private static JSONArray sent() {
		try {
			synchronized (StubServer.data()) {
				// The server keys "sent" by device id, taken here from HttpClient's static
				// deviceId. The array is copied while holding the data object's lock, the same
				// lock the server's handlers hold. This keeps the returned snapshot from changing
				// later. A device with no entry gives an empty array.
				JSONArray a = StubServer.data().getJSONObject("sent").optJSONArray((String) Host.getStatic("com.meltetec.mobile.http.HttpClient", "deviceId"));
				return new JSONArray(a == null ? "[]" : a.toString());
			}
		} catch (Exception e) {
			// Checked exceptions are wrapped so that sent() can be called inside the Host.until
			// lambdas.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Throws AssertionError naming the id when no message matches, which fails the test.
	 */
	private static JSONObject message(String id) throws Exception {
		JSONArray messages = StubServer.data().getJSONArray("messages");
		for (int i = 0; i < messages.length(); i++)
			if (messages.getJSONObject(i).getString("id").equals(id)) return messages.getJSONObject(i);
		throw new AssertionError("no message " + id);
	}
}

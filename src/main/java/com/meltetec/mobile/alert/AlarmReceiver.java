/*
 * Turns an alarm broadcast into a notification built from the saved alarm. The title is its label,
 * its alert sound plays unless it is silent, and the default vibration is added when vibrate is
 * set. It then calls AlarmScheduler.updateNextAlarm, which either arms again or cancels if the
 * reminder has been switched off.
 */
package com.meltetec.mobile.alert;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meltetec.mobile.R;

/**
 * Woken by AlarmScheduler at the armed time: reminds the user and arms the alarm again.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action is only logged, so any broadcast reaching this receiver is handled the same
		// way.
		Log.v("alarmdebug", "AlarmReceiver" + intent.getAction());
		Alarm alarm = Alarm.load();
		Notification.Builder builder = new Notification.Builder(context);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentTitle(alarm.getLabel(context));
		builder.setWhen(System.currentTimeMillis());
		if (!alarm.silent)
			builder.setSound(alarm.alertUri);
		if (alarm.vibrate)
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Tagged, so it does not replace the message notification that also has id 1.
		manager.notify("alarm", alarm.alarmId, builder.getNotification());
		// The time just passed, so the next one is the following day.
		AlarmScheduler.updateNextAlarm(context);
	}
}

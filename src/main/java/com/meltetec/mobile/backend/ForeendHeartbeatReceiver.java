/*
 * Uses the same alarm scheme as BackendHeartbeatReceiver, but onReceive starts HeartbeatManager in
 * foreground mode and records when the alarm last fired.
 */
package com.meltetec.mobile.backend;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public class ForeendHeartbeatReceiver extends BroadcastReceiver {

	/**
	 * Wall-clock milliseconds of the latest onReceive; stays 0 until the first alarm arrives in
	 * this process.
	 */
	public static long lastReceiveTime = 0;

	public static void scheduleHeartbeat(Context context, long delayMillis) {
		Intent intent = new Intent(context, ForeendHeartbeatReceiver.class);
		intent.setAction("com.meltetec.mobile.action.HEARTBEAT");
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The intent names this class, so it does not match BackendHeartbeatReceiver's
		// PendingIntent even though the action and request code are the same, and the two alarms
		// stay independent.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMillis, pendingIntent);
		Log.v("ForeendHeartbeatReceiver", "sendHeartbeat");
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		HeartbeatManager.start(context, true);
		lastReceiveTime = System.currentTimeMillis();
		Log.v("ForeendHeartbeatReceiver", "onReceive");
	}

}

/*
 * Alarm-driven receiver that keeps the heartbeat thread running. scheduleHeartbeat arms a one-shot
 * wakeup alarm that later delivers a broadcast back to this class, and onReceive then starts
 * HeartbeatManager in background mode.
 */
package com.meltetec.mobile.backend;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public class BackendHeartbeatReceiver extends BroadcastReceiver {

	public static void scheduleHeartbeat(Context context, long delayMillis) {
		Intent intent = new Intent(context, BackendHeartbeatReceiver.class);
		intent.setAction("com.meltetec.mobile.action.HEARTBEAT");
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Request code 1 with FLAG_UPDATE_CURRENT makes each call replace the alarm already
		// pending for this receiver rather than add a second one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMillis, pendingIntent);
		Log.v("BackendHeartbeatReceiver", "sendHeartbeat");
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		HeartbeatManager.start(context, false);
		Log.v("BackendHeartbeatReceiver", "onReceive");
	}

}

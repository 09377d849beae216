/*
 * Process-wide switch that starts the single heartbeat thread and holds the context, mode and
 * interval that the thread reads.
 */
package com.meltetec.mobile.backend;

import android.content.Context;

public final class HeartbeatManager {

	static Context appContext = null;
	static boolean started = false;
	static boolean foreground = false;
	static long lastTime = 0;
	public static long heartbeatInterval = 60 * 1000;
	
	
	public synchronized static void start(Context context, boolean foreground) {
		// Only the first call in a process takes effect, because started is never reset, so the
		// mode chosen on that call is kept.
		if(!started) {
			appContext = context.getApplicationContext();
			HeartbeatManager.foreground = foreground;
			
			if (foreground) {
				heartbeatInterval = heartbeatInterval + 1 * 1000;
			}
			
			new Thread(new HeartbeatRunnable(), "backtask").start();
			started = true;
		}
	}

}

/*
 * Body of the heartbeat thread: after each heartbeatInterval it re-arms a receiver alarm and, in
 * background mode, tries a message pull.
 */
package com.meltetec.mobile.backend;

import android.content.Context;

final class HeartbeatRunnable implements Runnable {

	@Override
	public final void run() {
		while(true)
		{
			// Interruption is the only way out of the loop; any other exception is dropped and the
			// loop goes on.
			try {
				Thread.sleep(HeartbeatManager.heartbeatInterval);
				Context context = HeartbeatManager.appContext;
				boolean foreground = HeartbeatManager.foreground;
				
				try {
					// Foreground mode arms BackendHeartbeatReceiver and background mode arms
					// ForeendHeartbeatReceiver; the alarm is set a second short of the interval,
					// e.g. 61000 - 1000 = 60000 ms when foreground.
					if(foreground)
						BackendHeartbeatReceiver.scheduleHeartbeat(context, HeartbeatManager.heartbeatInterval - 1 * 1000);
					else
						ForeendHeartbeatReceiver.scheduleHeartbeat(context, HeartbeatManager.heartbeatInterval - 1 * 1000);
				} catch (Exception ignored) { }
				
				if(!foreground)
					PullMsgTask.pullMessage(HeartbeatManager.appContext);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				break;
			} catch (Exception ignored){ }
		} //while
	}
}

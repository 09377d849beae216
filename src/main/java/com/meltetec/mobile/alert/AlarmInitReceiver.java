/*
 * Refreshes alarm scheduling whenever this receiver gets an intent. After a boot broadcast it
 * first calls updateSnooze with -1 and -1L. It then disables the stored alarm if that alarm's time
 * has already passed, and finally asks the scheduler to set the next alarm.
 */
package com.meltetec.mobile.alert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmInitReceiver extends BroadcastReceiver
{

    public AlarmInitReceiver()
    {
    }

    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        Log.v("alarmdebug", (new StringBuilder("AlarmInitReceiver")).append(action).toString());
        // A null action would throw NullPointerException here.
        if(action.equals("android.intent.action.BOOT_COMPLETED"))
            AlarmScheduler.updateSnooze(context, -1, -1L);
        Alarm alarm = Alarm.load();
        if(alarm != null)
        {
            long now = System.currentTimeMillis();
            // A time of 0 is skipped, so an alarm without a stored time is never disabled here; a
            // time one minute before now is disabled.
            if(alarm.time != 0L && alarm.time < now)
                AlarmScheduler.disableExpired(alarm);
        }
        AlarmScheduler.updateNextAlarm(context);
    }
}

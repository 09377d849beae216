/*
 * Rate-limited message pull that ends in a notification. The heartbeat thread calls pullMessage,
 * which asks the server at most once per pullInterval, timed against a last-pull time kept both in
 * memory and in the msgpull preferences. When the server answers with result 100, the entity in
 * its data is shown as a notification that opens ActivityLauncher's intent.
 */
package com.meltetec.mobile.backend;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;
import android.util.Log;

import com.meltetec.mobile.R;
import com.meltetec.mobile.activity.ActivityLauncher;
import com.meltetec.mobile.http.ApiResponse;
import com.meltetec.mobile.http.HttpClient;
import com.meltetec.mobile.http.ResultChecker;
import com.meltetec.mobile.model.UserAccount;
import com.meltetec.mobile.model.daily.DailyListItem;

import java.util.HashMap;

import org.json.JSONObject;

public final class PullMsgTask {
	
	static boolean pullPending = false;
	static long lastPullTime = 0;
	/**
	 * 30 minutes, which is 1,800,000 ms.
	 */
	static long pullInterval = 30 * 60 * 1000;
	
	private static void saveLastPullTime(long value, Context context) {
		lastPullTime = value;
		SharedPreferences prefs = context.getSharedPreferences("msgpull", Context.MODE_PRIVATE);
		prefs.edit().putLong("lastpull", value).commit();
	}
	
	/**
	 * Synchronized on the class, so callers on different threads see one consistent lastPullTime.
	 */
	public synchronized static void pullMessage(Context context) {
		try {
			long now = System.currentTimeMillis();
			if( lastPullTime == 0 ) //第一次使用，到配置里面找
			{
				SharedPreferences prefs = context.getSharedPreferences("msgpull", Context.MODE_PRIVATE);
				lastPullTime = prefs.getLong("lastpull", 0);
				if( lastPullTime == 0 ) { //还是找不到，只能先计算一个可能的
					// Backdates the time so the first call pulls at once: with now = 10,000,000
					// this gives lastPullTime 8,199,999 and delta 1,800,001, just over
					// pullInterval.
					lastPullTime = now - 1 - pullInterval;
					prefs.edit().putLong("lastpull", lastPullTime).commit();
				}
			}
			long delta = now - lastPullTime;	
			Log.v("PullMsgTask", "pullMessage");
	
			if(delta > pullInterval)
			{
				
				// The time is saved before the request, so a failed request still waits a full
				// interval before the next try.
				saveLastPullTime(now, context);
				
				UserAccount.getCurrentUser(false);
				
				Log.v("PullMsgTask", "pullMessage_getJSON");
				
				JSONObject json = HttpClient.getJson("https://msg.service.example/api.php?m=mapi&c=user&a=pullmsg", null, false);
				
				ApiResponse resp = new ApiResponse(json);
				ResultChecker.check(resp);
				
				
				// Any other result shows nothing, but the saved pull time still stands.
				if(resp.result == 100)
				{
					DailyListItem entity = DailyListItem.fromJson(resp.getData().optJSONObject("entity"));
					Log.v("PullMsgTask", "showNotification");
					showNotification(context, entity);
				}
			}
			else if(delta < 0) //尝试规避本机时间调整的问题，更新时间并继续
			{
				saveLastPullTime(now, context);
			}
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	

	
	private static void showNotification(Context context,DailyListItem entity) {
        
        Notification notification = new Notification();
        
        notification.icon = R.drawable.ic_launcher;
        
        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put("frompullmsg", "true");
        
        PendingIntent pendingIntent =  PendingIntent.getActivity(context, 1, ActivityLauncher.buildIntent(context, entity, extras), PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, entity.title, entity.desc, pendingIntent);
        
        notification.contentIntent = pendingIntent;
        
        Time time = new Time();
        time.setToNow();
        // no sound during night hours
        if( time.hour > 8 && time.hour < 21 ) {
        	notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND;
        }
        else {
        	notification.defaults = Notification.DEFAULT_LIGHTS;
        }
        
        // Auto-cancel removes the notification once it is tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is always 1, so a new message replaces the previous notification.
        manager.notify(1, notification);
	}

}

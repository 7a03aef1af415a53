/*
 * Turns alarm broadcasts into status-bar notifications, but only while the app is not in the
 * foreground. onReceive reads the "type" extra and drops daily and weekly alarms whose time or
 * weekday no longer matches the clock. It then passes id, title and content to notification, which
 * checks isTopActivity before posting. Steps are logged to Unity through MainActivity.
 */
package com.torrano.unity;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.List;

import static com.torrano.notification.NotificationManager.ACTION_EVENT_ALARM;
import static com.torrano.notification.NotificationManager.ConditionEvent;
import static com.torrano.notification.NotificationManager.EveryDayEvent;
import static com.torrano.notification.NotificationManager.NoLoginEvent;
import static com.torrano.notification.NotificationManager.WeekEvent;

public class NotificationReceiver extends BroadcastReceiver {
	
	/**
	 * Cancel matches on action and request code, so this reaches only the ACTION_EVENT_ALARM
	 * alarms registered under request codes 1, 2 and 3.
	 */
	private void CancelDayNotice(Context context)
	{
		AlarmManager am = (AlarmManager)(context.getSystemService(Context.ALARM_SERVICE));
		Intent myIntent = new Intent(ACTION_EVENT_ALARM);
    	am.cancel(PendingIntent.getBroadcast(context, 1, myIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    	am.cancel(PendingIntent.getBroadcast(context, 2, myIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    	am.cancel(PendingIntent.getBroadcast(context, 3, myIntent, PendingIntent.FLAG_UPDATE_CURRENT));
	}
	
	private void notification(int id, Context context,String title, String text) 
	{
		boolean isTop = isTopActivity(context);
		MainActivity.getInstance().callUnity("AppendLog", "enter notification0 : title"+title+ "context : "+ text);
		
		if(!isTop)
		{
			MainActivity.getInstance().callUnity("AppendLog", "enter notification1 : title"+title+ "context : "+ text);
			NotificationManager messageNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification messageNotification = new Notification(R.drawable.app_icon, text, System.currentTimeMillis());
	    	//设置有新通知时是否震动(这里用的默认配置)
	    	messageNotification.defaults=Notification.DEFAULT_ALL;
	    	//点击通知后自动清除
	    	messageNotification.flags=Notification.FLAG_AUTO_CANCEL;
			Intent messageIntent = new Intent(Intent.ACTION_MAIN);
			messageIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			messageIntent.setClass(context,MainActivity.class);
			messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			// NEW_TASK is needed because a receiver context has no task of its own; tapping the
			// notification opens MainActivity through its launcher intent.
			PendingIntent messagePendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, messageIntent, 0);
			
			messageNotification.setLatestEventInfo(context.getApplicationContext(),
						title, text, messagePendingIntent);
			// A later alarm with the same id replaces this notification instead of adding another.
			messageNotificationManager.notify(id, messageNotification);
		}
   }
	
	
	protected boolean isTopActivity(Context context) {
        String packageName = context.getPackageName(); 
        ActivityManager activityManager=(ActivityManager)(context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        // An empty task list counts as not on top.
        if (runningTaskInfos.size()>0 && packageName.equals(runningTaskInfos.get(0).topActivity.getPackageName())) {
                                    return true; 
        }                 
        return false;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		int type  = intent.getIntExtra("type", 0);
		
		//cancel before alarm notification
		if(type == NoLoginEvent)
		{
			// This branch does not return, so the notification below is still posted.
			CancelDayNotice(context);
		} 
		else 
		{
			long now=System.currentTimeMillis();
			Calendar date=Calendar.getInstance();
			date.setTimeInMillis(now);
			if(type == EveryDayEvent)
			{
				// Both sides are minutes since midnight. For an alarm at 20:00 (1200) received at
				// 20:07 (1207), the gap is 7 and the notification goes out. At 20:15 the gap of 15
				// exceeds the 10-minute window and the broadcast is dropped.
				int alarmMinutes = intent.getIntExtra("hour", 0)*60 + intent.getIntExtra("min", 0);
				int nowMinutes = date.get(Calendar.HOUR_OF_DAY)*60 + date.get(Calendar.MINUTE);
				if(Math.abs(alarmMinutes - nowMinutes) > 10)
				{
					return;
				}
			} else if(type == ConditionEvent)
			{
				
			} else if(type == WeekEvent)
			{
				int day = intent.getIntExtra("day", 0);
				int weekDay = date.get(Calendar.DAY_OF_WEEK);
				// The day extra is zero-based while Calendar.DAY_OF_WEEK starts at SUNDAY = 1, so
				// day 0 matches Sunday and day 6 Saturday.
				if((day + 1) != weekDay)
				{
					return;
				}
			}
		}
		
		// ConditionEvent and any other type reach this point without a time check; a missing id
		// posts under 0.
		notification(intent.getIntExtra("id", 0),
				context,
				intent.getStringExtra("title"),
				intent.getStringExtra("content"));
	}
}

/*
 * Schedules local notifications with AlarmManager and posts them when the alarms fire. Every alarm
 * targets this receiver explicitly and uses the caller's id as its request code. Setting again
 * with the same id therefore replaces the extras, and CancelNotification with that id removes the
 * alarm. InitEvent parses an event string into the static eventList and schedules each entry as a
 * daily, weekly or delayed one-shot alarm. SetNotification and SetRepeatingNotification schedule
 * straight from their arguments, and onReceive builds the notification from whichever extras the
 * alarm carries.
 */
package com.torrano.unity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.bxfr.online.R;
import com.torrano.notification.EventInfo;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Calendar;

import static com.torrano.notification.NotificationManager.EveryDayEvent;
import static com.torrano.notification.NotificationManager.NoLoginEvent;
import static com.torrano.notification.NotificationManager.WeekEvent;

public class UnityNotificationManager extends BroadcastReceiver {
	private static ArrayList<EventInfo> eventList = new ArrayList<EventInfo>();
	/**
	 * One day in milliseconds, 86,400,000; seven days, 604,800,000, still fit in an int.
	 */
	private static int DayTime = 1440 * 60 *1000;
	
	public static void CancelNotification(int id)
	{
		Context context = UnityPlayer.currentActivity;
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Intent extras are ignored when PendingIntents are compared. Only the component and id
		// must match, so this cancels an alarm set by any method here with that id.
		Intent i = new Intent(context,UnityNotificationManager.class);
		PendingIntent pi = PendingIntent.getBroadcast(context,id,i,0);
		alarmManager.cancel(pi);
	}
	
	public static void InitEvent(String unityMainActivity, String events)
	{
		MainActivity.getInstance().callUnity("AppendLog", "InitEvent"+events);
		// Parsing appends to the static list without clearing it, so entries from earlier calls
		// stay and are scheduled again by the loop below.
		PraseStrToEvtInfo(events);
		int SIZE =eventList.size();
		for(int i = 0 ; i < SIZE;i++)
		{
			EventInfo e = eventList.get(i);
			// Types other than these three, ConditionEvent included, stay in the list but get no
			// alarm.
			switch(e.type)
			{
			case EveryDayEvent:
				SetDayNotice(unityMainActivity, e);
				break;
			case WeekEvent:
				SetWeekNotice(unityMainActivity, e);
				break;
			case NoLoginEvent:
				SetOnLoginNotice(unityMainActivity, e);
				break;
			}
		}
	}
	
	// events: records separated by '#', fields by '@':
	// id@type@title@content@month@day@hour@min@isActive
	private static void PraseStrToEvtInfo(String events)
	{
		MainActivity.getInstance().callUnity("AppendLog", "enter PraseStrToEvtInfo" );
		// Null or empty input adds nothing.
		if(events != null && !events.isEmpty())
		{
			MainActivity.getInstance().callUnity("AppendLog", "skip PraseStrToEvtInfo filter contiditon" );
			String[] records =  events.split("#");
			int LENGTH = records.length;
			MainActivity.getInstance().callUnity("AppendLog", " PraseStrToEvtInfo length"+LENGTH );
			for(int i = 0; i < LENGTH; i++)
			{
				// Each record needs nine fields, so a title or content holding '#' or '@' shifts
				// them. A short record or a non-numeric number throws out of this method. When
				// that happens, earlier records are already in the list and InitEvent schedules
				// nothing.
				String[] item = records[i].split("@");
				EventInfo info = new EventInfo();
				info.id = Integer.parseInt(item[0]);
				info.type = Integer.parseInt(item[1]);
				info.title = item[2];
				info.content = item[3];
				info.month = Integer.parseInt(item[4]);
				info.day = Integer.parseInt(item[5]);
				info.hour = Integer.parseInt(item[6]);
				info.min = Integer.parseInt(item[7]);
				info.isActive = Integer.parseInt(item[8]);
				
				MainActivity.getInstance().callUnity("AppendLog", String.valueOf(info.title)+info.hour+info.min);
				
				eventList.add(info);
			}	
		}
	}
	
	
	
	private static void SetDayNotice(String unityMainActivity,EventInfo e)
	{
		MainActivity.getInstance().callUnity("AppendLog", " enter SetDayNotice" );
		Activity context = UnityPlayer.currentActivity;
		Intent i = new Intent(context,UnityNotificationManager.class);
		i.putExtra("id", e.getId());
		i.putExtra("type", e.getType());
		i.putExtra("title", e.getTitle());
		i.putExtra("content", e.getContent());
		i.putExtra("month", e.getMonth());
		i.putExtra("day", e.getDay());
		i.putExtra("hour", e.getHour());
		i.putExtra("min", e.getMin());
		i.putExtra("unityClass", unityMainActivity);
		
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		
		// The request code is the event id, so rescheduling the same event replaces its alarm and
		// extras.
		PendingIntent pi = PendingIntent.getBroadcast(context,e.getId(),i,PendingIntent.FLAG_UPDATE_CURRENT);
		calendar.set(Calendar.HOUR_OF_DAY, e.getHour());
		calendar.set(Calendar.MINUTE, e.getMin());
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		long firstTime = calendar.getTimeInMillis();
		
		// The first alarm is today at hour:min:00 if that is still ahead, otherwise the same time
		// tomorrow. At 21:00, an event for 20:00 first fires tomorrow at 20:00 and then every
		// 86,400,000 ms.
		if(firstTime < System.currentTimeMillis())
			firstTime = firstTime + DayTime;
		
		// isActive 0 removes an existing alarm for this id instead of scheduling one.
		if(e.isActive == 0)
		{
			alarmManager.cancel(pi);
		} else
		{
			MainActivity.getInstance().callUnity("AppendLog", "SetDayNotice:" +firstTime);
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTime,DayTime,  pi );
		}
	}
	
	
	
	private static void SetWeekNotice(String unityMainActivity,EventInfo e)
	{
		Activity context = UnityPlayer.currentActivity;
		Intent i = new Intent(context,UnityNotificationManager.class);
		i.putExtra("id", e.getId());
		i.putExtra("type", e.getType());
		i.putExtra("title", e.getTitle());
		i.putExtra("content", e.getContent());
		i.putExtra("month", e.getMonth());
		i.putExtra("day", e.getDay());
		i.putExtra("hour", e.getHour());
		i.putExtra("min", e.getMin());
		i.putExtra("unityClass", unityMainActivity);
		
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		
		PendingIntent pi = PendingIntent.getBroadcast(context,e.getId(),i,PendingIntent.FLAG_UPDATE_CURRENT);
		// DAY_OF_WEEK counts from SUNDAY = 1, so day 0 means Sunday. The day is set within the
		// calendar's current week, and a moment already past moves one week on. For example, on a
		// Wednesday an event for Monday first fires next Monday.
		calendar.set(Calendar.DAY_OF_WEEK, e.getDay() + 1);
		calendar.set(Calendar.HOUR_OF_DAY, e.getHour());
		calendar.set(Calendar.MINUTE, e.getMin());
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		long firstTime = calendar.getTimeInMillis();
		
		if(firstTime < System.currentTimeMillis())
			firstTime = firstTime + 7 * DayTime;
		
		if(e.isActive == 0)
		{
			alarmManager.cancel(pi);
		} else
		{
			MainActivity.getInstance().callUnity("AppendLog", "SetDayNotice:" +firstTime);
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTime,DayTime * 7,  pi );
		}
	}
	
	private static void SetOnLoginNotice(String unityMainActivity,EventInfo e)
	{
		Activity context = UnityPlayer.currentActivity;
		Intent i = new Intent(context,UnityNotificationManager.class);
		i.putExtra("id", e.getId());
		i.putExtra("type", e.getType());
		i.putExtra("title", e.getTitle());
		i.putExtra("content", e.getContent());
		i.putExtra("month", e.getMonth());
		i.putExtra("day", e.getDay());
		i.putExtra("hour", e.getHour());
		i.putExtra("min", e.getMin());
		i.putExtra("unityClass", unityMainActivity);
		
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		PendingIntent pi = PendingIntent.getBroadcast(context,e.getId(),i,PendingIntent.FLAG_UPDATE_CURRENT);
		
		// Cancelling first means each call restarts the countdown from now.
		alarmManager.cancel(pi);
		// The long cast below keeps day times 86,400,000 from overflowing int once day reaches 25,
		// which gives 2,160,000,000.
		if(e.isActive != 0)
		{
			// Fires once, "day" days from now; for example, 3 gives 259,200,000 ms.
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (long) e.getDay() * DayTime,  pi );
		}
	}
	
	public static void SetNotification(int id, String unityMainActivity,  long delay, String title, String content, String tip, int sound, int vibrate, int lights)
	{
		// Supplies default icon names and the colour 0xAA66CC. If no drawable has the small icon's
		// name, onReceive falls back to app_banner.
		SetNotification( id,  unityMainActivity,  delay,  title,  content,  tip, sound, vibrate, lights,"notify_icon_big","notify_icon_small",0xAA66CC);
	}
	public static void SetNotification(int id, String unityMainActivity,  long delay, String title, String content, String tip, int sound, int vibrate, int lights,String l_icon,String s_icon,int color)
	{
		Activity context = UnityPlayer.currentActivity;
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context,UnityNotificationManager.class);
		intent.putExtra("ticker", tip);
		intent.putExtra("title",title);
		intent.putExtra("content", content);
		intent.putExtra("id", id);
		intent.putExtra("color", color);
		// Only 1 turns each effect on, and storing explicit booleans lets onReceive see false
		// instead of its default true.
		intent.putExtra("sound", sound == 1);
		intent.putExtra("vibrate", vibrate == 1);
		intent.putExtra("lights", lights == 1);
		intent.putExtra("l_icon", l_icon);
		intent.putExtra("s_icon", s_icon);
		intent.putExtra("unityClass", unityMainActivity);
		// delay is in milliseconds from now, and this alarm fires once.
		long triggerTime = System.currentTimeMillis() + delay;
		alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
	}
	
	public static void SetRepeatingNotification(int id, String unityMainActivity,  long delay, String title, String content, String tip,
			long interval, int sound, int vibrate, int lights, String l_icon, String s_icon, int color 
			)
	{
		Activity context = UnityPlayer.currentActivity;
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context,UnityNotificationManager.class);
		intent.putExtra("ticker", tip);
		intent.putExtra("title",title);
		intent.putExtra("content", content);
		intent.putExtra("id", id);
		intent.putExtra("color", color);
		intent.putExtra("sound", sound == 1);
		intent.putExtra("vibrate", vibrate == 1);
		intent.putExtra("lights", lights == 1);
		intent.putExtra("l_icon", l_icon);
		intent.putExtra("s_icon", s_icon);
		intent.putExtra("unityClass", unityMainActivity);
		// Fires first after delay ms, then every interval ms.
		long triggerTime = System.currentTimeMillis() + delay;
		// FLAG_UPDATE_CURRENT lets a repeat call with the same id replace the extras.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, interval, PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
	}
	
	public static void SetSingleNotification(String unityMainActivity, int id)
	{
		
		EventInfo found = null;
		int len = eventList.size();
		// The whole list is scanned, so with duplicate ids the last entry wins. No match,
		// including before any InitEvent call, schedules nothing.
		for(int i = 0 ; i< len;i++)
		{
			EventInfo info = eventList.get(i);
			found = (info.id == id)? info: found;
		}
		
		if(found != null)
		{
			// The found event is scheduled as daily, whatever its type.
			SetDayNotice(unityMainActivity, found);
		}
	}
	
	
	

	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String unityClass = intent.getStringExtra("unityClass");
		String title = intent.getStringExtra("title");
		String text = intent.getStringExtra("content");
		int id = intent.getIntExtra("id", 0);
		
		Class unityMainActivity = MainActivity.class;
		try {
			// unityClass should name a loadable class. On failure the game's MainActivity opens.
			unityMainActivity = Class.forName(unityClass);
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
		}
		Intent launchIntent = new Intent(context,unityMainActivity);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Request code 0 and flags 0 are used for every launch intent, so notifications that open
		// the same class share one PendingIntent.
		PendingIntent pi = PendingIntent.getActivity(context, 0,launchIntent, 0);
		
		// The icons and colour that SetNotification names; an alarm without them, or with a name that
		// is no drawable, shows app_banner. Sound, vibration and lights are on unless turned off.
		int smallIcon = drawable(context, intent.getStringExtra("s_icon"));
		Notification n = new Notification(smallIcon != 0 ? smallIcon : R.drawable.app_banner,text,System.currentTimeMillis());
		n.largeIcon = BitmapFactory.decodeResource(context.getResources(), drawable(context, intent.getStringExtra("l_icon")));
		// With no colour extra, as on InitEvent alarms, the notification keeps its existing
		// colour.
		n.color = intent.getIntExtra("color", n.color);
		// Each effect is on unless its extra is false. For example, sound true, vibrate false and
		// lights true give DEFAULT_SOUND | DEFAULT_LIGHTS.
		n.defaults = (intent.getBooleanExtra("sound", true) ? Notification.DEFAULT_SOUND : 0)
				| (intent.getBooleanExtra("vibrate", true) ? Notification.DEFAULT_VIBRATE : 0)
				| (intent.getBooleanExtra("lights", true) ? Notification.DEFAULT_LIGHTS : 0);
		n.flags = Notification.FLAG_AUTO_CANCEL;
		n.setLatestEventInfo(context.getApplicationContext(),title,text,pi);
		
		// Posting under the alarm id replaces any notification already shown with that id.
		notificationManager.notify(id, n);
	}

	private static int drawable(Context context, String name)
	{
		// Looks the name up as a drawable in this app's package. getIdentifier gives 0 for an
		// unknown name, and a null name also gives 0.
		return name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

}

/*
 * Schedules local notifications through AlarmManager from an event description string. InitEvent
 * acts only on its first call: it stores the context and AlarmManager, parses the string into
 * EventInfo records and routes each one by type. Daily and weekly events get repeating alarms,
 * no-login events get a one-shot alarm some days ahead, and the condition event is kept for a
 * later SetConditionNotice call. Every alarm broadcasts ACTION_EVENT_ALARM with the event's fields
 * as extras, using the event id as the PendingIntent request code, so rescheduling an id replaces
 * its earlier alarm. Progress is logged through MainActivity.callUnity.
 */
package com.torrano.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.torrano.unity.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class NotificationManager
{
	/**
	 * Event type codes are matched against the second field of each parsed record; InitEvent
	 * ignores other values.
	 */
	public static final int EveryDayEvent = 1;
	public static final int WeekEvent = 2;
	public static final int ConditionEvent = 3;
	public static final int NoLoginEvent = 4;
	public final static String ACTION_EVENT_ALARM = "game.ACTION_EVENT_ALARM";

	public static NotificationManager uniqueInstance;
	/**
	 * Milliseconds in one day (24 × 60 × 60 × 1000); seven of them, 604800000, still fits in an
	 * int.
	 */
	private final int DayTime = 86400000;
	private EventInfo ConditionEvtInfo = null;
	private AlarmManager am;
	private Context ct;
	private boolean Inited = false;
	private ArrayList<EventInfo> eventlist = new ArrayList<EventInfo>();

	private NotificationManager()
	{
	}

	public static NotificationManager getInstance()
	{
		if (uniqueInstance == null)
		{
			uniqueInstance = new NotificationManager();
		}
		return uniqueInstance;
	}

	/**
	 * Fires a single condition-type broadcast delayTime seconds from now with fixed placeholder
	 * extras, independent of InitEvent; it also assigns am.
	 */
	public void OnTestNotice(Context context, int delayTime)
	{

		MainActivity.getInstance().callUnity("AppendLog",
				"OnTestNotice OnTestNotice");
		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent inte = new Intent(NotificationManager.ACTION_EVENT_ALARM);
		inte.putExtra("id", 1);
		inte.putExtra("type", ConditionEvent);
		inte.putExtra("title", "title");
		inte.putExtra("content", "content");
		inte.putExtra("day", 1);
		inte.putExtra("month", 1);
		inte.putExtra("hour", 1);
		inte.putExtra("min", 0);
		// Request code 1 is shared with any parsed event whose id is 1, so the two replace each
		// other.
		PendingIntent pi = PendingIntent.getBroadcast(context, 1, inte,
				PendingIntent.FLAG_UPDATE_CURRENT);

		long nowtime = System.currentTimeMillis();
		nowtime += delayTime * 1000;
		MainActivity.getInstance().callUnity("AppendLog",
				"OnTestNotice alramtime == " + nowtime);
		am.set(AlarmManager.RTC_WAKEUP, nowtime, pi);
	}

	/**
	 * Does nothing until InitEvent has parsed a type-3 event, which also guarantees am and ct are
	 * set. delayTime is in seconds, so 60 schedules the alarm one minute from now.
	 */
	public void SetConditionNotice(int delayTime)
	{
		if (ConditionEvtInfo != null)
		{
			Intent inte = new Intent(NotificationManager.ACTION_EVENT_ALARM);
			inte.putExtra("id", ConditionEvtInfo.getId());
			inte.putExtra("type", ConditionEvtInfo.getType());
			inte.putExtra("title", ConditionEvtInfo.getTitle());
			inte.putExtra("content", ConditionEvtInfo.getContent());
			inte.putExtra("day", ConditionEvtInfo.getDay());
			inte.putExtra("month", ConditionEvtInfo.getMonth());
			inte.putExtra("hour", ConditionEvtInfo.getHour());
			inte.putExtra("min", ConditionEvtInfo.getMin());
			PendingIntent pi = PendingIntent.getBroadcast(ct,
					ConditionEvtInfo.id, inte,
					PendingIntent.FLAG_UPDATE_CURRENT);
			long nowtime = System.currentTimeMillis();
			nowtime += delayTime * 1000;
			am.set(AlarmManager.RTC_WAKEUP, nowtime, pi);
		}
	}

	public void InitEvent(Context context, String eventstr)
	{
		MainActivity.getInstance().callUnity("AppendLog",
				"notification start InitEvent");
		// Later calls only log, so a new event string is ignored after the first call.
		if (!Inited)
		{
			Inited = true;
			am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			ct = context;
			PraseStrToEvt(eventstr);
			int count = eventlist.size();
			for (int x = 0; x < count; x++)
			{
				EventInfo info = eventlist.get(x);
				switch (info.getType())
				{
				case EveryDayEvent:
					SetDayNotice(info);
					break;
				case WeekEvent:
					SetWeekNotice(info);
					break;
				case ConditionEvent:
					// If several condition events are parsed, the last one wins.
					ConditionEvtInfo = info;
					break;
				case NoLoginEvent:
					SetOnLoginNotice(info);
					break;
				}
			}
		}
	}

	/**
	 * Splits records on '#' and fields on '@' in the order shown below. A record with fewer than
	 * nine fields throws ArrayIndexOutOfBoundsException, and a non-numeric number field throws
	 * NumberFormatException; records parsed before the failure stay in eventlist.
	 */
	private void PraseStrToEvt(String eventstr)
	{
		// A string with no '@' field separator anywhere yields no events.
		if (eventstr == null || eventstr == "" || eventstr.indexOf("@") == -1)
		{
			return;
		}
		String[] itemlist = eventstr.split("#");

		for (int x = 0; x < itemlist.length; x++)
		{
			String item = itemlist[x];
			// id@type@title@content@month@day@hour@min@isActive
			String[] split = item.split("@");
			EventInfo info = new EventInfo();
			
			
			info.id = Integer.parseInt(split[0]);
			info.type = Integer.parseInt(split[1]);
			info.title = split[2];
			info.content = split[3];
			info.month = Integer.parseInt(split[4]);
			info.day = Integer.parseInt(split[5]);
			info.hour = Integer.parseInt(split[6]);
			info.min = Integer.parseInt(split[7]);
			info.isActive = Integer.parseInt(split[8]);
			eventlist.add(info);
		}
		MainActivity.getInstance().callUnity("AppendLog",
				"notification start PraseStrToEvt == " + eventstr);
	}

	private void SetDayNotice(EventInfo info)
	{
		Intent inte = new Intent(NotificationManager.ACTION_EVENT_ALARM);
		inte.putExtra("id", info.getId());
		inte.putExtra("type", info.getType());
		inte.putExtra("title", info.getTitle());
		inte.putExtra("content", info.getContent());
		inte.putExtra("day", info.getDay());
		inte.putExtra("month", info.getMonth());
		inte.putExtra("hour", info.getHour());
		inte.putExtra("min", info.getMin());

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());

		// FLAG_UPDATE_CURRENT refreshes the extras of an existing alarm with the same id, since
		// extras do not distinguish PendingIntents.
		PendingIntent pi = PendingIntent.getBroadcast(ct, info.getId(), inte,
				PendingIntent.FLAG_UPDATE_CURRENT);
		c.set(Calendar.HOUR_OF_DAY, info.getHour());
		c.set(Calendar.MINUTE, info.getMin());
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long firstime = c.getTimeInMillis();
		long nowtime = System.currentTimeMillis();
		// Picks the next occurrence: with hour 20, min 30 and the time now 21:00, today's 20:30
		// has passed, so the first alarm is tomorrow at 20:30 and it repeats every DayTime after
		// that.
		if (firstime < nowtime)
		{
			firstime += DayTime;
		}
		// An inactive event cancels any alarm already registered under its id instead of
		// scheduling one.
		if (info.isActive == 0)
		{
			am.cancel(pi);
		} else
		{
			am.setRepeating(AlarmManager.RTC_WAKEUP, firstime, DayTime, pi);
		}
	}

	private void SetWeekNotice(EventInfo info)
	{
		Intent inte = new Intent(NotificationManager.ACTION_EVENT_ALARM);
		inte.putExtra("id", info.getId());
		inte.putExtra("type", info.getType());
		inte.putExtra("title", info.getTitle());
		inte.putExtra("content", info.getContent());
		inte.putExtra("day", info.getDay());
		inte.putExtra("month", info.getMonth());
		inte.putExtra("hour", info.getHour());
		inte.putExtra("min", info.getMin());

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		PendingIntent pi = PendingIntent.getBroadcast(ct, info.getId(), inte,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// day holds the weekday offset from Sunday
		c.set(Calendar.DAY_OF_WEEK, 1 + info.getDay());
		c.set(Calendar.HOUR_OF_DAY, info.getHour());
		c.set(Calendar.MINUTE, info.getMin());
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// The weekday is set within the calendar's current week, so a time already past is pushed
		// one week ahead; day 1, for example, selects Calendar.MONDAY (2).
		long firstime = c.getTimeInMillis();
		long nowtime = System.currentTimeMillis();
		if (firstime < nowtime)
		{
			firstime += DayTime * 7;
		}
		if (info.isActive == 0)
		{
			am.cancel(pi);
		} else
		{
			am.setRepeating(AlarmManager.RTC_WAKEUP, firstime, DayTime * 7, pi);
		}
	}

	private void SetOnLoginNotice(EventInfo info)
	{

		Intent inte = new Intent(NotificationManager.ACTION_EVENT_ALARM);
		inte.putExtra("id", info.getId());
		inte.putExtra("type", info.getType());
		inte.putExtra("title", info.getTitle());
		inte.putExtra("content", info.getContent());
		inte.putExtra("day", info.getDay());
		inte.putExtra("month", info.getMonth());
		inte.putExtra("hour", info.getHour());
		inte.putExtra("min", info.getMin());

		PendingIntent pi = PendingIntent.getBroadcast(ct, info.getId(), inte,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// The previous alarm for this id is always cancelled first, so each call restarts the
		// countdown. With day 3, an active event fires once, 3 × 86400000 ms after this call.
		am.cancel(pi);
		if (info.isActive != 0)
		{
			long firstime = System.currentTimeMillis();
			firstime += (long) info.getDay() * DayTime;
			am.set(AlarmManager.RTC_WAKEUP, firstime, pi);
		}
	}
}

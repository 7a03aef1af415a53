package com.torrano.notification;

/**
 * One notice event, parsed from "id@type@title@content@month@day@hour@min@isActive".
 * type: 1 daily, 2 weekly, 3 on condition, 4 after days without login; isActive 0 cancels.
 */
public class EventInfo
{
	public int id;
	public int type;
	public String title;
	public String content;
	public int month;
	public int day;
	public int hour;
	public int min;
	public int isActive;

	public int getId()
	{
		return id;
	}

	public int getType()
	{
		return type;
	}

	public String getTitle()
	{
		return title;
	}

	public String getContent()
	{
		return content;
	}

	public int getMonth()
	{
		return month;
	}

	public int getDay()
	{
		return day;
	}

	public int getHour()
	{
		return hour;
	}

	public int getMin()
	{
		return min;
	}
}

/*
 * Reads the month and the day from timestamps in the form yyyy/M/d HH:mm:ss.
 */
package com.calnelor.hotman.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 时间格式化类
 */
public class DateUtil
{

	/**
	 * Both methods share the formatter and the calendar without synchronization, so calls must not
	 * overlap across threads.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/d HH:mm:ss");
	private static Calendar calendar = new GregorianCalendar();

	private static final String TAG = "DateUtil";

	/**
	 * 获取时间戳中的月份（1-12），解析失败时返回1
	 * 
	 * @param timestamp
	 * @return int
	 * */
	public static int getMonth(String timestamp)
	{
		int month = 0;
		try
		{
			calendar.setTime(sdf.parse(timestamp));
			month = calendar.get(Calendar.MONTH);
		}
		catch (ParseException e)
		{
			YokaLog.d(TAG, "转换#2007接口下发时间戳时出错getMonth(String ***)");
		}
		// Calendar months start at 0, so March gives 2 and the method returns 3. A parse failure
		// leaves 0 and returns 1.
		return month + 1;
	}

	public static int getDay(String timestamp)
	{
		int day = 0;
		try
		{
			calendar.setTime(sdf.parse(timestamp));
			day = calendar.get(Calendar.DAY_OF_MONTH);
		}
		catch (ParseException e)
		{
			YokaLog.d(TAG, "转换#2007接口下发时间戳时出错getDay(String ***)");
		}
		// Unlike getMonth, a parse failure returns 0 here.
		return day;
	}

}

/*
 * Hands out increasing values from preferences: each call returns the stored number, starting at
 * 0, and saves it plus 1000, so successive calls get 0, 1000, 2000.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CreateTimeUtil
{
	CreateTimeUtil currentTime;

	public static long getAppCreateTimeAndAdd(Context mContext)
	{
		SharedPreferences settings = mContext.getSharedPreferences("appCurrentTime", Context.MODE_PRIVATE);
		long s = 0;
		if (settings != null)
		{
			s = settings.getLong("CurrentTime", 0);
		}
		SharedPreferences.Editor localEditor = settings.edit();
		localEditor.putLong("CurrentTime", (s + 1000));
		localEditor.commit();
		return s;
	}
}

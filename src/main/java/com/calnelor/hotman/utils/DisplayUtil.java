/*
 * Checks whether the screen size appears in a fixed list of supported resolutions, and converts
 * between dp and pixels using the display density.
 */
package com.calnelor.hotman.utils;

import android.content.Context;

import com.calnelor.hotman.entities.DeviceInfo;

import java.util.HashMap;

/**
 * 屏幕分辨率判断及 dp/px 换算工具类
 */
public class DisplayUtil
{
	// 看候命队列，1.当待机队列中存储的手机为可机缓存（待机图片存在内部存储空间）时，返回true
	private static HashMap<String, Integer> waitCacheQueue = new HashMap<String, Integer>();
	static
	{
		String[] screens = { "800*480", "480*320", "1280*720", "854*480", "960*540", "320*240", "1280*800", "1184*720", "960*640",
				"782*480", "976*600", "888*540", "728*480", "976*768", "1232*800","764*480","1920*1080","752*480","1806*1080","1812*1080","750*480","1024*600","1776*1080" };
		for (int i = 0; i < screens.length; i++)
			waitCacheQueue.put(screens[i], i);
	}

	/**
	 * 该项功能是：判断手机是否支持待机功能，判断依据是：手机分辨率是否在列表内
	 * 
	 * @param context
	 * @return boolean
	 */
	public static boolean checkScreen(Context context)
	{
		DeviceInfo deviceInfo = DeviceInfoUtil.getDeviceInfo(context);
		// The key puts the height first, so a screen 720 wide and 1280 tall matches "1280*720".
		String key = String.valueOf(deviceInfo.getScreenHeight()) + "*" + String.valueOf(deviceInfo.getScreenWidth());
		return waitCacheQueue.containsKey(key);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dipToPx(Context context, float dpValue)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds the result: 3 dp at density 1.5 is 4.5, which gives
		// 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int pxToDip(Context _context, float pxValue)
	{
		float scale = _context.getResources().getDisplayMetrics().density;
		// The same rounding applies: 5 px at density 1.5 is 3.33, which gives 3 dp.
		return (int) (pxValue / scale + 0.5f);
	}
}

/*
 * Sends debug messages to Android's log only while DEBUG is true.
 */
package com.calnelor.util;

import android.util.Log;

/**
 * 统计sdk 的日志,只在debug 模式下输出
 */
public class TracerLog {

	public static boolean DEBUG = false;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}
}

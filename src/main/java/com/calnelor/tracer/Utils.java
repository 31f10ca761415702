/*
 * Reads the JVM's default time zone id.
 */
package com.calnelor.tracer;

import java.util.TimeZone;

class Utils {

	/**
	 * 当前时区的id, e.g. "Asia/Shanghai"
	 */
	static String getCurrTimeZone() {
		return TimeZone.getDefault().getID();
	}
}

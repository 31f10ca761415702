/*
 * Collects device facts for the statistics reports. getDeviceInfo fills a DeviceInfo from the
 * display metrics, the Build fields, the package info and VariableParameter's uuid. The other two
 * methods read IDs from system services. Each read that can fail is either null-checked or caught,
 * so it falls back to an empty string.
 */
package com.calnelor.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.calnelor.ad.VariableParameter;

/**
 * 获取设备信息. Every String getter returns "" rather than null, because callers URL-encode
 * the values.
 */
public class DeviceInfoUtil {

	public static DeviceInfo getDeviceInfo(Context context) {
		DeviceInfo info = new DeviceInfo();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		info.screenWidth = dm.widthPixels;
		info.screenHeight = dm.heightPixels;
		info.model = Build.MODEL == null ? "" : Build.MODEL;
		info.systemVersion = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
		// Both start empty so they keep a value if the package lookup below throws partway
		// through. If the label lookup fails after the version was read, the version is still
		// kept.
		info.version = "";
		info.appName = "";
		try {
			PackageManager pm = context.getPackageManager();
			String versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
			info.version = versionName == null ? "" : versionName;
			info.appName = context.getApplicationInfo().loadLabel(pm).toString();
		} catch (Exception e) {
		}
		String uuid = VariableParameter.getUUID(context);
		info.userId = uuid == null ? "" : uuid;
		return info;
	}

	/**
	 * 获取imei, "" when the phone state cannot be read
	 */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception here, such as a missing phone-state permission or a null service, is
			// swallowed and reported as an empty string.
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 获取wifi mac地址, "" when it cannot be read
	 */
	public static String getWLANMACAddress(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wm.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}
}

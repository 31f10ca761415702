package com.calnelor.util;

/**
 * 统计sdk 上报的设备信息,由DeviceInfoUtil.getDeviceInfo 填充
 */
public class DeviceInfo {

	String appName;
	String model;
	String systemVersion;
	String version;
	String userId;
	int screenWidth;
	int screenHeight;

	public String getAppName() {
		return appName;
	}

	public String getModel() {
		return model;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * The device uuid the app keeps in YOKA_SP, or "" before it is stored.
	 */
	public String getUserId() {
		return userId;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}
}

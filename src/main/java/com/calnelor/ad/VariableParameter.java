/*
 * Holds constants and small lookups shared by the ad code: request ids, file names, the
 * external-storage folders for ad files, the service address chosen between online and test, and a
 * device identifier read from shared preferences.
 */
package com.calnelor.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.calnelor.hotman.utils.HeaderUtil;

import java.io.File;

public class VariableParameter {
	public static String TAG = "VariableParameter";
	public static boolean isTestUrl = false;
	public final static String ONLINE_URL = "http://mobservices.app.example/service.ashx";
	public final static String TEST_URL = com.calnelor.hotman.constants.Url.TEST_URL;
	public final static String CUSTOMER_ID = "861";

	public final static String GET_YOKA_BOOT_AD = "2040";
	public final static String GET_YOKA_BANNER_AD = "2026";
	public final static String LOAD_DEADLINE_ARRAY = "load_ad_array.out";
	public final static String BOOT_DEADLINE_ARRAY = "boot_ad_array.out";
	/**
	 * Computed once at class load from external storage; AD_PATH extends it and ends with a
	 * separator, so callers append bare file names.
	 */
	public final static String APP_ROOT_PATH = Environment
			.getExternalStorageDirectory().getPath() + File.separator
			+ ".YokaMagazines" + File.separator;
	public final static String AD_PATH = APP_ROOT_PATH + "YOKA_BOOT_AD"
			+ File.separator;
	
	/**
	 * 获取服务接口地址
	 * @return
	 */
	public static String getUrl(){
		// The choice follows HeaderUtil's flag, not the isTestUrl field declared in this class.
		if (HeaderUtil.isTestUrl) {
			return TEST_URL;
		}else {
			return ONLINE_URL;
		}
	}
	
	/**
	 * 获取UUID
	 * @return 跟随设备唯一的UUID
	 */
	public static String getUUID(Context context){
		final String SHARED_PREFERENCES_NAME = "YOKA_SP";
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		final String uuidString = "uuid";
		// Gives null when nothing has been stored under that key; this method only reads the value
		// and never creates one.
		String uuid = sp.getString(uuidString, null);
		
		return uuid;
	}
}

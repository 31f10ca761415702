/*
 * Exposes device and user identifiers to JavaScript running in a WebView. Each
 * @JavascriptInterface method builds a "key:value" string, encrypts it with DesUtil and returns
 * the result. When the lookup or the encryption throws, the method returns an empty string
 * instead. The Activity passed to the constructor is the Context for every lookup.
 */
package com.calnelor.hotman.services;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.calnelor.hotman.activities.LoginActivity;
import com.calnelor.hotman.utils.DesUtil;
import com.calnelor.util.DeviceInfoUtil;

/**
 * 获取用户信息接口 imei，mac，userid，clientid
 */
public class YKWebJsGetUserInfoClass {

	/**
	 * Context for the device-info and login lookups; it is held for the lifetime of this object.
	 */
	Activity activity;
	public YKWebJsGetUserInfoClass(Activity act) {
		this.activity = act;
	}

	/**
	 * 获取imei
	 * @return
	 */
	@JavascriptInterface
	public String getImei(){
		String params = "";
		try {
			params = "imei:" + DeviceInfoUtil.getIMEI(activity);
			params = DesUtil.encrypt(params);
		} catch (Exception e) {
			e.printStackTrace();
			// Resetting here means a failure partway through never returns the unencrypted
			// "imei:..." text.
			params = "";
		}
		return params;
	}
	
	/**
	 * 获取mac
	 * @return
	 */
	@JavascriptInterface
	public String getMac(){
		String params = "";
		try {
			params = "mac:" + DeviceInfoUtil.getWLANMACAddress(activity);
			params = DesUtil.encrypt(params);
		} catch (Exception e) {
			e.printStackTrace();
			params = "";
		}
		return params;
	}
	
	/**
	 * 获取userid
	 * @return
	 */
	@JavascriptInterface
	public String getUserId(){
		String params = "";
		// When no user id is stored, nothing is encrypted and the page receives "".
		String strUserId = LoginActivity.getUserid(activity);
		if(!TextUtils.isEmpty(strUserId)){
			try {
				params = "userid:" + strUserId;
				params = DesUtil.encrypt(params);
			} catch (Exception e) {
				e.printStackTrace();
				params = "";
			}
		}
		return params;
	}
	
	/**
	 * 获取clientId
	 * @return
	 */
	@JavascriptInterface
	public String getClientId(){
		String params = "";
		// The client id is taken from the WLAN MAC address, so its plain text differs from getMac
		// only in its "clientid:" prefix.
		String client = DeviceInfoUtil.getWLANMACAddress(activity);
		try {
			params = "clientid:" + client;
			params = DesUtil.encrypt(params);
		} catch (Exception e) {
			e.printStackTrace();
			params = "";
		}
		return params;
	}
}

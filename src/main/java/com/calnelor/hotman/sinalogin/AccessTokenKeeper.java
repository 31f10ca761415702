/*
 * Persists a Sina Weibo OAuth token, its expiry time and the user id in one private
 * SharedPreferences file, and rebuilds a token object from it on read. The token and the uid are
 * written by separate calls but share the file, so clear removes both at once.
 */
package com.calnelor.hotman.sinalogin;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * 在SharedPreferences 中保存新浪微博的token 和用户id
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "sina_weibo_token";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_EXPIRES_TIME = "expiresTime";
	private static final String KEY_UID = "uid";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Stores getExpiresTime unchanged, which readAccessToken treats as epoch milliseconds; commit
	 * writes to disk before returning.
	 */
	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		getPreferences(context).edit().putString(KEY_TOKEN, token.getToken())
				.putLong(KEY_EXPIRES_TIME, token.getExpiresTime()).commit();
	}

	/**
	 * Never null. The stored expiry time is handed back as the seconds still left, so an expired
	 * or missing token is not session-valid.
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences sp = getPreferences(context);
		// Example: a stored expiry of now + 3,600,000 ms gives left = 3600, while a missing key
		// reads 0, makes left negative, and Math.max turns it into "0".
		long left = (sp.getLong(KEY_EXPIRES_TIME, 0) - System.currentTimeMillis()) / 1000;
		return new Oauth2AccessToken(sp.getString(KEY_TOKEN, ""), String.valueOf(Math.max(left, 0)));
	}

	public static void keepUserId(Context context, String uid) {
		getPreferences(context).edit().putString(KEY_UID, uid).commit();
	}

	/**
	 * Returns "" when no uid has been kept or after clear.
	 */
	public static String readUserId(Context context) {
		return getPreferences(context).getString(KEY_UID, "");
	}

	public static void clear(Context context) {
		getPreferences(context).edit().clear().commit();
	}
}

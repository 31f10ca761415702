/*
 * Process-wide singleton that obtains a QQ access token and openid and posts topics to Qzone.
 * loginQzone registers an AuthReceiver on the application context and then opens the login page.
 * The receiver takes access_token and expires_in from the broadcast, requests the openid, and only
 * then saves the token, openid and absolute expiry to the qzone_all_data preferences and notifies
 * the LoginListener. The receiver unregisters itself after each broadcast. shareToQzone reloads
 * the saved credentials through getQzoneState, posts only if they are unexpired, and shows the
 * result as a toast on the main thread.
 */
package com.calnelor.hotman.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.TencentOpenAPI2;
import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;
import com.calnelor.hotman.R;

public class QzoneShareUtil {

	private static final String TAG = "QzoneShareUtil";

	private static QzoneShareUtil instance;

	private Context mContext;

	private static final String QZONE_ALL_DATA = "qzone_all_data";

	public String mAppid = "YOUR_QQ_APP_ID";
	private AuthReceiver receiver;
	private LoginListener listener;
	private String scope = "get_user_info,get_user_profile,add_share,add_topic,"
			+ "list_album,upload_pic,add_album";
	private static final String CALLBACK = "auth://tauth.qq.com/";

	public interface LoginListener {
		void onSuccess();
	}

	// qzone分享依赖参数

	public String mAccessToken;
	public String expiresIn;
	public String mOpenId;

	/**
	 * Each call replaces mContext, so toasts and preference access in later callbacks use the
	 * context passed last.
	 */
	public static QzoneShareUtil getInstance(Context context) {
		if (instance == null) {
			synchronized (QzoneShareUtil.class) {
				if (instance == null) {
					instance = new QzoneShareUtil();
				}
			}
		}
		instance.mContext = context;
		return instance;
	}

	/** 预先获取access token和open id */
	public void loginQzone(LoginListener listener) {
		this.listener = listener;
		registerIntentReceivers();
		// 在打开授权页面之前先注册一个广播，用于接收授权完成之后的结果
		TencentOpenAPI2.logIn(mContext.getApplicationContext(), mOpenId, scope,
				mAppid, "_self", CALLBACK, null, null);
	}

	/**
	 * 注册广播,接受登录授权回调的数据
	 */
	public void registerIntentReceivers() {
		receiver = new AuthReceiver(); // AuthReceiver 是一个自定义的 BroadcastReceiver
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tencent.auth.BROWSER");
		mContext.getApplicationContext().registerReceiver(receiver, filter);
		YokaLog.d(TAG, "Qzone注册:认证广播");
	}

	/**
	 * Removes whichever receiver the field holds now. AuthReceiver calls this at the end of every
	 * onReceive.
	 */
	public void unregisterIntentReceivers() {
		mContext.getApplicationContext().unregisterReceiver(receiver);
		YokaLog.d(TAG, "Qzone注消:广播");
	}

	/** 分享话题到qzone */
	public void shareToQzone(String content, String imageUrl) {

		// Besides checking, getQzoneState copies the saved token and openid into mAccessToken and
		// mOpenId, and those fields are used in the addTopic call.
		boolean qzoneState = getQzoneState();
		if (!qzoneState) {
			YokaLog.e(TAG, "请先获取access token和open id");
		} else {
			Bundle params = new Bundle();
			params.putString("richtype", "1");
			// imageurl 是图片的html地址
			String imageStr = "url=" + imageUrl
					+ "&width=640&height=340";
			params.putString("richval", imageStr);
			params.putString("con", content);
			params.putString("lbs_nm", "广东省深圳市南山区高新科技园腾讯大厦");
			params.putString("lbs_x", "0-360");
			params.putString("lbs_y", "0-360");
			params.putString("lbs_id", "360");
			params.putString("lbs_idnm", "腾讯");

			TencentOpenAPI.addTopic(mAccessToken, mAppid, mOpenId, params,
					new Callback() {

						@Override
						public void onFail(int ret, String msg) {
							YokaLog.e(TAG, "Qzone分享失败 cause：" + msg.toString()
									+ " ret码 =" + ret);
							// A failure callback whose ret is 0 still shows the success toast; any
							// other code shows the failure toast.
							if (ret == 0) {
								showToast(mContext
										.getString(R.string.weibo_share_success));
							} else {
								showToast(mContext
										.getString(R.string.weibo_share_failed));
							}
						}

						@Override
						public void onCancel(int flag) {
						}

						@Override
						public void onSuccess(Object json) {
							YokaLog.d(TAG, "Qzone分享成功！！！");
							showToast(mContext
									.getString(R.string.weibo_share_success));
						}
					});
		}
	}

	/**
	 * Callbacks may arrive off the main thread, so the toast is posted to a Handler on the main
	 * Looper.
	 */
	private void showToast(final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Returns true only when a token and an openid are stored and the stored expiry is later than
	 * now. Only in that case are mAccessToken and mOpenId overwritten.
	 */
	public boolean getQzoneState() {
		boolean isSave = false;
		// 从qzone_all_data中取出token,open id,expire
		SharedPreferences preferences = mContext
				.getApplicationContext()
				.getSharedPreferences(QZONE_ALL_DATA, Context.MODE_PRIVATE);
		String accessToken = preferences.getString("token", null);
		String openId = preferences.getString("openId", null);
		// A missing expiry defaults to 0, which always counts as expired.
		long expireTime = preferences.getLong("qzone_expire_time", 0);

		if (accessToken != null && openId != null
				&& expireTime > System.currentTimeMillis()) {
			isSave = true;
			mAccessToken = accessToken;
			mOpenId = openId;
		}
		return isSave;
	}

	private void saveQzoneRelevantData() {
		SharedPreferences.Editor et = mContext.getApplicationContext()
				.getSharedPreferences(QZONE_ALL_DATA, Context.MODE_PRIVATE)
				.edit();
		et.putString("token", mAccessToken);
		et.putString("openId", mOpenId);
		// Example: an expiresIn of "7776000" seconds becomes 7,776,000,000 ms added to the current
		// time. A null or empty expiresIn stores the current time itself, which is never later
		// than now in a later check, so the credentials read as expired. A non-numeric value makes
		// parseLong throw.
		long expires = 0;
		if (expiresIn != null && !expiresIn.equals("")) {
			expires = Long.parseLong(expiresIn) * 1000; // expires_in is in seconds
		}
		et.putLong("qzone_expire_time", System.currentTimeMillis() + expires); // 把有效期知识换成在systemTime上的有效期时间
		et.commit();
	}

	/**
	 * Removes every key in qzone_all_data, but mAccessToken, mOpenId and expiresIn in memory keep
	 * their values.
	 */
	public void destroyAccount() {
		SharedPreferences.Editor mSharePreferences = mContext
				.getApplicationContext()
				.getSharedPreferences(QZONE_ALL_DATA, Context.MODE_PRIVATE)
				.edit().clear();
		mSharePreferences.commit();
	}

	/**
	 * 腾讯接口的回调,通过广播拿到回调的数据
	 */
	public class AuthReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast must carry extras, because getExtras is dereferenced without a null
			// check.
			Bundle extras = intent.getExtras();
			String raw = extras.getString("raw");
			String access_token = extras.getString("access_token"); // access
																	// token,
																	// 以后访问用户信息凭借这几个字符串
			String expires_in = extras.getString("expires_in"); // access
																// token的有效期
			String error = extras.getString("error");
			String error_description = extras.getString("error_description");
			YokaLog.i(TAG, String.format("expires_in:%s", expires_in));
			// The token and expiry wait in fields until the openid arrives. If the openid request
			// fails or is cancelled, nothing is saved and the listener is not called.
			if (access_token != null) {
				mAccessToken = access_token;
				expiresIn = expires_in;
				// 得到token成功后立马再获取openid，为之后的分享做准备
				TencentOpenAPI.openid(access_token, new Callback() {

					@Override
					public void onFail(int ret, String msg) {
					}

					@Override
					public void onCancel(int flag) {
					}

					@Override
					public void onSuccess(Object obj) {
						String openId = ((OpenId) obj).getOpenId();
						mOpenId = openId;
						saveQzoneRelevantData();
						if (listener != null) {
							listener.onSuccess();
						}
					}
				});
			}
			if (error != null) {
				YokaLog.e(TAG, "获取access token失败\n错误码: " + error + "\n错误信息: "
						+ error_description);
			}
			// The receiver is removed after every broadcast, success or error, so each new login
			// needs loginQzone to register again.
			unregisterIntentReceivers();
		}
	}

}

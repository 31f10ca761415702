/*
 * Registers the device's IMEI with the server and remembers the outcome in the "YOKA_SP"
 * preferences, the same file PushUtil uses. registerDeviceInfo starts a background task only while
 * NetworkUtil reports a connection. The task skips the request when a stored success exists;
 * otherwise it posts the IMEI to REGISTER_DEVICE_INFO and maps State.Code to a result.
 * onPostExecute then writes that result back, so a later call either retries or short-circuits.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.network.Network;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDeviceInfoUtil {

	private static final String TAG = "RegisterDeviceInfoUtil";
	private Context context;
	private static final String STATE = "State";
	private static final String CODE = "Code";
	private static final String AIMEI = "aimei";
	public static final String REGISTER_STATE = "register_state";
	public static final String UUID = "uuid";
	private SharedPreferences sp;

	/**
	 * Task results: REGISTERED means a stored success was found and no request was made; this
	 * class only ever writes FAILED and SUCCESS to preferences.
	 */
	public static final int REGISTER_FAILED = 0;
	public static final int REGISTER_SUCCESS = 1;
	public static final int REGISTERED = 2;

	/**
	 * Reused by every run of this instance; only the "aimei" key is put, so each request
	 * overwrites the previous IMEI.
	 */
	private HashMap<String, String> parameters;

	private String deviceID;

	public RegisterDeviceInfoUtil(Context context) {

		this.context = context;

		parameters = new HashMap<String, String>();

		sp = context.getSharedPreferences("YOKA_SP", Context.MODE_PRIVATE);

	}

	public void registerDeviceInfo() {

		if (NetworkUtil.isConnected(context)) {

			// Nothing happens while offline, and no state is written, so the stored value stays as
			// it was.
			new RegisterDeviceInfoTask().execute();
		}
	}

	private class RegisterDeviceInfoTask extends
			AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {

			YokaLog.d(TAG, "注册用户操作开始......");

			// Starts as FAILED. A missing REGISTER_STATE key and a stored value other than SUCCESS
			// both lead to the same request below, so an earlier failure is retried on the next
			// call.
			int resultCode = REGISTER_FAILED;

			// 是否存在该字段
			if (sp.contains(REGISTER_STATE)) {

				// 获取该字段的值
				int registerStateValue = sp.getInt(REGISTER_STATE, -1);

				if (registerStateValue == REGISTER_SUCCESS) {

					// 表示已经注册过，设置返回值
					YokaLog.d(TAG, "此设备已经注册");
					resultCode = REGISTERED;

				} else {

					TelephonyManager telephonyManager = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);

					if (telephonyManager != null) {

						// 获取IMEI
						deviceID = telephonyManager.getDeviceId();

						parameters.put(AIMEI, deviceID);

						String resultStr = Network.getInstance()
								.requestByPostMethod(context, parameters, null,
										InterfaceType.REGISTER_DEVICE_INFO);

						YokaLog.d(TAG, "注册用户返回------>" + resultStr);

						if (resultStr == null) {

							// 访问失败
							YokaLog.d(TAG, "注册用户失败");
							resultCode = REGISTER_FAILED;

						} else {

							try {

								JSONObject jsonObject = new JSONObject(
										resultStr);
								JSONObject jsonState = jsonObject
										.getJSONObject(STATE);
								// Only Code 0 counts as registered; any other code, a null
								// response, unparseable JSON or missing State or Code keys all end
								// as FAILED.
								int code = jsonState.getInt(CODE);

								if (code == 0) {

									// 访问成功，设置返回值为1
									YokaLog.d(TAG, "注册用户成功");
									resultCode = REGISTER_SUCCESS;

								} else {

									// 访问失败
									YokaLog.d(TAG, "注册用户失败");
									resultCode = REGISTER_FAILED;
								}

							} catch (JSONException e) {

								// 访问失败
								YokaLog.d(TAG, "注册用户失败");
								resultCode = REGISTER_FAILED;
							}

						}

					} else {

						YokaLog.d(TAG, "未取到设备ID值，注册失败");
						resultCode = REGISTER_FAILED;
					}
				}

			} else {

				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);

				if (telephonyManager != null) {

					// 获取IMEI
					deviceID = telephonyManager.getDeviceId();

					parameters.put(AIMEI, deviceID);

					String resultStr = Network.getInstance()
							.requestByPostMethod(context, parameters, null,
									InterfaceType.REGISTER_DEVICE_INFO);

					YokaLog.d(TAG, "注册用户返回------>" + resultStr);

					if (resultStr == null) {

						// 访问失败
						YokaLog.d(TAG, "注册用户失败");
						resultCode = REGISTER_FAILED;

					} else {

						try {

							JSONObject jsonObject = new JSONObject(resultStr);
							JSONObject jsonState = jsonObject
									.getJSONObject(STATE);
							int code = jsonState.getInt(CODE);

							if (code == 0) {

								// 访问成功，设置返回值为1
								YokaLog.d(TAG, "注册用户成功");
								resultCode = REGISTER_SUCCESS;

							} else {

								// 访问失败
								YokaLog.d(TAG, "注册用户失败");
								resultCode = REGISTER_FAILED;
							}

						} catch (JSONException e) {

							// 访问失败
							YokaLog.d(TAG, "注册用户失败");
							resultCode = REGISTER_FAILED;
						}

					}

				} else {

					YokaLog.d(TAG, "未取到设备ID值，注册失败");
					resultCode = REGISTER_FAILED;
				}

			}

			return resultCode;
		}

		@Override
		protected void onPostExecute(Integer result) {

			super.onPostExecute(result);

			// REGISTERED matches no case, so nothing is written and the stored SUCCESS stays in
			// place.
			switch (result) {

			case REGISTER_FAILED: {

				sp.edit().putInt(REGISTER_STATE, REGISTER_FAILED).commit();
				break;
			}
			case REGISTER_SUCCESS: {

				sp.edit().putInt(REGISTER_STATE, REGISTER_SUCCESS).commit();
				break;
			}
			}
		}
	}
}

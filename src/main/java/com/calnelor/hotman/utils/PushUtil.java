/*
 * Pulls a push message from the server and keeps the polling state in the "YOKA_SP" preferences.
 * pullMessage calls getServerResponse, which posts the device id and the last stored refresh
 * timestamp to PUSH_MESSAGE, then hands any non-blank body to messageParsing. For pulled messages,
 * parsing saves the server's refresh_date and refresh_FQCY, so the next request carries the new
 * timestamp and getPushCycleMinutes returns the new cycle. The static getters let callers read
 * this state with only a Context.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.entities.DeviceInfo;
import com.calnelor.hotman.entities.PushAppDetailInfo;
import com.calnelor.hotman.push.PushManager;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PushUtil {

	private Context context;

	private static final String TAG = "PushUtil";

	private static PushUtil pushUtil = null;

	/**
	 * Double-checked lazy creation keeps the first caller's Context and ignores Contexts passed
	 * later, while the public constructor still allows separate instances.
	 */
	public static PushUtil newInstance(Context context) {

		if (pushUtil == null) {
			synchronized (PushUtil.class) {
				if (pushUtil == null) {

					pushUtil = new PushUtil(context);
				}
			}
		}
		return pushUtil;
	}

	public PushUtil(Context context) {
		this.context = context;
	}

	/**
	 * Holds the parsing result; type stays -1 only until parsing fills it, and pushAppDetailInfo
	 * is set only for type 3.
	 */
	public class MsgInfo {

		public MsgInfo() {

		}

		public int type = -1;

		public String apkUrl;

		public String title;

		public String summary;

		public String pushId;

		public PushAppDetailInfo pushAppDetailInfo;

	}

	/**
	 * Returns null on any network failure or blank body; parsing runs with isJpush false so that
	 * the timestamp and cycle are saved.
	 */
	public MsgInfo pullMessage() {

		YokaLog.d(TAG, "start pull message!");

		String responseString = getServerResponse();
		if (!StringUtils.isBlank(responseString)) {
			return messageParsing(responseString, false);
		}

		return null;
	}

	/**
	 * Static, so every instance shares one map; both keys are overwritten on each call before the
	 * request is built.
	 */
	private static HashMap<String, String> parameters = new HashMap<String, String>();
	private static final String DEVICE_ID = "adid";
	private static final String TIME_STAMP = "acat";

	public String getServerResponse() {

		HttpClient httpClient = new DefaultHttpClient();

		DeviceInfo deviceInfo = DeviceInfoUtil.getDeviceInfo(context);

		String deviceStr = deviceInfo.getDeviceID();
		// Falls back from the DeviceInfo id to DeviceInfoUtil.getDeviceId, then to an empty
		// string, because URLEncoder.encode throws on null.
		if (deviceStr == null || "".equals(deviceStr)) {

			deviceStr = DeviceInfoUtil.getDeviceId(context);
			if (deviceStr == null || "".equals(deviceStr)) {
				deviceStr = "";
			}
		}

		try {

			parameters.put(DEVICE_ID,
					URLEncoder.encode(deviceStr, HTTP.UTF_8));
			YokaLog.d(TAG, "DeviceId : " + deviceStr);

			// Sends the refresh_date saved by the previous parse, or 0 if none has been saved yet.
			parameters.put(TIME_STAMP, URLEncoder.encode(
					getLastTimeStamp(context) + "", HTTP.UTF_8));
			YokaLog.d(TAG, "Client request parameter LastTimeStamp => "
					+ getLastTimeStamp(context));

			HttpUriRequest httpRequest = HeaderUtil.constructHeader(context,
					parameters, null, InterfaceType.PUSH_MESSAGE);

			// No request is sent when the header builder returns null, and the finally block still
			// shuts the client down.
			if (httpRequest == null) {
				YokaLog.e(TAG, "HttpRequest header is null ");
				return null;
			}

			HttpResponse httpResponse = httpClient.execute(httpRequest);

			// Only status 200 returns the body; any other status aborts the request and returns
			// null.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				String strResult2 = EntityUtils.toString(
						httpResponse.getEntity(), HTTP.UTF_8);

				YokaLog.d(TAG, "server response : " + strResult2);

				return strResult2;
			} else {

				httpRequest.abort();
				return null;
			}

		} catch (ClientProtocolException e) {

			YokaLog.e(TAG, e.toString());
			return null;

		} catch (IOException e) {

			YokaLog.e(TAG, e.toString());
			return null;

		} finally {

			// Runs on every path, including the early null return and both exceptions.
			httpClient.getConnectionManager().shutdown();
		}

	}

	private static final String PREFERENCES = "YOKA_SP";
	private static final String PUSH_CYCLE = "push_cycle";
	private static final String ACTIVE_PUSH_TIME = "push_active_time";
	private static final int CYCLE_DEFAULT_VALUE = 1;

	/**
	 * 
	 * @param resultString
	 * @return
	 */
	public MsgInfo messageParsing(String resultString, boolean isJpush) {

		// Code 0 builds a MsgInfo; code 1 only updates the cycle and falls through to the final
		// null; any other code returns null. A malformed body or a missing key throws
		// JSONException, which also yields null.
		try {

			int pushCycleMinutes = -1;
			JSONObject jsonObject = new JSONObject(resultString);

			JSONObject jsonState = jsonObject.getJSONObject("State");

			if (jsonState != null) {

				int code = jsonState.getInt("Code");
				if (code == 0) {
					// 0: 有数据返回
					jsonState.getString("Msg");
					JSONObject jsContents = jsonObject
							.getJSONObject("Contents");

					// 刷新时间
					long timeStamp = jsContents.getLong("refresh_date");
					YokaLog.d(TAG,
							"Server response parameter TimeStamp => "
									+ timeStamp);
					// With isJpush true the values are parsed and returned but nothing is saved,
					// so the pull state stays untouched.
					if (!isJpush) {

						setLastTimeStamp(timeStamp);
					}

					// 刷新频率
					pushCycleMinutes = jsContents.getInt("refresh_FQCY");

					if (!isJpush) {

						setPushCycleMinutes(pushCycleMinutes);
					}

					String url = jsContents.getString("url");
					String title = jsContents.getString("title");
					String summary = jsContents.getString("summary");
					int type = jsContents.getInt("type");

					// 构造MessageInfo
					MsgInfo msgInfo = new MsgInfo();
					msgInfo.apkUrl = url;
					msgInfo.title = title;
					msgInfo.summary = summary;
					msgInfo.type = type;
					msgInfo.pushId = jsContents.getString("push_id");

					// Type 3 needs a hot_app object. If any of its six string fields is blank, the
					// whole result becomes null, even though the timestamp and cycle were already
					// saved above; hot_score and hot_size are not checked.
					if (type == 3) {

						PushAppDetailInfo pushAppDetailInfo = new PushAppDetailInfo();

						JSONObject jsHotAppContents = jsContents
								.getJSONObject("hot_app");

						String pushAppTitle = jsHotAppContents
								.getString("hot_title");
						pushAppDetailInfo.setPushAppTitle(pushAppTitle);

						String pushAppSummary = jsHotAppContents
								.getString("hot_summary");
						pushAppDetailInfo.setPushAppSummary(pushAppSummary);

						String pushAppName = jsHotAppContents
								.getString("hot_app_name");
						pushAppDetailInfo.setPushAppName(pushAppName);

						String pushAppDownloadUrl = jsHotAppContents
								.getString("hot_download_url");
						pushAppDetailInfo.setPushAppDownloadUrl(pushAppDownloadUrl);

						String pushAppThumbUrl = jsHotAppContents
								.getString("hot_thumb_url");
						pushAppDetailInfo.setPushAppThumbUrl(pushAppThumbUrl);

						String pushAppImageUrl = jsHotAppContents
								.getString("hot_img_url");
						pushAppDetailInfo.setPushAppImageUrl(pushAppImageUrl);

						int pushAppScore = jsHotAppContents.getInt("hot_score");
						pushAppDetailInfo.setPushAppScore(pushAppScore);

						double pushAppSize = jsHotAppContents
								.getDouble("hot_size");
						// Narrowed from double to float for the setter.
						pushAppDetailInfo.setPushAppSize((float) pushAppSize);

						if (StringUtils.isBlank(pushAppTitle)
								|| StringUtils.isBlank(pushAppSummary)
								|| StringUtils.isBlank(pushAppName)
								|| StringUtils.isBlank(pushAppDownloadUrl)
								|| StringUtils.isBlank(pushAppThumbUrl)
								|| StringUtils.isBlank(pushAppImageUrl)) {

							msgInfo = null;

						} else {

							msgInfo.pushAppDetailInfo = pushAppDetailInfo;

							YokaLog.d(
									TAG,
									"TYPE=3 response =>  " + "1.hot_title:"
											+ pushAppTitle + " " + "2.hot_summary:"
											+ pushAppSummary + " "
											+ "3.hot_app_name:" + pushAppName
											+ " " + "4.hot_download_url:"
											+ pushAppDownloadUrl + " "
											+ "5.hot_thumb_url:" + pushAppThumbUrl
											+ " " + "6.hot_img_url:"
											+ pushAppImageUrl + " " + "7.hot_score:"
											+ pushAppScore + " " + "8.hot_size:"
											+ pushAppSize);
						}
					}

					return msgInfo;

				} else if (code == 1) {
					// 1: 没有数据
					JSONObject jsContents = jsonObject
							.getJSONObject("Contents");

					// 刷新频率
					pushCycleMinutes = jsContents.getInt("refresh_FQCY");

					if (!isJpush) {

						setPushCycleMinutes(pushCycleMinutes);
					}

				} else {

					return null;
				}
			} else {

				return null;
			}
		} catch (JSONException e) {

			YokaLog.e(TAG, e.toString());
			return null;
		}

		return null;
	}

	/**
	 * Uses a PushManager obtained with this instance's Context.
	 */
	public void activePushService(final String pushId) {
		// 重新安排下一次拉取(参数为启动原因)
		PushManager.newInstance(context).restartPushService(pushId);
	}

	/**
	 * 存储最后刷新时间<br>
	 * 
	 * @param value
	 */
	private void setLastTimeStamp(Long value) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES,
				Context.MODE_PRIVATE);
		// Stored under "acat", the same name the request uses as its parameter key; commit writes
		// it before returning.
		prefs.edit().putLong(TIME_STAMP, value).commit();
	}

	/**
	 * 获取最后刷新时间
	 */
	public static Long getLastTimeStamp(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCES,
				Context.MODE_PRIVATE);
		return prefs.getLong(TIME_STAMP, 0);
	}

	/**
	 * 
	 * @param minutes
	 */
	private void setPushCycleMinutes(int minutes) {

		int currentPushCycle = getPushCycleMinutes(context);
		// Values of zero or below and unchanged values are not written. For example, with the
		// default 1 stored, a server value of 0 keeps 1 and a value of 5 stores 5.
		if (minutes > 0 && currentPushCycle != minutes) {

			SharedPreferences prefs = context.getSharedPreferences(PREFERENCES,
					Context.MODE_PRIVATE);
			prefs.edit().putInt(PUSH_CYCLE, minutes).commit();
		}
	}

	/**
	 * 
	 * @param mContext
	 * @return
	 */
	public static int getPushCycleMinutes(Context mContext) {

		SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCES,
				Context.MODE_PRIVATE);

		// Returns 1 until a positive cycle has been saved.
		int result = prefs.getInt(PUSH_CYCLE, CYCLE_DEFAULT_VALUE);
		return result;
	}

	/**
	 * 
	 * @param time
	 */
	public void saveActivePushServiceTime(long time) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES,
				Context.MODE_PRIVATE);
		// Read back by getActivePushServiceTime, which returns 0 when nothing has been saved.
		prefs.edit().putLong(ACTIVE_PUSH_TIME, time).commit();
	}

	/**
	 * 
	 * @param mContext
	 * @return
	 */
	public static Long getActivePushServiceTime(Context mContext) {

		SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCES,
				Context.MODE_PRIVATE);

		return prefs.getLong(ACTIVE_PUSH_TIME, 0);
	}
}

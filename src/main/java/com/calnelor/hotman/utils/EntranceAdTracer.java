/*
 * Sends one GET to a third-party ad tracking URL in the background and logs the response status.
 * The body is never read, and failures are only logged.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.calnelor.hotman.network.Network;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 请求入口广告的第三方展示/点击监测地址（GET，结果不处理）。本站的统计由 EntranceAdYokaTracer 上报。
 */
public class EntranceAdTracer extends AsyncTask<String, Void, Void> {

	private static final String TAG = "EntranceAdTracer";

	/**
	 * The context is not kept.
	 */
	public EntranceAdTracer(Context context) {
	}

	@Override
	protected Void doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setConnectTimeout(Network.CONNECTION_TIME_OUT);
			conn.setReadTimeout(Network.SOCKET_TIME_OUT);
			// getResponseCode is what actually sends the request.
			YokaLog.d(TAG, params[0] + " --> " + conn.getResponseCode());
		} catch (Exception e) {
			YokaLog.e(TAG, e.toString());
		} finally {
			if (conn != null) conn.disconnect();
		}
		return null;
	}
}

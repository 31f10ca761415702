/*
 * Sends form posts for the statistics SDK through one lazily created shared instance. Each doPost
 * builds a fresh HTTP client with connect and read timeouts and returns success as a boolean.
 * Failures are logged through TracerLog.
 */
package com.calnelor.util;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 统计sdk 的网络访问
 */
public class Network {

	/**
	 * Timeouts in milliseconds: ten seconds to connect, and eighteen seconds of waiting for data
	 * on the socket.
	 */
	private static final int CONNECTION_TIME_OUT = 10000;
	private static final int SOCKET_TIME_OUT = 18000;

	private static Network network;

	private Network() {
	}

	/**
	 * Synchronized so that two threads calling at once cannot each create an instance.
	 */
	public static synchronized Network getInstance() {
		if (network == null) {
			network = new Network();
		}
		return network;
	}

	/**
	 * Posts the parameters as a UTF-8 form. True only for an HTTP 200 answer.
	 */
	public boolean doPost(String url, List<NameValuePair> params) {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIME_OUT);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = httpClient.execute(post);
			return response.getStatusLine().getStatusCode() == 200;
		} catch (Exception e) {
			TracerLog.d("tracer", "doPost " + e.toString());
			return false;
		} finally {
			// This runs on success and failure alike, so the client made for this one request
			// always releases its connections.
			httpClient.getConnectionManager().shutdown();
		}
	}
}

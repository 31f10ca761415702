/*
 * Performs the ad module's network calls. getAdInfo builds a GET to the service address carrying
 * device, version, identifier, channel, network type and ad type as URL-encoded headers, then
 * passes it to getRespose. getRespose returns the parsed JSON body for a 200 reply and null
 * otherwise. Exposure reporting is fire-and-forget: exposureGetRequest starts a background thread
 * per URL, and the two exposuretRequest methods hand off to async task classes.
 */
package com.calnelor.ad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.umeng.analytics.AnalyticsConfig;
import com.calnelor.hotman.entities.DeviceInfo;
import com.calnelor.hotman.utils.AsyncAdvertiseUtil;
import com.calnelor.hotman.utils.AsyncHomeAdvertiseUtil;
import com.calnelor.hotman.utils.DeviceInfoUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class YokaAdHttpGet {
	/**
	 * 获取某一广告的信息
	 * @param adType 广告类型
	 * @return 获取到的广告信息
	 */
	protected static JSONObject getAdInfo(Context context,String adType) {
		HttpGet httpget = new HttpGet(VariableParameter.getUrl());
		DeviceInfo deviceInfo = DeviceInfoUtil.getDeviceInfo(context);
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		HttpEntity httpentity;
		try {
			// If UTF-8 were unsupported the method would return null here, before any header is
			// added.
			httpentity = new UrlEncodedFormEntity(formparams, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		if (null != httpentity) {
			try {
				// Each header value is URL-encoded as UTF-8, so model names or channels with
				// spaces or non-ASCII characters are sent as percent escapes.
				httpget.addHeader("hc", URLEncoder.encode(VariableParameter.CUSTOMER_ID, "UTF-8"));
				httpget.addHeader("hmd", URLEncoder.encode(deviceInfo.getDeviceModel(), "UTF-8"));
				// The size is written with braces around each dimension; e.g. 1080 and 1920 become
				// {1080}*{1920} before encoding.
				String sz = "{" + deviceInfo.getScreenWidth() + "}*{" + deviceInfo.getScreenHeight() + "}";
				httpget.addHeader("hsz", URLEncoder.encode(sz, "UTF-8"));
				httpget.addHeader("hv", URLEncoder.encode(deviceInfo.getSoftVersion(), "UTF-8"));
				httpget.addHeader("hsv", URLEncoder.encode(deviceInfo.getSystemVersion(), "UTF-8"));
				
				String uuid = VariableParameter.getUUID(context);
				httpget.addHeader("hu", URLEncoder.encode(uuid, "UTF-8"));
				String channel = AnalyticsConfig.getChannel(context);
				httpget.addHeader("ha", URLEncoder.encode(channel, "UTF-8"));
				String networkType = getCurrentNetworkTypeName(context);
				httpget.addHeader("ham", URLEncoder.encode(networkType, "UTF-8"));
				httpget.addHeader("hi", URLEncoder.encode(adType, "UTF-8"));
				
			} catch (UnsupportedEncodingException e) {
				return null;
			}
		}

		return getRespose(httpget);
	}
	
	/**
	 * 获取CY全量广告数据
	 * @return 获取到的CY广告数据
	 */
	public static JSONObject getCyAdInfo(String cid) {
		/*cid :分站id*/
		String URL = "http://dolphin.app.example/s?z=app&c="+cid+"&op=1";
		// Goes through getRespose, so a non-200 reply or a body that cannot be parsed also gives
		// null.
		HttpGet httpget = new HttpGet(URL);
		return getRespose(httpget);
	}
	
	private static JSONObject getRespose(HttpUriRequest httpGet){
		// A client with default parameters, so no timeouts from Network are applied here, unlike
		// in the image downloads.
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int responseCode = httpResponse.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == responseCode) {
				// The whole body is read as a string and must be a JSON object; an array or other
				// text raises JSONException and ends in null.
				String s = EntityUtils.toString(httpResponse.getEntity());
				Log.d("", "dev       result = "+s);
				JSONObject json = new JSONObject(s);
				return json;
			} else {
				return null;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit, including the returns inside the try.
			httpClient.getConnectionManager().shutdown();
		}
		// Reached only after one of the caught exceptions.
		return null;
	}
	
	/**
	 * 获取网络类型
	 * @return 网络类型名称，移动网络时为附加信息，无网络时为空字符串
	 */
	protected static String getCurrentNetworkTypeName(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetIno = connectivityManager.getActiveNetworkInfo();
        String netType;
        // No active network yields an empty string, which is still encoded and sent as a header.
        if(activeNetIno == null) {
            netType = "";
        }
        else {
            netType = activeNetIno.getTypeName();
            // For mobile networks the extra info replaces the type name, and a fixed carrier label
            // is used when that info is absent.
            if(netType.toLowerCase(Locale.US).contains("mobile")) {
                String extraType = activeNetIno.getExtraInfo();
                if(extraType == null) {
                    netType = "ChinaTelecom";
                }
                else {
                    netType = extraType;
                }
            }
        }
        return netType;
	}
	
	
	/**
	 * Returns at once; the response and any failure are discarded, so the caller learns nothing
	 * about delivery.
	 */
	public static void exposureGetRequest(String url){
		new ExposureThread(url).start();
	}
	
	static private class ExposureThread extends Thread{
		private String url;
		
		public ExposureThread(String exposureUrl){
			url = exposureUrl;
		}
		
		@Override
		public void run() {
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpGet httpget = new HttpGet(url);
				httpClient.execute(httpget);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
	
	/**
	 * 用AsyncHomeAdvertiseUtil异步执行首页广告请求
	 * 
	 */
	static public void exposuretRequest_home(Context _context, String[] _params) {
		// Null arguments make the call a no-op instead of starting a task.
		if (null != _context && null != _params) {
			AsyncHomeAdvertiseUtil asyncTaskUtil = new AsyncHomeAdvertiseUtil(_context);
	        asyncTaskUtil.execute(_params);
		}
	}

	/**
	 * 用AsyncAdvertiseUtil异步执行杂志商店焦点图广告统计，_point: 1 点击，2 展示
	 */
	static public void exposuretRequest_main(Context _context, int _point, String _id) {
		if (null != _context) {
			// Arguments are passed by position: the id, an empty string, then the point code as
			// text.
			new AsyncAdvertiseUtil(_context).execute(_id, "", String.valueOf(_point));
		}
	}

}

/*
 * Works out what kind of network the device is using and, for the two proxy categories, points an
 * Apache HttpClient at the system default proxy. checkNetworkType sorts the active connection into
 * one of four int codes. It returns the disabled code when there is no usable network. It returns
 * the CT code when the preferred APN's user starts with "ctwap". It returns the CM/CU code when
 * the mobile extra info matches one of three names. Everything else becomes the other code.
 * setProxy calls it and, for either proxy code, sets DEFAULT_PROXY on the client's params.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;

public class HttpClientUtil {
	private static final String TAG = "HttpClientUtil";
	
    private static final int TYPE_NET_WORK_DISABLED = 0;
    
    private static final int TYPE_CM_CU_WAP = 1;
    
    private static final int TYPE_CT_WAP = 2;
    
    private static final int TYPE_OTHER_NET = 3;
    
    private static final String CMWAP = "cmwap";
    
    private static final String _3GWAP = "3gwap";
    
    private static final String UNIWAP = "uniwap";
    
    private static final String CTWAP = "ctwap";
    
    /**
     * Queried only for mobile connections, to read the user and proxy columns of the preferred APN
     * row.
     */
    private static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	
    /**
     * 给客户端设置代理服务器
     */
    public static void setProxy(Context context, HttpClient client) {
        // Both proxy cases do the same work: host from Proxy.getDefaultHost and port from
        // Proxy.getPort. A null host leaves the client params unchanged, and so do the disabled
        // and other codes.
        int netWorkType = HttpClientUtil.checkNetworkType(context);
        switch (netWorkType) {
            case TYPE_CM_CU_WAP:
				String proxyHost = Proxy.getDefaultHost();
				YokaLog.d(TAG, "当前联网host------>" + proxyHost);
				int port = Proxy.getPort(context);
				YokaLog.d(TAG, "当前联网port------>" + port);
				if (proxyHost != null) {
					HttpHost proxy = new HttpHost(proxyHost, port);
					client.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY, proxy);
				}
                break;
            case TYPE_CT_WAP:
				proxyHost = Proxy.getDefaultHost();
				YokaLog.d(TAG, "当前联网host------>" + proxyHost);
				port = Proxy.getPort(context);
				YokaLog.d(TAG, "当前联网port------>" + port);
				if (proxyHost != null) {
					HttpHost proxy = new HttpHost(proxyHost, port);
					client.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY, proxy);
				}
                break;
            default:
                break;
        }
    }
    /**
     * 检查网络类型
     */
	public static int checkNetworkType(Context context) {
		// Starts as disabled, so a null or unavailable network, or any exception caught below,
		// returns TYPE_NET_WORK_DISABLED.
		int netType = TYPE_NET_WORK_DISABLED;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (networkInfo == null || !networkInfo.isAvailable()) {
				YokaLog.d(TAG, "无可用网络");
			} else {
				int nType = networkInfo.getType();
				if (nType == ConnectivityManager.TYPE_WIFI) {
					YokaLog.d(TAG, "wifi网络");
					netType = TYPE_OTHER_NET;
				}else if (nType == ConnectivityManager.TYPE_MOBILE) {
					// The APN check runs first and can return early. Only a user that starts with
					// lower-case "ctwap" returns; a blank or different user falls through to the
					// extra-info check.
					Cursor c = context.getContentResolver().query(
							PREFERRED_APN_URI, null, null, null, null);
					if (c != null) {
						try {
							c.moveToFirst();
							String user = c.getString(c
									.getColumnIndex("user"));
							if (StringUtils.isNotBlank(user)) {
								YokaLog.d(TAG, "代理："
										+ c.getString(c
												.getColumnIndex("proxy")));
								if (user.startsWith(CTWAP)) {
									YokaLog.d(TAG, "电信wap网络");
									return TYPE_CT_WAP;
								}
							}
						} finally {
							c.close();
						}
					}
					String extraInfo = networkInfo.getExtraInfo();
					YokaLog.d(TAG, "extraInfo------>" + extraInfo);
					if (extraInfo != null) {
						// Lower-casing comes before the exact comparison, so "CMWAP" matches but
						// "cmwap2" does not. Null extra info also counts as the other code.
						extraInfo = extraInfo.toLowerCase();
						if (extraInfo.equals(CMWAP) 
								|| extraInfo.equals(_3GWAP) 
								|| extraInfo.equals(UNIWAP)) {
							YokaLog.d(TAG, "移动联通wap网络");
							netType = TYPE_CM_CU_WAP;
						} else {
							netType = TYPE_OTHER_NET;
						}
					}else{
						netType = TYPE_OTHER_NET;	
					}
				} else {
					netType = TYPE_OTHER_NET;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return netType;		              
	}	
}

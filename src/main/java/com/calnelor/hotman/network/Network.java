/*
 * Sends one HTTP request per call, built by HeaderUtil according to the interface type, and
 * returns the response body as a UTF-8 string, or null, or the marker "sockettimeout". Each call
 * creates its own DefaultHttpClient with per-call timeouts and runs the request. It shuts the
 * client down on every path. Shared static state includes the timeout values, statusCode, which
 * holds the last non-200 code, and lasttime, which throttles the timeout notice sent to
 * MagazineApplication.mHandler. Instances come from the synchronized getInstance, but the request
 * method uses no instance state.
 */
package com.calnelor.hotman.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnelor.hotman.application.MagazineApplication;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.utils.HeaderUtil;
import com.calnelor.hotman.utils.HttpClientUtil;

import java.io.IOException;
import java.net.SocketException;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 获取json的工具类
 */
public class Network {

    /**
     * Lazily created single instance, assigned only inside the synchronized getInstance.
     */
    private static Network network;

    private Network() {

    }

    public static synchronized Network getInstance() {
        if (network == null) {
            network = new Network();
        }
        return network;
    }

    // 接收数据超时
    public static int SOCKET_TIME_OUT = 18000;
    // 连接超时
    public static int CONNECTION_TIME_OUT = 10000;
    // 接口访问状态
    public static int statusCode;

    /**
     * Time in ms of the last connect-timeout notice; it is static, so the 7-second throttle spans
     * all calls and all interfaces.
     */
    static Long lasttime = 0L;

    /**
     * http的方法访问,请求方法为Post
     */
    public String requestByPostMethod(Context mContext,
            Map<String, String> params, String url, InterfaceType interfaceType) {
        // Stays null unless a 200 response with a non-blank body arrives or an exception is mapped
        // to "sockettimeout".
        String result = null;
        HttpResponse response;
        HttpUriRequest httpRequest = null;
        HttpEntity entity = null;
        HttpParams httpParameters = new BasicHttpParams();
        // 设置连接超时和Socket超时
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                CONNECTION_TIME_OUT);
        // 启动界面广告的连接超时时间要特殊控制
        if (interfaceType == InterfaceType.FETCH_ENTRANCE_AD) {
            // The entrance-ad read timeout comes from the "entrance_ad_timeout" preference in
            // "YOKA_SP" and defaults to 3000 ms. A stored non-numeric value makes parseInt throw
            // NumberFormatException here, before the try block, so the client is never shut down
            // or used.
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                    "YOKA_SP", Context.MODE_PRIVATE);
            String adTimeOutString = sharedPreferences.getString(
                    "entrance_ad_timeout", "3000");
            HttpConnectionParams.setSoTimeout(httpParameters,
                    Integer.parseInt(adTimeOutString));
        } else {
            // Every other interface gets SOCKET_TIME_OUT, which is read at call time, so changes
            // to the static apply to later requests.
            HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIME_OUT);
        }
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpClientUtil.setProxy(mContext, httpClient);

        // Image uploads and room-info submits use HeaderUtil.uploadImage, the GaoDe POI submit has
        // its own builder, and all other interfaces use constructHeader.
        if (interfaceType == InterfaceType.UPLOAD_GRIL_IMAGE
                || interfaceType == InterfaceType.UPLOAD_USER_HEAD
                || interfaceType == InterfaceType.SUB_ROOM_INFO) {
            httpRequest = HeaderUtil.uploadImage(mContext, params, url, interfaceType);
        } else if (interfaceType == InterfaceType.SUBMIT_GAODE_POI) {
            httpRequest = HeaderUtil.SubmitGaoDePoi(mContext, params, url, interfaceType);
        } else {
            httpRequest = HeaderUtil.constructHeader(mContext, params, url, interfaceType);
        }
        // A null request from the builder ends the call with null. The client is shut down here
        // because the finally block below is not reached on this path.
        if (httpRequest == null) {
            httpClient.getConnectionManager().shutdown();
            return null;
        }
        try {
            response = httpClient.execute(httpRequest);
            entity = response.getEntity();
            // statusCode is only written on non-200 replies, so after a success it still holds the
            // previous failure code.
            if (response.getStatusLine().getStatusCode() != 200) {
                statusCode = response.getStatusLine().getStatusCode();
            }
            if (response.getStatusLine().getStatusCode() == 200
                    && entity != null) {
                // 接口访问成功
                result = EntityUtils.toString(entity, "UTF-8");
                // A blank body is treated like no body and yields null.
                if (StringUtils.isBlank(result)) {
                    result = null;
                }
            } else {
                result = null;
                // A non-200 reply or a reply with no entity aborts the request and yields null;
                // the finally block still runs.
                httpRequest.abort();
            }
        } catch (Exception e) {
            // For entrance-ad requests any SocketException returns "sockettimeout"; this test
            // comes before the ConnectTimeoutException branch, so it takes precedence for that
            // interface.
            if (interfaceType == InterfaceType.FETCH_ENTRANCE_AD
                    && e instanceof SocketException) {
                result = "sockettimeout";
            } else if (e instanceof ConnectTimeoutException) {
                // 保证上传图片能接收正确的超时提示
                if (interfaceType == InterfaceType.UPLOAD_GRIL_IMAGE
                        || InterfaceType.UPLOAD_LOG == interfaceType
                        || InterfaceType.CHECK_UPDATE == interfaceType
                        || InterfaceType.UPLOAD_LOCAL_INFORMATION == interfaceType
                        || InterfaceType.ADVERTISEMENT == interfaceType
                        || InterfaceType.UPLOAD_DOWNLOAD_MAGAZINE == interfaceType
                        || InterfaceType.PUSH_CALLBACK == interfaceType
                        || InterfaceType.PUSH_RECEIVED == interfaceType
                        || InterfaceType.RECORD_RECOMMEND_APP == interfaceType
                        || InterfaceType.SUBMIT_LOCATION == interfaceType
                        || InterfaceType.STATISTICAL_DATA == interfaceType) {
                    // For the listed interfaces a connect timeout returns "sockettimeout" to the
                    // caller and shows no notice.
                    result = "sockettimeout";
                } else {
                    // 通知展示超时信息，7秒内只提示一次
                    if (System.currentTimeMillis() - lasttime >= 7000) {
                        // Other interfaces post message 0 at most once per 7000 ms. For example,
                        // timeouts at t=0, 3000 and 7500 ms send messages only at 0 and 7500, and
                        // each of the three calls returns null.
                        lasttime = System.currentTimeMillis();
                        MagazineApplication.mHandler.sendEmptyMessage(0);
                    }
                    result = null;
                }
            } else {
                // Any other exception yields null with no notice.
                result = null;
            }
        } finally {
            // consumeContent drains any unread body; an IOException there is ignored, so it cannot
            // replace the result already computed.
            if (entity != null) {
                try {
                    entity.consumeContent();
                } catch (IOException e) {
                }
            }
            // Each call owns its client, so shutting down its connection manager here closes that
            // call's connections after success, failure or exception alike.
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }
}

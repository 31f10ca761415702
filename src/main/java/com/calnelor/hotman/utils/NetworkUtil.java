/*
 * Answers connectivity questions from the ConnectivityManager's active network: whether it is
 * connected or available, whether it is mobile or Wi-Fi, and its display name. It also offers a
 * ping probe through the shell. Every query reads the active NetworkInfo again, so each result
 * reflects the moment of the call.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetworkUtil {

    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager and no active network both give null, and every caller in this class
        // treats null as offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkAvailable(Context context) {
        // Both flags are required, so a network that is available but still connecting returns
        // false.
        return isAvailable(context) && isConnected(context);
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * @return 1 WIFI，0 其他网络（移动网络），-1 无网络
     */
    public static int networkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // Any connected type other than Wi-Fi, such as Ethernet, reports 0.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }

    /**
     * 当前联网方式名称（请求头 ham）：WIFI 为类型名，移动网络为接入点名；无网络时为 null
     */
    public static String getCurrentNetworkTypeName(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // This checks isAvailable rather than isConnected, so a network that is still connecting
        // still gets a name.
        if (info == null || !info.isAvailable()) {
            return null;
        }
        String name = info.getTypeName();
        if (info.getType() == ConnectivityManager.TYPE_MOBILE && info.getExtraInfo() != null) {
            // For a mobile network the extra info replaces the type name when it is present.
            name = info.getExtraInfo();
        }
        // Returns "" rather than null when the type name is missing, so null means only that there
        // is no usable network.
        return name == null ? "" : name;
    }

    /**
     * ping 一次主机，能通返回 true。会阻塞，须在后台线程调用。
     */
    public static boolean ping(String host) {
        try {
            // Sends one packet (-c 1) with a 3 second deadline (-w 3); host is appended to the
            // command unchanged.
            Process p = Runtime.getRuntime().exec("ping -c 1 -w 3 " + host);
            // Exit status 0 means a reply arrived; an interruption or a missing ping binary
            // returns false.
            return p.waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }
}

/*
 * Gathers device facts: model, screen size, app and OS versions, a device id with fallbacks, total
 * RAM and a reverse-geocoded address. getDeviceInfo also makes sure a generated uuid exists in the
 * YOKA_SP preferences, which getDeviceId uses as its last fallback. It also records the screen
 * width in a static field that the no-argument getScreenWidth returns.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.calnelor.hotman.entities.DeviceInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;
import java.util.Locale;

/**
 * 设备信息工具类
 */
public class DeviceInfoUtil {

    private static final String TAG = "DeviceInfoUtil";
    // 最近一次取到的屏幕宽度
    private static int sScreenWidth;

    /**
     * 设备型号、分辨率、软件版本、系统版本。请求头的 uuid 也在这里保证存在（首次生成后一直保留）。
     */
    public static DeviceInfo getDeviceInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("YOKA_SP", Context.MODE_PRIVATE);
        // Generated only on the first call and reused after; commit stores it before getDeviceId
        // below can fall back to it.
        if (sp.getString("uuid", null) == null) {
            sp.edit().putString("uuid", UUIDUtil.generateUUID()).commit();
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Refreshes the cached width that getScreenWidth() returns.
        sScreenWidth = dm.widthPixels;
        DeviceInfo info = new DeviceInfo();
        info.setDeviceID(getDeviceId(context));
        info.setDeviceModel(Build.MODEL == null ? "" : Build.MODEL);
        info.setScreenWidth(dm.widthPixels);
        info.setScreenHeight(dm.heightPixels);
        info.setSystemVersion(Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
        String version = "";
        try {
            // A lookup failure is logged and leaves the version as "".
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            YokaLog.e(TAG, e.toString());
        }
        info.setSoftVersion(version == null ? "" : version);
        return info;
    }

    public static int getScreenWidth(Context context) {
        // A fragment's answer may arrive after it left its activity: the system's metrics then.
        sScreenWidth = (context == null ? Resources.getSystem() : context.getResources()).getDisplayMetrics().widthPixels;
        return sScreenWidth;
    }

    // 不需要 Context 的屏幕宽度：最近一次取到的值，没有时用系统值
    public static int getScreenWidth() {
        // Zero means no width has been recorded yet, so the system metrics fill it once.
        if (sScreenWidth <= 0) {
            sScreenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        }
        return sScreenWidth;
    }

    /**
     * 设备号：IMEI，取不到时用 ANDROID_ID，再取不到用 uuid
     */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing permission or a null TelephonyManager throws and is caught, and the lookup
            // moves on to ANDROID_ID.
            id = tm.getDeviceId();
        } catch (Exception e) {
            // 没有权限
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(id)) {
            // Gives "" if getDeviceInfo has never stored a uuid and the first two sources were
            // empty.
            id = context.getSharedPreferences("YOKA_SP", Context.MODE_PRIVATE).getString("uuid", "");
        }
        return id;
    }

    /**
     * 内存总量（MB），读 /proc/meminfo，失败返回 0
     */
    public static int getRam() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line = reader.readLine();// MemTotal:  2048000 kB
            if (line != null) {
                // Keeps only the digits and converts kB to MB: "MemTotal: 2048000 kB" becomes
                // 2048000 / 1024 = 2000. A line without digits makes parseLong fail, which gives
                // 0.
                return (int) (Long.parseLong(line.replaceAll("\\D+", "")) / 1024);
            }
        } catch (Exception e) {
            YokaLog.e(TAG, e.toString());
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * 经纬度对应的地址；解析不到时返回 "纬度,经度"。会阻塞，须在后台线程调用。
     */
    public static String getWithNewLocation(Context context, double latitude, double longitude) {
        try {
            // Asks for at most one result, and the platform geocoder call blocks.
            List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (list != null && !list.isEmpty() && list.get(0).getAddressLine(0) != null) {
                return list.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            YokaLog.e(TAG, e.toString());
        }
        // Fallback example: 1.5 and 2.25 give "1.5,2.25".
        return latitude + "," + longitude;
    }
}

/*
 * Collects unrelated static helpers for string length and cleanup, sorting, click debouncing, app
 * state, the signing certificate fingerprint, battery level and media volume. Three pieces of
 * static state link calls across the process: lastClickTime for isFastClick, oldVoice between
 * setVoiceS and setVoiceOld, and one battery receiver that writes readings to Constant.currBattery
 * while it is registered. getGBStrLength is an instance method, reached through getUtils.
 */
package com.calnelor.hotman.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.AudioManager;
import android.os.BatteryManager;

import com.calnelor.hotman.common.Constant;

import java.security.MessageDigest;
import java.util.List;

/**
 * 通用工具方法
 */
public class Utils {

    private static final String TAG = "Utils";
    private static Utils utils;
    /**
     * Time of the last click that isFastClick accepted; shared by every caller.
     */
    private static long lastClickTime;
    // 静音前的音量，-1 表示没有保存
    private static int oldVoice = -1;

    // 电量广播：记录当前电量到 Constant.currBattery，如 "85%"
    private static final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // level 170 with scale 200 gives "85%"; a scale of 0 or less falls back to the raw
            // level.
            Constant.currBattery = (scale > 0 ? level * 100 / scale : level) + "%";
        }
    };

    public static Utils getUtils() {
        if (utils == null) {
            utils = new Utils();
        }
        return utils;
    }

    /**
     * 按 GBK 计算长度：中文算 2，英文数字算 1
     */
    public int getGBStrLength(String str) {
        if (str == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            // Each char above 0x7f counts 2, so "ab中" gives 4; counting is per UTF-16 char, so a
            // character outside the BMP counts 4.
            length += str.charAt(i) > 0x7f ? 2 : 1;
        }
        return length;
    }

    // 去掉空格、制表符、回车和换行
    public static String replaceBlank(String str) {
        // The \s* alternative already matches tabs, returns and newlines, so every whitespace run
        // is removed: a space, a, a tab, b and a newline become "ab".
        return str == null ? "" : str.replaceAll("\\s*|\t|\r|\n", "");
    }

    // 去掉特殊字符
    public static String StringFilter(String str) {
        if (str == null) {
            return "";
        }
        // The listed ASCII and full-width punctuation is removed and then the ends are trimmed, so
        // "Hi, 你好！" becomes "Hi 你好"; characters outside the class, such as - and _, stay.
        return str.replaceAll("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？]", "").trim();
    }

    // 从小到大排序
    public static void bubbleSort(int[] array) {
        // Sorts in place; after pass i the i+1 largest values sit at the end, so the inner loop
        // stops i short, and arrays of 0 or 1 elements are left as they are.
        for (int i = 0; i < array.length - 1; i++) {
            for (int j = 0; j < array.length - 1 - i; j++) {
                if (array[j] > array[j + 1]) {
                    int temp = array[j];
                    array[j] = array[j + 1];
                    array[j + 1] = temp;
                }
            }
        }
    }

    public static boolean isMobileNO(String mobiles) {
        return PhoneUtil.isMobile(mobiles);
    }

    // 1 秒内的重复点击返回 true
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        // A rejected click leaves lastClickTime alone, so the window counts from the last accepted
        // click: clicks at 0, 400 and 1200 ms give false, true, false.
        if (time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static String getCurrentNetworkTypeName(Context context) {
        return NetworkUtil.getCurrentNetworkTypeName(context);
    }

    /**
     * 应用是否不在前台
     */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    // Only this package's own process decides; any importance other than
                    // foreground counts as background, and with no list or no match the app counts
                    // as foreground.
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * 签名证书的 SHA1 指纹，如 "AB:CD:..."；取不到时为 ""
     */
    public static String getCertificateSHA1Fingerprint(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first signature is hashed; each of the 20 digest bytes becomes two
            // upper-case hex digits joined by colons, 59 characters in all.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                if (i > 0) sb.append(':');
                sb.append(String.format("%02X", digest[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            YokaLog.e(TAG, e.toString());
            return "";
        }
    }

    public static void registerBatteryReceiver(Application application) {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also runs at once with the
        // current level.
        application.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static void unRegisterBatteryReceiver(Context context) {
        try {
            // The IllegalArgumentException for a receiver that is not registered is swallowed, so
            // calling this twice, or before registering, does nothing.
            context.unregisterReceiver(batteryReceiver);
        } catch (IllegalArgumentException e) {
            // 未注册
        }
    }

    // 媒体音量
    public static int getCurVoice(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 设置媒体音量，第一次调用时保存原音量供 setVoiceOld 恢复；showUI 为 true 时显示系统音量条
     */
    public static void setVoiceS(Context context, int voice, boolean showUI) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Saved only while empty, so several setVoiceS calls keep the volume from before the first
        // one: from 7, setting 0 and then 3 still restores 7.
        if (oldVoice < 0) {
            oldVoice = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        am.setStreamVolume(AudioManager.STREAM_MUSIC, voice, showUI ? AudioManager.FLAG_SHOW_UI : 0);
    }

    // 恢复 setVoiceS 之前的音量
    public static void setVoiceOld(Context context, boolean showUI) {
        if (oldVoice < 0) {
            return;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, oldVoice, showUI ? AudioManager.FLAG_SHOW_UI : 0);
        // Clearing it lets the next setVoiceS save a new original volume.
        oldVoice = -1;
    }
}

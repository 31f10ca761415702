/*
 * Thin wrapper over one SharedPreferences file chosen at construction. The typed getters pass
 * through with a default from the caller. Every put and clear commits synchronously, so the value
 * is on disk when the call returns.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 封装。isUser 为 true 时读写当前用户的数据（退出登录时 clear），否则读写应用设置。
 */
public class SharePreferencesUtil {

    private static final String USER_PREFS = "hotman_user";
    private static final String APP_PREFS = "hotman_setting";
    // 非 WIFI 网络下是否暂停下载（默认 true）
    protected static final String KEY_DOWNLOAD_RULER = "download_ruler";
    private static final String KEY_VERSION_CHECK = "version_check";

    /**
     * Public key names for callers; they are instance fields, so reading them needs an instance.
     */
    public final String key_girl_last_time = "girl_last_time";
    public final String key_joke_last_time = "joke_last_time";

    protected SharedPreferences mPrefs;

    public SharePreferencesUtil(Context context, boolean isUser) {
        mPrefs = context.getSharedPreferences(isUser ? USER_PREFS : APP_PREFS, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // commit blocks the calling thread until the write has finished.
        mPrefs.edit().putBoolean(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).commit();
    }

    public long getLong(String key) {
        // A missing key reads as 0.
        return mPrefs.getLong(key, 0);
    }

    public void putLong(String key, long value) {
        mPrefs.edit().putLong(key, value).commit();
    }

    public void putString(String key, String value) {
        mPrefs.edit().putString(key, value).commit();
    }

    public boolean getDownloadRuler() {
        // Defaults to true when the value has never been set.
        return mPrefs.getBoolean(KEY_DOWNLOAD_RULER, true);
    }

    // 检查更新后记录是否有新版本
    public void putVersionCheck(boolean hasNew) {
        mPrefs.edit().putBoolean(KEY_VERSION_CHECK, hasNew).commit();
    }

    public void clear() {
        // Removes every key in whichever file this instance opened, user data or settings.
        mPrefs.edit().clear().commit();
    }
}

/*
 * Adds network settings on top of SharePreferencesUtil and always opens the app settings file
 * rather than the per-user one.
 */
package com.calnelor.hotman.utils;

import android.content.Context;

/**
 * 网络设置（下载规则、图片下载方式），与 SharePreferencesUtil 共用应用设置文件
 */
public class ShareAndStringUtil extends SharePreferencesUtil {

    private static final String KEY_DOWN_IMAGE_TYPE = "down_image_type";

    public ShareAndStringUtil(Context context) {
        super(context, false);
    }

    public void putDownloadRuler(boolean value) {
        // Written under the inherited key, so the inherited getDownloadRuler reads it back, with
        // true as the default.
        putBoolean(KEY_DOWNLOAD_RULER, value);
    }

    // 2 高清，1 标清（默认），0 不加载图片
    public int getDownImageType() {
        // Returns 1 when no value has been stored.
        return getInt(KEY_DOWN_IMAGE_TYPE, 1);
    }

    public void putDownImageType(int type) {
        putInt(KEY_DOWN_IMAGE_TYPE, type);
    }
}

/*
 * Builds a CDN resize URL from HeaderUtil's schema, the image URL and "&width=" plus the width; a
 * null or empty URL gives null.
 */
package com.calnelor.hotman.utils;

import android.text.TextUtils;

/**
 * 图片走 CDN 缩放服务的地址（与 HeaderUtil.getSchema 同一入口），width 为需要的宽度
 */
public class CdnUtil {

    public static String createCdnUrl(String url, int width) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return HeaderUtil.getSchema() + url + "&width=" + width;
    }
}

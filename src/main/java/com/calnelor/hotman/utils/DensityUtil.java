/*
 * Converts dp to pixels by delegating to DisplayUtil.dipToPx with the same arguments.
 */
package com.calnelor.hotman.utils;

import android.content.Context;

/**
 * dp 转 px，同 DisplayUtil.dipToPx
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        return DisplayUtil.dipToPx(context, dpValue);
    }
}

/*
 * Shows toasts in two ways: new ones that are returned to the caller, and one shared text toast
 * that is reused so quick messages replace each other.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具类。showToast/showNetWorkErroToast 已经 show()，返回该 Toast；isLong 为 true 时显示长时间。
 */
public class ToastUtil {

    private static Toast mTextToast;

    public static Toast showToast(Context context, String text, boolean isLong) {
        Toast toast = Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }

    // 网络错误提示
    public static Toast showNetWorkErroToast(Context context, String text, boolean isLong) {
        return showToast(context, text, isLong);
    }

    // 复用同一个 Toast，连续提示时只显示最新的文字
    public static void showTextToast(Context context, String text) {
        if (mTextToast == null) {
            // Made from the application context because the static field keeps the toast after the
            // calling screen is gone.
            mTextToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            mTextToast.setText(text);
        }
        mTextToast.show();
    }

    // 打赏成功提示，gold 为打赏的优币数
    public static void showRewardToast(Context context, int gold) {
        // gold 5 shows "打赏成功 -5优币" as a short toast.
        showToast(context, "打赏成功 -" + gold + "优币", false);
    }
}

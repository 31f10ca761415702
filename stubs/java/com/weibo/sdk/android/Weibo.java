// Stand-in for the Sina Weibo Android SDK v2 (not served by any registry): sign-in reports cancel unless a test sets a result.
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Weibo {

    /** Whether the device is on Wi-Fi; set by the app. */
    public static boolean isWifi = false;

    private static Weibo sInstance;
    /** Set by tests only: the values the next sign-in completes with. */
    private static Bundle sNextResult;

    public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
        if (sInstance == null) {
            sInstance = new Weibo();
        }
        return sInstance;
    }

    /** Test hook: the next authorize completes with values (access_token, expires_in, uid). */
    public static void setNextResult(Bundle values) {
        sNextResult = values;
    }

    /** Signs in through the web page: the user cancels, unless a test set a result. */
    public void authorize(Context context, WeiboAuthListener listener) {
        deliver(listener);
    }

    /** Hands the next result (or a cancel) to listener on the main looper. */
    public static void deliver(final WeiboAuthListener listener) {
        final Bundle values = sNextResult;
        sNextResult = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (values != null) {
                    listener.onComplete(values);
                } else {
                    listener.onCancel();
                }
            }
        });
    }
}

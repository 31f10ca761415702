// Stand-in for the Sina Weibo Android SDK v2 (not served by any registry): sign-in reports cancel unless a test sets a result.
package com.weibo.sdk.android.api;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

public class UsersAPI {

    /** Set by tests only: the JSON the next show() answers. */
    private static String sNextResult;

    public UsersAPI(Oauth2AccessToken token) {
    }

    public static void setNextResult(String json) {
        sNextResult = json;
    }

    /** The user's profile as JSON; an IO failure unless a test set a result. */
    public void show(long uid, final RequestListener listener) {
        final String json = sNextResult;
        sNextResult = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (json != null) {
                    listener.onComplete(json);
                } else {
                    listener.onIOException(new IOException("Weibo is not available"));
                }
            }
        });
    }
}

// Stand-in for the Sina Weibo Android SDK v2 (not served by any registry): requests fail unless a test sets a result.
package com.weibo.sdk.android.api;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

public class FriendshipsAPI {

    /** Set by tests only: the JSON the next friends() answers. */
    private static String sNextResult;

    public FriendshipsAPI(Oauth2AccessToken token) {
    }

    public static void setNextResult(String json) {
        sNextResult = json;
    }

    /** The users uid follows, as JSON {"users":[{"screen_name":..}..]}; an IO failure unless a test set a result. */
    public void friends(long uid, int count, int cursor, boolean trimStatus, final RequestListener listener) {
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

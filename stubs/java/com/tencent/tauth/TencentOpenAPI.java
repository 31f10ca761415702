// Stand-in for the old QQ Connect (TencentOpenAPI) SDK (not served by any registry): sign-in reports cancel unless a test sets a result.
package com.tencent.tauth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;

public class TencentOpenAPI {

    /** The open id of the token a test signed in with; fails otherwise. */
    public static void openid(String accessToken, final Callback callback) {
        final String openId = TencentOpenAPI2.sOpenId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (openId != null) {
                    callback.onSuccess(new OpenId(openId));
                } else {
                    callback.onFail(-1, "not signed in");
                }
            }
        });
    }

    /** Shares a topic: the user cancels it (there is no service to post to). */
    public static void addTopic(String accessToken, String appId, String openId, Bundle params,
            final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCancel(0);
            }
        });
    }
}

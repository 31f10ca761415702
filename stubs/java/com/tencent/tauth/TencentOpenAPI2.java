// Stand-in for the old QQ Connect (TencentOpenAPI) SDK (not served by any registry): sign-in reports cancel unless a test sets a result.
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class TencentOpenAPI2 {

    /** The broadcast that carries a sign-in result. */
    public static final String ACTION_AUTH = "com.tencent.auth.BROWSER";

    /** Set by tests only: the next sign-in's token, expiry (seconds) and open id. */
    private static String sNextToken;
    private static String sNextExpiresIn;
    static String sOpenId;

    public static void setNextResult(String accessToken, String expiresIn, String openId) {
        sNextToken = accessToken;
        sNextExpiresIn = expiresIn;
        sOpenId = openId;
    }

    /**
     * Signs in; the result comes as the ACTION_AUTH broadcast with access_token and expires_in,
     * or with error "access_denied" when the user cancelled (always, unless a test set a result).
     */
    public static void logIn(final Context context, String openId, String scope, String appId,
            String target, String callback, String arg6, String arg7) {
        final Intent intent = new Intent(ACTION_AUTH).putExtra("raw", "");
        if (sNextToken != null) {
            intent.putExtra("access_token", sNextToken).putExtra("expires_in", sNextExpiresIn);
        } else {
            intent.putExtra("error", "access_denied").putExtra("error_description", "user cancelled");
        }
        sNextToken = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent);
            }
        });
    }
}

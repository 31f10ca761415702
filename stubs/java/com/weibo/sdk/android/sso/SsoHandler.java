// Stand-in for the Sina Weibo Android SDK v2 (not served by any registry): sign-in reports cancel unless a test sets a result.
package com.weibo.sdk.android.sso;

import android.app.Activity;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {

    public SsoHandler(Activity activity, Weibo weibo) {
    }

    /** Signs in through the Weibo app: as Weibo.authorize (there is no app). */
    public void authorize(WeiboAuthListener listener) {
        Weibo.deliver(listener);
    }
}

// Stand-in for the Sina Weibo Android SDK v2 (not served by any registry): sign-in reports cancel unless a test sets a result.
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener {

    void onComplete(String response);

    void onIOException(IOException e);

    void onError(WeiboException e);
}

// Stand-in for the Sina Weibo Android SDK v2 (not served by any registry): sign-in reports cancel unless a test sets a result.
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {

    /** values holds access_token, expires_in (seconds) and uid. */
    void onComplete(Bundle values);

    void onError(WeiboDialogError e);

    void onCancel();

    void onWeiboException(WeiboException e);
}

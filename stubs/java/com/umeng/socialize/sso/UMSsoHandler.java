// Stand-in for the umeng social share SDK (not served by any registry): single sign-on result handler.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

    /** No platform app signs in here, so there is no result to finish. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}

// Stand-in for the umeng social share SDK (not served by any registry): share configuration.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    /** The handler registered for a request code: none, as no platform app is present. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}

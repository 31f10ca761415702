// Stand-in for the old WeChat open SDK (not served by any registry): WeChat is never installed, so nothing is sent.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** 0 when WeChat is not installed. */
    int getWXAppSupportAPI();

    /** False when the request could not be handed to WeChat. */
    boolean sendReq(BaseReq req);
}

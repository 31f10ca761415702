// Stand-in for the old WeChat open SDK (not served by any registry): WeChat is never installed, so nothing is sent.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}

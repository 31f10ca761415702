// Stand-in for the old WeChat open SDK (not served by any registry): WeChat is never installed, so nothing is sent.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

    public static class Req extends BaseReq {

        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene = WXSceneSession;
    }
}

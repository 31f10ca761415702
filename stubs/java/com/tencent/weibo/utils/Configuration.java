// Stand-in for the Tencent Weibo OAuth1 SDK (not served by any registry): every request fails, as there is no service.
package com.tencent.weibo.utils;

public class Configuration {

    /** The client IP sent with posts. */
    public static String wifiIp = "127.0.0.1";
}

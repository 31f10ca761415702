// Stand-in for the Tencent Weibo OAuth1 SDK (not served by any registry): every request fails, as there is no service.
package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;

import java.io.IOException;

public class T_API {

    /** Posts content with a picture: fails, there is no service. */
    public String add_pic(OAuth oauth, String format, String content, String clientIp, String picPath)
            throws Exception {
        throw new IOException("Tencent Weibo is not available");
    }
}

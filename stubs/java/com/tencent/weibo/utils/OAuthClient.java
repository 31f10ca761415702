// Stand-in for the Tencent Weibo OAuth1 SDK (not served by any registry): every request fails, as there is no service.
package com.tencent.weibo.utils;

import com.tencent.weibo.beans.OAuth;

public class OAuthClient {

    /** Asks for a request token: marks oauth failed (status 1). */
    public OAuth requestToken(OAuth oauth) throws Exception {
        oauth.setStatus(OAuth.STATUS_REQUEST_FAILED);
        return oauth;
    }

    /** Trades the verifier for an access token: marks oauth failed (status 2). */
    public OAuth accessToken(OAuth oauth) throws Exception {
        oauth.setStatus(OAuth.STATUS_ACCESS_FAILED);
        return oauth;
    }
}

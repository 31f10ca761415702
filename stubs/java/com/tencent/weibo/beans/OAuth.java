// Stand-in for the Tencent Weibo OAuth1 SDK (not served by any registry): every request fails, as there is no service.
package com.tencent.weibo.beans;

public class OAuth {

    /** getStatus(): 0 fine, 1 request token failed, 2 access token failed. */
    public static final int STATUS_OK = 0;
    public static final int STATUS_REQUEST_FAILED = 1;
    public static final int STATUS_ACCESS_FAILED = 2;

    private String mCallback;
    private String mConsumerKey;
    private String mConsumerSecret;
    private String mVerifier;
    private String mToken;
    private String mTokenSecret;
    private int mStatus = STATUS_OK;

    public OAuth(String callback) {
        mCallback = callback;
    }

    public void setOauth_consumer_key(String key) {
        mConsumerKey = key;
    }

    public void setOauth_consumer_secret(String secret) {
        mConsumerSecret = secret;
    }

    public void setOauth_verifier(String verifier) {
        mVerifier = verifier;
    }

    public void setOauth_token(String token) {
        mToken = token;
    }

    public String getOauth_token() {
        return mToken;
    }

    public String getOauth_token_secret() {
        return mTokenSecret;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }
}

// Stand-in for the old QQ Connect (TencentOpenAPI) SDK (not served by any registry): sign-in reports cancel unless a test sets a result.
package com.tencent.tauth.bean;

public class OpenId {

    private final String mOpenId;

    public OpenId(String openId) {
        mOpenId = openId;
    }

    public String getOpenId() {
        return mOpenId;
    }
}

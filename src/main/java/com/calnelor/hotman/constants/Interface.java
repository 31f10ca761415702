/*
 * Builds the request token from the name of the logged-in user.
 */
package com.calnelor.hotman.constants;

import android.content.Context;

import com.calnelor.hotman.activities.LoginActivity;
import com.calnelor.hotman.utils.DesUtil;

import java.net.URLEncoder;

public class Interface {

    /**
     * 支付、金币类接口的 token: 当前登录用户名的 JSON，DES 加密后再 URL 编码(与 TaskUtil 等处相同)。
     * 加密失败时返回 ""。
     */
    public static String getToken(Context context) {
        // The user name goes into the JSON unescaped; for example "abc" gives
        // {"username":"abc","pwd":"","type":"1"} before encryption.
        String inputStr = "{\"username\":\"" + LoginActivity.getUserName(context) + "\",\"pwd\":\"\",\"type\":\"1\"}";
        try {
            return URLEncoder.encode(DesUtil.encrypt(inputStr));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}

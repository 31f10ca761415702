/*
 * Checks phone numbers and passwords against anchored regular expressions; null or empty input is
 * always false.
 */
package com.calnelor.hotman.utils;

import android.text.TextUtils;

/**
 * 手机号、密码格式校验
 */
public class PhoneUtil {

    // 11 位，1 开头
    public static boolean isMobile(String number) {
        // The second digit must be 3 to 9, so "13800000000" passes and "12000000000" fails.
        return !TextUtils.isEmpty(number) && number.matches("^1[3-9]\\d{9}$");
    }

    // 至少 6 位英文或数字
    public static boolean isTurePassword(String pwd) {
        // Only ASCII letters and digits are allowed, so "abc_123" fails.
        return !TextUtils.isEmpty(pwd) && pwd.matches("^[A-Za-z0-9]{6,}$");
    }
}

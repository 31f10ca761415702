/*
 * Left-pads a string with a given character up to a minimum length.
 */
package com.calnelor.hotman.utils;

/**
 * 数字串左补齐，如 num2Str("7", '0', 3) 得 "007"
 */
public class Num2Str {

    public static String num2Str(String num, char pad, int length) {
        StringBuilder sb = new StringBuilder(num == null ? "" : num);
        // Input already at or past the length comes back as is, so ("1234", '0', 3) gives "1234";
        // a null input becomes pad characters only.
        while (sb.length() < length) {
            sb.insert(0, pad);
        }
        return sb.toString();
    }
}

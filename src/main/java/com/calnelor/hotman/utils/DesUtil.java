/*
 * Encrypts text with DES and returns it as Base64; any crypto or encoding failure propagates as
 * the checked Exception.
 */
package com.calnelor.hotman.utils;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 请求参数加密：DES/ECB/PKCS5Padding，明文按 UTF-8，结果为标准 Base64。服务器用同一密钥解密。
 */
public class DesUtil {

    private static final String KEY = "Hm8KeyDs";

    public static String encrypt(String text) throws Exception {
        DESKeySpec keySpec = new DESKeySpec(KEY.getBytes("US-ASCII"));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
        // Padding rounds up to whole 8-byte blocks: a 5-byte text gives 8 bytes and 12 Base64
        // chars, while an 8-byte text gives 16 bytes and 24 chars.
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
    }
}

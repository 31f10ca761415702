/*
 * Lazily creates one shared instance under the class lock; getDecryptedImagePath hands back the
 * path it is given, unchanged.
 */
package com.calnelor.hotman.utils;

/**
 * 杂志内容页图片的解密。本项目的服务器直接下发普通 JPEG，所以文件原样使用，返回原路径。
 */
public class DecryptUtil {

    private static DecryptUtil instance;

    public static synchronized DecryptUtil getInstance() {
        if (instance == null) {
            instance = new DecryptUtil();
        }
        return instance;
    }

    public String getDecryptedImagePath(String path) {
        return path;
    }
}

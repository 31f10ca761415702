package com.calnelor.hotman.utils;

import java.util.UUID;

/**
 * 随机 UUID（32 位十六进制，无 "-"），用作设备标识 uuid 和日志文件名
 */
public class UUIDUtil {

    public static String generateUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

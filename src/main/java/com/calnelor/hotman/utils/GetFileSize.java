/*
 * Computes the byte size of a single file, or of a whole directory tree by recursing into every
 * child and summing file lengths.
 */
package com.calnelor.hotman.utils;

import java.io.File;

/**
 * 文件或目录（含子目录）的大小，单位字节
 */
public class GetFileSize {

    public static long getFileSize(String path) {
        return getFileSize(new File(path));
    }

    private static long getFileSize(File f) {
        if (!f.isDirectory()) {
            // File.length returns 0 for a path that does not exist.
            return f.length();
        }
        long size = 0;
        File[] files = f.listFiles();
        // A directory that cannot be listed gives null here and adds 0 to the total.
        if (files != null) {
            for (File child : files) {
                size += getFileSize(child);
            }
        }
        return size;
    }
}

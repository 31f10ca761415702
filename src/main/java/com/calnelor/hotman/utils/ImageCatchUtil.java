/*
 * Reports the size of Glide's photo disk cache and clears it, through a lazily created,
 * synchronized singleton that measures the cache folder with GetFileSize.
 */
package com.calnelor.hotman.utils;

import com.bumptech.glide.Glide;
import com.calnelor.hotman.application.MagazineApplication;

import java.io.File;
import java.util.Locale;

/**
 * Glide 图片磁盘缓存的大小和清理
 */
public class ImageCatchUtil {

    private static ImageCatchUtil instance;

    public static synchronized ImageCatchUtil getInstance() {
        if (instance == null) {
            instance = new ImageCatchUtil();
        }
        return instance;
    }

    // 缓存大小，如 "12.35MB"
    public String getCacheSize() {
        File dir = Glide.getPhotoCacheDir(MagazineApplication.context);
        // When there is no cache directory the size is 0, so the result is "0.00MB".
        long size = dir == null ? 0 : GetFileSize.getFileSize(dir.getPath());
        // Bytes become megabytes: 12,950,000 / 1024 / 1024 ≈ 12.35, formatted as "12.35MB".
        // Locale.US keeps the decimal separator a dot.
        return String.format(Locale.US, "%.2fMB", size / 1024f / 1024f);
    }

    // 须在后台线程调用
    public void clearImageDiskCache() {
        Glide.get(MagazineApplication.context).clearDiskCache();
    }
}

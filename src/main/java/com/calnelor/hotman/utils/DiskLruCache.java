/*
 * Manages an image cache directory where each key maps to a file named by its MD5 hex digest. It
 * trims the directory back under a byte limit, deleting files with the oldest modification time
 * first. openCache builds an instance only for a writable directory. createFilePath only names a
 * file; writing it is left to the caller.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 图片磁盘缓存目录：一个地址对应一个文件，超过容量时删除最早的文件
 */
public class DiskLruCache {

    private final File mCacheDir;
    private final long mMaxBytes;

    private DiskLruCache(File cacheDir, long maxBytes) {
        mCacheDir = cacheDir;
        mMaxBytes = maxBytes;
    }

    /**
     * 打开缓存，maxSize 单位为 MB；目录不可写时返回 null
     */
    public static DiskLruCache openCache(Context context, File cacheDir, long maxSize) {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        if (cacheDir.isDirectory() && cacheDir.canWrite()) {
            // Converts MB to bytes, so 10 becomes 10,485,760; context is not used.
            return new DiskLruCache(cacheDir, maxSize * 1024 * 1024);
        }
        return null;
    }

    // 有 SD 卡时用外部缓存目录，否则用内部缓存目录
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalCacheDir();
        }
        if (base == null) {
            base = context.getCacheDir();
        }
        return new File(base, uniqueName);
    }

    public static void clearCache(Context context, String uniqueName) {
        FileUtil.deleteAllFiles(getDiskCacheDir(context, uniqueName).getPath());
    }

    // 地址对应的缓存文件路径（地址的 MD5）
    public String createFilePath(String key) {
        try {
            // Equal keys map to the same 32-character name; if digesting or encoding fails, the
            // key's hashCode names the file instead.
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return new File(mCacheDir, sb.toString()).getPath();
        } catch (Exception e) {
            return new File(mCacheDir, String.valueOf(key.hashCode())).getPath();
        }
    }

    // 新文件写入后调用：总量超出时按修改时间从早到晚删除
    void trim() {
        File[] files = mCacheDir.listFiles();
        // listFiles gives null when the directory is missing or unreadable.
        if (files == null) {
            return;
        }
        long total = GetFileSize.getFileSize(mCacheDir.getPath());
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Example: with a 10 MB limit and 12 MB in total, deleting the two oldest files of 1.5 MB
        // and 1 MB leaves 9.5 MB, and the loop stops.
        for (int i = 0; i < files.length && total > mMaxBytes; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}

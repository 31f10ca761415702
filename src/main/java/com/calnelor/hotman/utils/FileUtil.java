/*
 * Static helpers for local files: taking a file name from a URL, emptying a directory tree,
 * writing and reading whole text files, and turning a content Uri into a file path. Each method
 * works on its own and keeps no state. I/O failures come back as a return value ("", null or a
 * logged no-op) instead of an exception.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * 地址的最后一段作为本地文件名，如 ".../a/b.jpg" 得到 "b.jpg"
     */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // With no "/" lastIndexOf gives -1, so the whole string is returned; "a/b/" gives "".
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * 删除目录下的所有文件（含子目录），目录本身保留
     */
    public static void deleteAllFiles(String dir) {
        // listFiles is null when dir does not exist or is not a directory, so nothing is deleted
        // in that case.
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Children are emptied first because File.delete removes a directory only when it
                // is empty.
                deleteAllFiles(f.getPath());
            }
            f.delete();
        }
    }

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            // The result of delete is ignored; a directory that still has contents stays in place.
            new File(path).delete();
        }
    }

    /**
     * 把文本写入文件（覆盖），父目录不存在时创建
     */
    public static void createFile(String path, String content) {
        OutputStream os = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                // mkdirs creates every missing ancestor, so writing into a new nested folder
                // works.
                file.getParentFile().mkdirs();
            }
            // FileOutputStream truncates an existing file, which is what makes this an overwrite.
            os = new FileOutputStream(file);
            os.write(content.getBytes("UTF-8"));
        } catch (Exception e) {
            // Failures, including a null content, are logged and swallowed, so the caller cannot
            // tell that the write failed.
            YokaLog.e(TAG, e.toString());
        } finally {
            try {
                if (os != null) os.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 读取文本文件，charset 为 null 时按 UTF-8；文件不存在或读取失败返回 null
     */
    public static String readTxt(String path, String charset) {
        InputStream is = null;
        try {
            is = new FileInputStream(path);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            // The whole file is held in memory before decoding; an unknown charset name throws and
            // also ends in null.
            return bos.toString(charset == null ? "UTF-8" : charset);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (is != null) is.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 图库等返回的 Uri 对应的文件路径
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Only the MediaStore DATA column is requested; a provider without it throws, and the
            // catch below handles that.
            cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            YokaLog.e(TAG, e.toString());
        } finally {
            if (cursor != null) cursor.close();
        }
        // Reached when the cursor has no row or the query failed; the Uri's own path is then the
        // fallback.
        return uri.getPath();
    }
}

/*
 * Resolves the app's on-disk cache directories, preferring an app folder on external storage when
 * media is mounted and write permission is granted, then the context cache dir, then a path built
 * under the files dir. The category helpers (images, others, logs, per-request files) only append
 * a subpath to that base and do not create the folders. The class keeps no state, so each call
 * recomputes the base from the current storage state and permission.
 */
package com.calnelor.hotman.network.http.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.calnelor.hotman.utils.YokaLog;

import java.io.File;
import java.io.IOException;

/**
 * 缓存目录设备类
 *
 */
public final class CacheDirectory
{

    public static final String CACHE_OTHERS = "others";

    public static final String CACHE_IMAGE = "images";
    public static final String CACHE = "cache";
    public static final String CACHE_LOG = "logs";
    public static final String CACHE_TEMP = "temp";

    private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String TAG = "CacheDirectory";

    private CacheDirectory()
    {
    }

    /**
     * 取得缓存目录
     */
    public static File getCacheDirectory(Context context)
    {
        // Fallback chain: external cache dir, then context.getCacheDir(), then a hand-built path;
        // each step runs only while the result is still null.
        File appCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && hasExternalStoragePermission(context))
        {
            appCacheDir = getExternalCacheDir(context);
        }
        if (appCacheDir == null)
        {
            appCacheDir = context.getCacheDir();
        }

        if (appCacheDir == null)
        {
            // With files dir F and package P this yields F/P/cache/; the directory is not created
            // here, so callers must create it before writing.
            String cacheDirPath = context.getFilesDir().getPath() + File.separator + context.getPackageName() + "/cache/";
            YokaLog.w(TAG, "获取系统缓存目录失败,采用自定义方式");
            appCacheDir = new File(cacheDirPath);
        }

        return appCacheDir;
    }

    /**
     * 取得图片类缓存目录<br>
     * CacheDirectory下的images文件夹
     */
    public static File getImageCacheDirectory(Context context)
    {
        // The returned File is not created; e.g. base B gives B/images, and the same holds for the
        // others and logs helpers.
        return new File(getCacheDirectory(context), CACHE_IMAGE);
    }

    /**
     * 取得其它类别缓存目录<br>
     * CacheDirectory下的others文件夹
     */
    public static File getOthersCacheDirectory(Context context)
    {
        return new File(getCacheDirectory(context), CACHE_OTHERS);
    }


    /**
     * 返回网络请求缓存目录<br>
     * 即 others/subPath/fileName
     */
    public static File getRequestCacheDirectory(Context context, String subPath, String fileName)
    {
        // Example: subPath "home" and fileName "list" give B/others/home/list, where B is the base
        // from getCacheDirectory.
        StringBuilder cacheFile = new StringBuilder();
        cacheFile.append(CACHE_OTHERS);
        cacheFile.append(File.separator);
        cacheFile.append(subPath);
        cacheFile.append(File.separator);
        cacheFile.append(fileName);
        return new File(getCacheDirectory(context), cacheFile.toString());
    }

    /**
     * 返回日志缓存目录
     */
    public static File getLoggersCacheDirectory(Context context)
    {
        return new File(getCacheDirectory(context), CACHE_LOG);
    }

    /**
     * 获取缓存目录，优先使用SD卡，如果SD卡找不到，使用系统/data/data目录。
     */
    @SuppressLint("SdCardPath")
    public static File getCacheDirectoryWithDelSysCache(Context context)
    {
        // Same order as getCacheDirectory, but the last fallback goes through getSysCacheDir,
        // whose built path has no trailing separator.
        File appCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && hasExternalStoragePermission(context))
        {
            appCacheDir = getExternalCacheDir(context);
        }
        if (appCacheDir == null)
        {
            appCacheDir = getSysCacheDir(context);
        }

        return appCacheDir;
    }

    private static File getExternalCacheDir(Context context)
    {
        // Builds externalStorage/Android/data/<package>/cache; it returns null when the folder is
        // missing and mkdirs fails, which makes callers fall back to internal storage.
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
        if (!appCacheDir.exists())
        {
            if (!appCacheDir.mkdirs())
            {
                YokaLog.w(TAG, "不能创建缓存目录");
                return null;
            }
            try
            {
                // The .nomedia marker is only written when the folder was just created; if that
                // write fails it is logged and the directory is still returned.
                new File(appCacheDir, ".nomedia").createNewFile();
            }
            catch (IOException e)
            {
                YokaLog.w(TAG, "不能创建 \".nomedia\" 文件");
            }
        }
        return appCacheDir;
    }

    public static File getSysCacheDir(Context context)
    {
        File appCacheDir = context.getCacheDir();

        if (appCacheDir == null)
        {
            String cacheDirPath = context.getFilesDir().getPath() + File.separator + context.getPackageName() + File.separator + "cache";
            YokaLog.w(TAG, "获取系统缓存目录失败,采用自定义方式");
            appCacheDir = new File(cacheDirPath);
        }

        return appCacheDir;
    }

    private static boolean hasExternalStoragePermission(Context context)
    {
        // checkCallingOrSelfPermission checks the IPC caller if there is one, otherwise this app
        // itself.
        int perm = context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
        return perm == PackageManager.PERMISSION_GRANTED;
    }
}

/*
 * Bitmap helpers for HTTP download, file decoding scaled down by powers of two, in-memory scaling,
 * rounded corners, and saving as PNG or JPEG. Most methods return null rather than throwing when
 * input is null or missing or I/O fails, logging the cause. SaveImageAsyncTask runs saveImageToSd
 * off the UI thread for a full file path.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calnelor.ad.AdPicCutter;
import com.calnelor.hotman.network.Network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 位图工具类：下载、按尺寸解码、缩放、圆角、保存
 */
public class BitmapUtil {

    private static final String TAG = "BitmapUtil";

    public static Bitmap downloadBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(Network.CONNECTION_TIME_OUT);
            conn.setReadTimeout(Network.SOCKET_TIME_OUT);
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream is = conn.getInputStream();
            // decodeStream returns null for data it cannot decode, so a 200 reply can still give
            // null.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            YokaLog.e(TAG, "downloadBitmap " + url + " " + e);
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * 解码图片文件，按 2 的幂缩小到不小于 width×height；width 或 height 小于等于 0 时不缩小
     */
    public static Bitmap getBitmapAutoFitByPathForNormal(File file, int width, int height) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Zero or negative targets skip the bounds pass and decode at full size, as
        // loadLocalBitmap does with -1, -1.
        if (width > 0 && height > 0) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), opts);
            int sample = 1;
            // Doubles the sample while one more halving still keeps both sides at or above the
            // target. Example: 4000×3000 aimed at 500×500 goes to 2, then 4, and stops because
            // 3000/8 = 375 < 500, giving about 1000×750. A non-image file leaves outWidth at -1,
            // so the sample stays 1 and the decode returns null.
            while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
        }
        try {
            return BitmapFactory.decodeFile(file.getPath(), opts);
        } catch (OutOfMemoryError e) {
            YokaLog.e(TAG, e.toString());
            return null;
        }
    }

    public static Bitmap loadLocalBitmap(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return getBitmapAutoFitByPathForNormal(new File(path), -1, -1);
    }

    // 文件是否能解码为图片
    public static boolean isReallyPic(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return false;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // A bounds-only decode reads the header without allocating pixels, so checking a large
        // file is cheap.
        BitmapFactory.decodeFile(path, opts);
        return opts.outWidth > 0 && opts.outHeight > 0;
    }

    /**
     * 等比缩小到 width×height 以内，不放大
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        // Example: 2000×1000 into 500×500 gives min(0.25, 0.5) = 0.25 and a 500×250 copy. If the
        // bitmap already fits, the same instance comes back, not a copy. Math.max keeps each side
        // at least 1, even for a zero or negative target.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels) {
        return AdPicCutter.getRoundedCornerBitmap(bitmap, pixels);
    }

    // 头像用：圆角半径为短边的一半（正方形即为圆形）
    public static Bitmap toRoundCorner(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Example: 200×300 gives a radius of 100.
        return AdPicCutter.getRoundedCornerBitmap(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f);
    }

    /**
     * 保存为 dir + name（png 后缀存 PNG，其他存 JPEG），返回文件路径，失败返回 null
     */
    public static String saveImageToSd(Bitmap bitmap, String dir, String name) {
        if (bitmap == null) {
            return null;
        }
        FileOutputStream fos = null;
        try {
            File folder = new File(dir);
            // The result of mkdirs is not checked; if the folder cannot be made, opening the
            // stream throws and the method returns null.
            folder.mkdirs();
            File file = new File(folder, name);
            fos = new FileOutputStream(file);
            // The extension check ignores case, so ".PNG" also saves as PNG, and PNG ignores the
            // quality of 90.
            Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            bitmap.compress(format, 90, fos);
            fos.flush();
            return file.getPath();
        } catch (Exception e) {
            YokaLog.e(TAG, "saveImageToSd " + e);
            return null;
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 后台把位图保存到 sdPath
     */
    public static class SaveImageAsyncTask extends AsyncTask<Bitmap, Void, String> {
        private String mSdPath;

        public SaveImageAsyncTask(String sdPath) {
            mSdPath = sdPath;
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            File file = new File(mSdPath);
            // getParent is null for a bare name and new File(null) would throw, so "" is passed
            // instead.
            return saveImageToSd(params[0], file.getParent() == null ? "" : file.getParent(), file.getName());
        }
    }
}

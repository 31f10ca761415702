/*
 * Reads images picked for upload and decodes them at a power-of-two sample size so the long side
 * ends up at or below 1024 pixels, then saves them as JPEG. Each reader first does a bounds-only
 * pass, computes the sample from it, and then decodes for real. Cropping and rounding come from
 * the parent class.
 */
package com.calnelor.hotman.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.calnelor.hotman.constants.Directory;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 裁剪、圆角沿用 com.calnelor.ad.AdPicCutter；这里加上待上传图片的读取、压缩和保存
 */
public class AdPicCutter extends com.calnelor.ad.AdPicCutter {

    // 上传前把图片压缩到长边不超过这个值
    private static final int MAX_SIZE = 1024;

    public static Bitmap getBitmapwithPath(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = sampleSize(opts);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    // 读取图库返回的图片并压缩
    public static Bitmap getImage(Uri uri, ContentResolver cr) throws FileNotFoundException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // The bounds pass consumes the stream, so the second decode opens a fresh one; either open
        // can throw FileNotFoundException to the caller.
        decode(cr.openInputStream(uri), opts);
        opts.inSampleSize = sampleSize(opts);
        opts.inJustDecodeBounds = false;
        return decode(cr.openInputStream(uri), opts);
    }

    /**
     * 存为 JPEG，返回路径；bitmap 为空或保存失败返回 null
     */
    public static String saveMyBitmap(Bitmap bitmap) {
        // The name uses the current millisecond, so two saves within the same millisecond write
        // the same file.
        return BitmapUtil.saveImageToSd(bitmap, Directory.USER_INFO_IMAGE_SAPCE,
                "upload_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Doubles the sample until the long side divided by it is at most 1024. For 4000×3000 that
     * goes 4000, 2000, 1000, so the sample is 4 and the result is 1000×750. An unreadable file
     * leaves outWidth at -1, so the sample stays 1.
     */
    private static int sampleSize(BitmapFactory.Options opts) {
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIZE) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Closes the stream even when decoding throws, and ignores a failure to close.
     */
    private static Bitmap decode(InputStream is, BitmapFactory.Options opts) {
        try {
            return BitmapFactory.decodeStream(is, null, opts);
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
    }
}

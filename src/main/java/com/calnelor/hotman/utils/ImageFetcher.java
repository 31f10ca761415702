/*
 * Loads images for list rows from a disk cache and downloads them on a miss. loadImage tags the
 * view with its URL. A background task then finds the cache file for that URL, downloads it
 * through a temporary file when it is absent, trims the cache after a new download, and decodes
 * the file within mImageSize square bounds. The bitmap is shown only if the view still carries the
 * same URL and early exit has not been requested.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 瀑布流图片加载：先查 DiskLruCache("http") 的文件，没有再下载到缓存，按 imageSize 解码后显示
 */
public class ImageFetcher {

    private static final String TAG = "ImageFetcher";
    private final int mImageSize;
    private final DiskLruCache mCache;
    // 为 true 时未开始的任务直接放弃（界面已退出）
    private boolean mExitTasksEarly = false;

    public ImageFetcher(Context context, int imageSize) {
        mImageSize = imageSize;
        // When the cache is null, loadImage produces no bitmap.
        mCache = DiskLruCache.openCache(context, DiskLruCache.getDiskCacheDir(context, "http"), 10);
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
    }

    /**
     * url 记在 ImageView 的 tag 上，复用的行只显示最后请求的图片
     */
    public void loadImage(final String url, final ImageView imageView) {
        imageView.setTag(url);
        new MyAsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // The flag is checked when the task runs, so tasks queued before
                // setExitTasksEarly(true) do nothing.
                if (mExitTasksEarly || mCache == null) {
                    return null;
                }
                File file = new File(mCache.createFilePath(url));
                // A file already in the cache skips the network; trim runs only after a successful
                // download has added a file.
                if (!file.exists() && download(url, file)) {
                    mCache.trim();
                }
                // Decoding runs even when the download failed, so it may be handed a file that
                // does not exist.
                return BitmapUtil.getBitmapAutoFitByPathForNormal(file, mImageSize, mImageSize);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // A recycled view now tagged with another URL is left alone, so a late result
                // never overwrites a newer image.
                if (bitmap != null && !mExitTasksEarly && url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }

    private static boolean download(String url, File file) {
        HttpURLConnection conn = null;
        // Bytes go to "<name>.tmp" first and are renamed only when complete, so a partial download
        // never appears under the cache name.
        File temp = new File(file.getPath() + ".tmp");
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200, redirects included, counts as failure; no temp file
            // exists yet at this point.
            if (conn.getResponseCode() != 200) {
                return false;
            }
            InputStream is = conn.getInputStream();
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(temp);
                byte[] buf = new byte[8192];
                int len;
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
            } finally {
                try {
                    if (fos != null) fos.close();
                } finally {
                    // The nested finally closes the input stream even when closing the output
                    // stream throws.
                    is.close();
                }
            }
            // Returns false if the rename fails.
            return temp.renameTo(file);
        } catch (Exception e) {
            YokaLog.e(TAG, "download " + url + " " + e);
            // Removes a partly written temp file after any error.
            temp.delete();
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}

/*
 * Returns bitmaps from three tiers in order: an in-memory cache, an image file at the given path,
 * then a network download. The memory tier is a 5-entry access-ordered hard map that moves evicted
 * entries into a soft-reference map, and both tiers are keyed by the file path. On a miss,
 * imageDownload returns null and starts a BitmapDownloaderTask. That task saves the file, caches
 * the bitmap and notifies listeners by URL. waitCacheQueue, keyed by URL, prevents a second
 * download of a URL already in flight and collects extra listeners for it. Each load restarts a
 * 10-second timer that empties both memory tiers. The Handler is created when this object is
 * constructed, so that thread needs a Looper.
 */
package com.calnelor.hotman.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AsynImageLoader {
    private final String TAG = "AsynImageLoader";
    /**
     * Receives the entries evicted from mBitmapCache. A soft reference lets the garbage collector
     * reclaim the bitmap under memory pressure.
     */
    private final ConcurrentHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(5);
    /**
     * Holds one entry per URL from the time its download starts until onPostExecute removes it.
     */
    private HashMap<String, ImageInfo> waitCacheQueue = new HashMap<String, ImageInfo>();// 正在缓存中的列表。用于避免没有必要的重复缓存

    /**
     * When false, downloaded bitmaps are scaled to 480x250 before caching, and files are decoded
     * at 480x250.
     */
    private boolean isNotBitmapCompress = true;//默认不压缩

    boolean isCndImage = false;//默认不是Cdn图片

    public AsynImageLoader() {

    }

    // 后缀不是png、jpg、gif时，去掉路径中的"."和"&"
    private String reNamePic(String jpgSdPath) {
        // With no dot, lastIndexOf gives -1, so format is the whole path. For "pic.php&id=3",
        // format is "php&id=3", which is not png, jpg or gif, so the method returns "picphpid=3".
        // Every dot in the path is removed, including any dots in directory names.
        String format = jpgSdPath.substring(jpgSdPath.lastIndexOf(".") + 1, jpgSdPath.length());
        if (format == null || !format.trim().equals("png") && !format.trim().equals("jpg") && !format.trim().equals("gif")) {
            return jpgSdPath.replace(".", "").replace("&", "");
        }
        return jpgSdPath;
    }

    /**
     * 获取图片信息，若图片存在直接返回图片，否则新缓存完成后返回图片
     * 
     * @param jpgSdPath
     * @param url
     * @param downloadListener
     * @return
     */
    public Bitmap imageDownload(String jpgSdPath, String url, ImageDownloadListener downloadListener) {

        Bitmap mBitmap = null;
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // Any load request postpones the automatic cache purge by another 10 seconds.
        resetPurgeTimer();
        // 首先从缓存中取，若无继续读取sd卡，若还是没有才从网络上取
        mBitmap = getBitmapFromCache(jpgSdPath);
        if (mBitmap == null) {
            mBitmap = findSdCardBitmap(jpgSdPath);
            if (mBitmap == null) {
                ImageInfo imageInfo = waitCacheQueue.get(url);
                // 不为空说明正在取缓存中，不需要启异步
                if (imageInfo == null) {
                    // The first caller's listener becomes the primary listener. Later distinct
                    // listeners for the same URL go to extraListeners, and a listener already
                    // registered is not added twice.
                    ImageInfo imInfo = new ImageInfo(jpgSdPath, url, downloadListener);
                    waitCacheQueue.put(url, imInfo);

                    BitmapDownloaderTask bitmapDownloaderTask = new BitmapDownloaderTask(jpgSdPath, url, downloadListener);
                    bitmapDownloaderTask.execute();
                } else if (downloadListener != null && imageInfo.downloadListener != downloadListener
                        && !imageInfo.extraListeners.contains(downloadListener)) {
                    imageInfo.extraListeners.add(downloadListener);
                }

            } else {
                // 把bitmap再放到缓存里
                addBitmapToCache(jpgSdPath, mBitmap);
            }

        }
        // Null means the image is not available yet; the caller should wait for its listener,
        // which reports only the URL.
        return mBitmap;

    }

    /**
     * 获取图片信息，若图片存在直接返回图片，否则新缓存完成后返回图片
     * 
     * @param jpgSdPath
     * @param url
     * @param downloadListener
     * @param cut
     * @return
     */
    public Bitmap imageCutAndDownload(String jpgSdPath, String url, ImageDownloadListener downloadListener, boolean cut) {
        // Follows the same cache, file and download order as imageDownload.
        Bitmap mBitmap = null;
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        resetPurgeTimer();
        // 首先从缓存中取，若无继续读取sd卡，若还是没有才从网络上取
        mBitmap = getBitmapFromCache(jpgSdPath);
        if (mBitmap == null) {
            mBitmap = findSdCardBitmap(jpgSdPath);
            if (mBitmap == null) {
                ImageInfo imageInfo = waitCacheQueue.get(url);
                // 不为空说明正在取缓存中，不需要启异步
                if (imageInfo == null) {
                    ImageInfo imInfo = new ImageInfo(jpgSdPath, url, downloadListener);
                    waitCacheQueue.put(url, imInfo);
                    BitmapDownloaderTask bitmapDownloaderTask = new BitmapDownloaderTask(jpgSdPath, url, downloadListener);
                    bitmapDownloaderTask.execute();
                } else if (downloadListener != null && imageInfo.downloadListener != downloadListener
                        && !imageInfo.extraListeners.contains(downloadListener)) {
                    imageInfo.extraListeners.add(downloadListener);
                }

            } else {
                addBitmapToCache(jpgSdPath, mBitmap);
            }

        }
        return mBitmap;
    }

    /**
     * 是否下载缩略图
     * 
     * @param isNotCompress
     */
    public void setBitmapNotCompress(boolean isNotCompress) {
        isNotBitmapCompress = isNotCompress;
    }

    /**
     * 是否是cdn图片
     * 
     * @param isSelect
     */
    public void setCdnSelect(boolean isSelect) {
        isCndImage = isSelect;
    }


    /**
     * Builds the CDN URL for the current screen width through CdnUtil.
     */
    public static String getCdnUrl(String url) {
        int width = DeviceInfoUtil.getScreenWidth();
        return CdnUtil.createCdnUrl(url, width);

    }


    /**
     * Runs the download off the UI thread, then saves, caches and notifies in onPostExecute.
     */
    private class BitmapDownloaderTask extends MyAsyncTask<String, Void, Bitmap> {
        private String mUrl;
        private String mSdPath;
        private ImageDownloadListener downloadListener;

        public BitmapDownloaderTask(String sdPath, String url, ImageDownloadListener imageListener) {
            this.mUrl = url;
            this.mSdPath = sdPath;
            this.downloadListener = imageListener;
        }

        // 在后台线程中下载图片
        protected Bitmap doInBackground(String... params) {
            return BitmapUtil.downloadBitmap(mUrl);
        }

        // 下载完成后保存到sd卡并加入缓存
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                // The full-size bitmap is written to the file, while the memory cache may hold the
                // 480x250 scaled copy.
                BitmapUtil.SaveImageAsyncTask saveImageAsync = new BitmapUtil.SaveImageAsyncTask(mSdPath);
                saveImageAsync.execute(bitmap);
                //是否压缩
                if (isNotBitmapCompress) {
                    addBitmapToCache(mSdPath, bitmap);
                } else {
                    Bitmap bmpCompress = BitmapUtil.scaleBitmap(bitmap, 480, 250);
                    addBitmapToCache(mSdPath, bmpCompress);
                }
                // The primary listener is notified before the extra listeners. A null primary
                // listener is dereferenced here.
                downloadListener.downloadSuccess(mUrl);
            } else {
                downloadListener.downloadFailed(mUrl);
            }
            // The entry is looked up after the primary callback and removed last, so a request for
            // the same URL made inside a callback is added as an extra listener rather than
            // starting a new download.
            ImageInfo waitInfo = waitCacheQueue.get(mUrl);
            if (waitInfo != null) {
                for (ImageDownloadListener listener : waitInfo.extraListeners) {
                    if (bitmap != null) {
                        listener.downloadSuccess(mUrl);
                    } else {
                        listener.downloadFailed(mUrl);
                    }
                }
            }
            removeWaitCacheQueue(mUrl);

        }

    }

    /**
     * Per-URL record of an in-flight download: the target path, the first listener and any later
     * listeners.
     */
    private class ImageInfo {
        String jpgSdPath;
        String url;
        ImageDownloadListener downloadListener;
        List<ImageDownloadListener> extraListeners = new ArrayList<ImageDownloadListener>();

        public ImageInfo(String jpgSdPath, String url, ImageDownloadListener downloadListener) {
            this.jpgSdPath = jpgSdPath;
            this.url = url;
            this.downloadListener = downloadListener;
        }
    }

    /**
     * Passing -1, -1 decodes without a target size. Returns null when the file is missing or
     * decoding fails, and does not add the result to the cache.
     */
    public Bitmap findSdCardBitmap(String jpgSdPath) {
        // sd卡中查找图片是否已缓存
        File jpgFile = new File(jpgSdPath);
        if (jpgFile.exists()) {
            Bitmap bitmap = null;
            if (isNotBitmapCompress) {//不压缩
                bitmap = BitmapUtil.getBitmapAutoFitByPathForNormal(jpgFile, -1, -1);
            } else {//压缩
                bitmap =BitmapUtil.getBitmapAutoFitByPathForNormal(jpgFile, 480, 250);

            }

            if (bitmap != null) {
                return bitmap;
            }

        }


        return null;
    }

    public interface ImageDownloadListener {
        void downloadSuccess(String url);

        void downloadFailed(String url);
    }

    /**
     * 图片缓存池
     */
    private final static int HARD_CACHE_CAPACITY = 5;
    /**
     * The true flag gives access order, so the map is LRU. On the sixth put, size is 6, which is
     * greater than 5, so the least recently used entry moves to sSoftBitmapCache and is dropped
     * here.
     */
    @SuppressWarnings("serial")
    private final HashMap<String, Bitmap> mBitmapCache = new LinkedHashMap<String, Bitmap>(
            HARD_CACHE_CAPACITY, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            if (size() > HARD_CACHE_CAPACITY) {
                sSoftBitmapCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
                return true;
            }
            return false;
        }
    };


    // -------------------------------内部缓存管理---------------------------------------
    private Bitmap getBitmapFromCache(String url) {
        // First try the hard reference cache
        synchronized (mBitmapCache) {
            // The remove and put keep the entry at the most-recent end; under access order the get
            // has already done this.
            final Bitmap bitmap = mBitmapCache.get(url);
            if (bitmap != null) {
                // Bitmap found in hard cache
                // Move element to first position, so that it is removed last
                mBitmapCache.remove(url);
                mBitmapCache.put(url, bitmap);
                return bitmap;
            }
        }
        // Then try the soft reference cache
        SoftReference<Bitmap> bitmapReference = sSoftBitmapCache.get(url);
        if (bitmapReference != null) {
            final Bitmap bitmap = bitmapReference.get();
            if (bitmap != null) {
                // Bitmap found in soft cache
                return bitmap;
            } else {
                // Soft reference has been Garbage Collected
                sSoftBitmapCache.remove(url);
            }
        }

        return null;
    }

    /**
     * Null bitmaps are ignored, so a failed decode never creates a cache entry.
     */
    private void addBitmapToCache(String url, Bitmap bitmap) {
        if (bitmap != null) {
            synchronized (mBitmapCache) {
                mBitmapCache.put(url, bitmap);
            }
        }
    }

    // -----------------------管理正在缓存的队列---------------------------
    private void removeWaitCacheQueue(String url) {
        synchronized (waitCacheQueue) {
            waitCacheQueue.remove(url);
        }
    }

    // --------------使缓存时间延长10秒-------------------
    private final Handler purgeHandler = new Handler();
    /**
     * Runs on the thread whose Looper the Handler was bound to, when no load has happened for 10
     * seconds.
     */
    private final Runnable purger = new Runnable() {
        public void run() {
            YokaLog.d(TAG, "AsynImageLoader overtime clear Cache!!!");
            clearCache();
        }
    };

    /**
     * Removing the pending purger before posting keeps at most one purge scheduled; the delay is 1
     * * 10 * 1000 = 10000 ms.
     */
    private void resetPurgeTimer() {
        // 重置缓存时间清理
        purgeHandler.removeCallbacks(purger);
        // 缓存后10秒再自动清除
        purgeHandler.postDelayed(purger, 1 * 10 * 1000);
    }

    /**
     * Only drops references; bitmaps are not recycled, so any still in use elsewhere stay valid.
     */
    public void clearCache() {
        mBitmapCache.clear();
        sSoftBitmapCache.clear();
    }

    // 回收图片并强制清空缓存
    public void forceClearCache() {
        // recycle reference clear

        try {
            // Recycles every cached bitmap, so any view still drawing one of them gets a recycled
            // bitmap. A RuntimeException during the loop is logged, and the caches are left partly
            // cleared.
            Iterator<Bitmap> it = mBitmapCache.values().iterator();
            while (it.hasNext()) {
                Bitmap bitmap = it.next();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            mBitmapCache.clear();
            Iterator<SoftReference<Bitmap>> it2 = sSoftBitmapCache.values()
                    .iterator();
            while (it2.hasNext()) {
                SoftReference<Bitmap> bitmapReference = it2
                        .next();
                Bitmap bitmap = bitmapReference.get();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            sSoftBitmapCache.clear();
        } catch (RuntimeException e) {
            YokaLog.e(TAG, e.toString());
        }
    }
}

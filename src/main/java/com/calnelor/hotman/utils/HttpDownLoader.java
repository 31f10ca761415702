/*
 * Downloads images over HTTP and keeps them in a two-level memory cache backed by files on
 * external storage. imageDownload tries the memory caches, then the file at sdPath, and only then
 * starts a BitmapDownloaderTask. That task saves the bitmap to storage, caches it (scaled unless
 * compression is turned off) and notifies every listener that asked for the URL. The strong cache
 * keeps the five most recently used bitmaps and moves evicted ones into a soft-reference map. A
 * handler clears both ten seconds after the last imageDownload call. The GIF path (downLoad,
 * downLoadFile) fetches a file plus a cover image and writes both through inputSD.
 */
package com.calnelor.hotman.utils;

import android.graphics.Bitmap;
import android.graphics.Movie;
import android.os.Environment;
import android.os.Handler;

import com.calnelor.hotman.common.Constant;
import com.calnelor.hotman.network.Network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpDownLoader {
	private URL url = null;
	/**
	 * Holds the cover URL built by getZipImgUrl during the latest downLoadFile call.
	 */
	private URL firstFrameUrl = null;
	private final String gifCover = "gifCover";
	private final String TAG = "AsynImageLoader";
	/**
	 * False by default, so downloaded and stored bitmaps go through the 480 and 250 sizing unless
	 * setBitmapNotCompress(true) was called.
	 */
	private boolean isNotBitmapCompress;

	/**
	 * Second cache level. Bitmaps evicted from mBitmapCache land here as soft references the
	 * garbage collector may clear; getBitmapFromCache drops an entry whose referent is gone.
	 */
	private final ConcurrentHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(5);

	/**
	 * Maps each URL whose BitmapDownloaderTask is in flight to its request info. The entry lives
	 * from the first imageDownload call until onPostExecute removes it.
	 */
	private HashMap<String, ImageInfo> waitCacheQueue = new HashMap<String, ImageInfo>();
	/**
	 * Access-ordered (third argument true), so get and put move an entry to the tail. When a put
	 * makes the size six, the least recently used bitmap moves into sSoftBitmapCache and is
	 * dropped, leaving at most five.
	 */
	private final HashMap<String, Bitmap> mBitmapCache = new LinkedHashMap<String, Bitmap>(
			5, 0.75f, true) {

		@Override
		protected boolean removeEldestEntry(
				Map.Entry<String, Bitmap> eldest) {
			if (size() > 5) {
				sSoftBitmapCache.put(eldest.getKey(),new SoftReference<Bitmap>(eldest.getValue()));
				return true;
			} 
			return false;
		}
	};

	/**
	 * The Handler binds to the looper of the thread that builds this object, which is where purger
	 * runs.
	 */
	private final Handler purgeHandler = new Handler();
	private final Runnable purger = new Runnable() {
		public void run() {
			YokaLog.d("AsynImageLoader", "AsynImageLoader overtime clear Cache!!!");
			clearCache();
		}
	};

	public interface DownloadListener {
		public void downloadSuccess();
		public void downloadFailed();
	}

	public interface GifDownloadListener {
		public void gifDownloadSuccess();
		public void gifDownloadFailed();
	}

	/**
	 * downloadListener is the first caller's listener, which the task notifies directly;
	 * extraListeners collects later, distinct listeners for the same URL.
	 */
	private class ImageInfo {
		String jpgSdPath;
		String url;
		DownloadListener downloadListener;
		List<DownloadListener> extraListeners = new ArrayList<DownloadListener>();

		public ImageInfo(String sdPath, String url,
				DownloadListener imageListener) {
			this.jpgSdPath = sdPath;
			this.url = url;
			this.downloadListener = imageListener;
		}
	}

	private class GifDownloaderTask extends MyAsyncTask<String, Void, Integer> {
		private String mUrl, mPath, mFileName;
		private GifDownloadListener downloadListener;

		public GifDownloaderTask(String url, String path, String name,
				GifDownloadListener downloadListener) {
			this.mUrl = url;
			this.mPath = path;
			this.mFileName = name;
			this.downloadListener = downloadListener;
		}

		@Override
		protected Integer doInBackground(String... params) {
			return downLoadFile(mUrl, mPath, mFileName);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// downLoadFile returns 0 only when both the image and its cover were written, and -1
			// otherwise.
			if (result != -1) {
				downloadListener.gifDownloadSuccess();
			} else {
				downloadListener.gifDownloadFailed();
			}
		}
	}

	private class BitmapDownloaderTask extends
			MyAsyncTask<String, Void, Bitmap> {
		private String mUrl, mSdPath;
		private DownloadListener downloadListener;

		public BitmapDownloaderTask(String sdPath, String url,
				DownloadListener imageListener) {
			this.mUrl = url;
			this.mSdPath = sdPath;
			this.downloadListener = imageListener;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return BitmapUtil.downloadBitmap(mUrl);
		}

		@Override
		protected void onPostExecute(Bitmap bmp) {
			if (bmp != null) {
				String sdState = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(sdState)) {
					// Rebuilds the directory with a trailing separator and takes the last part as
					// the file name. For example, /a/b/c.jpg splits into "", a, b, c.jpg, which
					// gives directory /a/b/ and name c.jpg.
					String[] namesSpl = mSdPath.split(File.separator);
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < namesSpl.length - 1; i++) {
						sb.append(namesSpl[i] + File.separator);
					}
					String filePath = sb.toString();
					String imageName = namesSpl[namesSpl.length - 1];
					// 存储图片到sdcard
					BitmapUtil.saveImageToSd(bmp, filePath, imageName);
				}
				// The file on storage keeps the full downloaded bitmap; only the cached copy is
				// scaled.
				if (isNotBitmapCompress) {
					addBitmapToCache(mUrl, bmp);
				} else {
					Bitmap bmpCompress = BitmapUtil.scaleBitmap(bmp, 480, 250);
					addBitmapToCache(mUrl, bmpCompress);
				}

				downloadListener.downloadSuccess();
			}  else {
				downloadListener.downloadFailed();
			}
			// Listeners added while the task ran get the same outcome. Removing the entry
			// afterwards lets a later call for this URL start a fresh download.
			ImageInfo waitInfo = waitCacheQueue.get(mUrl);
			if (waitInfo != null) {
				for (DownloadListener listener : waitInfo.extraListeners) {
					if (bmp != null) {
						listener.downloadSuccess();
					} else {
						listener.downloadFailed();
					}
				}
			}
			removeWaitCacheQueue(mUrl);

		}
	}

	public void downLoad(String url, String jpgPath, String jpgName,
			GifDownloadListener downloadListener) {
		GifDownloaderTask downloaderTask = new GifDownloaderTask(url, jpgPath,
				jpgName, downloadListener);
		downloaderTask.execute();
	}

	public int downLoadFile(String url, String jpgPath, String jpgName) {
		int result = -1;
		InputStream input = null;
		try {
			// A plain file at jpgPath is deleted and replaced by a directory; mkdir creates only
			// the last path level.
			File fileDirectory = new File(jpgPath);
			if (fileDirectory.exists()) {
				if (fileDirectory.isDirectory()) {
				} else {
					fileDirectory.delete();
					fileDirectory.mkdir();
				}
			} else {
				fileDirectory.mkdir();
			}
			// The image URL is opened first, then the cover URL from getZipImgUrl. The image is
			// written as jpgName and the cover as gifCover followed by jpgName, in the same
			// directory.
			this.url = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) this.url
					.openConnection();
			conn.setConnectTimeout(Network.CONNECTION_TIME_OUT);
			input = conn.getInputStream();
			firstFrameUrl = new URL(getZipImgUrl(url));
			HttpURLConnection connection = (HttpURLConnection) firstFrameUrl
					.openConnection();
			InputStream inputStream = connection.getInputStream();
			// 将图像写入到sdcard
			File file = inputSD(jpgPath, jpgName, input);
			File frameFile = inputSD(jpgPath, gifCover + jpgName, inputStream);
			if (file == null) {
				return result;
			} else {
				if (frameFile == null) {
					return result;
				} else {
					result = 0;
				}
			}

		} catch (IOException e) {
			result = -1;
			e.printStackTrace();
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * The boolean from createNewFile is discarded, so an existing file is returned as it is.
	 */
	public File createSDFile(String fileName) throws IOException {
		File file = new File(fileName);
		file.createNewFile();
		return file;
	}

	public File createSDDir(String dirName) {
		File dir = new File(dirName);
		dir.mkdir();
		return dir;
	}

	public static boolean isFileExist(String fileName) {
		File file = new File(fileName);
		return file.exists();
	}

	/**
	 * Returns null when external storage is not mounted or the copy fails; it always closes
	 * inputStream.
	 */
	public File inputSD(String path, String fileName, InputStream inputStream) {
		File file = null;

		OutputStream outPutStream = null;
		String sdState = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(sdState)) {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return file;
		}
		try {
			// path is joined to fileName with no separator added, so callers must pass a path that
			// ends with one.
			file = new File(path + fileName);
			outPutStream = new FileOutputStream(file);
			int len = inputStream.available();
			// available() may be 0 on a network stream; a zero-length buffer would never reach -1
			byte[] buffer = new byte[len > 0 ? len : 1024];
			System.out.println("fileName------------>" + fileName + "length--->"
					+ len);
			int bytesRead = 0;
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				outPutStream.write(buffer, 0, bytesRead);
			}
			// The decode result only decides which line is printed; it does not change the
			// returned file.
			Movie makietu_GIF = Movie.decodeByteArray(buffer, 0, buffer.length);
			if (makietu_GIF != null) {
				System.out.println("========gif===========");
			} else {
				System.out.println("=======no=gif===========");
			}
			outPutStream.flush();
		} catch (IOException e) {
			file = null;
			e.printStackTrace();
		} finally {
			try {
				if (outPutStream != null) {
					outPutStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * Returns the bitmap at once when it is in memory or on storage, and the listener is then not
	 * called. Otherwise it returns null and the listener later hears the outcome of the new or
	 * pending download. Every call restarts the purge timer, and a bitmap read from storage is put
	 * into the memory cache.
	 */
	public Bitmap imageDownload(String sdPath, String url,
			DownloadListener downloadListener) {
		resetPurgeTimer();
		Bitmap bitmap = getBitmapFromCache(url);
		if (bitmap == null) {
			bitmap = findSdCardBitmap(sdPath);
			if (bitmap == null) {
				ImageInfo imageInfo = waitCacheQueue.get(url);
				// A URL already pending starts no second task; the listener of that later call is
				// kept and notified when the pending download ends.
				if (imageInfo == null) {
					ImageInfo imInfo = new ImageInfo(sdPath, url,
							downloadListener);
					waitCacheQueue.put(url, imInfo);
					BitmapDownloaderTask bitmapDownLoaderTask = new BitmapDownloaderTask(
							sdPath, url, downloadListener);
					bitmapDownLoaderTask.execute();
				} else if (downloadListener != null && imageInfo.downloadListener != downloadListener
						&& !imageInfo.extraListeners.contains(downloadListener)) {
					imageInfo.extraListeners.add(downloadListener);
				}
			} else {
				addBitmapToCache(url, bitmap);
			}
		}
		return bitmap;
	}

	public void setBitmapNotCompress(boolean notCompress) {
		isNotBitmapCompress = notCompress;
	}

	/**
	 * 从sdcard中找是否有已经下载过的图片
	 */
	private Bitmap findSdCardBitmap(String path) {
		File bitmapFile = new File(path);
		Bitmap returnBitmap = null;
		YokaLog.d(TAG, "findSdCardBitmap ---> " + path);
		if (bitmapFile.exists()) {
			// -1 and -1 are passed when compression is off, and 480 and 250 otherwise, matching
			// the scaling applied to freshly downloaded bitmaps.
			if (isNotBitmapCompress) {
				System.out.println();
				returnBitmap = BitmapUtil.getBitmapAutoFitByPathForNormal(
						bitmapFile, -1, -1);
			} else {
				returnBitmap = BitmapUtil.getBitmapAutoFitByPathForNormal(
						bitmapFile, 480, 250);
			}
			if (returnBitmap != null) {
				YokaLog.d(TAG, "Small Bitmap (width,heigh) =>"
						+ returnBitmap.getWidth() + ","
						+ returnBitmap.getHeight());
			}
		}

		return returnBitmap;
	}

	/**
	 * Looks in the strong cache under its lock, then in the soft map. A soft-map hit is returned
	 * but is not promoted back into the strong cache.
	 */
	private Bitmap getBitmapFromCache(String id) {
		synchronized (mBitmapCache) {
			final Bitmap bitmap = mBitmapCache.get(id);
			if (bitmap != null) {
				// Move the bitmap to the most recently used position of the LinkedHashMap
				mBitmapCache.remove(id);
				mBitmapCache.put(id, bitmap);
				return bitmap;
			}
		}
		SoftReference<Bitmap> bitmapReference = sSoftBitmapCache.get(id);
		if (bitmapReference != null) {
			final Bitmap bitmap = bitmapReference.get();
			if (bitmap != null) {
				// The bitmap was found in the soft cache
				return bitmap;
			} else {
				// Bitmap was garbage collected
				sSoftBitmapCache.remove(id);
			}
		}
		return null;
	}

	private void addBitmapToCache(String imgUrl, Bitmap bmp) {
		// A null bitmap from a failed scale or decode is never stored, so a later lookup misses
		// and tries storage or the network again.
		if (bmp != null) {
			synchronized (mBitmapCache) {
				mBitmapCache.put(imgUrl, bmp);
			}
		}
	}

	private void removeWaitCacheQueue(String imgUrl) {
		synchronized (waitCacheQueue) {
			waitCacheQueue.remove(imgUrl);
		}
	}

	private void resetPurgeTimer() {
		// Cancels any queued purge before posting a new one, so at most one is pending and the
		// caches clear 10 * 1000 ms after the latest call.
		this.purgeHandler.removeCallbacks(this.purger);
		this.purgeHandler.postDelayed(this.purger, 10 * 1000);
	}

	public void clearCache() {
		// waitCacheQueue is left alone, so downloads in flight still finish and refill the cache.
		mBitmapCache.clear();
		sSoftBitmapCache.clear();
	}

	private String getZipImgUrl(String imgUrl) {
		String prefixUrl = Constant.BASIS_URL + "/a.jpg?imageurl=";
		String stuffUrl = "&ram=200";
		return prefixUrl + imgUrl + stuffUrl;
	}

}

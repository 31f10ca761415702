/*
 * Fetches magazine page images and ad images over HTTP with Apache HttpClient and writes them to
 * local storage. The magazine download builds a URL and a file name from a "t_" or "p_" prefix
 * plus the page number. It streams the body into Directory.MAGAZINES/<magId>/ and passes content
 * pages to DecryptUtil after writing. Each download creates its own client and shuts its
 * connection manager down in a finally block, so calls share no connection state.
 */
package com.calnelor.hotman.utils;

import android.content.Context;

import com.calnelor.hotman.common.Constant;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.database.MagazineDBUtil;
import com.calnelor.hotman.entities.MagInfo;
import com.calnelor.hotman.network.Network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DownloadUtil {

	private static final String TAG = "DownloadUtil";
	/**
	 * The prefix selects the kind of image in both the URL and the file name; "p_" is also reused
	 * by getUrlWithmagId.
	 */
	private static final String chapter = "t_";
	private static final String content = "p_";

	public enum DownloadType {
		CHAPTER, CONTENT
	}

	/**
	 * Downloads one page image from path + prefix + page + ".jpg". For example, path "a/b/", page
	 * "12" and CONTENT give "a/b/p_12.jpg", stored as p_12.jpg in the magazine folder. CHAPTER
	 * returns true whenever the server answers 200 without an exception. CONTENT returns true only
	 * after the file is written and handed to DecryptUtil. Any exception, including a missing
	 * magazine folder, yields false.
	 */
	public static boolean downloadImage(String path, String currentPageNum,
			DownloadType type, String magId) {
		boolean isDownloadSuccess = false;
		boolean decode = false;
		String kind = "";
		if (type == DownloadType.CHAPTER) {
			kind = chapter;
			decode = false;
		} else {
			kind = content;
			decode = true;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(path);// url
		sb.append(kind);
		sb.append(currentPageNum);
		sb.append(".jpg");
		String fileName = kind + currentPageNum + ".jpg";
		String storePath = Directory.MAGAZINES + "/" + magId + "/" + fileName;
		File f = new File(storePath);
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, Network.CONNECTION_TIME_OUT);
		HttpConnectionParams.setSoTimeout(params, Network.SOCKET_TIME_OUT);
		HttpClient httpClient = new DefaultHttpClient(params);
		try {
			String url = sb.toString();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = httpClient.execute(httpGet);
			if (200 == response.getStatusLine().getStatusCode()) {
				HttpEntity entity = response.getEntity();
				// An existing file counts as already downloaded only if its length equals the
				// entity's declared length. When the server sends no length, getContentLength is
				// -1, which never matches, so the file is deleted and fetched again. The early
				// return still runs the finally that shuts the client down.
				if (entity != null) {
					// 下载图片到sd卡
					if(f.exists()){
						//本地存在
						if(f.length() == entity.getContentLength()){
							//同名同大小，直接返回
							return true;
						}else{
							//同名不同大小，删除本地文件
							f.delete();
						}
					}
					File localFile = new File(storePath);
					FileOutputStream fos = new FileOutputStream(localFile);
					InputStream is = null;
					try {
						is = entity.getContent();
						byte[] bytes = new byte[1024];
						int byteCount = -1;

						while (true) {
							byteCount = is.read(bytes);
							if (byteCount == -1) {
								break;
							} else {
								fos.write(bytes, 0, byteCount);
							}
						}
						fos.flush();
					} finally {
						// The nested finally closes the input stream first, and still closes the
						// output stream if closing the input throws.
						try {
							if (is != null) {
								is.close();
							}
						} finally {
							fos.close();
						}
					}
					// DecryptUtil is only given the stored path after the copy completes; its
					// return value is not used.
					if (decode) {
						DecryptUtil.getInstance().getDecryptedImagePath(
								storePath);
						isDownloadSuccess = true;
					}
				}
				if (entity != null) {
					entity.consumeContent();
				}
				if (type == DownloadType.CHAPTER) {
					isDownloadSuccess = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each call owns its client, so shutting the manager down here frees its connections
			// on success, on failure and on the early return.
			httpClient.getConnectionManager().shutdown();
		}
		return isDownloadSuccess;
	}

	/**
	 * Downloads an ad image to localFilePath through the proxy set by HttpClientUtil.setProxy. The
	 * complete flag is set only after the whole body is flushed, so the finally deletes a partly
	 * written file when the copy throws. Failures are only logged, and an existing file is
	 * overwritten.
	 */
	public static void downloadImage(Context context, String url, String localFilePath) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, Network.CONNECTION_TIME_OUT);
		HttpConnectionParams.setSoTimeout(params, Network.SOCKET_TIME_OUT);
		HttpClient httpClient = new DefaultHttpClient(params);
		HttpClientUtil.setProxy(context, httpClient);
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = httpClient.execute(httpGet);
			if (200 == response.getStatusLine().getStatusCode()) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					File localFile = new File(localFilePath);
					FileOutputStream fos = new FileOutputStream(localFile);
					InputStream is = null;
					boolean complete = false;
					try {
						is = entity.getContent();
						byte[] bytes = new byte[2048];
						int byteCount = -1;

						while (true) {
							byteCount = is.read(bytes);
							if (byteCount == -1) {
								break;
							} else {
								fos.write(bytes, 0, byteCount);
							}
						}
						fos.flush();
						complete = true;
					} finally {
						try {
							if (is != null) {
								is.close();
							}
						} finally {
							fos.close();
							if (!complete) {
								localFile.delete();
							}
						}
					}
				}
				if (entity != null) {
					entity.consumeContent();
				}
			}
		} catch (Exception e) {
			YokaLog.d(TAG, "下载广告图片失败");
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

	}

	/**
	 * Page download that builds the URL as Constant.BASIS_URL + "/iphonefashion/" + magId +
	 * "/images/" + prefix + page + ".jpg", using a client without the timeout settings.
	 * isDownloadSuccess is set only in the decode branch, so only CONTENT downloads can return
	 * true.
	 */
	public static boolean downloadImageOld(String magId,
			String currentPageNum, DownloadType type) {
		boolean isDownloadSuccess = false;
		boolean decode = false;
		String kind = "";
		if (type == DownloadType.CHAPTER) {
			kind = chapter;
			decode = false;
		} else {
			kind = content;
			decode = true;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(Constant.BASIS_URL + "/iphonefashion/");// url
		sb.append(magId);
		sb.append("/images/");
		sb.append(kind);
		sb.append(currentPageNum);
		sb.append(".jpg");
		String fileName = kind + currentPageNum + ".jpg";
		HttpClient httpClient = new DefaultHttpClient();
		String storePath = Directory.MAGAZINES + "/" + magId + "/" + fileName;

		try {
			HttpGet httpGet = new HttpGet(sb.toString());
			HttpResponse response = httpClient.execute(httpGet);
			if (200 == response.getStatusLine().getStatusCode()) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					// 下载图片到sd卡
					File localFile = new File(storePath);
					FileOutputStream fos = new FileOutputStream(localFile);
					InputStream is = null;
					try {
						is = entity.getContent();
						byte[] bytes = new byte[1024];
						int byteCount = -1;

						while (true) {
							byteCount = is.read(bytes);
							if (byteCount == -1) {
								break;
							} else {
								fos.write(bytes, 0, byteCount);
							}
						}
						fos.flush();
					} finally {
						try {
							if (is != null) {
								is.close();
							}
						} finally {
							fos.close();
						}
					}
					if (decode) {
						DecryptUtil.getInstance().getDecryptedImagePath(
								storePath);// 解密
						isDownloadSuccess = true;
					}
				}
				if (entity != null) {
					entity.consumeContent();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return isDownloadSuccess;
	}
	
	/**
	 * Builds a content-page URL from these parts in order: HeaderUtil.getSchema(), the magazine's
	 * contents path from the database, "p_", the page number passed through Num2Str.num2Str with
	 * '0' and 3, then ".jpg&Watermark=861". When no MagInfo row exists the path part is empty, and
	 * the URL is still built.
	 */
	public static String getUrlWithmagId(Context mContext, String magId, int currNum) {
		MagInfo magInfo = MagazineDBUtil.getInstance(mContext).getMagInfo(magId);
		String path = "";
		if (magInfo != null) {
			path = magInfo.getContentsPath();
		}
		StringBuilder builder = new StringBuilder();
		builder.append(HeaderUtil.getSchema())
				.append(path)
				.append(content)
				.append(Num2Str.num2Str(String.valueOf(currNum), '0', 3))
				.append(".jpg")
				.append("&Watermark=861");
		return builder.toString();
	}
}

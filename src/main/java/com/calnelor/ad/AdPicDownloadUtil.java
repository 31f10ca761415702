/*
 * Downloads an ad image into the ad directory from VariableParameter, naming it after the file
 * name that FileUtil takes from the URL. Names whose canonical path, or that of their "temp" twin,
 * falls outside that directory are refused, and files already present are skipped. Otherwise the
 * body is streamed to the temp file and renamed into place. Unlike AdFileDownloadUtil it has no
 * success callback.
 */
package com.calnelor.ad;

import android.content.Context;

import com.calnelor.hotman.network.Network;
import com.calnelor.hotman.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AdPicDownloadUtil {
	protected static void downloadImage(final Context context,String urlPath) {
		String fileName = FileUtil.getFileName(urlPath);
		File localFile = null;
		File file = new File(VariableParameter.AD_PATH + fileName);
		// Both paths are checked because both get written, the temp file directly and the final
		// one by rename; a name whose .. segments resolve elsewhere fails the check.
		if (!isInAdDir(file) || !isInAdDir(new File(VariableParameter.AD_PATH + fileName + "temp"))) {
			return;
		}
		// A file already at the target is treated as complete, so the network is not touched.
		if (file.exists()){
			return;
		}
		HttpParams httpParameters=new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, Network.CONNECTION_TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpParameters, Network.SOCKET_TIME_OUT);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		try {
			HttpGet httpget = new HttpGet(urlPath);
			HttpResponse response = httpclient.execute(httpget);
			int statusCode = response.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == statusCode) {
				HttpEntity httpEntity = response.getEntity();
				if (httpEntity != null) {
					localFile = new File(VariableParameter.AD_PATH + fileName +"temp");
					FileOutputStream fos = new FileOutputStream(localFile);
					try {
						byte[] data = new byte[2048];
						InputStream is = httpEntity.getContent();
						try {
							int length = 0;
							while ((length = is.read(data)) != -1) {
								fos.write(data, 0, length);
							}
						} finally {
							is.close();
						}
						fos.flush();
					} finally {
						fos.close();
					}
				}
				if (httpEntity != null) {
					httpEntity.consumeContent();
				}
				
				renameFile(VariableParameter.AD_PATH + fileName +"temp", VariableParameter.AD_PATH + fileName);
			}
		} catch (Exception e) {
			// On any exception a partly written temp file is removed so no half download stays on
			// disk.
			if (localFile != null && localFile.exists()) {
				localFile.delete();
			}
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	private static boolean isInAdDir(File file) {
		try {
			// The trailing separator stops a sibling folder whose name merely starts with the ad
			// folder's name, e.g. YOKA_BOOT_AD2, from passing the prefix test.
			String base = new File(VariableParameter.AD_PATH).getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 根据文件名 重命名文件
	 * 
	 * @param oldname
	 *            : 旧文件名
	 * @param newname
	 *            ： 新文件名
	 */
	public static void renameFile(String oldname, String newname) {
		if (!oldname.equals(newname)) {// 新的文件名和以前文件名不同时,才有必要进行重命名
			File oldfile = new File(oldname);
			File newfile = new File(newname);
			if (oldfile.exists()) {// 若在该目录下已经有一个文件和新文件名相同，则不允许重命名
				if (!newfile.exists())
					oldfile.renameTo(newfile);
			}
		} else {
			System.out.println("新文件名和旧文件名相同...");
		}
	}

}

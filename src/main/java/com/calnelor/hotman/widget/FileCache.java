package com.calnelor.hotman.widget;

import com.calnelor.hotman.application.MagazineApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Keeps JSON answers as text files, one per key, in the app cache folder "json", so a screen can
 * show its last data before the network answers.
 */
public class FileCache {

	private static final String USER_INFO_KEY = "USERINFOJSON";

	private static FileCache instance;

	private File cacheDir;

	private FileCache() {
		cacheDir = new File(MagazineApplication.context.getCacheDir(), "json");
	}

	public static synchronized FileCache getInstance() {
		if (instance == null) {
			instance = new FileCache();
		}
		return instance;
	}

	public void savaJsonData(String key, String json) {
		if (json == null) {
			return;
		}
		cacheDir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(cacheDir, key));
			out.write(json.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null when nothing is stored under the key.
	 */
	public String getJson(String key) {
		File file = new File(cacheDir, key);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			in.close();
			return new String(data, 0, read, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 保存用户信息 under the key "USERINFOJSON"
	 */
	public void savaUserInfoJsonData(String json) {
		savaJsonData(USER_INFO_KEY, json);
	}

	public String getUserInfoJson(String key) {
		return getJson(key);
	}

	/**
	 * 清除所有缓存 (on logout)
	 */
	public void clearAllData() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}

/*
 * Downloads boot and load ad definitions, stores each ad as a serialized file in
 * VariableParameter.AD_PATH and keeps one deadline array file for each kind. getAd prepares the
 * directory and the two deadline lists on the calling thread, then starts an AsyncTask that
 * fetches the JSON and runs resolveJSON in the background. resolveJSON walks the screead array and
 * then the loadad array; for each ad it writes <adId>.out, appends a YokaBootAdDeadline and passes
 * the image URL to AdPicDownloadUtil. Each list is written to its array file after its loop ends,
 * so a newly written array file lists only ads from that response.
 */
package com.calnelor.ad;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.calnelor.hotman.utils.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YokaBootAdResolver {

	/**
	 * Deadlines of the boot (screead) ads; the list starts each getAd empty and is written to
	 * boot_ad_array.out.
	 */
	private ArrayList<YokaBootAdDeadline> bootDeadlineList = null;
	/**
	 * Deadlines of the load (loadad) ads, written to load_ad_array.out.
	 */
	private ArrayList<YokaBootAdDeadline> loadDeadlineList = null;
	/**
	 * Set by getAd and read by the task for the network check.
	 */
	private Context mContext;

	public void getAd(Context c) {
		mContext = c;
		// 读取缓存文件中的AdDeadline数组
		File uploadFilePath = new File(VariableParameter.AD_PATH);
		// The directory must exist before the deadline files are read and before any .out file is
		// written in the background.
		if (!uploadFilePath.exists()) {
			uploadFilePath.mkdirs();
		}
		// The stored list only decides whether a fresh list is needed; any entries read back are
		// cleared, so the array is rebuilt from the server response alone.
		bootDeadlineList = YokaBootAndLoadAdCollector.readAdDeadlineArrayFromFile(VariableParameter.AD_PATH+ "boot_ad_array.out");

		if (bootDeadlineList == null) {
			bootDeadlineList = new ArrayList<YokaBootAdDeadline>();
		} else {
			if (bootDeadlineList.size() > 0) {
				bootDeadlineList.clear();
			}
		}

		loadDeadlineList = YokaBootAndLoadAdCollector
				.readAdDeadlineArrayFromFile(VariableParameter.AD_PATH
						+ "load_ad_array.out");
		if (loadDeadlineList == null) {
			loadDeadlineList = new ArrayList<YokaBootAdDeadline>();
		} else {
			if (loadDeadlineList.size() > 0) {
				loadDeadlineList.clear();
			}
		}
		
		// Both lists are non-null before the task starts, so resolveJSON can append to them
		// directly.
		new getAdTask().execute(c);
	}

	private class getAdTask extends AsyncTask<Context, Void, Void> {

		@Override
		protected Void doInBackground(Context... params) {
			if (NetworkUtil.isConnected(mContext)) {
				// 访问获取信息
				JSONObject jo = YokaAdHttpGet.getAdInfo(params[0],
						"2040");
				// With no connection or a null response, nothing is written, so the .out files and
				// both array files on disk stay as they were.
				if (jo != null)
					resolveJSON(jo, params[0]);
			}
			return null;
		}

	}

	// 解析JSON
	private void resolveJSON(JSONObject jo, Context c) {
		try {
			if (jo != null) {
				try {
					// Both arrays are fetched before any ad is processed, so a missing screead or
					// loadad key throws before anything is written.
					JSONObject jsonObj = jo.getJSONObject("Contents");
					JSONArray screeArray = jsonObj
							.getJSONArray(YokaBootAdJsonKey.SCREEAD);
					JSONArray loadArray = jsonObj
							.getJSONArray(YokaBootAdJsonKey.LOADAD);
					int size = screeArray.length();
					for (int i = 0; i < size; i++) {
						JSONObject jsonObject = screeArray.getJSONObject(i);
						String startTime = jsonObject
								.getString(YokaBootAdJsonKey.START_TIME);
						String endTime = jsonObject
								.getString(YokaBootAdJsonKey.END_TIME);
						String width = jsonObject
								.getString(YokaBootAdJsonKey.WIDTH);
						String height = jsonObject
								.getString(YokaBootAdJsonKey.HEIGHT);
						JSONArray j_showUrlList = jsonObject
								.getJSONArray(YokaBootAdJsonKey.SHOW_URL_LIST);
						int j_showUrlList_len = j_showUrlList.length();
						ArrayList<String> showUrlList = new ArrayList<String>();
						for (int ii = 0; ii < j_showUrlList_len; ii++) {
							JSONObject o_showUrlList = j_showUrlList
									.getJSONObject(ii);
							showUrlList.add(o_showUrlList
									.getString(YokaBootAdJsonKey.SHOW_URL));
						}

						String xAxis = jsonObject
								.getString(YokaBootAdJsonKey.X_AXIS);
						String yAxis = jsonObject
								.getString(YokaBootAdJsonKey.Y_AXIS);
						String adUrl = jsonObject
								.getString(YokaBootAdJsonKey.AD_URL);
						String sdkimpurl = jsonObject
								.getString(YokaBootAdJsonKey.SDKIMPURL);
						String sdkclkurl = jsonObject
								.getString(YokaBootAdJsonKey.SDKCLKURL);
						String reshowTime = jsonObject
								.getString(YokaBootAdJsonKey.RE_SHOW_TIME);
						String linkUrl = jsonObject
								.getString(YokaBootAdJsonKey.LINK_URL);

						JSONArray j_hitUrlList = jsonObject
								.getJSONArray(YokaBootAdJsonKey.HIT_URL_LIST);
						int j_hitUrlList_len = j_hitUrlList.length();
						ArrayList<String> hitUrlList = new ArrayList<String>();
						for (int ii = 0; ii < j_hitUrlList_len; ii++) {
							JSONObject o_hitUrlList = j_hitUrlList
									.getJSONObject(ii);
							hitUrlList.add(o_hitUrlList
									.getString(YokaBootAdJsonKey.HIT_URL));
						}

						String adId = jsonObject
								.getString(YokaBootAdJsonKey.AD_ID);
						String timespan = jsonObject
								.getString(YokaBootAdJsonKey.TIME_SPAN);
						String hasAd = jsonObject
								.getString(YokaBootAdJsonKey.HAS_AD);
						String type = jsonObject
								.getString(YokaBootAdJsonKey.TYPE);
						// The id becomes a file name, so an id whose canonical path leaves
						// AD_PATH, such as one containing "../", is skipped with no file, deadline
						// or download.
						if (!isInsideAdPath(new File(VariableParameter.AD_PATH
								+ adId + ".out"))) {
							continue;
						}
						YokaBootAdStruc as = new YokaBootAdStruc(startTime,
								endTime, width, height, showUrlList, xAxis,
								yAxis, adUrl, reshowTime, linkUrl,
								hitUrlList, adId, timespan, sdkimpurl,
								sdkclkurl, type, hasAd);
						// The old file is removed first, so if serialization fails below, no stale
						// copy of this ad remains.
						String fileName = VariableParameter.AD_PATH + adId;
						File uploadFilePath = new File(fileName + ".out");
						if (uploadFilePath.exists()) {
							uploadFilePath.delete();
						}
						writeAdStrucToFile(as, VariableParameter.AD_PATH
								+ adId + ".out");
						// The deadline is added even when writeAdStrucToFile failed, since that
						// method only logs its errors.
						bootDeadlineList.add(new YokaBootAdDeadline(adId,
								startTime, endTime));
						// 下载图片
						AdPicDownloadUtil.downloadImage(c, adUrl);
					}

					// With an empty screead array the list is now empty, so the array file written
					// next holds no deadlines.
					if (size == 0 && bootDeadlineList.size() > 0) {
						bootDeadlineList.clear();
					}

					// This is reached only if the whole screead loop parsed; a JSONException in
					// that loop jumps to the catch and leaves the old boot_ad_array.out, while
					// .out files already written stay.
					writeAdDeadlineArrayToFile(bootDeadlineList,
							VariableParameter.AD_PATH + "boot_ad_array.out");
					int loadsize = loadArray.length();
					// The loadad loop repeats the screead steps with the same AD_PATH/<adId>.out
					// naming, so an id present in both arrays keeps only the load version on disk.
					for (int i = 0; i < loadsize; i++) {
						JSONObject jsonObject = loadArray.getJSONObject(i);
						String startTime = jsonObject
								.getString(YokaBootAdJsonKey.START_TIME);
						String endTime = jsonObject
								.getString(YokaBootAdJsonKey.END_TIME);
						String width = jsonObject
								.getString(YokaBootAdJsonKey.WIDTH);
						String height = jsonObject
								.getString(YokaBootAdJsonKey.HEIGHT);
						JSONArray j_showUrlList = jsonObject
								.getJSONArray(YokaBootAdJsonKey.SHOW_URL_LIST);
						int j_showUrlList_len = j_showUrlList.length();
						ArrayList<String> showUrlList = new ArrayList<String>();
						for (int ii = 0; ii < j_showUrlList_len; ii++) {
							JSONObject o_showUrlList = j_showUrlList
									.getJSONObject(ii);
							showUrlList.add(o_showUrlList
									.getString(YokaBootAdJsonKey.SHOW_URL));
						}

						String xAxis = jsonObject
								.getString(YokaBootAdJsonKey.X_AXIS);
						String yAxis = jsonObject
								.getString(YokaBootAdJsonKey.Y_AXIS);
						String adUrl = jsonObject
								.getString(YokaBootAdJsonKey.AD_URL);
						String sdkimpurl = jsonObject
								.getString(YokaBootAdJsonKey.SDKIMPURL);
						String sdkclkurl = jsonObject
								.getString(YokaBootAdJsonKey.SDKCLKURL);
						String reshowTime = jsonObject
								.getString(YokaBootAdJsonKey.RE_SHOW_TIME);
						String linkUrl = jsonObject
								.getString(YokaBootAdJsonKey.LINK_URL);

						JSONArray j_hitUrlList = jsonObject
								.getJSONArray(YokaBootAdJsonKey.HIT_URL_LIST);
						int j_hitUrlList_len = j_hitUrlList.length();
						ArrayList<String> hitUrlList = new ArrayList<String>();
						for (int ii = 0; ii < j_hitUrlList_len; ii++) {
							JSONObject o_hitUrlList = j_hitUrlList
									.getJSONObject(ii);
							hitUrlList.add(o_hitUrlList
									.getString(YokaBootAdJsonKey.HIT_URL));
						}

						String adId = jsonObject
								.getString(YokaBootAdJsonKey.AD_ID);
						String timespan = jsonObject
								.getString(YokaBootAdJsonKey.TIME_SPAN);
						String type = jsonObject
								.getString(YokaBootAdJsonKey.TYPE);
						String hasAd = jsonObject
								.getString(YokaBootAdJsonKey.HAS_AD);
						if (!isInsideAdPath(new File(VariableParameter.AD_PATH
								+ adId + ".out"))) {
							continue;
						}
						YokaBootAdStruc as = new YokaBootAdStruc(startTime,
								endTime, width, height, showUrlList, xAxis,
								yAxis, adUrl, reshowTime, linkUrl,
								hitUrlList, adId, timespan, sdkimpurl,
								sdkclkurl, type, hasAd);
						String fileName = VariableParameter.AD_PATH + adId;
						File uploadFilePath = new File(fileName + ".out");
						if (uploadFilePath.exists()) {
							uploadFilePath.delete();
						}
						writeAdStrucToFile(as, VariableParameter.AD_PATH
								+ adId + ".out");
						loadDeadlineList.add(new YokaBootAdDeadline(adId,
								startTime, endTime));
						// 下载图片
						AdPicDownloadUtil.downloadImage(c, adUrl);
					}

					if (loadsize == 0 && loadDeadlineList.size() > 0) {
						loadDeadlineList.clear();
					}

					// This runs only after the boot array file has been written; a JSONException
					// in the loadad loop skips this write but not the earlier one.
					writeAdDeadlineArrayToFile(loadDeadlineList,
							VariableParameter.AD_PATH + "load_ad_array.out");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Compares canonical paths, which resolves ".." and symbolic links; the added trailing
	 * separator stops a sibling from matching, so base "/x/ad/" does not match "/x/ad2/1.out". Any
	 * IOException counts as outside.
	 */
	private static boolean isInsideAdPath(File f) {
		try {
			String base = new File(VariableParameter.AD_PATH).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return f.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Serializes into memory first, so the file is opened only after the whole object has been
	 * encoded; exceptions are logged and swallowed, so callers cannot tell that the write failed.
	 */
	private void writeAdStrucToFile(YokaBootAdStruc as, String filename) {
		try {

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			ObjectOutputStream oos = new ObjectOutputStream(baos);

			oos.writeObject(as);

			byte[] data = baos.toByteArray();

			OutputStream os = new FileOutputStream(new File(filename));
			try {
				os.write(data);
				os.flush();
			} finally {
				os.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.d("", "sun  erro == " + e.toString());
		}
	}

	// 将广告时限数组写入文件
	protected void writeAdDeadlineArrayToFile(ArrayList<YokaBootAdDeadline> rsls, String filename) {
		Log.d("", "sun  start to wirteAdDeadLineArrayToFile");
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// Deadlines are written one after another with no count in front, so a reader must
			// read until the stream ends; an empty list leaves a file holding only the stream
			// header.
			Iterator<YokaBootAdDeadline> item = rsls.iterator();
			while (item.hasNext()) {
				Object obj = item.next();
				oos.writeObject(obj);
			}

			byte[] data = baos.toByteArray();
			// FileOutputStream replaces the previous file contents; as in writeAdStrucToFile,
			// failures are only logged.
			OutputStream os = new FileOutputStream(new File(filename));
			try {
				os.write(data);
				os.flush();
			} finally {
				os.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("", "sun  erro = " + e.toString());
		}
	}

}

/*
 * Fetches banner ad data on a background AsyncTask and parses it into YokaBannerAdStruc lists
 * grouped by page. getAd stores the context and starts the task, and the task checks the network,
 * requests the data and hands the JSON to resolveJSON. Each page's list is handed to the
 * YokaBannerAdControl singleton under its pageId, so the results are reached only through that
 * store and are not returned.
 */
package com.calnelor.ad;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.calnelor.hotman.utils.NetworkUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YokaBannerAdResolver {

	private Context mContext;

	public YokaBannerAdResolver() {
	}

	public void getAd(Context c) {
		mContext = c;
		// mContext must be set before execute, because doInBackground reads it for the network
		// check while the request itself uses the context passed as the task parameter.
		new getAdTask().execute(c);
	}

	private class getAdTask extends AsyncTask<Context, Void, Void> {

		@Override
		protected Void doInBackground(Context... params) {
			if (NetworkUtil.isConnected(mContext)) {
				// 访问获取信息
				JSONObject jo = YokaAdHttpGet.getAdInfo(params[0],
						"2026");
				// resolveJSON is called even when getAdInfo returns null; its own null check then
				// skips all parsing, and only the first log line runs.
				resolveJSON(jo, params[0]);
			}
			return null;
		}

	}

	// 解析JSON
	private void resolveJSON(JSONObject jo, Context c) {
		Log.d("","sun 开始解析banner广告");
		ArrayList<YokaBannerAdStruc> list = new ArrayList<YokaBannerAdStruc>();
		try {
			if (jo != null) {
				try {
					JSONArray contents = jo.getJSONArray(YokaBannerAdJsonKey.CONTENTS);
					int contents_len = contents.length();
					long startTime_ = System.currentTimeMillis();
					for (int i = 0; i < contents_len; i++) {
						// One list is reused for every page and cleared here; the clone stored
						// below keeps each page's entries apart from the next page's.
						list.clear();
						JSONArray j_adList = contents.getJSONObject(i).getJSONArray(
								YokaBannerAdJsonKey.AD_LIST);
						int j_adList_len = j_adList.length();
						int pageId = contents.getJSONObject(i).getInt(YokaBannerAdJsonKey.PAGE_ID);
						for (int ii = 0; ii < j_adList_len; ii++) {
							JSONObject o_adList = j_adList.getJSONObject(ii);
							String advertiseId = o_adList.getString(YokaBannerAdJsonKey.ADVERTISE_ID);
							String positionX = o_adList.getString(YokaBannerAdJsonKey.POSITION_X);
							String positionY = o_adList.getString(YokaBannerAdJsonKey.POSITION_Y);
							String width = o_adList.getString(YokaBannerAdJsonKey.WIDTH);
							String height = o_adList.getString(YokaBannerAdJsonKey.HEIGHT);
							int continueTime = o_adList.getInt(YokaBannerAdJsonKey.CONTINUE_TIME);
							int delayTime = o_adList.getInt(YokaBannerAdJsonKey.DELAY_TIME);
							int isControl = o_adList.getInt(YokaBannerAdJsonKey.IS_CONTROL);
							int isContinue = o_adList.getInt(YokaBannerAdJsonKey.IS_CONTINUE);
							String url = o_adList.getString(YokaBannerAdJsonKey.URL);
							String param1 = o_adList.getString(YokaBannerAdJsonKey.PARAM_1);
							String param2 = o_adList.getString(YokaBannerAdJsonKey.PARAM_2);
							String param3 = o_adList.getString(YokaBannerAdJsonKey.PARAM_3);
							
							// Sizes and positions arrive as strings and keep only the part before
							// the first dot, so "320.75" becomes "320"; values without a dot pass
							// through unchanged.
							if (width.contains(".")) {
								String[] width_ = width.split("\\.");
								width = width_[0];
							}
							
							if (height.contains(".")) {
								String[] height_ = height.split("\\.");
								height = height_[0];
							}
							
							if (positionX.contains(".")) {
								String[] height_ = positionX.split("\\.");
								positionX = height_[0];
							}
							if (positionY.contains(".")) {
								String[] height_ = positionY.split("\\.");
								positionY = height_[0];
							}
							
							YokaBannerAdStruc as = new YokaBannerAdStruc(
									 advertiseId, positionX, positionY, width, height, continueTime, delayTime, isControl, isContinue, url, param1, param2, param3);
							list.add(as);
						}
						// The clone is shallow: it is a new list that holds the same
						// YokaBannerAdStruc objects.
						YokaBannerAdControl.getInstance().putAdArray(pageId, (ArrayList<YokaBannerAdStruc>) list.clone());
					}
					Log.d("","sun 解析banner广告 总体耗时:" + (System.currentTimeMillis() - startTime_)+"ms");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Throwable e) {
			throw e;
		}
	}


}

/*
 * Background task that loads a list of daily news items and hands it to a listener. With no
 * network and no id it reads the top items from the local database. Otherwise it posts to the
 * server, with type 0 when there is no id or type 1 plus the id, and turns the "Contents" array
 * into DailyNews objects. A non-empty result is saved through NewDailysNewsDBUtil, with the insert
 * flag true only for type 0. onPreExecute can show a loading dialog, and onPostExecute closes it
 * and passes the result, which may be null, to the listener.
 */
package com.calnelor.hotman.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.calnelor.hotman.R;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.database.NewDailysNewsDBUtil;
import com.calnelor.hotman.entities.DailyNews;
import com.calnelor.hotman.network.Network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetFocusDailyNews extends
		AsyncTask<String, Object, ArrayList<DailyNews>> {
	private View loadingDialog;
	private Dialog mDialog;
	GetFocusNewsListener listener;
	Context cont;
	boolean showDialog = false;

	public AsyncGetFocusDailyNews(Context context,
			GetFocusNewsListener listen, boolean show) {
		cont = context;
		listener = listen;
		showDialog = show;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (showDialog) {
			loadingDialog = View.inflate(cont,
					R.layout.layout_welcome_act_loading_dialog, null);
			mDialog = new AlertDialog.Builder(cont).show();
			mDialog.getWindow().setContentView(loadingDialog);
		}
	}

	@Override
	protected ArrayList<DailyNews> doInBackground(String... params) {
		ArrayList<DailyNews> newsData = null;
		// params[0] is always read, so execute needs at least one argument, even a null one. With
		// an id the request goes to the network even when offline.
		if (NetworkUtil.isConnected(cont) == false && params[0] == null) {
                 newsData = NewDailysNewsDBUtil.getInstance(cont)
                    .selectTopDailyNews();
		} else {
			Map<String, String> maps = new HashMap<String, String>();
			if (params[0] != null) {
				maps.put("id", params[0]);
				maps.put("type", "1");
			} else {
				maps.put("type", "0");
			}
			String strJson = Network.getInstance().requestByPostMethod(cont,
					maps, null, InterfaceType.GET_NEWDAILYSNEWS);
			// A null reply skips parsing, and the task returns null.
			if (strJson != null) {
				try {
		            JSONArray jsonArray = new JSONObject(strJson).getJSONArray("Contents");
		            newsData = new ArrayList<DailyNews>();
		            JSONObject object;
		            DailyNews data;
		            for (int i = 0; i < jsonArray.length(); i++) {
		                object = jsonArray.getJSONObject(i);
		                data = new DailyNews();
		                // optString returns "" for a missing key, so these fields are never null
		                // on this path; "summary" becomes contents and "publictime" becomes the
		                // list date.
		                data.setId(object.optString("id"));
		                data.setTitle(object.optString("title"));
		                data.setContents(object.optString("summary"));
		                data.setImages(object.optString("images"));
		                data.setListDate(object.optString("publictime"));
		                newsData.add(data);
		            }
		            // An empty array is returned as an empty list without touching the database.
		            if (newsData.size() > 0) {
		            	if (maps.get("type").equals("0")) {
		            		NewDailysNewsDBUtil.getInstance(cont).insert(newsData, true);
		            	}else {
		            		NewDailysNewsDBUtil.getInstance(cont).insert(newsData, false);
		            	}
		                
		            }
		            return newsData;
		        } catch (JSONException e) {
		            e.printStackTrace();
		            newsData = null;
		        }
			}
		}
		return newsData;
	}

	@Override
	protected void onPostExecute(ArrayList<DailyNews> result) {
		// mDialog is only created when showDialog was true; the null check covers the other case.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.cancel();
		}
		if (listener != null) {
			listener.getEvent(result);
		}
	}

	public interface GetFocusNewsListener {
		public void getEvent(ArrayList<DailyNews> mList);
	}
}

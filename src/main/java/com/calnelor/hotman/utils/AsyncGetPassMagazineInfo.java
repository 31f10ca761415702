/*
 * Background task that fetches a JSON object from the GETVISUALIMAGE interface, caches it on disk
 * and hands it to a listener. The reply is URL-decoded as UTF-8 and parsed. When State is 0, the
 * "Contents" object is written to TOP_MAGAZINE_IMAGE after the USER_INFO_PATH directory is
 * ensured. Any other state, a null reply or a parse error gives the listener null, delivered on
 * the UI thread by onPostExecute.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.network.Network;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetPassMagazineInfo extends
		AsyncTask<String, Object, JSONObject> {
	GetVisualImageListener listener;
	Context cont;
	boolean showDialog = false;

	public AsyncGetPassMagazineInfo(Context context,
			GetVisualImageListener listen) {
		cont = context;
		listener = listen;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		Map<String, String> maps = new HashMap<String, String>();
		JSONObject jObject = null;
		maps.put("CustomerId", "861");
		String strJson = Network.getInstance().requestByPostMethod(cont, maps,
				null, InterfaceType.GETVISUALIMAGE);
		try {
			// Null or empty replies skip decoding; an empty one then fails to parse and gives
			// null.
			if (!TextUtils.isEmpty(strJson)) {
				strJson = URLDecoder.decode(strJson, "utf-8");
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		YokaLog.e("GET", strJson);
		if (strJson != null) {
			try {
				JSONObject mJsonObject = new JSONObject(strJson);
				// optInt returns 0 when "State" is absent, so a missing state counts as success; a
				// missing "Contents" then throws and gives null.
				int state = mJsonObject.optInt("State");
				if (state == 0) {
					jObject = mJsonObject.getJSONObject("Contents");
					// The directory is created before createFile writes the cached JSON text.
					File file = new File(Directory.USER_INFO_PATH);
					if (!file.exists()) {
						file.mkdirs();
					}
					FileUtil.createFile(Directory.TOP_MAGAZINE_IMAGE, jObject.toString());

				}
			} catch (JSONException e) {
				e.printStackTrace();
				jObject = null;
			}
		}
		return jObject;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (listener != null) {
			listener.getVisualImageEvent(result);
		}
	}

	public interface GetVisualImageListener {
		public void getVisualImageEvent(JSONObject result);
	}
}

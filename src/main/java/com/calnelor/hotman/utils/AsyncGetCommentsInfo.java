/*
 * Loads the comment summary for one item id, sent as "magid", and delivers the reply's Contents
 * object to a GetListener on the UI thread. The object is passed on only when its statuscode is 0;
 * no reply, a non-zero code or a parse error gives null, and the listener is called in every case.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.network.Network;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetCommentsInfo extends AsyncTask<String, Object, JSONObject> {

	Context cont;
	GetListener listener;

	public AsyncGetCommentsInfo(Context context, GetListener listen) {
		cont = context;
		listener = listen;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("magid", params[0]);
		String resu = Network.getInstance().requestByPostMethod(cont, parameter, null, InterfaceType.GET_COMMENTS_INFO);
		try {
			if (resu != null) {
				JSONObject jobj = new JSONObject(resu);
				JSONObject lobj = (JSONObject) jobj.get("Contents");
				// optInt yields 0 when statuscode is absent, so a Contents object without that key
				// is accepted as well.
				if(lobj.optInt("statuscode") == 0){
					return lobj;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	

	@Override
	protected void onPostExecute(JSONObject result) {
		if (listener != null) {
			listener.getEvent(result);
		}

	}
	

	public interface GetListener {
		void getEvent(JSONObject contents);
	}

}

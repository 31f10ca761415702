/*
 * Reports a push callback to the server: tracePush starts a background AsyncTask that posts the
 * push id under "asubscribeid" and a fixed type "1" under "atype" to the PUSH_CALLBACK interface,
 * and the response is ignored.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.network.Network;

import java.util.HashMap;

/**
 * 推送回调跟踪
 * 
 */
public class PushCallbackTracer {

	private Context context;

	private static final String PUSH_ID = "asubscribeid";
	private static final String TYPE = "atype";

	public PushCallbackTracer(Context context) {
		this.context = context;
	}

	public void tracePush(String push_id) {
		new TracePushTask().execute(push_id, "1");
	}

	private class TracePushTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			HashMap<String, String> parameters = new HashMap<String, String>();
			// Concatenating with "" sends the text "null" when the id is null, rather than putting
			// a null value into the map.
			parameters.put(PUSH_ID, "" + params[0]);
			parameters.put(TYPE, params[1]);

			Network.getInstance().requestByPostMethod(context, parameters,
					null, InterfaceType.PUSH_CALLBACK);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
}

/*
 * Reports receipt of a push to the server: tracePush hands the push id to a background AsyncTask,
 * which posts it under "asubscribeid" with type "1" under "atype" to the PUSH_RECEIVED interface,
 * and the response is discarded.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.network.Network;

import java.util.HashMap;

/**
 * 收到推送时触发
 * 
 */
public class PushReceivedTracer {

	private Context context;

	private static final String PUSH_ID = "asubscribeid";
	private static final String TYPE = "atype";

	public PushReceivedTracer(Context context) {
		this.context = context;
	}

	public void tracePush(String push_id) {
		new TracePushTask().execute(push_id, "1");
	}

	private class TracePushTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			HashMap<String, String> parameters = new HashMap<String, String>();
			// Because of the string concatenation, a null id is sent as the text "null".
			parameters.put(PUSH_ID, "" + params[0]);
			parameters.put(TYPE, params[1]);

			Network.getInstance().requestByPostMethod(context, parameters,
					null, InterfaceType.PUSH_RECEIVED);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
}

/*
 * Fetches the advert list for one category and passes it, together with the category, to a
 * GetADListener. doInBackground posts params[0] as "cateid", turns each element of the reply's
 * Contents array into an AdvertInfo, and stores the category in type for onPostExecute. The
 * listener is called even when the result is null, which happens when there is no reply or the
 * JSON cannot be parsed.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.entities.AdvertInfo;
import com.calnelor.hotman.network.Network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetAdList extends AsyncTask<String, Object, ArrayList<AdvertInfo>> {

	Context cont;
	GetADListener listener;
	String type;

	public AsyncGetAdList(Context context, GetADListener listen) {
		cont = context;
		listener = listen;
	}

	@Override
	protected ArrayList<AdvertInfo> doInBackground(String... params) {

		ArrayList<AdvertInfo> result = null;

		Map<String, String> parameter = new HashMap<String, String>();
		
		// type is kept in a field because onPostExecute only receives the list and must still
		// report which category it belongs to.
		type = params[0];
		
		parameter.put("cateid", type);

		String resu = Network.getInstance().requestByPostMethod(cont,
				parameter, null, InterfaceType.GETADLIST);

		try {
			// State is not examined; any reply whose Contents is an array is parsed, and an empty
			// array gives an empty list rather than null.
			if (resu != null) {
				JSONObject jobj = new JSONObject(resu);
				JSONArray lobj = (JSONArray) jobj.get("Contents");
				result = new ArrayList<AdvertInfo>();
				for (int i = 0; i < lobj.length(); i++) {
					JSONObject obj = lobj.getJSONObject(i);
					AdvertInfo info = new AdvertInfo(obj);
					result.add(info);
				}
				return result;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	@Override
	protected void onPostExecute(ArrayList<AdvertInfo> result) {

		if (listener != null) {
			listener.getADEvent(result,type);
		}

	}

	public interface GetADListener {
		void getADEvent(ArrayList<AdvertInfo> result,String type);
	}

}

/*
 * Fetches one page of ten of a user's own comments and hands it, with the request's type, to a
 * GetMyCommentsListener. doInBackground expects params as user id, id and type, posts them with a
 * fixed page size, and converts each entry of Contents.list into a Comments object. Unlike the
 * hot-comments request, no statuscode is checked, so any reply carrying a list is accepted.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.entities.Comments;
import com.calnelor.hotman.network.Network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetMyCommentsList extends AsyncTask<String, Object, List<Comments>> {

	Context cont;
	GetMyCommentsListener listener;
	/**
	 * type is written on the worker thread and read in onPostExecute; AsyncTask runs onPostExecute
	 * after doInBackground returns, so the listener sees the parsed value.
	 */
	int type;

	public AsyncGetMyCommentsList(Context context, GetMyCommentsListener listen) {
		cont = context;
		listener = listen;
	}

	@Override
	protected List<Comments> doInBackground(String... params) {
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("userid", params[0]);
		parameter.put("id", params[1]);
		// params[2] must be an integer string such as "1"; anything else throws
		// NumberFormatException, which is not caught here.
		type  = Integer.parseInt(params[2]);
		parameter.put("type", params[2]);
		parameter.put("pagesize", "10");
		String resu = Network.getInstance().requestByPostMethod(cont, parameter, null, InterfaceType.GET_MY_COMMENTS);
		try {
			// A null reply or a missing Contents or list returns null, which is still passed to
			// the listener.
			if (resu != null) {
				List<Comments> result = new ArrayList<Comments>();
				JSONObject jobj = new JSONObject(resu);
				JSONObject lobj = (JSONObject) jobj.get("Contents");
				JSONArray array = lobj.getJSONArray("list");
				if(array!=null){
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = (JSONObject) array.get(i);
						Comments comments = new Comments(obj);
						result.add(comments);
					}
					return result;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}


	@Override
	protected void onPostExecute(List<Comments> result) {
		if (listener != null) {
			listener.getMyCommentEvent(result,type);
		}

	}


	public interface GetMyCommentsListener {
		void getMyCommentEvent(List<Comments> result,int type);
	}

}

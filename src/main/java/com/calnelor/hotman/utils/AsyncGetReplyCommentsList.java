/*
 * Fetches one page of ten reply comments for a user and hands it, with a type value, to a
 * GetReplyListener. The type given to the constructor decides in onPreExecute whether a progress
 * dialog is shown, and doInBackground then replaces it with the integer parsed from params[2].
 * onPostExecute closes any dialog before calling the listener, which also receives null when the
 * reply is missing or cannot be parsed.
 */
package com.calnelor.hotman.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.calnelor.hotman.R;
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

public class AsyncGetReplyCommentsList extends AsyncTask<String, Object, List<Comments>> {

	Context cont;
	GetReplyListener listener;
	/**
	 * type holds the constructor value only until doInBackground runs; the listener receives the
	 * value from params[2], which can differ from the one that chose the dialog.
	 */
	int type;
	ProgressDialog dialog;
	
	public AsyncGetReplyCommentsList(Context context, GetReplyListener listen,int type) {
		cont = context;
		listener = listen;
		this.type = type;
	}

	@Override
	protected void onPreExecute() {
		// Only type 0 shows a dialog; for other values dialog stays null, which the null check in
		// onPostExecute allows.
		if(type == 0){
			dialog = new ProgressDialog(cont);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			String str = cont.getResources().getString(R.string.loading_data);
			dialog.setMessage(str);
			dialog.show();
		}
	}
	
	@Override
	protected List<Comments> doInBackground(String... params) {
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("userid", params[0]);
		parameter.put("id", params[1]);
		// params[2] must be an integer string; a NumberFormatException is not caught by the
		// JSONException handler below.
		type  = Integer.parseInt(params[2]);
		parameter.put("type", params[2]);
		parameter.put("pagesize", "10");
		String resu = Network.getInstance().requestByPostMethod(cont, parameter, null, InterfaceType.GET_REPLY_COMMENTS);
		try {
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

		// The dialog is closed before the listener runs, so it never stays on screen after the
		// result is delivered.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		if (listener != null) {
			listener.getReplyEvent(result,type);
		}

	}


	public interface GetReplyListener {
		void getReplyEvent(List<Comments> result,int type);
	}

}

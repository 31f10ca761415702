/*
 * Posts a new comment or a reply in the background. When the reply carries both State and
 * Contents, it gives the whole reply and the quoted comment id to a listener on the UI thread.
 * doInBackground records the quote id in a field so onPostExecute can pass it on.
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

/**
 * 提交评论。params: 用户 id, 引用的评论 id（"0" 为直接评论）, 话题（页码）, 评论对象 id, 内容, 标题。
 * 回调整个返回结果（State、Contents.statuscode）和引用的评论 id；请求失败不回调。
 */
public class AsyncSumbitCommentTask extends AsyncTask<String, Object, JSONObject> {

	Context cont;
	SubmitListener listener;
	String quoteid;

	public AsyncSumbitCommentTask(Context context, SubmitListener listen) {
		cont = context;
		listener = listen;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		quoteid = params[1];
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("userid", params[0]);
		parameter.put("quoteid", params[1]);
		parameter.put("topic", params[2]);
		parameter.put("magid", params[3]);
		parameter.put("content", params[4]);
		parameter.put("title", params[5]);
		String resu = Network.getInstance().requestByPostMethod(cont, parameter, null, InterfaceType.SUBMIT_COMMENTS);
		try {
			if (resu != null) {
				JSONObject jobj = new JSONObject(resu);
				// Only the presence of the keys is checked here; the listener must still inspect
				// State and Contents.statuscode for success.
				if (jobj.has("State") && jobj.has("Contents")) {
					return jobj;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// A null result, from a failed request, unparsable text or a missing key, produces no
		// callback, so callers must not wait on one.
		if (result != null && listener != null) {
			listener.doTaskEvent(result, quoteid);
		}
	}

	public interface SubmitListener {
		void doTaskEvent(JSONObject result, String type);
	}
}

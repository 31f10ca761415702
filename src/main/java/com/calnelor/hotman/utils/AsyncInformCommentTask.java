/*
 * Reports a comment to the server in the background and passes the server's statuscode, or 500 on
 * any failure, to a listener on the UI thread.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.network.Network;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 举报评论。params: 评论 id, 用户 id。回调 Contents.statuscode（0 成功，3 已举报过），失败为 500。
 */
public class AsyncInformCommentTask extends AsyncTask<String, Object, Integer> {

	Context cont;
	InformListener listener;

	public AsyncInformCommentTask(Context context, InformListener listen) {
		cont = context;
		listener = listen;
	}

	@Override
	protected Integer doInBackground(String... params) {
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("id", params[0]);
		parameter.put("userid", params[1]);
		String resu = Network.getInstance().requestByPostMethod(cont, parameter, null, InterfaceType.INFORM_COMMENT);
		try {
			if (resu != null) {
				// A missing Contents, a non-integer statuscode or unparsable text throws and falls
				// through to 500, as does a null response.
				return new JSONObject(resu).getJSONObject("Contents").getInt("statuscode");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 500;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (listener != null) {
			// doInBackground returns a value on every path, so result is not null and unboxing to
			// int cannot fail.
			listener.InformEvent(result);
		}
	}

	public interface InformListener {
		void InformEvent(int result);
	}
}

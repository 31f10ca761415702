/*
 * Likes a comment in the background and returns the server's statuscode, or 500 on failure, to a
 * listener together with the list position the caller passed in.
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
 * 赞评论。params: 评论 id, 列表位置。回调 Contents.statuscode（0 成功），失败为 500，以及列表位置。
 */
public class AsyncLoveCommentTask extends AsyncTask<String, Object, Integer> {

	Context cont;
	LoveListener listener;
	/**
	 * Set in doInBackground and read in onPostExecute; AsyncTask makes the background write
	 * visible on the UI thread.
	 */
	int position;

	public AsyncLoveCommentTask(Context context, LoveListener listen) {
		cont = context;
		listener = listen;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// params[1] must be a decimal integer, because it is parsed before the try and a bad value
		// is not turned into 500. Only the comment id goes to the server; the position is kept for
		// the callback.
		position = Integer.parseInt(params[1]);
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("id", params[0]);
		String resu = Network.getInstance().requestByPostMethod(cont, parameter, null, InterfaceType.LOVE_COMMENT);
		try {
			if (resu != null) {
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
			listener.loveEvent(result, position);
		}
	}

	public interface LoveListener {
		void loveEvent(int result, int position);
	}
}

/*
 * Fetches a user's profile by POST in the background, optionally behind a cancelable progress
 * dialog, and hands the outcome to a listener on the UI thread. onPreExecute creates the dialog
 * only when asked, doInBackground sorts the reply into contents, error or null, and onPostExecute
 * dismisses the dialog and calls the listener whenever one is set, even with a null result.
 */
package com.calnelor.hotman.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.calnelor.hotman.R;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.network.Network;
import com.calnelor.hotman.widget.FileCache;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户资料。params: 被查看的用户 id, 自己的用户 id。
 * 成功时回调 Contents；服务器报错时回调 {"_erro_": State.Msg}；请求失败回调 null。
 */
public class AsyncGetUserInfoTask extends AsyncTask<String, Object, JSONObject> {

	Context cont;
	GetInfoListener listener;
	boolean showDialog;
	ProgressDialog dialog;

	public AsyncGetUserInfoTask(Context context, GetInfoListener listen, boolean showDialog) {
		cont = context;
		listener = listen;
		this.showDialog = showDialog;
	}

	@Override
	protected void onPreExecute() {
		if (showDialog) {
			dialog = new ProgressDialog(cont);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(cont.getResources().getString(R.string.loading_data));
			dialog.show();
		}
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("userid", params[0]);
		parameter.put("myuid", params[1]);
		String resu = Network.getInstance().requestByPostMethod(cont, parameter, null, InterfaceType.GET_USER_INFO);
		try {
			if (resu != null) {
				JSONObject jobj = new JSONObject(resu);
				JSONObject contents = jobj.optJSONObject("Contents");
				// Success needs all three: State.Code 0, a Contents object, and
				// Contents.statuscode reading "0" (optString also turns a numeric 0 into "0"). A
				// missing State throws JSONException here, and the task yields null.
				if (jobj.getJSONObject("State").getInt("Code") == 0 && contents != null
						&& "0".equals(contents.optString("statuscode"))) {
					// The cache is written only when both ids match; a null viewed id skips it.
					if (params[0] != null && params[0].equals(params[1])) {
						// 自己的资料: 调用者从 USERINFOJSON 读取
						FileCache.getInstance().savaUserInfoJsonData(contents.toString());
					}
					return contents;
				}
				// Reached for a nonzero Code and also for Code 0 with a bad or missing statuscode;
				// Msg becomes "" when absent.
				JSONObject erro = new JSONObject();
				erro.put("_erro_", jobj.getJSONObject("State").optString("Msg"));
				return erro;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		if (listener != null) {
			listener.GetInfoEvent(result);
		}
	}

	public interface GetInfoListener {
		void GetInfoEvent(JSONObject result);
	}
}

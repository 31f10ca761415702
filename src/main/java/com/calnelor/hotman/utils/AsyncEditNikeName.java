/*
 * Changes the user's nickname on the server and reports the outcome with a toast. doInBackground
 * calls editName, which builds an encrypted token from the username and posts it with the
 * URL-encoded nickname through Network; the reply's Contents.status becomes the result. On the UI
 * thread a result of 0 stores the nickname through LoginActivity.keepNikeName and shows the
 * success string, while any other value shows the error string.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.LoginActivity;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.network.Network;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class AsyncEditNikeName extends AsyncTask<Object, Object, Object> {

	Context cont;
	String nikename;
	String name;
	String tag = "editednikename";
	SharePreferencesUtil util;

	public AsyncEditNikeName(Context context, String username, String NikeName) {
		cont = context;
		name = username;
		nikename = NikeName;
		util = new SharePreferencesUtil(context, false);
	}

	@Override
	protected Integer doInBackground(Object... params) {
		return editName(name, nikename);
	}

	@Override
	protected void onPostExecute(Object resu) {
		super.onPostExecute(resu);
		// The cast is needed because the declared result type is Object; doInBackground always
		// returns the boxed int from editName, so unboxing cannot meet null.
		int result = (Integer) resu;
		if (result == 0) {
			LoginActivity.keepNikeName(cont, nikename);
			ToastUtil.showToast(cont, cont.getString(R.string.str_edit_suc),
					false);
		} else {
			ToastUtil.showToast(cont, cont.getString(R.string.str_edit_err),
					false);
		}
	}

	public int editName(String username, String nikename) {
		// The empty check reads the field name from the constructor, while the token below uses
		// the username argument; doInBackground passes that same field as the argument.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(nikename)) {
			return -1;
		}
		Map<String, String> parameter = new HashMap<String, String>();

		try {
			// The token is JSON text such as {"username":"bob","pwd":"","type":"1"} for username
			// bob, encrypted by DesUtil and then URL-encoded; JSONObject.quote escapes any quotes
			// inside the name.
			parameter.put(
					"token",
					URLEncoder.encode(DesUtil.encrypt("{\"username\"" + ":"
							+ JSONObject.quote(String.valueOf(username)) + "," + "\"pwd\":\"\","
							+ "\"type\":\"1\"}")));
			parameter.put("nickname", URLEncoder.encode(nikename));
			String resu = Network.getInstance().requestByPostMethod(cont,
					parameter, null, InterfaceType.EDIT_NIKE_NAME);
			if (StringUtils.isNotBlank(resu)) {
				JSONObject jnikename = new JSONObject(resu);
				JSONObject stateobj = jnikename.getJSONObject("State");
				int code = stateobj.getInt("Code");
				// A non-zero State.Code, a blank reply or any exception ends in -1, which
				// onPostExecute treats as failure.
				if (code == 0) {
					JSONObject contentsobj = jnikename
							.getJSONObject("Contents");
					int status = contentsobj.getInt("status");
					return status;
				}
			} else {
				return -1;
			}
		} catch (Exception e) {
			Log.e("", e.toString());
			e.printStackTrace();
		}
		return -1;
	}

}

/*
 * Sends edited profile fields to the server while a progress dialog is shown, then hands the
 * server's status code to an EditInfoListener. onPreExecute shows the dialog, doInBackground
 * passes its string arguments to do_task, and onPostExecute closes the dialog before calling the
 * listener. do_task yields Contents.statuscode when State.Code is 0 and -1 in every other case.
 */
package com.calnelor.hotman.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;

import com.calnelor.hotman.R;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.network.Network;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class AsyncEditUserInfoTask extends AsyncTask<String, Object, Integer> {

	EditInfoListener listener;
	ProgressDialog dialog;
	LayoutInflater inflater;
	Context cont;

	public AsyncEditUserInfoTask(Context context, EditInfoListener lisen) {
		cont = context;
		listener = lisen;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		dialog = new ProgressDialog(cont);
		// The back key can dismiss the dialog, but a touch outside it cannot.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		String str = cont.getResources().getString(R.string.str_tijiaoxinxi);
		dialog.setMessage(str);
		dialog.show();
	}

	@Override
	protected Integer doInBackground(String... params) {
		return do_task(cont, params);
	}

	@Override
	protected void onPostExecute(Integer result) {

		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}

		// do_task returns an int, so the boxed result is never null here and the listener is
		// called after every completed run.
		if (result != null) {
			if (listener != null) {
				listener.EditInfoEvent(result);
			}
		}
	}

	/**
	 * args needs at least five entries in the order user id, nickname, birthday, intro, sex; with
	 * fewer, the index error is caught below and the result stays -1.
	 */
	public int do_task(Context context, String... args) {
		int result = -1;
		final Map<String, String> parameter = new HashMap<String, String>();
		try {
			parameter.put("userid", args[0]);
			// Empty or null values from the second entry on are left out of the request, so only
			// non-empty fields are sent; the user id is always included.
			if (!TextUtils.isEmpty(args[1])) {
				parameter.put("nickname", args[1]);
			}
			if (!TextUtils.isEmpty(args[2])) {
				parameter.put("birthday", args[2]);
			}
			if (!TextUtils.isEmpty(args[3])) {
				parameter.put("intro", args[3]);
			}
			if (!TextUtils.isEmpty(args[4])) {
				parameter.put("sex", args[4]);
			}
			for (String key : parameter.keySet()) {
				Log.e("CZZ", "CZZ   key= " + key + "   value = "
						+ parameter.get(key));
			}
			String res = Network.getInstance().requestByPostMethod(context,
					parameter, null, InterfaceType.EDIT_USER_INFO);
			if (StringUtils.isNotBlank(res)) {
				JSONObject jobj = new JSONObject(res);

				JSONObject stateobj = jobj.getJSONObject("State");
				int code = stateobj.getInt("Code");
				if (code == 0) {
					result = jobj.getJSONObject("Contents").getInt("statuscode");
				}
			}
		} catch (Exception e) {
			Log.e("", e.toString());
			e.printStackTrace();
		}
		return result;

	}

	public interface EditInfoListener {
		void EditInfoEvent(int result);
	}


}

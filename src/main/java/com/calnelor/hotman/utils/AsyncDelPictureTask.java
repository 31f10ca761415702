/*
 * Sends a picture-deletion request for a user, photo and info id, and reports a status code to a
 * DelPictureListener. do_task posts the ids with plat=android and parses the JSON reply. It
 * returns Contents.statuscode only when State.Code is 0, and null otherwise. onPostExecute maps
 * null to -1 before calling the listener on the UI thread.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.network.Network;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 图片删除
 */
public class AsyncDelPictureTask extends AsyncTask<String, Object, Integer> {

	Context cont;

	DelPictureListener listener;

	public AsyncDelPictureTask(Context context, DelPictureListener lisen) {
		cont = context;
		listener = lisen;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// execute must be given userid, photoid and inforid in that order.
		return do_task(params[0], params[1], params[2]);
	}

	@Override
	protected void onPostExecute(Integer code) {
		if (listener != null) {
			// -1 covers a blank reply, a non-zero State.Code, and any network or JSON exception.
			listener.delEvent(code != null ? code : -1);
		}
		
	}
	
	public Integer do_task(String userid, String photoid, String inforid) {
		Integer result = null;
		String nodeJson = null;
		Map<String, String> map = new HashMap<String, String>();
		try {
			map.put("plat", "android");
			map.put("userid", userid);
			map.put("photoid", photoid);
			map.put("inforid", inforid);
			nodeJson = Network.getInstance().requestByPostMethod(cont, map, null, InterfaceType.DEL_MY_PIC);

			// A blank reply skips parsing and leaves result null.
			if (StringUtils.isNotBlank(nodeJson)) {
				JSONObject json = new JSONObject(nodeJson);
				JSONObject State = json.getJSONObject("State");
				int code = State.getInt("Code");
				// Only Code 0 is treated as a valid reply; any other code leaves result null.
				if (code == 0) {
					JSONObject contents = json.getJSONObject("Contents");
					result = contents.getInt("statuscode");
				}
			}
		} catch (Exception e) {
			Log.e("", e.toString());
			e.printStackTrace();
		}
		return result;
	}

	public interface  DelPictureListener{
		void delEvent(int code);
	}
}

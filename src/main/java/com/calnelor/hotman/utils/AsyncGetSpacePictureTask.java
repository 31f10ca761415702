/*
 * Loads the picture list for a user's space and passes it to a GetPictureListener on the UI
 * thread. do_task posts the user id and the second argument (sent as "myuid"), then, when
 * State.Code and Contents.statuscode are both 0, turns each entry of Contents.list into a
 * GirlInfo. The list returned is never null, so a failed request reaches the listener as an empty
 * list.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.entities.GirlInfo;
import com.calnelor.hotman.network.Network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncGetSpacePictureTask extends
		AsyncTask<String, Object, ArrayList<GirlInfo>> {
	
	Context cont;
	GetPictureListener listener;

	public AsyncGetSpacePictureTask(Context context, GetPictureListener lisen) {
		cont = context;
		listener = lisen;
	}


	@Override
	protected ArrayList<GirlInfo> doInBackground(String... params) {
	// params must hold at least two values: the user id first, then the value sent as "myuid".
	return do_task(params[0],params[1]);
	}

	@Override
	protected void onPostExecute(ArrayList<GirlInfo> result) {
		if (listener != null) {
			listener.getEvent(result);
		}
	}

	public ArrayList<GirlInfo> do_task(String userid,String photoid) {
		Map<String, String> parameter = new HashMap<String, String>();
		// The list exists before the request, so every failure path returns it empty instead of
		// null.
		ArrayList<GirlInfo> list = new ArrayList<GirlInfo>();
		try {

			parameter.put("userid", userid);
			parameter.put("myuid", photoid);
			String resu = Network.getInstance().requestByPostMethod(cont,
					parameter, null, InterfaceType.GET_SPACE_PICTURE);

			if (StringUtils.isNotBlank(resu)) {
				JSONObject jname = new JSONObject(resu);
				JSONObject stateobj = jname.getJSONObject("State");
				int code = stateobj.getInt("Code");
				if (code == 0) {
					JSONObject contentsobj = jname.getJSONObject("Contents");
					int status = contentsobj.getInt("statuscode");
					if (status == 0) {
						JSONArray lname = contentsobj.getJSONArray("list");
						int len = lname.length();
						// If an entry fails to convert partway through the loop, the catch below
						// returns the entries already added, so the listener can get a partial
						// list.
						for (int i = 0; i < len; i++) {
							JSONObject tname = (JSONObject) lname.get(i);
							GirlInfo info = new GirlInfo(tname);
							list.add(info);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("", e.toString());
			e.printStackTrace();
		}
		return list;
	}
	
	public interface GetPictureListener {
		void getEvent(ArrayList<GirlInfo> result);
	}
	
}

/*
 * Posts an advertisement exposure record to the ADVERTISEID_SUMIT endpoint in the background and
 * ignores the response. execute needs three arguments: article id, url and point id.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.network.Network;

import java.util.HashMap;
import java.util.Map;

public class AsyncAdvertiseUtil extends  AsyncTask<String, Object, Object> {
	Context cont;
	 int type;
	 String taskId;
	InterfaceType interfaceType = InterfaceType.ADVERTISEID_SUMIT;
	public AsyncAdvertiseUtil(Context context ) {
		cont = context;
	}

	/**
	 * The narrower Integer return type still satisfies the Object result type. Fewer than three
	 * arguments throw ArrayIndexOutOfBoundsException.
	 */
	@Override
	protected Integer doInBackground(String... params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("articleId", params[0]);
		map.put("url", params[1]);
		map.put("pointId", params[2]);//暴露点位

		Network.getInstance().requestByPostMethod(cont, map, null, interfaceType);
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
}

/*
 * Reports an entrance-ad event in the background by posting the ad id, url and point id to the
 * TRACE_ENTRANCE_AD interface; the response is ignored.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.entities.EntranceAdTracerParam;
import com.calnelor.hotman.network.Network;

import java.util.HashMap;

public class EntranceAdYokaTracer extends AsyncTask<EntranceAdTracerParam, Void, Void>{

	private HashMap<String, String> parameters;
	private Context context;
	
	public EntranceAdYokaTracer(Context context){
		this.context = context;
		this.parameters = new HashMap<String, String>();
	}
	
	@Override
	protected Void doInBackground(EntranceAdTracerParam... params) {
		// Only params[0] is read, so an execute call with no argument throws here.
		EntranceAdTracerParam eatp = params[0];
		parameters.put("advid", ""+eatp.getAdvID());
		parameters.put("url", eatp.getUrl());
		parameters.put("pointId", ""+eatp.getPointID());
		Network.getInstance().requestByPostMethod(
				context, parameters, null, InterfaceType.TRACE_ENTRANCE_AD);
		return null;
	}
	
}

/*
 * Posts one share event to the statistics endpoint in the background and ignores the reply; no
 * callback exists.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.network.Network;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享统计。params: 用户 id, 内容 id, 来源（页码或 ""）, 分享渠道（1 朋友圈, 2 微信, 4 新浪微博, 5 QQ）, 类型。
 * 返回结果不处理。
 */
public class AsyncStatisticalDataTask extends AsyncTask<String, Object, Object> {

	Context cont;

	public AsyncStatisticalDataTask(Context context) {
		cont = context;
	}

	@Override
	protected Object doInBackground(String... params) {
		// Five params are read in the documented order, and fewer throws
		// ArrayIndexOutOfBoundsException. The source goes out under the key "form" and the type
		// under "style".
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("userid", params[0]);
		parameter.put("id", params[1]);
		parameter.put("form", params[2]);
		parameter.put("sharechannel", params[3]);
		parameter.put("style", params[4]);
		Network.getInstance().requestByPostMethod(cont, parameter, null, InterfaceType.STATISTICAL_DATA);
		return null;
	}
}

package com.calnelor.hotman.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.network.Network;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页/启动广告的展示、点击统计，同 AsyncAdvertiseUtil，接口为 ADVERTISEID_SUMIT_HOME。
 * params: 广告 id, 链接, 暴露点位。
 */
public class AsyncHomeAdvertiseUtil extends AsyncTask<String, Object, Object> {
	Context cont;

	public AsyncHomeAdvertiseUtil(Context context) {
		cont = context;
	}

	@Override
	protected Object doInBackground(String... params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("articleId", params[0]);
		map.put("url", params[1]);
		map.put("pointId", params[2]);//暴露点位

		Network.getInstance().requestByPostMethod(cont, map, null, InterfaceType.ADVERTISEID_SUMIT_HOME);
		return null;
	}
}

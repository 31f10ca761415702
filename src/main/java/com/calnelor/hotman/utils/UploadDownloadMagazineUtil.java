package com.calnelor.hotman.utils;

import android.content.Context;

import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.network.Network;

import java.util.HashMap;
import java.util.Map;

/**
 * 开始下载杂志时上报（统计用，结果不处理），请求在后台线程发出
 */
public class UploadDownloadMagazineUtil {

	private Context mContext;

	public UploadDownloadMagazineUtil(Context context) {
		mContext = context.getApplicationContext();
	}

	public void uploadDownloadMagazine(String magId) {
		final Map<String, String> map = new HashMap<String, String>();
		map.put("magid", magId);
		new Thread() {
			@Override
			public void run() {
				Network.getInstance().requestByPostMethod(mContext, map, null, InterfaceType.UPLOAD_DOWNLOAD_MAGAZINE);
			}
		}.start();
	}
}

package com.calnelor.hotman.utils;

import android.content.Context;

import com.calnelor.hotman.constants.InterfaceType;

/**
 * 首页/启动广告的展示、点击统计，同 AsyncAdvertiseUtil，接口为 ADVERTISEID_SUMIT_HOME。
 * params: 广告 id, 链接, 暴露点位。
 */
public class AsyncHomeAdvertiseUtil extends AsyncAdvertiseUtil {

	public AsyncHomeAdvertiseUtil(Context context) {
		super(context);
		interfaceType = InterfaceType.ADVERTISEID_SUMIT_HOME;
	}
}

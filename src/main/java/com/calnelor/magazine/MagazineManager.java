/*
 * Keeps broker and broker_uid in one eagerly created singleton; init must run before a
 * MagazineView is built, because the view reads both fields.
 */
package com.calnelor.magazine;

/**
 * 定义基本初始化参数
 * 
 */
public class MagazineManager {
	String broker;
	String broker_uid;
	private static MagazineManager single = new MagazineManager();

	private MagazineManager() {
	}

	public static MagazineManager getInstance() {
		return single;
	}
	
	/**
	 * 初始化
	 */
	public static void init(String http_broker,
			String http_broker_uid) {
		single.broker = http_broker;
		single.broker_uid = http_broker_uid;
	}

}

/*
 * Holds the key names that YokaBootAdResolver reads from the server's JSON for boot and load ads.
 */
package com.calnelor.ad;

public class YokaBootAdJsonKey {
	/**
	 * Under Contents the resolver expects an object, not an array as with the banner keys, and
	 * that object holds the screead and loadad arrays.
	 */
	public static final String CONTENTS = "Contents";

	public static final String TYPE = "type";
	public static final String START_TIME = "startTime";
	public static final String END_TIME = "endTime";
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";
	/**
	 * showUrlList and hitUrlList are arrays of objects, and each entry is read through the single
	 * key showUrl or hitUrl.
	 */
	public static final String SHOW_URL_LIST = "showUrlList";
	public static final String SHOW_URL = "showUrl";
	public static final String X_AXIS = "xAxis";
	public static final String Y_AXIS = "yAxis";
	public static final String AD_URL = "adUrl";
	public static final String RE_SHOW_TIME = "reshowTime";
	public static final String LINK_URL = "linkUrl";
	public static final String HIT_URL_LIST = "hitUrlList";
	public static final String HIT_URL = "hitUrl";
	public static final String AD_ID = "adId";
	public static final String HAS_AD = "hasAd";
	public static final String TIME_SPAN = "timespan";
	public static final String SDKIMPURL = "sdkimpurl";
	public static final String SDKCLKURL = "sdkclkurl";
	public static final String SCREEAD = "screead";
	public static final String LOADAD = "loadad";
}

/*
 * Describes one boot or load ad as received from the server, kept as Java-serialized files by
 * YokaBootAdResolver. All values are strings or string lists taken from the JSON; the constructor
 * only substitutes a default for an empty type, and three setters let the SDK URLs and type change
 * afterwards.
 */
package com.calnelor.ad;

import android.text.TextUtils;

import com.calnelor.hotman.utils.FileUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class YokaBootAdStruc implements Serializable {

	/**
	 * Stored ads are read back from the .out files, so changing this value makes files written
	 * before the change fail to deserialize.
	 */
	private static final long serialVersionUID = 2L;
	private String startTime;
	private String endTime;
	private String width;
	private String height;
	private ArrayList<String> showUrlList;
	private String xAxis;
	private String yAxis;
	private String adUrl;
	private String reshowTime;
	private String linkUrl;
	private ArrayList<String> hitUrlList;
	private String adId;
	private String timespan;
	private String sdkimpurl;
	private String sdkclkurl;
	/**
	 * Stays "-1" when the server's type is null or empty, since TextUtils.isEmpty covers both
	 * cases.
	 */
	private String type = "-1";
	private String hasAd;

	protected YokaBootAdStruc(String st, String et, String w, String h,
			ArrayList<String> sul, String x, String y, String au, String rt,
			String lu, ArrayList<String> hul, String ai, String t, String sdkimp, String sdkclk, String ty, String ha) {
		super();
		startTime = st;
		endTime = et;
		width = w;
		height = h;
		// The lists are stored by reference, and getShowUrlList and getHitUrlList return the same
		// objects, so a change made through a getter alters the stored ad.
		showUrlList = sul;
		xAxis = x;
		yAxis = y;
		adUrl = au;
		reshowTime = rt;
		linkUrl = lu;
		hitUrlList = hul;
		adId = ai;
		if (!TextUtils.isEmpty(ty))
			type = ty;
		timespan = t;
		sdkclkurl = sdkclk;
		sdkimpurl = sdkimp;
		hasAd = ha;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}

	public ArrayList<String> getShowUrlList() {
		return showUrlList;
	}

	public String getxAxis() {
		return xAxis;
	}

	public String getyAxis() {
		return yAxis;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public String getReshowTime() {
		return reshowTime;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public ArrayList<String> getHitUrlList() {
		return hitUrlList;
	}

	public String getAdId() {
		return adId;
	}

	public String getTimespan() {
		return timespan;
	}

	public String getHasAd() {
		return hasAd;
	}

	public String getSdkimpurl() {
		return sdkimpurl;
	}

	public void setSdkimpurl(String sdkimpurl) {
		this.sdkimpurl = sdkimpurl;
	}

	public String getSdkclkurl() {
		return sdkclkurl;
	}

	public void setSdkclkurl(String sdkclkurl) {
		this.sdkclkurl = sdkclkurl;
	}

	/**
	 * Joins AD_PATH with the name that FileUtil.getFileName derives from adUrl, the same URL the
	 * resolver passes to AdPicDownloadUtil.
	 */
	public String getImageFilePath() {
		return VariableParameter.AD_PATH + FileUtil.getFileName(adUrl);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}

/*
 * Holds one advert parsed from a JSON object: its display text, image, several URLs, a slot
 * position and video-advert options. The constructor reads each key with optString or optInt, so a
 * missing key becomes an empty string or 0 instead of throwing. Instances sort by positionId
 * through compareTo. The getters and setters pass the parsed values through without further
 * processing.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

import org.json.JSONObject;

public class AdvertInfo implements Serializable, Comparable<AdvertInfo> {
	private static final long serialVersionUID = -1059074241955289028L;
	private String id;
	private String title;
	private String summary;
	private String image;
	private String spreadUrl;
	private String zhhUrl;

	/**
	 * Unlike the other fields, cfUrl has package access, so classes in this package can read or
	 * replace the array directly.
	 */
	String[] cfUrl;
	private int positionId;
	private int adShowType;
	
	
	private int OperType;
	private String VideoUrl;
	private String VideoVoiceControl;
	private String AdvertisingTag;
	private String ConvesionUrl;
	
	public AdvertInfo(JSONObject obj) {
		this.id = obj.optString("ID");
		this.title = obj.optString("Title");
		this.summary = obj.optString("Summary");
		this.image = obj.optString("Image");
		this.spreadUrl = obj.optString("SpreadUrl");
		this.zhhUrl = obj.optString("ZhhUrl");
		// The key is split on "<@y>", which contains no regex metacharacters and so matches
		// literally; "a<@y>b" gives ["a", "b"]. A missing key gives "", and splitting "" yields a
		// one-element array holding "", never an empty array.
		this.cfUrl = obj.optString("CFUrl").split("<@y>");
		// optInt yields 0 when the key is missing or its value cannot be read as a number.
		this.positionId = obj.optInt("PositionId");
		this.adShowType = obj.optInt("AdShowType");
		//视频广告的两个参数OperType：操作类型；0=播放视频；1=跳转到h5页面
		this.OperType = obj.optInt("OperType");
		//视频广告地址
		this.VideoUrl = obj.optString("VideoUrl");
		//视频广告语音控制：0语音关闭；1语音播放
		this.VideoVoiceControl = obj.optString("VideoVoiceControl");
		//广告标签（逗号分隔）
		this.AdvertisingTag = obj.optString("AdvertisingTag");
		//安装转换上报网址
		this.ConvesionUrl = obj.optString("ConvesionUrl");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getSpreadUrl() {
		return spreadUrl;
	}

	public void setSpreadUrl(String spreadUrl) {
		this.spreadUrl = spreadUrl;
	}

	public String getZhhUrl() {
		return zhhUrl;
	}

	public void setZhhUrl(String zhhUrl) {
		this.zhhUrl = zhhUrl;
	}

	/**
	 * Returns the stored array itself, so a caller that changes its elements changes this advert.
	 */
	public String[] getCfUrl() {
		return cfUrl;
	}

	public void setCfUrl(String[] cfUrl) {
		this.cfUrl = cfUrl;
	}

	public int getPositionId() {
		return positionId;
	}

	public void setPositionId(int positionId) {
		this.positionId = positionId;
	}

	public int getAdShowType() {
		return adShowType;
	}

	public void setAdShowType(int adShowType) {
		this.adShowType = adShowType;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public int compareTo(AdvertInfo another) {
		// The positions are compared rather than subtracted, so large values of opposite sign
		// cannot overflow; 3 against 5 gives -1 and 5 against 5 gives 0. Only positionId is
		// compared, so two adverts in the same slot compare as equal.
		return this.positionId < another.positionId ? -1 : this.positionId == another.positionId ? 0
				: 1;
	}

	public int getOperType() {
		return OperType;
	}

	public void setOperType(int operType) {
		OperType = operType;
	}

	/**
	 * 视频网络地址，OperType为0时有效
	 * @return
	 */
	public String getVideoUrl() {
		return VideoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		VideoUrl = videoUrl;
	}

	/**
	 * 视频播放音量 OperType为0时有效 1(开)0(关)
	 * @return
	 */
	public String getVideoVoiceControl() {
		return VideoVoiceControl;
	}

	public void setVideoVoiceControl(String videoVoiceControl) {
		VideoVoiceControl = videoVoiceControl;
	}

	public String getAdvertisingTag() {
		return AdvertisingTag;
	}

	public void setAdvertisingTag(String advertisingTag) {
		AdvertisingTag = advertisingTag;
	}
	/**
	 * 安装转换上报网址
	 * @return
	 */
	public String getConvesionUrl() {
		return ConvesionUrl;
	}
	
	public void setConvesionUrl(String convesionUrl) {
		ConvesionUrl = convesionUrl;
	}

}

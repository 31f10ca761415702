package com.calnelor.hotman.entities;

import java.io.Serializable;

/**
 * Serializable bean describing an app offered through push. It holds a name, a summary, a title, a
 * header image, a thumbnail, a download address, a size and a score. The getters and setters only
 * read and write fields, with no checks or conversions.
 */
public class PushAppDetailInfo implements Serializable{

	/**
	 * A fixed serialVersionUID lets saved instances deserialize after the class is recompiled, as
	 * long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 3200616715661565481L;

	/** push应用名称 */
	private String pushAppName;

	/** push应用概述 */
	private String pushAppSummary;

	/** push应用头图Url */
	private String pushAppImageUrl;

	/** push应用大小 */
	private float pushAppSize;

	/** push应用标题 */
	private String pushAppTitle;

	/** push应用缩略图Url */
	private String pushAppThumbUrl;

	/** push应用下载Url */
	private String pushAppDownloadUrl;

	/** push应用评分 */
	private int pushAppScore;

	public String getPushAppName() {
		return pushAppName;
	}

	public void setPushAppName(String pushAppName) {
		this.pushAppName = pushAppName;
	}

	public String getPushAppSummary() {
		return pushAppSummary;
	}

	public void setPushAppSummary(String pushAppSummary) {
		this.pushAppSummary = pushAppSummary;
	}

	public String getPushAppImageUrl() {
		return pushAppImageUrl;
	}

	public void setPushAppImageUrl(String pushAppImageUrl) {
		this.pushAppImageUrl = pushAppImageUrl;
	}

	/**
	 * Size is a float with no unit fixed by this class; callers decide how to read and display it.
	 */
	public float getPushAppSize() {
		return pushAppSize;
	}

	public void setPushAppSize(float pushAppSize) {
		this.pushAppSize = pushAppSize;
	}

	public String getPushAppTitle() {
		return pushAppTitle;
	}

	public void setPushAppTitle(String pushAppTitle) {
		this.pushAppTitle = pushAppTitle;
	}

	public String getPushAppThumbUrl() {
		return pushAppThumbUrl;
	}

	public void setPushAppThumbUrl(String pushAppThumbUrl) {
		this.pushAppThumbUrl = pushAppThumbUrl;
	}

	public String getPushAppDownloadUrl() {
		return pushAppDownloadUrl;
	}

	public void setPushAppDownloadUrl(String pushAppDownloadUrl) {
		this.pushAppDownloadUrl = pushAppDownloadUrl;
	}

	/**
	 * The score is a plain int; no range is enforced by the setter.
	 */
	public int getPushAppScore() {
		return pushAppScore;
	}

	public void setPushAppScore(int pushAppScore) {
		this.pushAppScore = pushAppScore;
	}

}

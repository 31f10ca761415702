/*
 * Serializable bundle for reporting an advert event: the advert id, the report URL and a point id.
 * The point id is 7 for a show and 8 for a click. The constructor does not check pointID, and
 * every field can be changed later through its setter.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

public class EntranceAdTracerParam implements Serializable{
	public static final int TRACE_CLICK=8;
	public static final int TRACE_SHOW=7;
	private static final long serialVersionUID = -8377575972809436794L;
	private int advID;//广告id
	private String url;//上报地址
	private int pointID;//打点位，取值见上面的TRACE_常量
	
	public EntranceAdTracerParam(int advID, String url, int pointID) {
		this.url = url;
		this.advID = advID;
		this.pointID = pointID;
	}

	public int getAdvID() {
		return advID;
	}

	public void setAdvID(int advID) {
		this.advID = advID;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getPointID() {
		return pointID;
	}

	public void setPointID(int pointID) {
		this.pointID = pointID;
	}
}

/*
 * Carries one banner ad as parsed by YokaBannerAdResolver: placement and size as strings, four
 * integer timing and flag values, a link and three parameters. Everything is fixed at construction
 * except isContinue and the click flag, which have setters.
 */
package com.calnelor.ad;

public class YokaBannerAdStruc {
	private String advertiseId;
	private String positionX;
	private String positionY;
	private String width;
	private String height;
	private int continueTime;
	private int delayTime;
	private int isControl;
	private int isContinue;
	private String url;	//链接地址
	private String param1;
	private String param2;
	private String param3;
	
	/**
	 * This flag is not part of the server data; it starts false and changes only through setClick.
	 */
	private boolean isClick = false;
	
	
	/**
	 * This constructor is protected, so only code in this package or a subclass builds these
	 * objects; positionX, positionY, width and height arrive already cut at the first dot by the
	 * resolver.
	 */
	protected YokaBannerAdStruc(String advertiseId, 	String positionX,  String positionY,String width, String height,int continueTime,int delayTime,int isControl,
			int isContinue,String url, String param1,String param2,String param3) {
		super();
		this.positionX = positionX;
		this.advertiseId = advertiseId;
		this.positionY = positionY;
		this.width = width;
		this.height = height;
		this.continueTime = continueTime;
		this.delayTime = delayTime;
		this.isControl = isControl;
		this.isContinue = isContinue;
		this.url = url;
		this.param1 = param1;
		this.param2 = param2;
		this.param3 = param3;
	}


	public String getAdvertiseId() {
		return advertiseId;
	}


	public String getPositionX() {
		return positionX;
	}


	public String getPositionY() {
		return positionY;
	}


	public String getWidth() {
		return width;
	}


	public String getHeight() {
		return height;
	}


	public int getContinueTime() {
		return continueTime;
	}


	public int getDelayTime() {
		return delayTime;
	}


	public int getIsControl() {
		return isControl;
	}


	public int getIsContinue() {
		return isContinue;
	}
	
	public void setIsContinue(int is) {
		this.isContinue = is;
	}

	public String getUrl() {
		return url;
	}


	public String getParam1() {
		return param1;
	}


	public String getParam2() {
		return param2;
	}


	public String getParam3() {
		return param3;
	}
	
	public boolean isClick() {
		return isClick;
	}


	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}

	
	

}

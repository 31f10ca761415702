/*
 * Plain holder for one bookmark: an id, an integer index, an image id, a title, a time and
 * content. The constructor sets all six together, and setters change them one at a time. The time
 * is kept as a string, so no format is checked here.
 */
package com.calnelor.hotman.entities;

public class BookmarkInfo {
	private String magId;
	private int magIndex;
	private String magImageId;
	private String magTitle;
	private String markTime;
	private String markContent;
	
	/**
	 * Takes every field at once in declaration order; no argument is checked, so nulls are stored
	 * as given.
	 */
	public BookmarkInfo(String magId,int magIndex,String magImageId,String magTitle,String markTime,String markContent)
	{
		this.magId=magId;
		this.magIndex=magIndex;
		this.magImageId=magImageId;
		this.magTitle=magTitle;
		this.markTime=markTime;
		this.markContent=markContent;
	}
	public String getMagId() {
		return magId;
	}
	public void setMagId(String magId) {
		this.magId = magId;
	}
	public int getMagIndex() {
		return magIndex;
	}
	public void setMagIndex(int magIndex) {
		this.magIndex = magIndex;
	}
	public String getMagImageId() {
		return magImageId;
	}
	public void setMagImageId(String magImageId) {
		this.magImageId = magImageId;
	}
	public String getMagTitle() {
		return magTitle;
	}
	public void setMagTitle(String magTitle) {
		this.magTitle = magTitle;
	}
	public String getMarkTime() {
		return markTime;
	}
	public void setMarkTime(String markTime) {
		this.markTime = markTime;
	}
	public String getMarkContent() {
		return markContent;
	}
	public void setMarkContent(String markContent) {
		this.markContent = markContent;
	}
}

/*
 * Bean holding a magazine's descriptive data, all stored as strings: an id, a title, a version, a
 * category, a content text, a page count and two image ids. The only constructor sets all eight
 * fields at once, and setters change them one at a time afterwards. Nothing is validated, parsed
 * or derived.
 */
package com.calnelor.hotman.entities;

public class MyMagazineInfo {

	private String magId;

	private String magTitle;

	private String magVersion;

	private String magCategory;

	private String magCoverImgId;

	private String magContent;

	/**
	 * The page count is kept as text; any numeric use needs parsing by the caller.
	 */
	private String magNumPages;

	private String magContentsImgId;

	/**
	 * Arguments are assigned strictly by position. Because every parameter is a String, passing
	 * two of them in swapped order compiles without error and silently stores them in the wrong
	 * fields.
	 */
	public MyMagazineInfo(String magId, String magTitle, String magVersion, String magCategory, String magCoverImgId, String magContent, String magNumPages,
			String magContentsImgId) {
		super();
		this.magId = magId;
		this.magTitle = magTitle;
		this.magVersion = magVersion;
		this.magCategory = magCategory;
		this.magCoverImgId = magCoverImgId;
		this.magContent = magContent;
		this.magNumPages = magNumPages;
		this.magContentsImgId = magContentsImgId;
	}

	public String getMagId() {
		return magId;
	}

	public void setMagId(String magId) {
		this.magId = magId;
	}

	public String getMagTitle() {
		return magTitle;
	}

	public void setMagTitle(String magTitle) {
		this.magTitle = magTitle;
	}

	public String getMagVersion() {
		return magVersion;
	}

	public void setMagVersion(String magVersion) {
		this.magVersion = magVersion;
	}

	public String getMagCategory() {
		return magCategory;
	}

	public void setMagCategory(String magCategory) {
		this.magCategory = magCategory;
	}

	public String getMagCoverImgId() {
		return magCoverImgId;
	}

	public void setMagCoverImgId(String magCoverImgId) {
		this.magCoverImgId = magCoverImgId;
	}

	public String getMagContent() {
		return magContent;
	}

	public void setMagContent(String magContent) {
		this.magContent = magContent;
	}

	/**
	 * Returns the stored text as-is, which may be null if null was passed to the constructor.
	 */
	public String getMagNumPages() {
		return magNumPages;
	}

	public void setMagNumPages(String magNumPages) {
		this.magNumPages = magNumPages;
	}

	public String getMagContentsImgId() {
		return magContentsImgId;
	}

	public void setMagContentsImgId(String magContentsImgId) {
		this.magContentsImgId = magContentsImgId;
	}

}

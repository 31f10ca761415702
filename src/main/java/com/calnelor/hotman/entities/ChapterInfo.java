/*
 * Serializable value object for one magazine chapter, holding the magazine id, chapter name,
 * index, folder number and cover image id. It has no logic beyond constructors and accessors, so
 * whatever code builds the instances must keep chapterIndex unique.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

/**
 * 杂志章节信息 保存杂志的封面地址、杂志名称、ID等
 * 
 */
public class ChapterInfo implements Serializable {
	private static final long serialVersionUID = 1409195299634150458L;
	/**
	 * 杂志ID
	 */
	private String magId;
	/**
	 * 章节名称
	 */
	private String chapterName;
	/**
	 * 章节序号 唯一
	 */
	private int chapterIndex;
	/**
	 * 章节目录编号 此处对应文件夹编号，在线阅读的默认章节为0，本地阅读为第一个章节
	 */
	private String chapterNo;

	/**
	 * 章节封面编号
	 */
	private String chapterCoverImgId;

	
	/**
	 * Leaves every String field null and chapterIndex 0, to be filled through the setters.
	 */
	public ChapterInfo() {
		super();
	}

	/**
	 * Parameters come in the order magId, chapterName, chapterIndex, chapterNo, chapterCoverImgId.
	 * Swapping two adjacent String arguments still compiles.
	 */
	public ChapterInfo(String magId, String chapterName, int chapterIndex,
			String chapterNo, String chapterCoverImgId) {
		super();
		this.magId = magId;
		this.chapterCoverImgId = chapterCoverImgId;
		this.chapterIndex = chapterIndex;
		this.chapterName = chapterName;
		this.chapterNo = chapterNo;
	}

	public String getMagId() {
		return magId;
	}

	public void setMagId(String magId) {
		this.magId = magId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public String getChapterNo() {
		return chapterNo;
	}

	public void setChapterNo(String chapterNo) {
		this.chapterNo = chapterNo;
	}

	public String getChapterCoverImgId() {
		return chapterCoverImgId;
	}

	public void setChapterCoverImgId(String chapterCoverImgId) {
		this.chapterCoverImgId = chapterCoverImgId;
	}

}

/*
 * Pairs a file path with an integer upload state. Both values are set in the constructor and can
 * be changed through setters. The class is serializable with a fixed serialVersionUID.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

public class LogEntity implements Serializable{

	private static final long			serialVersionUID	= -4253510261223524839L;

	private String filePath;
	
	/**
	 * Any int is stored unchecked; the meaning of each value is left to callers.
	 */
	private int					uploadState;

	
	
	public LogEntity(String filePath, int uploadState) {
		super();
		this.filePath = filePath;
		this.uploadState = uploadState;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getUploadState() {
		return uploadState;
	}

	public void setUploadState(int uploadState) {
		this.uploadState = uploadState;
	}
	
	


}

/*
 * Stores an ad id with its start and end times converted to epoch milliseconds, and is
 * Java-serialized by YokaBootAdResolver into the deadline array files.
 */
package com.calnelor.ad;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class YokaBootAdDeadline implements Serializable {
	private static final long serialVersionUID = 3L;
	private long startTime = 0;
	private long endTime = 1;
	private String adId;
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	protected YokaBootAdDeadline(String ai, String st, String et) {
		adId = ai;
		// 将广告内部时间字符串转化成毫秒
		startTime = (new Date(st)).getTime();
		// Both strings go through the legacy Date(String) parser, which throws
		// IllegalArgumentException for text it cannot read.
		endTime = (new Date(et)).getTime();
	}

	protected String getAdId() {
		return adId;
	}

	protected long getStartTime() {
		return startTime;
	}

	protected long getEndTime() {
		return endTime;
	}
}

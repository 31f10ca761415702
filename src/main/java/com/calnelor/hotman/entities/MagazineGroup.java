/*
 * Holds one magazine entry's display data: an icon address, a magazine address, a customer id, a
 * hide flag and a time. createMonthSum turns magId into a month count and a Chinese year-month
 * label. setMagId must be called before createMonthSum, because a null magId throws
 * NullPointerException there. Until createMonthSum succeeds, monthSum stays 0 and yearAndMonth
 * stays null.
 */
package com.calnelor.hotman.entities;

public class MagazineGroup {
	private long time;
	
	/**
	 * 是否显示
	 */
	private int hide;
	
	/**
	 * 图标地址
	 */
	private String iconUrl;
	
	private String customerId;
	
	/**
	 * 期刊地址
	 */
	private String magUrl;
	
	private String magId;
	
	private int monthSum;
	
	private String yearAndMonth;
	
	public long getTime() {
		return time;
	}
	
	public void setTime(long time) {
		this.time = time;
	}
	
	public int getHide() {
		return hide;
	}
	
	public void setHide(int hide) {
		this.hide = hide;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}
	
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	
	public String getCustomerId() {
		return customerId;
	}
	
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	
	public String getMagUrl() {
		return magUrl;
	}

	public void setMagUrl(String magUrl) {
		this.magUrl = magUrl;
	}

	/**
	 * Prints only iconUrl, customerId and magUrl; the time, hide and magId fields are left out.
	 */
	@Override
	public String toString() {
		String str = "iconUrl=" + iconUrl + "  customerId=" + customerId + " magUrl=" + magUrl;
		return str;
	}
	
	
	/**
	 * Runs only when magId is longer than six characters, so a six-character id is skipped. In
	 * that case, monthSum and yearAndMonth are left unchanged. Characters 0 to 3 are read as the
	 * year and characters 4 to 5 as the month. A non-digit character in those positions throws
	 * NumberFormatException.
	 */
	public void createMonthSum(){
		if(magId.length() > 6){
			int year = Integer.parseInt(magId.substring(0, 4));
			int mouth = Integer.parseInt(magId.substring(4, 6));
			
			// Example: magId "1234056" gives year 1234 and month 5, so monthSum is 1234*12+5 =
			// 14813 and the label is "1234年5月刊". A later month always has a larger monthSum, so
			// one int is enough to order entries.
			monthSum = year * 12 + mouth;
			yearAndMonth = year + "年" + mouth + "月刊";
		}
	}

	public void setMagId(String magId) {
		this.magId = magId;
	}
	
	public int getMonthSum() {
		return monthSum;
	}

	public String getYearAndMonth() {
		return yearAndMonth;
	}

	public void setYearAndMonth(String yearAndMonth) {
		this.yearAndMonth = yearAndMonth;
	}
	
}

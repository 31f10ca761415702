/*
 * Integer codes for the two ad kinds; BANNER_AD goes into the intent of a banner click.
 */
package com.calnelor.ad;

/**
 * 广告类型
 *
 */
public class YokaAdType {
	public static final int BOOT_AD = 1;
	public static final int BANNER_AD = 2;
}

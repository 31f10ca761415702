/*
 * Short key names for header values, visible only within this package; each constant pairs a
 * readable name such as SCREEN_SIZE with a compact key.
 */
package com.calnelor.ad;

public class YokaBootAdHeader {
	protected static final String SCREEN_SIZE = "hsz";
	protected static final String CUSTOMER_ID = "hc";
	protected static final String USER_ID = "hu";
	protected static final String AGENCY = "ha";
	protected static final String INTERFACE = "hi";
	protected static final String VERSION = "hv";
	protected static final String SYSTEM_VERSION = "hsv";
	protected static final String MODEL = "hmd";
	protected static final String ACCESS_MODE = "ham";
}

/*
 * Collects string constants that are spelled like JSON field names, grouped by comments into
 * general, daily-news, advertisement, fun and push sections. The class has no state or methods.
 * Each constant is a compile-time String literal, so Java copies its value into every class that
 * reads it, and a changed value only takes effect once those classes are recompiled. Several
 * constants in different sections share one spelling, and some differ only in letter case, which
 * matters because JSON names are matched exactly.
 */
package com.calnelor.hotman.constants;

public class JsonKey {

	public static final String CODE = "Code";
	/**
	 * ID holds lowercase "id", while DAILY_NEWS_ID holds "ID"; an exact-match lookup treats these
	 * as two different fields.
	 */
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String COM_HOT = "comhot";
	public static final String YOKA_HOT = "yokahot";
	public static final String IS_OPEN = "isopen";
	public static final String ICON_IMG = "iconimg";
	public static final String IS_HOT = "ishot";
	public static final String TITLE = "title";
	/**
	 * The same "Contents" string is also held by DAILY_NEWS_CONTENTS and FUN_SCR_CONTENTS, so
	 * editing one of the three leaves the others unchanged.
	 */
	public static final String CONTENTS = "Contents";
	public static final String DESCRIPTION = "description";
	public static final String DETAIL = "details";
	/**
	 * SIZE ("size") differs from PUSH_APP_DETAIL_SIZE ("Size") only by case.
	 */
	public static final String SIZE = "size";
	public static final String STORE_URL = "storeurl";
	//广告状态
	public static final String STATE = "State";
	//广告URL
	public static final String AD_JUMP_URL = "adJumpUrl";

	/******************* 每日美图 ****************************/
	// each GET header start
	public static final String DAILY_NEWS_DATA = "Data";
	// each GET header end

	// each row start
	public static final String DAILY_NEWS_ID = "ID";
	public static final String DAILY_NEWS_TYPE = "Type";
	public static final String DAILY_NEWS_IMAGES = "Images";
	public static final String DAILY_NEWS_URL = "Url";
	public static final String DAILY_NEWS_TITLE = "Title";
	public static final String DAILY_NEWS_COMMENTS = "Comments";
	public static final String DAILY_NEWS_SOURCE = "Source";
	public static final String DAILY_NEWS_CONTENTS = "Contents";
	// each row end

	// each list start
	public static final String DAILY_NEWS_IS_FIRST = "isFirst";
	public static final String DAILY_NEWS_IS_LAST = "isLast";
	/**
	 * The list-level keys mix lowercase-first isFirst and isLast with capitalized ListDate, so
	 * each must be copied with its exact case.
	 */
	public static final String DAILY_NEWS_LIST_DATE = "ListDate";
	// each list end

	// each topic start
	public static final String DAILY_NEWS_IMAGE_HEIGHT = "ImageHeight";
	public static final String DAILY_NEWS_IMAGE_WIDTH = "ImageWidth";
	/**
	 * DAILY_NEWS_PAGE is lowercase "page", while the image size keys beside it are capitalized.
	 */
	public static final String DAILY_NEWS_PAGE = "page";
	// each topic end

	// each picture start
	public static final String DAILY_NEWS_PAGE_WIDTH = "width";
	public static final String DAILY_NEWS_PAGE_HEIGHT = "height";
	public static final String DAILY_NEWS_PAGE_LOCATIONS = "locations";
	public static final String DAILY_NEWS_PAGE_PIC = "pic";
	public static final String DAILY_NEWS_PAGE_COVER = "cover";
	public static final String DAILY_NEWS_PAGE_LINK = "link";
	public static final String DAILY_NEWS_PAGE_PHONE = "phone";
	// each picture end

	// each pic start
	public static final String DAILY_NEWS_PIC_CONTENT = "content";
	// each pic end

	// transfer before
	public static final String PASS_DAILY_NEWS_CUSID = "cusId";
	public static final String PASS_DAILY_NEWS_FTYPE = "ftype";
	public static final String PASS_DAILY_NEWS_IMGID = "imgId";
	// transfer end

	// transfer after
	public static final String PASS_DAILY_NEWS_CONTENT = "content";
	/**
	 * PASS_DAILY_NEWS_CONTENT and DAILY_NEWS_PIC_CONTENT hold the same "content" string.
	 */
	public static final String PASS_DAILY_NEWS_URL = "url";
	// transfer end
	/******************* 每日美图 ****************************/

	public static final String AD_SHOW_LIST = "AdShowList";
	public static final String ADVERTISEMENT_LIST = "List";
	public static final String ADVERTISEMENT_ADVERTISE_ID = "AdvertiseID";
	public static final String ADVERTISEMENT_OPERATOR_ID = "AdvertisingOperatorID";
	public static final String ADVERTISEMENT_CONTINUE_TIME = "ContinueTime";
	public static final String ADVERTISEMENT_DELAY_TIME = "DelayTime";
	/**
	 * ADVERTISEMENT_STATE repeats the value of STATE, and ADVERTISEMENT_URL below repeats
	 * DAILY_NEWS_URL.
	 */
	public static final String ADVERTISEMENT_STATE = "State";
	public static final String ADVERTISEMENT_POSITION_X = "PositionX";
	public static final String ADVERTISEMENT_POSITION_Y = "PositionY";
	public static final String ADVERTISEMENT_WIDTH = "Width";
	public static final String ADVERTISEMENT_HEIGHT = "Height";
	public static final String ADVERTISEMENT_URL = "Url";
	public static final String ADVERTISEMENT_IS_CONTROL = "IsControl";
	public static final String ADVERTISEMENT_MESSAGE = "Message";

	/**
	 * These two keys are lower camel case, unlike the capitalized advertisement keys above them.
	 */
	public static final String ENTER_AD_LIST = "enterAdList";
	public static final String HIT_AD_LIST = "hitAdList";

	/*****Fun start*****/
	public static final String FUN_SCR_DATA = "Data";
	/**
	 * FUN_SCR_DATA above holds "Data", the same value as DAILY_NEWS_DATA; from here down, every
	 * key but FUN_SCR_CONTENTS is lowercase.
	 */
	public static final String FUN_PUBLISHTIME = "publishtime";
	public static final String FUN_SCR_LINK = "link";
	public static final String FUN_SCR_SIZE = "size";
	public static final String FUN_SCR_IMG = "img";
	public static final String FUN_SCR_CONTENTS = "Contents";
	public static final String FUN_SCR_ID = "id";
	public static final String FUN_SCR_WIDTH = "width";
	public static final String FUN_SCR_HEIGHT = "height";
	public static final String FUN_SCR_STEP = "step";
	public static final String FUN_SCR_LIKE = "like";
	public static final String FUN_SCR_TIME = "time";
	public static final String FUN_SCR_FORWARD = "forward";
	public static final String FUN_SCR_COMMENT = "comment";
	/*****Fun end*****/

	/**
	 * 推送相关
	 */
	public static final String PUSH_APP_DETAIL_APP_NAME = "AppName";
	/**
	 * PUSH_APP_DETAIL_TITLE holds "Title", the value DAILY_NEWS_TITLE also holds; TITLE ("title")
	 * differs from both by case.
	 */
	public static final String PUSH_APP_DETAIL_TITLE = "Title";
	public static final String PUSH_APP_DETAIL_SUMMARY = "Summary";
	public static final String PUSH_APP_DETAIL_SIZE = "Size";
	public static final String PUSH_APP_DETAIL_SCORE = "Score";
	public static final String PUSH_APP_DETAIL_TIMESTAMP = "Timestamp";
	public static final String PUSH_APP_DETAIL_THUMB_URL = "ThumbURL";
	public static final String PUSH_APP_DETAIL_IMAGE_URL = "ImageURL";
	public static final String PUSH_APP_DOWNLOAD_URL = "DownloadURL";
}

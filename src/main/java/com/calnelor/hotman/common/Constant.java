/*
 * Holds shared key strings, numeric limits and mutable app-wide values, plus the SQL text that
 * builds and upgrades the local SQLite database named by DB_NAME. Each column name is defined once
 * as a constant and concatenated into both a CREATE TABLE IF NOT EXISTS statement and, for columns
 * added later, an ALTER TABLE ... ADD COLUMN statement. The CREATE statements give the full
 * current layout. The ALTER statements add one column each to tables built under an older layout.
 * A caller must run an ALTER only when its column is absent, because SQLite rejects adding a
 * column that already exists. The non-final static fields are process-wide state that any code can
 * read or overwrite, with no locking here.
 */
package com.calnelor.hotman.common;

public class Constant {
    public static final String APP_CURRENT_TIME = "CurrentTime";
    /**
     * These are plain text keys. Renaming the field is harmless, but changing the string value
     * means anything stored under the old text is no longer found through the constant.
     */
    public static final String Update_Database_Vision_SharedPreferences = "updateDatabaseVisionSharedPreferences";
    public static final String APP_CURRENT_TIME_SharedPreferences_NAME = "appCurrentTime";
    public static final String UPDATE_VISION_1_DATA = "updateVisionDatabase";
    /**
     * This evaluates to 3000. As a static final int built from a constant expression, it is
     * inlined into the classes that use it, so changing it takes effect only once those classes
     * are recompiled. The same holds for every static final String or primitive here.
     */
    public static final int MAXEXITTIME = 3 * 1000;
    public static final String BROKER = "hotandroid";
    public static final String CROWDFUNDINGWEBHOTSEPERATOR = "#crowdfundhotseperator";
    public static final String SELECTIONMGAZINEMARK = "#h5magazinehotseperator";
    /**
     * This has no initializer, so it reads null until some other code assigns it.
     */
    public static String currBattery;
	/**
	 * The value is read once, when the class initializes, from the system property
	 * "hotman.server", falling back to the literal default. Setting the property after that has no
	 * effect unless this non-final field is reassigned.
	 */
	public static String BASIS_URL = System.getProperty("hotman.server", "http://cdn.magazine.example");
	public final static int MINAVAILALESIZE = 20;
	/**
	 * These bounds are mutable and unchecked here. As set, the random range runs from 50 to 200,
	 * and MaxRewardGold (240) lies 40 above the random maximum. Any code reassigning them must
	 * keep Min below Max itself.
	 */
	public static int MaxRandomRewardGold = 200;
	public static int MinRandomRewardGold = 50;
	public static int MaxRewardGold = 240;
	public static String jokelastupdatetime = "";
	public static String girllastupdatetime = "";
	public static String inforlastid = "";
	public static String gameurl = "";
	/**
	 * The flag and the count are independent fields with nothing tying them together. A writer
	 * must update both, or a reader may see true with a count of 0, or the reverse.
	 */
	public static boolean IsNewMessage = false;
	public static int NewMessageCount = 0;
	/**
	 * The delimiter contains no regular-expression metacharacters, so String.split treats it
	 * literally without escaping. It is non-final, so reassignment changes the delimiter for every
	 * reader at once.
	 */
	public static String SplitStr = "&YoKa&";
	public static String yokasina = " @SampleMagazine ";
	/**
	 * Ad ids are held as String rather than int, so they compare with equals and concatenate
	 * as-is. A numerically equal but differently written id would not match.
	 */
	public final static String AD_HOMEFOCUSFIRSTID = "109";
	public final static String AD_HOMEFOCUSSECONDID = "110";
	public final static String AD_HOMEFOCUSTHIRDID = "111";
	public final static String AD_HOMEFOCUSFOURTHID = "112";
	public final static String AD_HOMELISTFIRSTID = "117";
	public final static String AD_HOMELISTSECONDID = "118";
	public final static String AD_LOADINGID = "108";
	public final static String AD_PUBLISHID = "34";
	/**
	 * 活动页焦点图广告id
	 */
	public final static String AD_INFORMFOCUSATIONFIRSTID = "963";
	public final static String AD_INFORMFOCUSATIONSECONDID = "964";
	public final static String AD_INFORMFOCUSATIONTHIRDID = "965";
	public final static String AD_INFORMFOCUSATIONFOURTHID = "966";
	/**
	 * 下载管理数据库相关数据表
	 */
	public static final String DB_NAME = "AndroidMagazineDB";
	/**
	 * This is the schema version. The ALTER statements below exist to bring tables created under a
	 * lower version up to the columns the CREATE statements give at this one.
	 */
	public static final int DB_VERSION = 24;
	/**
	 * There are two primary-key names. TABLE_LOG, TABLE_DAILY_NEWS, TABLE_ENTRANCE_AD, PUSH_TABLE
	 * and DOWNLOAD_MANAGER use "ID", while the magazine, chapter, bookmark, message, session and
	 * TABLE_NEWDAILYSNEWS tables use "_id". Android's CursorAdapter needs a column named _id, so
	 * only the latter tables feed it directly.
	 */
	public static final String ID = "ID";
	public static final String _ID = "_id";
	// TABLE_LOG
	public static final String TABLE_LOG = "TABLE_LOG";
	public static final String LOG_FILE_PATH = "LOG_FILE_PATH";
	public static final String LOG_UPLOAD_STATE = "LOG_UPLOAD_STATE";
	/**
	 * This produces "CREATE TABLE IF NOT EXISTS TABLE_LOG([ID] INTEGER PRIMARY KEY
	 * AUTOINCREMENT,[LOG_FILE_PATH] VARCHAR NOT NULL ON CONFLICT FAIL,...)". Square brackets quote
	 * identifiers in SQLite. With ON CONFLICT FAIL, inserting a null path aborts that statement
	 * with an error, but rows it already changed stay changed.
	 */
	public static final String CREATE_TABLE_LOG_SENTENCE = "CREATE TABLE IF NOT EXISTS "
	        + TABLE_LOG + "([" + ID + "] INTEGER PRIMARY KEY AUTOINCREMENT" + ",["
	        + LOG_FILE_PATH + "] VARCHAR NOT NULL ON CONFLICT FAIL" + ",["
	        + LOG_UPLOAD_STATE + "] INTEGER NOT NULL ON CONFLICT FAIL" + ")";
	//TABLE_DAILY_NEWS
	public static final String TABLE_DAILY_NEWS = "TABLE_DAILY_NEWS";
	public static final String DAILY_NEWS_ID = "DAILY_NEWS_ID";
	public static final String DAILY_NEWS_TYPE = "DAILY_NEWS_TYPE";
	public static final String DAILY_NEWS_DATE = "DAILY_NEWS_DATE";
	public static final String DAILY_NEWS_IMAGE_URL = "DAILY_NEWS_IMAGE_URL";
    public static final String DAILY_NEWS_IMAGE_HEIGHT ="DAILY_NEWS_IMAGE_HEIGHT";
    public static final String DAILY_NEWS_IMAGE_WIDTH ="DAILY_NEWS_IMAGE_WIDTH";
    public static final String AD_JUMP_URL = "AD_JUMP_URL";
    public static final String AD_SHOW_LIST = "AD_SHOW_LIST";
    public static final String ENTER_AD_LIST = "ENTER_AD_LIST";
    public static final String HIT_AD_LIST = "HIT_AD_LIST";
    public static final String DAILY_NEWS_TITLE = "DAILY_NEWS_TITLE";
	/**
	 * DAILY_NEWS_ID, DAILY_NEWS_DATE and DAILY_NEWS_IMAGE_URL are each UNIQUE on their own. A
	 * second row with the same date fails even when its id and URL differ. Two inserts that both
	 * omit DAILY_NEWS_ID both get the default -1, so the second one fails. The last five columns
	 * are unbracketed and nullable.
	 */
	public static final String CREATE_TABLE_DAILY_NEWS_SENTENCE = "CREATE TABLE IF NOT EXISTS " + TABLE_DAILY_NEWS + "("
	        + "[" + ID + "]" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
	        + "[" + DAILY_NEWS_ID + "]" + " INTEGER NOT NULL DEFAULT(-1) UNIQUE,"
	        + "[" + DAILY_NEWS_TYPE + "]" + " INTEGER NOT NULL DEFAULT(1),"
	        + "["+ DAILY_NEWS_DATE + "]" + " VARCHAR NOT NULL UNIQUE,"
	        + "[" +DAILY_NEWS_IMAGE_URL + "]" + " VARCHAR NOT NULL UNIQUE,"
	        + "[" +DAILY_NEWS_IMAGE_HEIGHT+ "]" + " INTEGER NOT NULL DEFAULT(0),"
	        + "[" +DAILY_NEWS_IMAGE_WIDTH+ "]" + " INTEGER NOT NULL DEFAULT(0),"
	        + AD_JUMP_URL + " VARCHAR (50),"
	        + AD_SHOW_LIST + " VARCHAR (500),"
	        + DAILY_NEWS_TITLE + " VARCHAR (500),"
	        + ENTER_AD_LIST + " VARCHAR (500),"
	        + HIT_AD_LIST + " VARCHAR (500)"
	        + ")";
    /**
     * The table and column names sit in single quotes, which SQLite accepts in identifier
     * position. Each of these columns already exists in a table made by
     * CREATE_TABLE_DAILY_NEWS_SENTENCE, so running one against a fresh table fails with a
     * duplicate-column error.
     */
    public static final String ADD_CREATE_TABLE_DAILY_NEWS_SENTENCE1 = "ALTER TABLE '"
            + TABLE_DAILY_NEWS + "' ADD COLUMN '" + AD_JUMP_URL + "'" + " VARCHAR (50)";
    public static final String ADD_CREATE_TABLE_DAILY_NEWS_SENTENCE2 = "ALTER TABLE '"
            + TABLE_DAILY_NEWS + "' ADD COLUMN '" + AD_SHOW_LIST + "'" + " VARCHAR (500)";
    public static final String ADD_CREATE_TABLE_DAILY_NEWS_SENTENCE3 = "ALTER TABLE '"
            + TABLE_DAILY_NEWS + "' ADD COLUMN '" + ENTER_AD_LIST + "'" + " VARCHAR (500)";
    public static final String ADD_CREATE_TABLE_DAILY_NEWS_SENTENCE4 = "ALTER TABLE '"
            + TABLE_DAILY_NEWS + "' ADD COLUMN '" + HIT_AD_LIST + "'" + " VARCHAR (500)";
    /**
     * SQLite's ADD COLUMN allows NOT NULL only alongside a non-null default. DEFAULT(1) satisfies
     * that, so every row already present reads 1 for DAILY_NEWS_TYPE.
     */
    public static final String ADD_CREATE_TABLE_DAILY_NEWS_SENTENCE5 = "ALTER TABLE '"
            + TABLE_DAILY_NEWS + "' ADD COLUMN '" + DAILY_NEWS_TYPE + "'" + " INTEGER NOT NULL DEFAULT(1)";
    public static final String ADD_CREATE_TABLE_DAILY_NEWS_TITLE = "ALTER TABLE '"
            + TABLE_DAILY_NEWS + "' ADD COLUMN '" + DAILY_NEWS_TITLE + "'" +" VARCHAR (500)";
	/**
	 * 进入页广告数据表
	 */
	public static final String TABLE_ENTRANCE_AD = "TABLE_ENTRANCE_AD";
	public static final String ENTRANCE_AD_ID = "ENTRANCE_AD_ID";
	public static final String ENTRANCE_AD_PHOURL = "ENTRANCE_AD_PHOURL";
	public static final String ENTRANCE_AD_SHOWURL = "ENTRANCE_AD_SHOWURL";
	public static final String ENTRANCE_AD_CLICKURL = "ENTRANCE_AD_CLICKURL";
	public static final String ENTRANCE_AD_PTYPE = "ENTRANCE_AD_PTYPE";
	public static final String ENTRANCE_AD_ETIME ="ENTRANCE_AD_ETIME";
	public static final String ENTRANCE_AD_BTIME = "ENTRANCE_AD_BTIME";
	public static final String ENTRANCE_AD_LINKURL = "ENTRANCE_AD_LINKURL";
	/**
	 * All eight columns are NOT NULL with ON CONFLICT FAIL, so an insert must supply every one of
	 * them. The begin and end times are VARCHAR, so any SQL comparison on them is a text
	 * comparison: "9" sorts after "10".
	 */
	public static final String CREATE_TABLE_ENTRANCE_AD_SENTENCE = "CREATE TABLE IF NOT EXISTS " + TABLE_ENTRANCE_AD + "("
	        + "[" + ID + "]" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
	        + "[" + ENTRANCE_AD_ID + "]" + " VARCHAR NOT NULL ON CONFLICT FAIL,"
	        + "[" +ENTRANCE_AD_PHOURL + "]" + " VARCHAR NOT NULL ON CONFLICT FAIL,"
	        + "[" +ENTRANCE_AD_SHOWURL+ "]" + " VARCHAR NOT NULL ON CONFLICT FAIL,"
	        + "[" +ENTRANCE_AD_CLICKURL+ "]" + " VARCHAR NOT NULL ON CONFLICT FAIL,"
	        + "[" +ENTRANCE_AD_PTYPE + "]" + " VARCHAR NOT NULL ON CONFLICT FAIL,"
	        + "[" +ENTRANCE_AD_ETIME + "]" + " VARCHAR NOT NULL ON CONFLICT FAIL,"
	        + "[" +ENTRANCE_AD_BTIME+ "]" + " VARCHAR NOT NULL ON CONFLICT FAIL,"
	        + "[" +ENTRANCE_AD_LINKURL+ "]" + " VARCHAR NOT NULL ON CONFLICT FAIL"
	        + ")";

	// TABLE_MAG
	public static final String TABLE_MAG_NAME = "TABLE_MAG";

	/**
	 * These names are the columns of TABLE_MAG. A name added here must also appear in
	 * TABLE_MAG_CREATE, and, for databases that already exist, in an ALTER statement.
	 */
	public static final String MAG_ADURLDIC_DATA = "MAG_ADURLDIC_DATA";
	public static final String MAG_CATEGORY = "MAG_CATEGORY";
	public static final String MAG_CLICK_STATE = "MAG_CLICK_STATE";
	public static final String MAG_CONTENT = "MAG_CONTENT";
	public static final String MAG_CONTENTS_IMG_ID = "MAG_CONTENTS_IMG_ID";
	public static final String MAG_CONTENTS_PATH = "MAG_CONTENTS_PATH";
	public static final String MAG_COVER_IMG_ID = "MAG_COVER_IMG_ID";
	public static final String MAG_CREATE_TIME = "MAG_CREATE_TIME";
	public static final String MAG_DOWNLOAD_TIME = "MAG_DOWNLOAD_TIME";
	public static final String MAG_HIDE = "MAG_HIDE";
	public static final String MAG_ID = "MAG_ID";
	public static final String MAG_MEDIA_HOT_POINT_DATA = "MAG_MEDIA_HOT_POINT_DATA";
	public static final String MAG_MEDIA_MAP_DATA = "MAG_MEDIA_MAP_DATA";
	public static final String MAG_MEDIA_TEL_DATA = "MAG_MEDIA_TEL_DATA";
	public static final String MAG_MEDIA_VIDEO_DATA = "MAG_MEDIA_VIDEO_DATA";
	public static final String MAG_MONTH_SUM = "MAG_MONTH_SUM";
	public static final String MAG_NUM_PAGES = "MAG_NUM_PAGES";
	public static final String MAG_PAGES_COUNT = "MAG_PAGES_COUNT";
	public static final String MAG_TITLE = "MAG_TITLE";
	public static final String MAG_VERSION = "MAG_VERSION";
	public static final String WARES_ID = "WARES_ID";
	public static final String MAG_PRICE = "MAG_PRICE";
	public static final String MAG_GOLD = "MAG_GOLD";
	public static final String MAG_TYPE = "MAG_TYPE";
	public static final String MAG_TYPE_STAR_OR_ELITE = "MAG_TYPE_STAR_OR_ELITE";
	public static final String MAG_SIZE = "MAG_SIZE";
	public static final String MAG_READ_STATE = "MAG_READ_STATE";
	public static final String MAG_REWARD_EDITOR_DATA = "MAG_REWARD_EDITOR_DATA";
	public static final String MAG_FRAME_DATA = "MAG_FRAME_DATA";
	public static final String MAG_COLUMN_MAG_EXPLAIN = "MAG_COLUMN_MAG_EXPLAIN";

    public static final String PUSH_ID = "PUSH_ID";
    public static final String PUSH_TABLE = "PUSH_TABLE";
    public static final String RECEIVE_TIME = "RECEIVE_TIME";
	/**
	 * Declared types map to SQLite affinities. VARCHAR contains "CHAR", so it gets text affinity.
	 * LONG matches none of the affinity patterns, so it gets numeric affinity. A number stored in
	 * RECEIVE_TIME is still kept as an integer.
	 */
	public static final String CREATE_TABLE_PUSHID = "CREATE TABLE IF NOT EXISTS "
			+PUSH_TABLE+ "(" + 
			"["+ID+"]"+" INTEGER PRIMARY KEY AUTOINCREMENT," +
			"["+PUSH_ID+"]"+" VARCHAR NOT NULL,"+  
			"["+RECEIVE_TIME+"]" +" LONG DEFAULT (0)"+ 
			")";

    public static final String DOWNLOAD_MANAGER = "DOWNLOAD_MANAGER";
    public static final String DOWNLOAD_MAG_ID = "DOWNLOAD_MAG_ID";
    public static final String DOWNLOAD_TIME = "DOWNLOAD_TIME";
    /**
     * DOWNLOAD_MAG_ID is not UNIQUE, so inserting the same id twice yields two rows. Deduplication
     * has to happen in the caller.
     */
    public static final String CREATE_TABLE_DOWNLOAD_MANAGER_SENTENCE = "CREATE TABLE IF NOT EXISTS "
            + DOWNLOAD_MANAGER + "(" +
            "["+ID+"]"+" INTEGER PRIMARY KEY AUTOINCREMENT," +
            "["+DOWNLOAD_MAG_ID+"]"+" VARCHAR NOT NULL,"+
            "["+DOWNLOAD_TIME+"]" +" LONG DEFAULT (0)"+
            ")";


	/**
	 * This uses the same quoted ALTER form as above. Rows present before the ALTER take the
	 * column's DEFAULT, here -1. When a statement has no DEFAULT, old rows hold NULL instead.
	 */
	public static final String ADD_TABLE_MAG_TYPE = "ALTER TABLE '"
			+ TABLE_MAG_NAME + "' ADD COLUMN '" + MAG_TYPE
			+ "' INTEGER DEFAULT (-1)";
	/**
	 * With no DEFAULT, an upgraded table holds NULL in MAG_MONTH_SUM for old rows and for later
	 * inserts that omit it. A table built by TABLE_MAG_CREATE gives 0 in the same case, so a
	 * reader may meet either value. MAG_HIDE below behaves the same way.
	 */
	public static final String ADD_TABLE_MAG_COLUMN_MONTH_SUM = "ALTER TABLE '"
			+ TABLE_MAG_NAME + "' ADD COLUMN '" + MAG_MONTH_SUM + "' INTEGER";
	public static final String ADD_TABLE_MAG_CONTENTS_PATH = "ALTER TABLE '"
			+ TABLE_MAG_NAME + "' ADD COLUMN '" + MAG_CONTENTS_PATH
			+ "' VARCHAR";
	public static final String ADD_TABLE_MAG_DOWNLOAD_TIME = "ALTER TABLE '"
			+ TABLE_MAG_NAME + "' ADD COLUMN '" + MAG_DOWNLOAD_TIME
			+ "' LONG DEFAULT (0)";
	public static final String ADD_TABLE_MAG_COLUMN_MAG_HIDE = "ALTER TABLE '"
	        + TABLE_MAG_NAME + "' ADD COLUMN '" + MAG_HIDE
	        + "' INTEGER";
	public static final String ADD_TABLE_MAG_COLUMN_MAG_MEDIA_HOT_POINT_DATA = "ALTER TABLE '"
			+ TABLE_MAG_NAME + "' ADD COLUMN '" + MAG_MEDIA_HOT_POINT_DATA
			+ "' VARCHAR";
	public static final String ADD_TABLE_MAG_COLUMN_MAG_MEDIA_TEL_DATA = "ALTER TABLE '"
			+ TABLE_MAG_NAME + "' ADD COLUMN '" + MAG_MEDIA_TEL_DATA
			+ "' VARCHAR";
	public static final String ADD_TABLE_MAG_COLUMN_MAG_MEDIA_MAP_DATA = "ALTER TABLE '"
			+ TABLE_MAG_NAME + "' ADD COLUMN '" + MAG_MEDIA_MAP_DATA
			+ "' VARCHAR";
	public static final String ADD_TABLE_MAG_COLUMN_MAG_MEDIA_VIDEO_DATA = "ALTER TABLE '"
			+ TABLE_MAG_NAME + "' ADD COLUMN '" + MAG_MEDIA_VIDEO_DATA
			+ "' VARCHAR";
	public static final String ADD_TABLE_MAG_COLUMN_MAG_ADURLDIC_DATA = "ALTER TABLE '"
			+ TABLE_MAG_NAME + "' ADD COLUMN '" + MAG_ADURLDIC_DATA
			+ "' VARCHAR";
	public static final String ADD_TABLE_WARES_ID = "ALTER TABLE '"
			+ TABLE_MAG_NAME + "' ADD COLUMN '" + WARES_ID
			+ "' VARCHAR";
	/**
	 * DOUBLE contains "DOUB", so the column gets real affinity, and an integer price such as 5 is
	 * stored as 5.0.
	 */
	public static final String ADD_TABLE_MAG_PRICE = "ALTER TABLE '"
			+ TABLE_MAG_NAME + "' ADD COLUMN '" + MAG_PRICE
			+ "' DOUBLE DEFAULT (0)";
	public static final String ADD_TABLE_MAG_GOLD = "ALTER TABLE '"
			+ TABLE_MAG_NAME + "' ADD COLUMN '" + MAG_GOLD
			+ "' INTEGER DEFAULT (0)";
	public static final String ADD_TABLE_MAG_READ_STATE = "ALTER TABLE '"
			+ TABLE_MAG_NAME + "' ADD COLUMN '" + MAG_READ_STATE
			+ "' INTEGER DEFAULT (0)";
	public static final String ADD_TABLE_MAG_SIZE = "ALTER TABLE '"
			+ TABLE_MAG_NAME + "' ADD COLUMN '" + MAG_SIZE
			+ "' VARCHAR";
	/**
	 * This statement adds MAG_TYPE_STAR_OR_ELITE with default 0. The MAG_TYPE column itself is
	 * added by ADD_TABLE_MAG_TYPE with default -1.
	 */
	public static final String ADD_TABLE_MAG_COLUMN_MAG_TYPE = "ALTER TABLE '"
			+ TABLE_MAG_NAME + "' ADD COLUMN '" + MAG_TYPE_STAR_OR_ELITE
			+ "' INTEGER DEFAULT (0)";
	public static final String ADD_TABLE_MAG_COLUMN_MAG_REWARD_EDITOR_DATA = "ALTER TABLE '"
			+ TABLE_MAG_NAME + "' ADD COLUMN '" + MAG_REWARD_EDITOR_DATA
			+ "' VARCHAR";
	public static final String ADD_TABLE_MAG_COLUMN_MAG_FRAME_DATA = "ALTER TABLE '"
			+ TABLE_MAG_NAME + "' ADD COLUMN '" + MAG_FRAME_DATA
			+ "' VARCHAR";
	public static final String ADD_TABLE_MAG_COLUMN_MAG_EXPLAIN = "ALTER TABLE '"
			+ TABLE_MAG_NAME + "' ADD COLUMN '" + MAG_COLUMN_MAG_EXPLAIN
			+ "' VARCHAR";
	/**
	 * MAG_ID is not UNIQUE, so the same magazine can be stored twice. An ALTER appends its column
	 * at the end of the table, so an upgraded table's column order differs from a freshly created
	 * one. Cursor columns should therefore be looked up by name, not by position.
	 */
	public static final String TABLE_MAG_CREATE = "CREATE TABLE IF NOT EXISTS "
	        + TABLE_MAG_NAME
	        + "("
	        + "["
	        + _ID
	        + "]"
	        + " INTEGER PRIMARY KEY AUTOINCREMENT"
	        + ","
	        + "["
	        + MAG_ID
	        + "]"
	        + " VARCHAR NOT NULL ON CONFLICT FAIL"
	        + ",["
	        + MAG_TITLE
	        + "] VARCHAR NOT NULL ON CONFLICT FAIL"
	        + "," + "[" + MAG_VERSION +"]" + " VARCHAR"
	        + "," + "[" + MAG_CATEGORY + "] VARCHAR NOT NULL ON CONFLICT FAIL"
	        + "," + "[" + MAG_COVER_IMG_ID + "] VARCHAR NOT NULL ON CONFLICT FAIL"
	        + "," + "["
	        + MAG_CONTENT
	        + "] VARCHAR NOT NULL ON CONFLICT FAIL" + "," + "[" + MAG_NUM_PAGES
	        + "] INTEGER DEFAULT (0)" + "," + "["
	        + MAG_CONTENTS_IMG_ID + "] VARCHAR" + "," + "[" + MAG_CLICK_STATE
	        + "] INTEGER DEFAULT (-1)" + "," + "[" + MAG_PAGES_COUNT
	        + "] INTEGER DEFAULT (0)" + "," + "[" + MAG_MONTH_SUM
	        + "] INTEGER DEFAULT (0)" + "," + "[" + MAG_CONTENTS_PATH
	        + "] VARCHAR" + "," + "[" + MAG_CREATE_TIME
	        + "] LONG DEFAULT (0)" + "," + "[" + MAG_HIDE
	        + "] INTEGER DEFAULT (0)" + "," + "[" + MAG_MEDIA_HOT_POINT_DATA
	        + "] VARCHAR" + "," + "[" + MAG_MEDIA_TEL_DATA + "] VARCHAR" + ","
	        + "[" + MAG_MEDIA_VIDEO_DATA + "] VARCHAR" + "," + "[" + WARES_ID
	        + "] VARCHAR" + "," + "[" + MAG_MEDIA_MAP_DATA + "] VARCHAR" + ","
	        + "[" + MAG_ADURLDIC_DATA + "] VARCHAR" + "," + "["
	        + MAG_DOWNLOAD_TIME + "] LONG DEFAULT (0)" + "," + "[" + MAG_PRICE
	        + "] DOUBLE DEFAULT (0)" + "," + "[" + MAG_GOLD
	        + "] INTEGER DEFAULT (0)" + "," + "[" + MAG_TYPE
	        + "] INTEGER DEFAULT (-1)" + "," + "["
	        + MAG_TYPE_STAR_OR_ELITE + "] INTEGER DEFAULT (0)" + "," + "["
	        + MAG_REWARD_EDITOR_DATA + "] VARCHAR" + "," + "["
	        + MAG_FRAME_DATA + "] VARCHAR" + "," + "["
	        + MAG_COLUMN_MAG_EXPLAIN + "] VARCHAR" + "," + "["
	        + MAG_SIZE + "] VARCHAR" + "," + "["
	        + MAG_READ_STATE + "] "+" INTEGER DEFAULT (0)"
	        + ")";
	// 表 TABLE_CHAPTER
	public static final String TABLE_CHAPTER_NAME = "TABLE_CHAPTER";
	/**
	 * CHAPTER_MAG_ID holds "MAG_ID", the same text as MAG_ID, which the CREATE statement below
	 * uses directly. Either constant names the same column.
	 */
	public static final String CHAPTER_CHAPTER_NAME = "CHAPTER_NAME";
	public static final String CHAPTER_CHAPTER_INDEX = "CHAPTER_INDEX";
	public static final String CHAPTER_CHAPTER_NO = "CHAPTER_NO";
	public static final String CHAPTER_MAG_ID = "MAG_ID";
	public static final String CHAPTER_MAG_COVER_IMG_ID = "CHAPTER_COVER_IMG_ID";
	/**
	 * Chapters link to a magazine only by matching MAG_ID text, with no foreign key. Deleting a
	 * TABLE_MAG row leaves its chapters in place unless they are removed separately.
	 */
	public static final String TABLE_CHAPTER_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_CHAPTER_NAME
			+ "("
			+ "["
			+ _ID
			+ "]"
			+ " INTEGER PRIMARY KEY AUTOINCREMENT"
			+ ","
			+ "["
			+ MAG_ID
			+ "]"
			+ " VARCHAR NOT NULL ON CONFLICT FAIL"
			+ ",["
			+ CHAPTER_CHAPTER_NAME
			+ "] VARCHAR NOT NULL ON CONFLICT FAIL"
			+ ",["
			+ CHAPTER_CHAPTER_INDEX
			+ "] INTEGER NOT NULL ON CONFLICT FAIL"
			+ ",["
			+ CHAPTER_CHAPTER_NO
			+ "] VINTEGER NOT NULL ON CONFLICT FAIL"
			+ ",["
			+ CHAPTER_MAG_COVER_IMG_ID
			+ "] VARCHAR NOT NULL ON CONFLICT FAIL"
			+ ")";

	// TABLE_BOOKMARK
	public static final String TABLE_BOOKMARK_NAME = "TABLE_BOOKMARK";
	/**
	 * BM_MAG_ID and BM_MAG_TITLE hold the same text as the TABLE_MAG columns MAG_ID and MAG_TITLE.
	 * A query joining the two tables must qualify these names with the table name, or SQLite
	 * reports them as ambiguous.
	 */
	public static final String BM_MAG_ID = "MAG_ID";
	public static final String BM_MAG_INDEX = "MAG_INDEX";
	public static final String BM_MAG_IMG_ID = "MAG_IMG_ID";
	public static final String BM_MAG_TITLE = "MAG_TITLE";
	public static final String BM_MARK_TIME = "MARK_TIME";
	public static final String BM_MARK_CONTENT = "MARK_CONTENT";
	/**
	 * Every column is NOT NULL with ON CONFLICT FAIL. There is no UNIQUE constraint on magazine
	 * and index, so bookmarking the same page twice stores two rows. MARK_TIME is text, so sorting
	 * by it is lexical.
	 */
	public static final String TABLE_BOOKMARK_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_BOOKMARK_NAME
			+ "("
			+ "["
			+ _ID
			+ "]"
			+ " INTEGER PRIMARY KEY AUTOINCREMENT"
			+ ","
			+ "["
			+ BM_MAG_ID
			+ "]"
			+ " VARCHAR NOT NULL ON CONFLICT FAIL"
			+ ",["
			+ BM_MAG_INDEX
			+ "] INTEGER NOT NULL ON CONFLICT FAIL"
			+ ",["
			+ BM_MAG_IMG_ID
			+ "] VARCHAR NOT NULL ON CONFLICT FAIL"
			+ ",["
			+ BM_MAG_TITLE
			+ "] VARCHAR NOT NULL ON CONFLICT FAIL"
			+ ",["
			+ BM_MARK_TIME
			+ "] VARCHAR NOT NULL ON CONFLICT FAIL"
			+ ",["
			+ BM_MARK_CONTENT
			+ "] VARCHAR NOT NULL ON CONFLICT FAIL" + ")";
	// TABLE_BOOKMARK_END
	// 主时间池
	public static long SetSilenceTime = 1200;
	public static int MemberSize = 150;
	/**
	 * Although these serve as key names, they are non-final. Reassigning one anywhere changes it
	 * for every reader.
	 */
	public static String Task_ID = "Task_ID";
	public static String Task_State = "Task_State";
	// 表 TABLE_MESSAGE
	public static final String TABLE_MESSAGE_NAME = "TABLE_MESSAGE";
	public static final String MESSAGE_ID = "MESSAGE_ID";
	public static final String MESSAGE_CONTENTS = "MESSAGE_CONTENTS";
	public static final String MESSAGE_CREATTIME = "MESSAGE_CREATTIME";
	public static final String MESSAGE_STATE = "MESSAGE_STATE";
	/**
	 * Although it is declared with the message columns, this name is used only in
	 * TABLE_SESSION_CREATE.
	 */
	public static final String MESSAGE_SESSION_ID = "MESSAGE_SESSION_ID";
	public static final String USERHEADURL = "USERHEADURL";
	public static final String USERID = "USERID";
	public static final String NICKNAME = "NICKNAME";
	/**
	 * The lowercase keywords are valid because SQL keywords are case-insensitive. "]VARCHAR" needs
	 * no space, since the closing bracket ends the identifier. MESSAGE_STATE falls back to 0 when
	 * omitted.
	 */
	public static final String TABLE_MESSAGE_CREATE = "create table if not exists "
			+ TABLE_MESSAGE_NAME + "("
			+ "[" + _ID + "] INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "[" + MESSAGE_ID + "]VARCHAR NOT NULL ON CONFLICT FAIL,"
			+ "[" + MESSAGE_CONTENTS + "]VARCHAR,"
			+ "[" + USERHEADURL + "]VARCHAR NOT NULL ON CONFLICT FAIL,"
			+ "[" + USERID + "]VARCHAR NOT NULL ON CONFLICT FAIL,"
			+ "[" + NICKNAME + "]VARCHAR NOT NULL ON CONFLICT FAIL,"
			+ "[" + MESSAGE_STATE + "]INTEGER DEFAULT (0),"
			+ "[" + MESSAGE_CREATTIME + "]VARCHAR NOT NULL ON CONFLICT FAIL"
			+ ")";
	// 表 TABLE_SESSION
	public static final String TABLE_SESSION_NAME = "TABLE_SESSION";
	public static final String SESSION_ID = "SESSION_ID";
	public static final String SESSION_CONTENTS = "SESSION_CONTENTS";
	public static final String SESSION_SENDERID = "SESSION_SENDERID";
	public static final String SESSION_RECEIVERID = "SESSION_RECEIVERID";
	public static final String SESSION_PRICE = "SESSION_PRICE";
	public static final String SESSION_CREATTIME = "SESSION_CREATTIME";
	/**
	 * SESSION_PRICE falls back to -1 when omitted, while MESSAGE_SESSION_ID is the only column
	 * here that may be NULL apart from the key.
	 */
	public static final String TABLE_SESSION_CREATE = "create table if not exists "
			+ TABLE_SESSION_NAME + "("
			+ "[" + _ID + "] INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "[" + MESSAGE_SESSION_ID + "]VARCHAR,"
			+ "[" + SESSION_ID + "]VARCHAR NOT NULL ON CONFLICT FAIL,"
			+ "[" + SESSION_CONTENTS + "]VARCHAR NOT NULL ON CONFLICT FAIL,"
			+ "[" + SESSION_SENDERID + "]VARCHAR NOT NULL ON CONFLICT FAIL,"
			+ "[" + SESSION_RECEIVERID + "]VARCHAR NOT NULL ON CONFLICT FAIL,"
			+ "[" + SESSION_PRICE + "]INTEGER DEFAULT (-1),"
			+ "[" + SESSION_CREATTIME + "]VARCHAR NOT NULL ON CONFLICT FAIL"
			+ ")";
	// 表 TABLE_NEWDAILYSNEWS
	public static final String TABLE_NEWDAILYSNEWS_NAME = "TABLE_NEWDAILYSNEWS";
	public static final String NEWDAILYSNEWS_ID = "NEWDAILYSNEWS_ID";
	public static final String NEWDAILYSNEWS_IMAGE = "NEWDAILYSNEWS_IMAGE";
	public static final String NEWDAILYSNEWS_TITLE = "NEWDAILYSNEWS_TITLE";
	public static final String NEWDAILYSNEWS_CONTENTS = "NEWDAILYSNEWS_CONTENTS";
	public static final String NEWDAILYSNEWS_TIME = "NEWDAILYSNEWS_TIME";
	public static final String NEWDAILYSNEWS_STATE = "NEWDAILYSNEWS_STATE";
	public static final String NEWDAILYSNEWSURL = "NEWDAILYSNEWSURL";
	/**
	 * Only NEWDAILYSNEWS_ID is required. The image, title, contents, time and URL columns accept
	 * NULL, so readers must handle a missing value in each.
	 */
	public static final String TABLE_NEWDAILYSNEWS_CREATE = "create table if not exists "
			+ TABLE_NEWDAILYSNEWS_NAME + "("
			+ "[" + _ID + "] INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "[" + NEWDAILYSNEWS_ID + "]VARCHAR NOT NULL ON CONFLICT FAIL,"
			+ "[" + NEWDAILYSNEWS_IMAGE + "]VARCHAR,"
			+ "[" + NEWDAILYSNEWS_TITLE + "]VARCHAR,"
			+ "[" + NEWDAILYSNEWS_CONTENTS + "]VARCHAR,"
			+ "[" + NEWDAILYSNEWS_TIME + "]VARCHAR,"
			+ "[" + NEWDAILYSNEWSURL + "]VARCHAR"
			+ ")";
}

/*
 * Owns the app's SQLite file "AndroidMagazineDB": it builds the schema, brings older files up to
 * version 24, and hands out one shared helper and one connection through static fields. Callers
 * get the helper from newInstance, then call WritableDatabase or ReadableDatabase, which fills the
 * static db field. That first open is what makes the framework run onCreate for a new file or
 * onUpgrade for an older one. onUpgrade adds columns one at a time and then re-runs onCreate so
 * any missing tables are added. For files older than version 3 it also sets a shared-preferences
 * flag; upgradeOldVersionData later rewrites old magazine rows through MagazineDBUtil and clears
 * the flag once both rewrites report success.
 */
package com.calnelor.hotman.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calnelor.hotman.utils.YokaLog;

/**
 * All state here is static, so the helper, the context it was built with and the open connection
 * are shared by every caller in the process.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";
    /**
     * 更新数据库数据
     */
    private static final String UPDATE_VERSION_DATABASE_FLAG = "updateVisionDatabase";
    /**
     * Name of the preferences file that holds the flag key above. upgradeOldVersionData clears the
     * whole file on success, so any other key stored in it would be lost too.
     */
    private static final String UPDATE_VERSION_DATABASE = "updateDatabaseVisionSharedPreferences";


    /**
     * Schema version given to the framework. Raising it makes the next open of an existing file
     * call onUpgrade with the stored version as oldVersion. A new column therefore has to appear
     * both in onCreate and as a guarded ALTER in onUpgrade.
     */
    private static final int SQL_VER = 24;
    /**
     * Shared connection. It is null until WritableDatabase or ReadableDatabase runs, and each of
     * those calls replaces it with whatever the framework returns.
     */
    public static SQLiteDatabase db = null;
    /**
     * Set by the constructor, so it keeps the context from the one call that built the singleton.
     * It is used to reach shared preferences and MagazineDBUtil.
     */
    private static Context mContext = null;

    /**
     * Holds the single helper built by newInstance. It is public and not final, so other code can
     * read or overwrite it directly.
     */
    public static DatabaseHelper instanceDbHelper = null;

    /**
     * Builds the helper lazily with double-checked locking. Later calls return the same object and
     * ignore their context argument. Building the helper opens nothing; the file is created or
     * upgraded only on the first getWritableDatabase or getReadableDatabase.
     */
    public static DatabaseHelper newInstance(Context context) {
        if (instanceDbHelper == null) {
            synchronized (DatabaseHelper.class) {
                if (instanceDbHelper == null) {
                    instanceDbHelper = new DatabaseHelper(context);
                }
            }
        }
        return instanceDbHelper;
    }


    /**
     * Package-private, so code outside this package has to go through newInstance. A null cursor
     * factory makes the framework use its default cursors.
     */
    DatabaseHelper(Context context) {
        super(context, "AndroidMagazineDB", null, SQL_VER);
        mContext = context;
    }

    /**
     * The framework calls this only when the file does not exist yet. onUpgrade also calls it
     * directly at its end.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {


        // Every table in onCreate is created with IF NOT EXISTS, so onUpgrade can call it on a
        // populated file without touching existing tables or rows. NOT NULL ON CONFLICT FAIL makes
        // any insert or update that would leave such a column null stop with an error, while rows
        // that statement already changed are kept.
        String TABLE_MAG_SQL = "CREATE TABLE IF NOT EXISTS " // 杂志数据库
                + "TABLE_MAG"
                + "(" + "[_id] INTEGER PRIMARY KEY AUTOINCREMENT," + "[MAG_ID]"
                + " VARCHAR NOT NULL ON CONFLICT FAIL," + "[MAG_TITLE]"
                + " VARCHAR NOT NULL ON CONFLICT FAIL," + "[MAG_VERSION]"
                + " VARCHAR," + "[MAG_CATEGORY]" + " VARCHAR NOT NULL ON CONFLICT FAIL,"
                + "[MAG_COVER_IMG_ID]" + " VARCHAR NOT NULL ON CONFLICT FAIL,"
                + "[MAG_CONTENT]" + " VARCHAR NOT NULL ON CONFLICT FAIL,"
                + "[MAG_NUM_PAGES]" + " INTEGER DEFAULT (0),"
                + "[MAG_CONTENTS_IMG_ID]" + " VARCHAR," // 目录id
                + "[MAG_CLICK_STATE]" + " INTEGER DEFAULT (-1)," // 点击下载状态
                + "[MAG_PAGES_COUNT]" + " INTEGER DEFAULT (0)," // 页数
                + "[MAG_MONTH_SUM]" + " INTEGER DEFAULT (0)," // 当月第几期
                + "[MAG_CONTENTS_PATH]" + " VARCHAR," // 杂志保存路径
                + "[MAG_CREATE_TIME]" + " LONG DEFAULT (0)," // 期刊时间戳
                + "[MAG_HIDE]" + " INTEGER DEFAULT (0)," // 是否隐藏杂志 0不隐藏
                // 1隐藏
                + "[MAG_MEDIA_HOT_POINT_DATA]" + " VARCHAR," // 以Json数据格式存储热点数据
                + "[MAG_MEDIA_TEL_DATA]" + " VARCHAR," // 以Json数据格式存储电话数据
                + "[MAG_MEDIA_VIDEO_DATA]" + " VARCHAR," // 以Json数据格式存储视频数据
                + "[WARES_ID]" + " VARCHAR" //wares_id
                + "," + "[MAG_MEDIA_MAP_DATA]" + " VARCHAR," // 以Json数据格式存储地图数据
                + "[MAG_ADURLDIC_DATA]" + " VARCHAR," // 广告链接数据
                + "[MAG_DOWNLOAD_TIME]" + " LONG DEFAULT (0),"
                + "[MAG_PRICE]" + " DOUBLE DEFAULT (0),"
                + "[MAG_GOLD]" + " INTEGER DEFAULT (0),"
                + "[MAG_TYPE]" + " INTEGER DEFAULT (-1),"
                + "[MAG_TYPE_STAR_OR_ELITE]" + " INTEGER DEFAULT (0),"
                + "[MAG_REWARD_EDITOR_DATA]" + " VARCHAR,"
                + "[MAG_FRAME_DATA]" + " VARCHAR,"
                + "[MAG_COLUMN_MAG_EXPLAIN]" + " VARCHAR," // 说明
                + "[MAG_SIZE]" + " VARCHAR,"
                + "[MAG_READ_STATE]" + "  INTEGER DEFAULT (0)" + ")";
        db.execSQL(TABLE_MAG_SQL);
        YokaLog.d(TAG, "CREATE TABLE IF NOT EXISTS TABLE_MAG");

        // Chapter rows point to a magazine only through MAG_ID text with no foreign key, so
        // deleting a TABLE_MAG row leaves its chapters in place.
        String TABLE_CHAPTER_SQL = "CREATE TABLE IF NOT EXISTS " // 杂志目录数据库
                + "TABLE_CHAPTER"
                + "(" + "[_id]" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "[MAG_ID]" + " VARCHAR NOT NULL ON CONFLICT FAIL,"
                + "[CHAPTER_NAME]" + " VARCHAR NOT NULL ON CONFLICT FAIL,"
                + "[CHAPTER_INDEX]" + " INTEGER NOT NULL ON CONFLICT FAIL,"
                + "[CHAPTER_NO]" + " VINTEGER NOT NULL ON CONFLICT FAIL,"
                + "[CHAPTER_COVER_IMG_ID]" + " VARCHAR NOT NULL ON CONFLICT FAIL" + ")";
        db.execSQL(TABLE_CHAPTER_SQL);
        YokaLog.d(TAG, "CREATE TABLE IF NOT EXISTS TABLE_CHAPTER");

        // Bookmarks copy the title and image id into their own row instead of linking to
        // TABLE_MAG, and MARK_TIME is stored as text, not as a number.
        String TABLE_BOOKMARK_SQL = "CREATE TABLE IF NOT EXISTS " // 杂志书签数据库
                + "TABLE_BOOKMARK"
                + "(" + "[_id]" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "[MAG_ID]" + " VARCHAR NOT NULL ON CONFLICT FAIL,"
                + "[MAG_INDEX]" + " INTEGER NOT NULL ON CONFLICT FAIL,"
                + "[MAG_IMG_ID]" + " VARCHAR NOT NULL ON CONFLICT FAIL,"
                + "[MAG_TITLE]" + " VARCHAR NOT NULL ON CONFLICT FAIL,"
                + "[MARK_TIME]" + " VARCHAR NOT NULL ON CONFLICT FAIL,"
                + "[MARK_CONTENT]" + " VARCHAR NOT NULL ON CONFLICT FAIL" + ")";
        db.execSQL(TABLE_BOOKMARK_SQL);
        YokaLog.d(TAG, "CREATE TABLE IF NOT EXISTS TABLE_BOOKMARK");

        // Its key column is ID rather than _id, unlike the magazine tables.
        String TABLE_LOG_SQL = "CREATE TABLE IF NOT EXISTS "
                + "TABLE_LOG"
                + "(" + "[ID]" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "[LOG_FILE_PATH]" + " VARCHAR NOT NULL ON CONFLICT FAIL,"
                + "[LOG_UPLOAD_STATE]" + " INTEGER NOT NULL ON CONFLICT FAIL" + ")";
        db.execSQL(TABLE_LOG_SQL);
        YokaLog.d(TAG, "CREATE TABLE IF NOT EXISTS TABLE_LOG");

        // 创建每日新报数据库
        String TABLE_DAILY_NEWS_SQL = "CREATE TABLE IF NOT EXISTS "
                + "TABLE_DAILY_NEWS" + "("
                + "[ID]" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "[DAILY_NEWS_ID]" + " INTEGER NOT NULL DEFAULT(-1) UNIQUE,"
                + "[DAILY_NEWS_TYPE]" + " INTEGER NOT NULL DEFAULT(1),"
                + "[DAILY_NEWS_DATE]" + " VARCHAR NOT NULL UNIQUE,"
                + "[DAILY_NEWS_IMAGE_URL]" + " VARCHAR NOT NULL UNIQUE,"
                + "[DAILY_NEWS_IMAGE_HEIGHT]" + " INTEGER NOT NULL DEFAULT(0),"
                + "[DAILY_NEWS_IMAGE_WIDTH]" + " INTEGER NOT NULL DEFAULT(0),"
                + "AD_JUMP_URL" + " VARCHAR (50)," // 广告跳转的url
                + "AD_SHOW_LIST" + " VARCHAR (500)," // 广告展示列表
                + "DAILY_NEWS_TITLE" + " VARCHAR (500)," // 标题
                // 广告进入列表
                + "ENTER_AD_LIST" + " VARCHAR (500)," + "HIT_AD_LIST" + " VARCHAR (500))"; // 广告点击
        // Because DAILY_NEWS_ID, DAILY_NEWS_DATE and DAILY_NEWS_IMAGE_URL are each UNIQUE, a
        // second row that repeats any one of them is rejected. SQLite's default ABORT handling
        // applies unless the insert asks for another conflict mode.
        db.execSQL(TABLE_DAILY_NEWS_SQL);
        YokaLog.d(TAG, "CREATE TABLE IF NOT EXISTS TABLE_DAILY_NEWS");

        // 创建下载管理表
        String DOWNLOAD_MANAGE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " +
                "DOWNLOAD_MANAGER(" + "[ID] INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "[DOWNLOAD_MAG_ID] VARCHAR NOT NULL,"
                + "[DOWNLOAD_TIME] LONG DEFAULT (0))";
        // DOWNLOAD_MAG_ID has no UNIQUE constraint, so the same magazine can be recorded more than
        // once.
        db.execSQL(DOWNLOAD_MANAGE_TABLE_SQL);

        // 消息推送去重设计
        String PUSH_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " +
                "PUSH_TABLE(" + "[ID] INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "[PUSH_ID] VARCHAR NOT NULL,"
                + "[RECEIVE_TIME] LONG DEFAULT (0))";
        // PUSH_ID is not UNIQUE either, so the table itself does not stop a repeated push id; any
        // repeat check has to happen in the queries that use it.
        db.execSQL(PUSH_TABLE_SQL);

        // 创建私信数据库
        db.execSQL("create table if not exists "
                + "TABLE_MESSAGE"
                + "([_id] INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "[MESSAGE_ID]" + "VARCHAR NOT NULL ON CONFLICT FAIL,"
                + "[MESSAGE_CONTENTS]" + "VARCHAR,"
                + "[USERHEADURL]" + "VARCHAR NOT NULL ON CONFLICT FAIL,"
                + "[USERID]" + "VARCHAR NOT NULL ON CONFLICT FAIL,"
                + "[NICKNAME]" + "VARCHAR NOT NULL ON CONFLICT FAIL,"
                + "[MESSAGE_STATE]" + "INTEGER DEFAULT (0),"
                + "[MESSAGE_CREATTIME]" + "VARCHAR NOT NULL ON CONFLICT FAIL"
                + ")");
        // TABLE_SESSION, TABLE_MESSAGE and TABLE_NEWDAILYSNEWS are also created in onUpgrade with
        // the same columns, so a change to one definition needs the same change in the other.
        db.execSQL("create table if not exists "
                + "TABLE_SESSION"
                + "([_id] INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "[MESSAGE_SESSION_ID]" + "VARCHAR,"
                + "[SESSION_ID]" + "VARCHAR NOT NULL ON CONFLICT FAIL,"
                + "[SESSION_CONTENTS]" + "VARCHAR NOT NULL ON CONFLICT FAIL,"
                + "[SESSION_SENDERID]" + "VARCHAR NOT NULL ON CONFLICT FAIL,"
                + "[SESSION_RECEIVERID]" + "VARCHAR NOT NULL ON CONFLICT FAIL,"
                + "[SESSION_PRICE]" + "INTEGER DEFAULT (-1),"
                + "[SESSION_CREATTIME]" + "VARCHAR NOT NULL ON CONFLICT FAIL"
                + ")");
        // After the last table, onCreate calls setLockingEnabled(false) on the db it was given,
        // turning off that connection object's internal locking.
        db.execSQL("create table if not exists "
                + "TABLE_NEWDAILYSNEWS"
                + "([_id] INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "[NEWDAILYSNEWS_ID]" + "VARCHAR NOT NULL ON CONFLICT FAIL,"
                + "[NEWDAILYSNEWS_IMAGE]" + "VARCHAR,"
                + "[NEWDAILYSNEWS_TITLE]" + "VARCHAR,"
                + "[NEWDAILYSNEWS_CONTENTS]" + "VARCHAR,"
                + "[NEWDAILYSNEWS_TIME]" + "VARCHAR,"
                + "[NEWDAILYSNEWSURL]" + "VARCHAR" + ")");
        // 入口广告表（EntranceAdDBUtil）
        db.execSQL("create table if not exists TABLE_ENTRANCE_AD([_id] INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "[ENTRANCE_AD_ID] VARCHAR NOT NULL,[ENTRANCE_AD_PHOURL] VARCHAR,[ENTRANCE_AD_SHOWURL] VARCHAR,"
                + "[ENTRANCE_AD_CLICKURL] VARCHAR,[ENTRANCE_AD_PTYPE] VARCHAR,[ENTRANCE_AD_ETIME] VARCHAR,"
                + "[ENTRANCE_AD_BTIME] VARCHAR,[ENTRANCE_AD_LINKURL] VARCHAR)");
        // 关闭数据库加锁
        db.setLockingEnabled(false);
    }

    /**
     * 更新数据库字段版本
     */
    public void upgradeOldVersionData() {
        // Runs the one-time rewrite of old magazine rows only when onUpgrade has set the flag;
        // otherwise it does nothing. The flag stays set until a call finishes with both rewrites
        // reporting success.
        SharedPreferences updateDataBaseSharedPreferences = mContext.getSharedPreferences(UPDATE_VERSION_DATABASE, Context.MODE_PRIVATE);
        // getBoolean defaults to false, so a file that never upgraded from below version 3 skips
        // all of the work.
        if (updateDataBaseSharedPreferences != null && updateDataBaseSharedPreferences.getBoolean(UPDATE_VERSION_DATABASE_FLAG, false)) {
            MagazineDBUtil mDb = MagazineDBUtil.getInstance(mContext);
            // The create-time pass runs only if the hide-state pass returns true. If either pass
            // returns false, the flag is kept and the whole sequence, including the hide-state
            // pass, runs again on the next call.
            boolean updateHidestate = mDb.updateAllMagHideState(true);
            boolean updateCreattime = false;
            if (updateHidestate) {
                // Only the create-time pass is timed, and the elapsed milliseconds are logged.
                long pTime = System.currentTimeMillis();
                updateCreattime = mDb.updateAllMagCreateTimeConverse();
                YokaLog.i(TAG, "upgradeOldVersionData cost time ==" + (System.currentTimeMillis() - pTime) + " 毫秒");
            }
            if (updateHidestate && updateCreattime) {
                YokaLog.i(TAG, "upgradeOldVersionData success  ");
                SharedPreferences.Editor editor = updateDataBaseSharedPreferences.edit();
                // clear() removes every key in this preferences file, not just the flag. commit()
                // writes synchronously, and its boolean result is not checked.
                editor.clear();
                editor.commit();
            } else {
                System.out.println("upgradeOldVersionData fail  ");
                YokaLog.e(TAG, "upgradeOldVersionData fail  ");
            }
        }
    }

    /**
     * The framework calls this inside its upgrade transaction when the stored version is below
     * SQL_VER. Each ALTER TABLE has its own try because SQLite rejects adding a column that
     * already exists; catching that error lets one method serve every older version, whether the
     * file starts at 2 or 23. No table is dropped, and the only rows removed are in
     * TABLE_DAILY_NEWS. The method ends by calling onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        YokaLog.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // Example: a file at version 2 opened with SQL_VER 24 takes the inner branch and sets the
        // flag, while a file at version 3 or above does not.
        if (newVersion > oldVersion) {
            if (oldVersion < 3) {
                // The flag persists across restarts until upgradeOldVersionData clears it.
                SharedPreferences updateDataBaseSharedPreferences = mContext.getSharedPreferences(UPDATE_VERSION_DATABASE, Context.MODE_PRIVATE);
                // commit() writes synchronously, so the flag is on disk even if the upgrade
                // transaction later rolls back. In that case the next open runs onUpgrade again
                // and writes the same value.
                SharedPreferences.Editor editor = updateDataBaseSharedPreferences.edit();
                editor.putBoolean(UPDATE_VERSION_DATABASE_FLAG, true);
                editor.commit();
                YokaLog.i(TAG, "write need to update vision<3 database");
            }
        }

        // Example: on a version-23 file that already has this column, execSQL throws a
        // duplicate-column SQLiteException. The catch only logs it, and the next block still runs.
        try {
            db.execSQL("ALTER TABLE '" + "TABLE_MAG" + "' ADD COLUMN '" // 修改
                    // table__MAG
                    // 添加 热点数据字段
                    + "MAG_MEDIA_HOT_POINT_DATA" + "' VARCHAR");
        } catch (Exception e) {
            YokaLog.d(TAG, "为TABLE_MAG添加字段" + "MAG_MEDIA_HOT_POINT_DATA" + "出错已有重复列名");
        }
        // This column is added without a default, so rows that existed before the upgrade get NULL
        // here, while onCreate gives new tables a default of 0.
        try {
            db.execSQL("ALTER TABLE '" + "TABLE_MAG" + "' ADD COLUMN '" // 修改
                    // table__MAG
                    // 添加
                    // 是否隐藏杂志
                    + "MAG_HIDE" + "' INTEGER");
        } catch (Exception e) {
            YokaLog.d(TAG, "为TABLE_MAG添加字段" + "MAG_HIDE" + "出错已有重复列名");
        }
        try {
            db.execSQL("ALTER TABLE '" + "TABLE_MAG" + "' ADD COLUMN '"
                    + "MAG_MEDIA_TEL_DATA" + "' VARCHAR");
        } catch (Exception e) {
            YokaLog.d(TAG, "为TABLE_MAG添加字段" + "MAG_MEDIA_TEL_DATA" + "出错已有重复列名");
        }
        try {
            db.execSQL("ALTER TABLE '" + "TABLE_MAG" + "' ADD COLUMN '"
                    + "MAG_MEDIA_MAP_DATA" + "' VARCHAR");
        } catch (Exception e) {
            YokaLog.d(TAG, "为TABLE_MAG添加字段" + "MAG_MEDIA_MAP_DATA" + "出错已有重复列名");
        }
        try {
            db.execSQL("ALTER TABLE '" + "TABLE_MAG" + "' ADD COLUMN '" + "MAG_MONTH_SUM"
                    + "' INTEGER");
        } catch (Exception e) {
            YokaLog.d(TAG, "为TABLE_MAG添加字段" + "MONTH_SUM" + "出错已有重复列名");
        }
        try {
            db.execSQL("ALTER TABLE '" + "TABLE_MAG" + "' ADD COLUMN '"
                    + "MAG_CONTENTS_PATH" + "' VARCHAR");
        } catch (Exception e) {
            YokaLog.d(TAG, "为TABLE_MAG添加字段" + "MAG_CONTENTS_PATH" + "出错已有重复列名");
        }
        try {
            db.execSQL("ALTER TABLE '" + "TABLE_MAG" + "' ADD COLUMN '"
                    + "MAG_MEDIA_VIDEO_DATA" + "' VARCHAR");
        } catch (Exception e) {
            YokaLog.d(TAG, "为TABLE_MAG添加字段" + "VIDEO_DATA" + "出错已有重复列名");
        }
        try {
            db.execSQL("ALTER TABLE '" + "TABLE_MAG" + "' ADD COLUMN '"
                    + "MAG_REWARD_EDITOR_DATA" + "' VARCHAR");
        } catch (Exception e) {
            YokaLog.d(TAG, "为TABLE_MAG添加字段" + "VIDEO_DATA" + "出错已有重复列名");
        }
        try {
            db.execSQL("ALTER TABLE '" + "TABLE_MAG" + "' ADD COLUMN '"
                    + "MAG_ADURLDIC_DATA" + "' VARCHAR");
        } catch (Exception e) {
            YokaLog.d(TAG, "为TABLE_MAG添加字段" + "MAG_ADURLDIC_DATA" + "出错已有重复列名");
        }
        try {
            db.execSQL("ALTER TABLE '" + "TABLE_MAG" + "' ADD COLUMN '"
                    + "MAG_FRAME_DATA" + "' VARCHAR");
        } catch (Exception e) {
            YokaLog.d(TAG, "为TABLE_MAG添加字段" + "FRAME_DATA" + "出错已有重复列名");
        }
        // Added with DEFAULT (0), the same as in onCreate, so old rows read the same in upgraded
        // and freshly created tables.
        try {
            db.execSQL("ALTER TABLE '" + "TABLE_MAG" + "' ADD COLUMN '"
                    + "MAG_TYPE_STAR_OR_ELITE" + "' INTEGER DEFAULT (0)");
        } catch (Exception e) {
            YokaLog.d(TAG, "MAG_COLUMN_MAG_TYPE");
        }
        // These five ALTERs share one try. If DAILY_NEWS_TYPE already exists, the first statement
        // throws and the rest are skipped, including the delete of every TABLE_DAILY_NEWS row.
        // Those rows are therefore cleared only when all five columns were just added. SQLite
        // accepts NOT NULL in ADD COLUMN here only because a non-null default is given.
        try {
            db.execSQL("ALTER TABLE '" + "TABLE_DAILY_NEWS" + "' ADD COLUMN '"
                    + "DAILY_NEWS_TYPE" + "' INTEGER NOT NULL DEFAULT(1)");
            db.execSQL("ALTER TABLE '" + "TABLE_DAILY_NEWS" + "' ADD COLUMN '"
                    + "AD_JUMP_URL" + "' VARCHAR (50)"); // 广告跳转
            db.execSQL("ALTER TABLE '" + "TABLE_DAILY_NEWS" + "' ADD COLUMN '"
                    + "AD_SHOW_LIST" + "' VARCHAR (500)"); // 广告展示列表
            db.execSQL("ALTER TABLE '" + "TABLE_DAILY_NEWS" + "' ADD COLUMN '"
                    + "ENTER_AD_LIST" + "' VARCHAR (500)"); // 广告进入列表
            db.execSQL("ALTER TABLE '" + "TABLE_DAILY_NEWS" + "' ADD COLUMN '"
                    + "HIT_AD_LIST" + "' VARCHAR (500)");

            // 清空每日新报的表内容
            db.delete("TABLE_DAILY_NEWS", null, null);
        } catch (Exception e) {
            YokaLog.d(TAG, "为TABLE_MAG添加字段" + "AD_JUMP_URL" + "出错已有重复列名");
        }


        // From here through MAG_READ_STATE, each added default matches onCreate's declaration; for
        // example, MAG_TYPE gets -1 in both.
        try {
            db.execSQL("ALTER TABLE '" + "TABLE_MAG" + "' ADD COLUMN '"
                    + "MAG_DOWNLOAD_TIME" + "' LONG DEFAULT (0)");
        } catch (Exception e) {
            YokaLog.d(TAG, "为TABLE_MAG添加字段" + "ADD_TABLE_MAG_DOWNLOAD_TIME" + "出错已有重复列名");
        }
        try {
            db.execSQL("ALTER TABLE '" + "TABLE_MAG" + "' ADD COLUMN '"
                    + "MAG_PRICE" + "' DOUBLE DEFAULT (0)");
        } catch (Exception e) {
            YokaLog.d(TAG, "为TABLE_MAG添加字段" + "ADD_TABLE_MAG_PRICE" + "出错已有重复列名");
        }
        try {
            db.execSQL("ALTER TABLE '" + "TABLE_MAG" + "' ADD COLUMN '"
                    + "MAG_GOLD" + "' INTEGER DEFAULT (0)");
        } catch (Exception e) {
            YokaLog.d(TAG, "为TABLE_MAG添加字段" + "ADD_TABLE_MAG_GOLD" + "出错已有重复列名");
        }
        try {
            db.execSQL("ALTER TABLE '" + "TABLE_MAG" + "' ADD COLUMN '"
                    + "MAG_TYPE" + "' INTEGER DEFAULT (-1)");
        } catch (Exception e) {
            YokaLog.d(TAG, "为TABLE_MAG添加字段" + "ADD_TABLE_MAG_TYPE" + "出错已有重复列名");
        }
        try {
            db.execSQL("ALTER TABLE '" + "TABLE_MAG" + "' ADD COLUMN '"
                    + "MAG_SIZE" + "' VARCHAR");
        } catch (Exception e) {
            YokaLog.d(TAG, "为TABLE_MAG添加字段" + "ADD_TABLE_MAG_SIZE" + "出错已有重复列名");
        }
        try {
            db.execSQL("ALTER TABLE '" + "TABLE_MAG" + "' ADD COLUMN '"
                    + "MAG_READ_STATE" + "' INTEGER DEFAULT (0)");
        } catch (Exception e) {
            YokaLog.d(TAG, "为TABLE_MAG添加字段" + "ADD_TABLE_MAG_READ_STATE" + "出错已有重复列名");
        }
        try {
            db.execSQL("ALTER TABLE '" + "TABLE_MAG" + "' ADD COLUMN '"
                    + "WARES_ID" + "' VARCHAR");
        } catch (Exception e) {
            YokaLog.d(TAG, "为TABLE_MAG添加字段" + "ADD_TABLE_WARES_ID" + "出错已有重复列名");
        }
        // Creates the messaging tables on files that predate them. IF NOT EXISTS makes this do
        // nothing when the table is already present.
        try {
            db.execSQL("create table if not exists "
                    + "TABLE_SESSION"
                    + "([_id] INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "[MESSAGE_SESSION_ID]VARCHAR,"
                    + "[SESSION_ID]VARCHAR NOT NULL ON CONFLICT FAIL,"
                    + "[SESSION_CONTENTS]VARCHAR NOT NULL ON CONFLICT FAIL,"
                    + "[SESSION_SENDERID]VARCHAR NOT NULL ON CONFLICT FAIL,"
                    + "[SESSION_RECEIVERID]VARCHAR NOT NULL ON CONFLICT FAIL,"
                    + "[SESSION_PRICE]INTEGER DEFAULT (-1),"
                    + "[SESSION_CREATTIME]VARCHAR NOT NULL ON CONFLICT FAIL"
                    + ")");
        } catch (Exception e) {
            YokaLog.d(TAG, e.toString());
        }
        try {
            db.execSQL("create table if not exists "
                    + "TABLE_MESSAGE"
                    + "([_id] INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "[MESSAGE_ID]VARCHAR NOT NULL ON CONFLICT FAIL,"
                    + "[MESSAGE_CONTENTS]VARCHAR,"
                    + "[USERHEADURL]VARCHAR NOT NULL ON CONFLICT FAIL,"
                    + "[USERID]VARCHAR NOT NULL ON CONFLICT FAIL,"
                    + "[NICKNAME]VARCHAR NOT NULL ON CONFLICT FAIL,"
                    + "[MESSAGE_STATE]INTEGER DEFAULT (0),"
                    + "[MESSAGE_CREATTIME]VARCHAR NOT NULL ON CONFLICT FAIL"
                    + ")");
        } catch (Exception e) {
            YokaLog.d(TAG, e.toString());
        }
        try {
            db.execSQL("create table if not exists "
                    + "TABLE_NEWDAILYSNEWS"
                    + "([_id] INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "[NEWDAILYSNEWS_ID]VARCHAR NOT NULL ON CONFLICT FAIL,"
                    + "[NEWDAILYSNEWS_IMAGE]VARCHAR,"
                    + "[NEWDAILYSNEWS_TITLE]VARCHAR,"
                    + "[NEWDAILYSNEWS_CONTENTS]VARCHAR,"
                    + "[NEWDAILYSNEWS_TIME]VARCHAR,"
                    + "[NEWDAILYSNEWSURL]VARCHAR"
                    + ")");
        } catch (Exception e) {
            YokaLog.d(TAG, e.toString());
        }
        // Example: on a file with no TABLE_DAILY_NEWS, the five ALTERs above fail with "no such
        // table" and the full table is built here. The DAILY_NEWS_TITLE ALTER below then throws a
        // duplicate-column error that is only logged.
        try {
            String TABLE_DAILY_NEWS_SQL = "CREATE TABLE IF NOT EXISTS "
                    + "TABLE_DAILY_NEWS" + "("
                    + "[ID]" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "[DAILY_NEWS_ID]" + " INTEGER NOT NULL DEFAULT(-1) UNIQUE,"
                    + "[DAILY_NEWS_TYPE]" + " INTEGER NOT NULL DEFAULT(1),"
                    + "[DAILY_NEWS_DATE]" + " VARCHAR NOT NULL UNIQUE,"
                    + "[DAILY_NEWS_IMAGE_URL]" + " VARCHAR NOT NULL UNIQUE,"
                    + "[DAILY_NEWS_IMAGE_HEIGHT]" + " INTEGER NOT NULL DEFAULT(0),"
                    + "[DAILY_NEWS_IMAGE_WIDTH]" + " INTEGER NOT NULL DEFAULT(0),"
                    + "AD_JUMP_URL" + " VARCHAR (50)," // 广告跳转的url
                    + "AD_SHOW_LIST" + " VARCHAR (500)," // 广告展示列表
                    + "DAILY_NEWS_TITLE" + " VARCHAR (500)," // 标题
                    // 广告进入列表
                    + "ENTER_AD_LIST" + " VARCHAR (500)," + "HIT_AD_LIST" + " VARCHAR (500))"; // 广告点击
            db.execSQL(TABLE_DAILY_NEWS_SQL);
        } catch (Exception e) {
            YokaLog.d(TAG, e.toString());
        }
        // Kept separate from the five-column block, so the title column is still added when that
        // block stopped early.
        try {
            db.execSQL("ALTER TABLE '" + "TABLE_DAILY_NEWS" + "' ADD COLUMN '"
                    + "DAILY_NEWS_TITLE" + "' VARCHAR (500)"); // 标题
        } catch (Exception e) {
            YokaLog.d(TAG, e.toString());
        }

        // This is the last column step before the closing onCreate call. That call creates any
        // table not handled above, such as TABLE_CHAPTER or TABLE_ENTRANCE_AD on a file that lacks
        // them, and calls setLockingEnabled(false) again.
        try {
            db.execSQL("ALTER TABLE '" + "TABLE_MAG" + "' ADD COLUMN '" // 修改
                    + "MAG_COLUMN_MAG_EXPLAIN" + "' VARCHAR");
        } catch (Exception e) {
            YokaLog.d(TAG, e.toString());
        }
        // 补建缺失的表
        onCreate(db);
    }


    /**
     * Opens the file, creating or upgrading it if needed, and stores the connection in the static
     * db. Code that reads db before this or ReadableDatabase has run sees null.
     */
    public void WritableDatabase() {
        db = this.getWritableDatabase();
    }

    /**
     * Does the same as WritableDatabase but through getReadableDatabase; whichever of the two
     * methods ran last decides what db holds.
     */
    public void ReadableDatabase() {
        db = this.getReadableDatabase();
    }

}

/*
 * Stores chapter rows in TABLE_CHAPTER through the database object held in DatabaseHelper.db, and
 * reads them back by magazine id. A single lazily created instance wraps a DatabaseHelper, and
 * each method that queries or writes first calls WritableDatabase() or ReadableDatabase(). Both
 * insert overloads run inside a transaction and skip any chapter whose MAG_ID and CHAPTER_NO pair
 * already has a row, as checked by judgeRepeatInsert(). createMagChapterContentValue() defines the
 * five columns that the read methods expect.
 */
package com.calnelor.hotman.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.calnelor.hotman.entities.ChapterInfo;
import com.calnelor.hotman.utils.YokaLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 只要是判断栏目是否已经上传过的操作，都要双重判断，因为同一个栏目可以添加到不同的杂志中
 */
public class ChapterDBUtil {

    private static final String TAG = "ChapterDBUtil";

    private DatabaseHelper dbHelper;

    private static ChapterDBUtil instance = null;

    private Lock lock;

    private ChapterDBUtil(Context context) {
        lock = new ReentrantLock();
        dbHelper = DatabaseHelper.newInstance(context);
    }

    /**
     * Synchronized so two threads cannot both create an instance; only the first caller's context
     * reaches DatabaseHelper.newInstance, and later contexts are ignored.
     */
    public static synchronized ChapterDBUtil getInstance(Context context) {

        if (instance == null) {
            instance = new ChapterDBUtil(context);
        }
        return instance;
    }

    /**
     * Returns false for a null chapter or on SQLException, and true otherwise, including when the
     * row was skipped as a duplicate.
     */
    public synchronized boolean insert(ChapterInfo chapter) {

        dbHelper.WritableDatabase();

        if (chapter != null) {

            DatabaseHelper.db.beginTransaction();

            try {
                // To check whether the record is already inserted or not
                YokaLog.i(TAG, "insert ");
                if (!judgeRepeatInsert(chapter.getMagId(), chapter.getChapterNo())) {
                    DatabaseHelper.db.insert("TABLE_CHAPTER", null, createMagChapterContentValue(chapter));
                }
                // Marking success before endTransaction() in finally commits the insert; if an
                // SQLException skips this line, endTransaction() rolls the transaction back.
                DatabaseHelper.db.setTransactionSuccessful();
            } catch (SQLException e) {
                YokaLog.e(TAG, "DB Error in transaction" + String.valueOf(e.toString()));
                // The finally block still ends the transaction before this false is returned.
                return false;
            } finally {
                DatabaseHelper.db.endTransaction();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Expects a non-null list; an empty one returns false without opening a transaction. All rows
     * share one transaction, so a failure on any row discards every insert from this call.
     */
    public synchronized boolean insert(List<ChapterInfo> chapterList) {

        dbHelper.WritableDatabase();
        if (chapterList.size() != 0) {
            DatabaseHelper.db.beginTransaction();

            try {
                // To check whether the record is already inserted or not
                for (ChapterInfo info : chapterList) {
                    if (!judgeRepeatInsert(info.getMagId(), info.getChapterNo())) {
                        DatabaseHelper.db.insert("TABLE_CHAPTER", null, createMagChapterContentValue(info));
                    }
                }
                DatabaseHelper.db.setTransactionSuccessful();
            } catch (SQLException e) {
                YokaLog.e(TAG, "DB Error in transaction" + String.valueOf(e.toString()));
                return false;
            } finally {
                DatabaseHelper.db.endTransaction();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 因为接口传过来的都是字符串，当insert和update时，可能出现characterIndex为字符串的情况，所以该出使用chapterNo判断
     */
    public boolean judgeRepeatInsert(String chaptermagId, String chapterNo) {
        Cursor c = null;
        dbHelper.ReadableDatabase();
        try {
            c = DatabaseHelper.db.query("TABLE_CHAPTER", null, "MAG_ID=? and CHAPTER_NO=?", new String[]{
                    chaptermagId, chapterNo}, null, null, null);
            if (c != null) {
                if (c.getCount() <= 0) {
                    return false;
                } else {
                    return true;
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }

    /**
     * Returns the cursor already moved to its first row and leaves closing it to the caller; with
     * no matching rows it closes the cursor and returns null.
     */
    public Cursor selectAll(String magId) {
        dbHelper.ReadableDatabase();
        Cursor c = DatabaseHelper.db.query("TABLE_CHAPTER", null, "MAG_ID=?", new String[]{magId}, null, null, null);
        if (c != null && c.moveToFirst()) {
            return c;
        }
        if (c != null) {
            c.close();
        }
        return null;
    }

    // generate the  detail of each bookMark
    private ContentValues createMagChapterContentValue(ChapterInfo chapter) {
        ContentValues cv = new ContentValues();
        cv.put("MAG_ID", chapter.getMagId());
        cv.put("CHAPTER_INDEX", chapter.getChapterIndex());
        cv.put("CHAPTER_COVER_IMG_ID", chapter.getChapterCoverImgId());
        cv.put("CHAPTER_NO", chapter.getChapterNo());
        cv.put("CHAPTER_NAME", chapter.getChapterName());
        YokaLog.d(TAG, "Add a bookmark");
        return cv;
    }

    /**
     * Returns "" for a null magId or no match; otherwise it returns the CHAPTER_NAME of the first
     * row, and which row comes first is not fixed because the query has no ORDER BY.
     */
    public String getTitleByMagId(String magId) {
        dbHelper.ReadableDatabase();
        String title = "";
        if(magId==null){
            return title;
        }
        Cursor cursor = DatabaseHelper.db.query("TABLE_CHAPTER", null, "MAG_ID=?", new String[]{magId}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                title = cursor.getString(cursor.getColumnIndex("CHAPTER_NAME"));
            }
            cursor.close();
        }

        return title;
    }

    /**
     * Returns null, not an empty list, when no row matches, so callers must check for null;
     * CHAPTER_INDEX is read back as an int.
     */
    public List<ChapterInfo> getChapterInfo(String magId) {

        dbHelper.ReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.db.query("TABLE_CHAPTER", null, "MAG_ID=?", new String[]{magId}, null, null, null);
            if (cursor.getCount() >= 1) {
                List<ChapterInfo> chapterList = new ArrayList<ChapterInfo>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ChapterInfo chapter = new ChapterInfo();
                    chapter.setMagId(cursor.getString(cursor.getColumnIndex("MAG_ID")));
                    chapter.setChapterIndex(cursor.getInt(cursor.getColumnIndex("CHAPTER_INDEX")));
                    chapter.setChapterCoverImgId(cursor.getString(cursor.getColumnIndex("CHAPTER_COVER_IMG_ID")));
                    chapter.setChapterNo(cursor.getString(cursor.getColumnIndex("CHAPTER_NO")));
                    chapter.setChapterName(cursor.getString(cursor.getColumnIndex("CHAPTER_NAME")));
                    chapterList.add(chapter);
                    cursor.moveToNext();
                }
                return chapterList;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

}

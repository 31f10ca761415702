/*
 * Keeps a table of log file paths, each with an upload state, through one shared instance built
 * over a DatabaseHelper. Every method first calls one of the helper's open methods and then runs
 * its SQL on the static DatabaseHelper.db. insert adds a path only when exists finds no row for
 * it, and updateLogUploadState moves a known path to state 1. The two select methods read rows
 * back by state 0 or 1, and delete removes rows by path.
 */
package com.calnelor.hotman.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnelor.hotman.entities.LogEntity;
import com.calnelor.hotman.utils.YokaLog;

import java.util.ArrayList;

public class LogDBUtil {

    private static final String TAG = "LogDBUtil";

    /**
     * Helper from DatabaseHelper.newInstance, created with the context of the first getInstance
     * call; the queries themselves go through the static DatabaseHelper.db rather than through
     * this field.
     */
    private DatabaseHelper databaseHelper;

    /**
     * volatile so that a thread seeing a non-null value in the unlocked check of getInstance also
     * sees a fully constructed object.
     */
    private static volatile LogDBUtil instance = null;

    private LogDBUtil(Context context) {

        databaseHelper = DatabaseHelper.newInstance(context);
    }

    public static LogDBUtil getInstance(Context context) {

        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner one stops two threads that both saw null from building two instances. Any context
        // passed on a later call is ignored.
        if (instance == null) {
            synchronized (LogDBUtil.class) {
                if (instance == null) {
                    instance = new LogDBUtil(context);
                }
            }
        }

        return instance;
    }

    /**
     * Returns false for a null entity, or when anything in the transaction throws, in which case
     * the error is only logged. Returns true both when a row is written and when the path was
     * already present and nothing was written.
     */
    public synchronized boolean insert(LogEntity logEntity) {
        databaseHelper.WritableDatabase();
        if (logEntity != null) {
            DatabaseHelper.db.beginTransaction();
            try {
                // 同一个文件只能登录一次
                if (!exists(logEntity.getFilePath())) {
                    ContentValues values = constructLogContentValue(logEntity);
                    DatabaseHelper.db.insert("TABLE_LOG", null, values);
                }
                // Also reached when the path already exists, so the empty transaction commits and
                // the method still reports true.
                DatabaseHelper.db.setTransactionSuccessful();
            } catch (Exception e) {
                YokaLog.d(TAG, "日志表插入数据出现异常  " + e.getMessage());
                return false;
            } finally {
                // Runs on every way out of the try, including the early return in the catch;
                // without the setTransactionSuccessful call the insert is rolled back here.
                DatabaseHelper.db.endTransaction();
            }
        } else {
            return false;
        }
        return true;

    }

    /**
     * 查询上传状态失败的log日志文件
     */
    public ArrayList<LogEntity> selectAllFailedLogs() {
        ArrayList<LogEntity> failedLogList = new ArrayList<LogEntity>();
        LogEntity logEntity = null;

        databaseHelper.getReadableDatabase();

        // Selects rows whose LOG_UPLOAD_STATE is 0. The number is appended into the SQL text
        // rather than bound, giving SELECT * FROM TABLE_LOG AS tl WHERE tl.LOG_UPLOAD_STATE = 0.
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT * FROM ");
        sql.append("TABLE_LOG");
        sql.append(" AS tl");
        sql.append(" WHERE tl.").append("LOG_UPLOAD_STATE");
        sql.append(" = ").append(0);


        Cursor cursor = DatabaseHelper.db.rawQuery(sql.toString(), null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    String logFileName = cursor.getString(cursor.getColumnIndex("LOG_FILE_PATH"));
                    int logUploadState = cursor.getInt(cursor.getColumnIndex("LOG_UPLOAD_STATE"));
                    logEntity = new LogEntity(logFileName, logUploadState);
                    failedLogList.add(logEntity);

                    cursor.moveToNext();
                }
            } else {
                // No matching rows yields null, not an empty list, so callers must check for null
                // before iterating.
                failedLogList = null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return failedLogList;
    }

    /**
     * 查询上传状态为成功的log日志文件
     */
    public ArrayList<LogEntity> selectAllSuccessLogs() {
        ArrayList<LogEntity> successLogList = new ArrayList<LogEntity>();
        LogEntity logEntity = null;

        databaseHelper.getReadableDatabase();

        StringBuffer sql = new StringBuffer();
        sql.append("SELECT * FROM ");
        sql.append("TABLE_LOG");
        sql.append(" AS tl");
        sql.append(" WHERE tl.").append("LOG_UPLOAD_STATE");
        // Same query as selectAllFailedLogs but for state 1, which is the value
        // updateLogUploadState writes.
        sql.append(" = ").append(1);


        Cursor cursor = DatabaseHelper.db.rawQuery(sql.toString(), null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    String logFileName = cursor.getString(cursor.getColumnIndex("LOG_FILE_PATH"));
                    int logUploadState = cursor.getInt(cursor.getColumnIndex("LOG_UPLOAD_STATE"));
                    logEntity = new LogEntity(logFileName, logUploadState);
                    successLogList.add(logEntity);

                    cursor.moveToNext();
                }
            } else {
                // As in selectAllFailedLogs, an empty result is returned as null.
                successLogList = null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return successLogList;
    }

    /**
     * Sets LOG_UPLOAD_STATE to 1 for every row with the entity's path and ignores the entity's own
     * upload state. Returns false without writing when the entity or its path is null or no row
     * exists for the path; otherwise returns true without checking how many rows the update
     * changed.
     */
    public boolean updateLogUploadState(LogEntity logEntity) {
        boolean flag = true;
        databaseHelper.WritableDatabase();
        if (logEntity != null && logEntity.getFilePath() != null && exists(logEntity.getFilePath())) {
            ContentValues values = new ContentValues();
            values.put("LOG_UPLOAD_STATE", 1);

            DatabaseHelper.db.update("TABLE_LOG", values, "LOG_FILE_PATH=?", new String[]{logEntity.getFilePath()});
            return flag;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Removes every row with exactly this path, outside any transaction and without reporting a
     * result.
     */
    public void delete(String path) {
        databaseHelper.WritableDatabase();
        DatabaseHelper.db.delete("TABLE_LOG", "LOG_FILE_PATH=?", new String[]{path});
    }

    /**
     * Maps the entity onto the two columns. The null branch is not reached from insert, which
     * checks for null first.
     */
    private ContentValues constructLogContentValue(LogEntity logEntity) {
        if (logEntity == null) {
            return null;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("LOG_FILE_PATH", logEntity.getFilePath());
        contentValues.put("LOG_UPLOAD_STATE", logEntity.getUploadState());
        return contentValues;
    }

    /**
     * True only when the query returns a non-null cursor with at least one row for the path. The
     * finally block closes the cursor on each early return as well.
     */
    public boolean exists(String filePath) {
        boolean result = false;

        databaseHelper.ReadableDatabase();

        Cursor cr = null;
        try {
            cr = DatabaseHelper.db.query("TABLE_LOG", null, "LOG_FILE_PATH=?", new String[]{filePath}, null, null, null);
            if (cr == null) {
                return result;
            }

            if (cr.getCount() <= 0) {
                return result;
            }

        } finally {
            if (cr != null) {
                cr.close();
            }
        }

        return true;
    }
}

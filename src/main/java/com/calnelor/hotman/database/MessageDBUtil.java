/*
 * Stores message records in TABLE_MESSAGE through one shared instance. Each method first calls a
 * DatabaseHelper open method and then works on the static DatabaseHelper.db. Writes run inside
 * transactions that commit only after setTransactionSuccessful. The list insert replaces the whole
 * table, the single insert appends one row, and the delete methods remove rows by MESSAGE_ID or
 * remove all of them. Reads map each row's columns back onto Message setters, the reverse of
 * createMagChapterContentValue.
 */
package com.calnelor.hotman.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.calnelor.hotman.entities.Message;
import com.calnelor.hotman.utils.YokaLog;

import java.util.ArrayList;
import java.util.List;

public class MessageDBUtil {

    private static final String TAG = "MessageDBUtil";

    private DatabaseHelper dbHelper;

    /**
     * Not volatile; creation is guarded instead by getInstance being a synchronized static method,
     * so the context of the first call is the one kept.
     */
    private static MessageDBUtil instance = null;

    private MessageDBUtil(Context context) {
        dbHelper = DatabaseHelper.newInstance(context);
    }

    public synchronized static MessageDBUtil getInstance(Context context) {
        if (instance == null) {
            instance = new MessageDBUtil(context);
        }

        return instance;
    }

    /**
     * Errors are logged and swallowed, so callers cannot tell a failed delete from one that
     * matched no row.
     */
    public synchronized void delWithId(String id) {
        dbHelper.WritableDatabase();
        DatabaseHelper.db.beginTransaction();
        try {
            DatabaseHelper.db.delete("TABLE_MESSAGE", "MESSAGE_ID=?",
                    new String[]{id});

            DatabaseHelper.db.setTransactionSuccessful();
        } catch (Exception e) {
            YokaLog.e(TAG, "DB Error in transaction" + e.toString());
        } finally {
            DatabaseHelper.db.endTransaction();
        }
    }

    public synchronized void delAll() {
        dbHelper.WritableDatabase();
        DatabaseHelper.db.beginTransaction();
        try {
            DatabaseHelper.db.delete("TABLE_MESSAGE", null, null);

            DatabaseHelper.db.setTransactionSuccessful();
        } catch (Exception e) {
            YokaLog.e(TAG, "DB Error in transaction" + e.toString());
        } finally {
            DatabaseHelper.db.endTransaction();
        }
    }

    /**
     * Replaces the table's contents with the list. The delete and all inserts share one
     * transaction, so an exception rolls back to the old rows and returns false. An empty list
     * returns false without touching the table, and a null list throws from data.size().
     * SQLiteDatabase.insert reports a failed row by returning -1 instead of throwing, so such a
     * row does not stop the commit.
     */
    public synchronized boolean insert(List<Message> data) {
        boolean success = false;
        dbHelper.WritableDatabase();
        if (data.size() == 0) {
            return false;
        } else {
            DatabaseHelper.db.beginTransaction();
            try {
                DatabaseHelper.db.delete("TABLE_MESSAGE", null, null);
                for (int i = 0; i < data.size(); i++) {
                    Message message = data.get(i);
                    ContentValues values = createMagChapterContentValue(message);
                    DatabaseHelper.db.insert("TABLE_MESSAGE", null, values);
                }
                DatabaseHelper.db.setTransactionSuccessful();
                success = true;
            } catch (Exception e) {
                YokaLog.e(TAG, "DB Error in transaction" + e.toString());
                success = false;
            } finally {
                DatabaseHelper.db.endTransaction();
            }
        }
        return success;
    }

    /**
     * Appends one row with no duplicate check; judgeRepeatInsert is a separate call. Only
     * android.database.SQLException is caught and turned into false. Any other exception leaves
     * the method after endTransaction has rolled back the write.
     */
    public synchronized boolean insert(Message message) {
        dbHelper.WritableDatabase();
        if (message != null) {
            DatabaseHelper.db.beginTransaction();
            try {
                YokaLog.i(TAG, "insert ");
                ContentValues values = createMagChapterContentValue(message);
                DatabaseHelper.db.insert("TABLE_MESSAGE", null, values);
                DatabaseHelper.db.setTransactionSuccessful();
            } catch (SQLException e) {
                YokaLog.e(TAG, "DB Error in transaction" + e.toString());
                return false;
            } finally {
                DatabaseHelper.db.endTransaction();
            }
            return true;
        }
        return false;
    }

    /**
     * True when at least one row has this MESSAGE_ID; the cursor is closed on every return.
     */
    public boolean judgeRepeatInsert(String id) {
        dbHelper.ReadableDatabase();
        Cursor cr = null;
        try {
            cr = DatabaseHelper.db.query("TABLE_MESSAGE", null,
                    "MESSAGE_ID=?", new String[]{id}, null,
                    null, null);
            if (cr == null) {
                return false;
            }

            if (cr.getCount() <= 0) {
                return false;
            }

        } finally {
            if (cr != null) {
                cr.close();
            }
        }
        return true;
    }

    // 查询消息表中的所有记录
    private Cursor selectAll() {
        dbHelper.ReadableDatabase();
        // The cursor is returned open; selectAllMessages, its caller here, closes it in its
        // finally block.
        Cursor cr = DatabaseHelper.db.query("TABLE_MESSAGE", null,
                null, null, null, null, null);
        if (cr == null) {
            return null;
        }

        return cr;
    }

    // 根据Cursor将所有的通知信息加载到一个ArrayList中
    public ArrayList<Message> selectAllMessages() {
        Cursor cursor = null;
        ArrayList<Message> infos = new ArrayList<Message>();
        try {
            cursor = selectAll();
            // An empty table gives an empty list, never null, unlike the log and session queries.
            if (cursor == null || cursor.getCount() <= 0) {
                return infos;
            }
            // A fresh cursor sits before the first row, so moveToNext both advances to each row
            // and ends the loop after the last one.
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor
                        .getColumnIndex("MESSAGE_ID"));
                String creattime = cursor.getString(cursor
                        .getColumnIndex("MESSAGE_CREATTIME"));
                String contens = cursor.getString(cursor
                        .getColumnIndex("MESSAGE_CONTENTS"));
                String headurl = cursor.getString(cursor
                        .getColumnIndex("USERHEADURL"));
                String fromuid = cursor.getString(cursor
                        .getColumnIndex("USERID"));
                String nickname = cursor.getString(cursor.getColumnIndex("NICKNAME"));
                int state = cursor.getInt(cursor
                        .getColumnIndex("MESSAGE_STATE"));
                Message meg = new Message();
                meg.setId(id);
                meg.setUserid(fromuid);
                meg.setHeadUrl(headurl);
                meg.setState(state);
                meg.setNickname(nickname);
                meg.setContents(contens);
                meg.setCreattime(creattime);
                infos.add(meg);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }

    // 将Message与ContentValues相对应，用于插入数据库使用
    private ContentValues createMagChapterContentValue(Message message) {
        // A null message throws here. The keys must match the column names read back in
        // selectAllMessages. The debug line is written once per row, so a list insert of 20
        // messages logs it 20 times.
        ContentValues values = new ContentValues();
        values.put("MESSAGE_ID", message.getId());
        values.put("USERID", message.getUserid());
        values.put("MESSAGE_CONTENTS", message.getContents());
        values.put("MESSAGE_CREATTIME", message.getCreattime());
        values.put("USERHEADURL", message.getHeadUrl());
        values.put("MESSAGE_STATE", message.getState());
        values.put("NICKNAME", message.getNickname());
        YokaLog.d(TAG, "Add a message");
        return values;
    }

}

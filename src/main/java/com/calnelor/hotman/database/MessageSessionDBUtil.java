/*
 * Stores conversation messages in TABLE_SESSION, identifying each row by SESSION_ID together with
 * MESSAGE_SESSION_ID, and reads them back one conversation at a time. As in the other table
 * helpers, one shared instance calls a DatabaseHelper open method before each use of the static
 * DatabaseHelper.db. The list insert adds only pairs that judgeRepeatInsert does not find and
 * keeps existing rows, while the single insert writes unconditionally. selectAllMessagesWithid
 * loads every row of one MESSAGE_SESSION_ID into SessionMessage objects.
 */
package com.calnelor.hotman.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.calnelor.hotman.entities.SessionMessage;
import com.calnelor.hotman.utils.YokaLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话消息表的数据库操作
 */
public class MessageSessionDBUtil {

    /**
     * The log tag is the table name rather than the class name.
     */
    private static final String TAG = "TABLE_SESSION";

    private DatabaseHelper dbHelper;

    private static MessageSessionDBUtil instance = null;

    private MessageSessionDBUtil(Context context) {
        dbHelper = DatabaseHelper.newInstance(context);
    }

    /**
     * Synchronized static lazy creation; the context of the first call is the one kept.
     */
    public synchronized static MessageSessionDBUtil getInstance(Context context) {
        if (instance == null) {
            instance = new MessageSessionDBUtil(context);
        }

        return instance;
    }

    /**
     * Returns false for an empty list and throws for a null one. Each item is looked up by
     * judgeRepeatInsert before writing, so with a row (a, s1) already stored, a list of (a, s1)
     * and (b, s1) writes only (b, s1) and still returns true. Any exception rolls back the whole
     * batch and returns false.
     */
    public synchronized boolean insert(List<SessionMessage> data) {
        boolean success = false;
        dbHelper.WritableDatabase();
        if (data.size() == 0) {
            return false;
        } else {
            DatabaseHelper.db.beginTransaction();
            try {
                for (int i = 0; i < data.size(); i++) {
                    SessionMessage messagesession = data.get(i);

                    // Arguments go in the order (SESSION_ID, MESSAGE_SESSION_ID), matching the
                    // where clause in judgeRepeatInsert.
                    if (!judgeRepeatInsert(messagesession.getId(), messagesession.getSessionid())) {
                        ContentValues values = createMagChapterContentValue(messagesession);
                        DatabaseHelper.db.insert("TABLE_SESSION", null, values);
                    }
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
     * Writes with no duplicate check, so calling this twice with the same message stores two rows.
     * Only SQLException is turned into false.
     */
    public synchronized boolean insert(SessionMessage message) {
        dbHelper.WritableDatabase();
        if (message != null) {
            DatabaseHelper.db.beginTransaction();
            try {
                YokaLog.i(TAG, "insert ");
                ContentValues values = createMagChapterContentValue(message);
                DatabaseHelper.db.insert("TABLE_SESSION", null, values);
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
     * Clears the table outside any transaction. It never returns false; a failing delete surfaces
     * as an exception instead.
     */
    public synchronized boolean delAll() {
        dbHelper.WritableDatabase();
        DatabaseHelper.db.delete("TABLE_SESSION", null, null);
        return true;
    }

    // 根据会话ID查询该会话下的所有消息
    private Cursor selectAllWithId(String id) {
        dbHelper.ReadableDatabase();
        // The argument is matched against MESSAGE_SESSION_ID, so it selects a whole conversation
        // rather than one message. The open cursor is the caller's to close.
        Cursor cr = DatabaseHelper.db.query("TABLE_SESSION", null,
                "MESSAGE_SESSION_ID=?", new String[]{id}, null, null, null);
        if (cr == null) {
            return null;
        }
        return cr;
    }


    /**
     * Returns null, not an empty list, when the conversation has no rows; when rows match, the
     * list is presized to the row count. For example, stored rows (a, s1), (b, s1) and (c, s2)
     * give two messages for "s1".
     */
    public ArrayList<SessionMessage> selectAllMessagesWithid(String Messageid) {
        Cursor cursor = null;
        ArrayList<SessionMessage> infos = null;
        try {
            cursor = selectAllWithId(Messageid);
            if (cursor == null || cursor.getCount() <= 0) {
                return null;
            }
            infos = new ArrayList<SessionMessage>(cursor.getCount());
            while (cursor.moveToNext()) {

                String id = cursor.getString(cursor
                        .getColumnIndex("SESSION_ID"));
                String idt = cursor.getString(cursor
                        .getColumnIndex("MESSAGE_SESSION_ID"));
                String creattime = cursor.getString(cursor
                        .getColumnIndex("SESSION_CREATTIME"));
                String contens = cursor.getString(cursor
                        .getColumnIndex("SESSION_CONTENTS"));
                String session_senderid = cursor.getString(cursor.getColumnIndex("SESSION_SENDERID"));
                String session_receiverid = cursor.getString(cursor.getColumnIndex("SESSION_RECEIVERID"));

                int price = cursor.getInt(cursor
                        .getColumnIndex("SESSION_PRICE"));
                SessionMessage meg = new SessionMessage();
                meg.setId(id);
                meg.setSessionid(idt);
                meg.setReceiverid(session_receiverid);
                meg.setSenderid(session_senderid);
                meg.setPrice(price);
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

    // 将SessionMessage与ContentValues相对应，用于插入数据库使用
    private ContentValues createMagChapterContentValue(SessionMessage sesion) {
        // These column keys must stay in step with the names read in selectAllMessagesWithid. A
        // null session throws here.
        ContentValues values = new ContentValues();
        values.put("MESSAGE_SESSION_ID", sesion.getSessionid());
        values.put("SESSION_ID", sesion.getId());
        values.put("SESSION_RECEIVERID", sesion.getReceiverid());
        values.put("SESSION_CONTENTS", sesion.getContents());
        values.put("SESSION_CREATTIME", sesion.getCreattime());
        values.put("SESSION_SENDERID", sesion.getSenderid());
        values.put("SESSION_PRICE", sesion.getPrice());
        YokaLog.d(TAG, "Add a Session");
        return values;
    }

    /**
     * True only when a row matches both ids; a pair that differs in either column counts as new.
     * The cursor is closed on each return.
     */
    public boolean judgeRepeatInsert(String id, String sessionid) {
        dbHelper.ReadableDatabase();

        Cursor cr = null;
        try {
            cr = DatabaseHelper.db.query("TABLE_SESSION", null,
                    "SESSION_ID=? and MESSAGE_SESSION_ID=?", new String[]{id, sessionid}, null,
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
}

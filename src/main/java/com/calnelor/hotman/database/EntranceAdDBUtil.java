/*
 * Stores entrance ads in TABLE_ENTRANCE_AD, one row per ENTRANCE_AD_ID, behind a double-checked
 * singleton. insertOrUpdate asks exists whether the id is present and then calls updateEntranceAd
 * or inserts a new row, all inside one transaction on the shared DatabaseHelper.db.
 * constructEntranceAdValue turns an EntranceAd into the row's columns, taking the show and click
 * URLs from its adurl object.
 */
package com.calnelor.hotman.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnelor.hotman.entities.EntranceAd;
import com.calnelor.hotman.utils.YokaLog;

public class EntranceAdDBUtil {
    private static final String TAG = "EntranceAdDBUtil";
    private static EntranceAdDBUtil instance = null;
    private DatabaseHelper databaseHelper = null;

    private EntranceAdDBUtil(Context context) {
        this.databaseHelper = DatabaseHelper.newInstance(context);
    }

    /**
     * The first null check skips locking once the instance exists; the second one, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static EntranceAdDBUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (EntranceAdDBUtil.class) {
                if (instance == null) {
                    instance = new EntranceAdDBUtil(context);
                }
            }
        }
        return instance;
    }


    /**
     * @param ea 广告实体类
     * @return true 执行成功 false 执行失败
     * @description 插入一条广告
     */
    public synchronized boolean insertOrUpdate(EntranceAd ea) {
        // The result becomes true whenever the branch finishes without an exception; neither the
        // insert row id nor the updated row count is consulted.
        boolean result = false;
        databaseHelper.WritableDatabase();
        if (null != ea) {
            DatabaseHelper.db.beginTransaction();
            try {
                // The lookup and the write run inside the same open transaction, so they are
                // committed together.
                if (exists(ea.getId())) {
                    YokaLog.d(TAG, "更新入口" + ea.getId() + "广告");
                    updateEntranceAd(ea);
                } else {
                    YokaLog.d(TAG, "插入入口" + ea.getId() + "广告");
                    DatabaseHelper.db.insert("TABLE_ENTRANCE_AD", null, constructEntranceAdValue(ea));
                }
                DatabaseHelper.db.setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                YokaLog.d(TAG, "日志表插入数据出现异常  " + e.getMessage());
            } finally {
                DatabaseHelper.db.endTransaction();
            }
        }
        return result;
    }

    /**
     * @param id 广告ID
     * @description 查询广告
     */
    public boolean exists(String id) {
        // Both outcomes are logged, and the cursor is closed in finally whichever return is taken.
        databaseHelper.ReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.db.query("TABLE_ENTRANCE_AD", null, "ENTRANCE_AD_ID=?",
                    new String[]{id}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                YokaLog.e(TAG, "入口广告" + id + "已经存在");
                return true;
            }

            YokaLog.e(TAG, "入口广告" + id + "不存在");
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * @param ea 广告实体类
     * @return true 执行成功 false 执行失败
     * @description 更新广告
     */
    public boolean updateEntranceAd(EntranceAd ea) {
        // Any non-null ad yields true, whatever the row count; e.g. an id not in the table updates
        // 0 rows and still returns true.
        boolean result = true;
        databaseHelper.WritableDatabase();
        if (null != ea) {
            // All columns are rewritten, including ENTRANCE_AD_ID, which is set to the same id it
            // is matched on.
            DatabaseHelper.db.update("TABLE_ENTRANCE_AD", constructEntranceAdValue(ea),
                    "ENTRANCE_AD_ID=?", new String[]{ea.getId()});
        } else {
            result = false;
        }
        return result;
    }

    /**
     * @param ea 广告实体类
     * @description 构造广告表记录对象
     */
    private ContentValues constructEntranceAdValue(EntranceAd ea) {
        // Null for a null ad; the callers in this class only pass non-null ads.
        ContentValues values = null;
        if (null != ea) {
            values = new ContentValues();
            values.put("ENTRANCE_AD_ID", ea.getId());
            values.put("ENTRANCE_AD_PHOURL", ea.getPhourl());
            // getAdurl() must be non-null here, or a NullPointerException is thrown; inside
            // insertOrUpdate it is caught as an Exception and the transaction rolls back.
            values.put("ENTRANCE_AD_SHOWURL", ea.getAdurl().getShowUrl());
            values.put("ENTRANCE_AD_CLICKURL", ea.getAdurl().getClickUrl());
            values.put("ENTRANCE_AD_PTYPE", ea.getPtype());
            values.put("ENTRANCE_AD_ETIME", ea.getEtime());
            values.put("ENTRANCE_AD_BTIME", ea.getBtime());
            values.put("ENTRANCE_AD_LINKURL", ea.getLinkurl());
        }
        return values;
    }
}

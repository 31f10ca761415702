/*
 * Keeps a DOWNLOAD_MANAGER table of magazine ids, each stamped with the time it was written,
 * behind a lazily created singleton. insert adds a row only when isExistId finds no row for the
 * id, updateTime refreshes the stamp of an existing row, and the two select methods read ids
 * newest first. Each method first calls a dbHelper open method and then works on the static
 * DatabaseHelper.db handle that all of them share. The queryData, deleteData and insertData
 * methods take a Uri they never read and pass their arguments to the same table.
 */
package com.calnelor.hotman.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadManagerDBUtil {
	private static final String TAG = DownloadManagerDBUtil.class.getSimpleName();
	private static DownloadManagerDBUtil instance = null;
	private DatabaseHelper dbHelper = null;

	private DownloadManagerDBUtil(Context context) {
		dbHelper = DatabaseHelper.newInstance(context);
	}

	/**
	 * The method is synchronized, so concurrent first calls still create one instance; the context
	 * from the first call is the one kept.
	 */
	public static synchronized DownloadManagerDBUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManagerDBUtil(context);
		}
		return instance;
	}

	/**
	 * @description 插入杂志id
	 */
	public synchronized boolean insert(String magId) {
		// Returns true only when a new row was written; an empty id, an id already present or a
		// failing insert all give false. The duplicate check and the insert share one transaction.
		boolean result = false;
		dbHelper.WritableDatabase();

		if (!TextUtils.isEmpty(magId)) {
			DatabaseHelper.db.beginTransaction();
			try {
				if(!isExistId(magId) ){
					long num = DatabaseHelper.db.insert("DOWNLOAD_MANAGER", null, createDownloadManagerContentValue(magId));
					if (num > 0) {
						result = true;
					}
				}
				// The transaction is marked successful even when the id already existed, so
				// endTransaction commits without a change in that case.
				DatabaseHelper.db.setTransactionSuccessful();
			} catch (SQLException e) {
				// Returning here still runs finally, and since the transaction was never marked
				// successful, endTransaction rolls it back.
				return false;
			} finally {
				DatabaseHelper.db.endTransaction();
			}
		}
		return result;
	}


	/**
	 * @description 更新杂志最近下载时间
	 */
	public synchronized boolean updateTime(String magId) {
		// Only an existing row is rewritten, with the same id and a fresh timestamp; a missing id
		// or a swallowed SQLException leaves the result false.
		boolean result = false;
		dbHelper.WritableDatabase();
		if (!TextUtils.isEmpty(magId)) {
			try {
				if(isExistId(magId)){
					long num = DatabaseHelper.db.update("DOWNLOAD_MANAGER", createDownloadManagerContentValue(magId), "DOWNLOAD_MAG_ID=?",
							new String[] { magId });
					if (num > 0) {
						result = true;
					}
				}
			} catch (SQLException e) {
			}
		}
		return result;
	}


	/**
	 * @description 查询所有
	 */
	public List<String> selectAllDowanloadInfo(){
		dbHelper.ReadableDatabase();
		// Stays null, not an empty list, when the table has no rows.
		List<String> result = null;
		// Sorting by DOWNLOAD_TIME DESC puts the latest write first, e.g. rows stamped 200 and 100
		// give the id stamped 200 first.
		Cursor cursor = DatabaseHelper.db.query("DOWNLOAD_MANAGER", null, null, null, null, null, "DOWNLOAD_TIME  DESC");
		if(cursor != null && cursor.getCount()>0){
			result = new ArrayList<String>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String magid = cursor.getString(cursor.getColumnIndex("DOWNLOAD_MAG_ID"));
				// Rows with an empty id are skipped, so the list can be shorter than the row
				// count.
				if(!TextUtils.isEmpty(magid)){
					result.add(magid);
				}

				cursor.moveToNext();
			}
		}
		if(cursor != null && !cursor.isClosed()){
			cursor.close();
		}
		return result;
	}

	/**
	 * @description 查询第一个
	 */
	public String selectFristDowanloadInfo(){
		dbHelper.ReadableDatabase();
		String result = null;
		// The limit "1" with the descending sort returns only the most recently stamped row.
		Cursor cursor = DatabaseHelper.db.query("DOWNLOAD_MANAGER", null, null, null, null, null, "DOWNLOAD_TIME  DESC", "1");
		if(cursor != null && cursor.getCount()>0){
			cursor.moveToFirst();
			String magid = cursor.getString(cursor.getColumnIndex("DOWNLOAD_MAG_ID"));
			if(!TextUtils.isEmpty(magid)){
				result = magid;
			}
		}
		if(cursor != null && !cursor.isClosed()){
			cursor.close();
		}
		return result;
	}


	/**
	 * @description 根据杂志id删除
	 */
	public boolean delete(String magId){
		// Unlike insert and updateTime, this is neither synchronized nor run in a transaction;
		// true means at least one row was removed.
		boolean result = false;
		dbHelper.WritableDatabase();
		if (!TextUtils.isEmpty(magId)) {
			int num = DatabaseHelper.db.delete("DOWNLOAD_MANAGER", "DOWNLOAD_MAG_ID=?", new String[] { magId });
			if (num > 0) {
				result = true;
			}
		}
		return result;
	}
	/**
	 * 根据ID判断是否存在
	 * */
	public boolean isExistId(String id) {
		dbHelper.ReadableDatabase();
		if (TextUtils.isEmpty(id)){
			return false;
		}

		Cursor cursor = null;
		try {
			// Any matching row counts as existing; finally closes the cursor on both return paths.
			cursor = DatabaseHelper.db.query("DOWNLOAD_MANAGER", null, "DOWNLOAD_MAG_ID=?", new String[] { id }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				return true;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	private ContentValues createDownloadManagerContentValue(String id) {
		ContentValues values = new ContentValues();
		values.put("DOWNLOAD_MAG_ID", id);
		// This timestamp is the value that the select methods sort on.
		values.put("DOWNLOAD_TIME", System.currentTimeMillis());
		return values;
	}


	/**
	 * The open cursor is returned to the caller, who must close it.
	 */
	public Cursor queryData(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)  {
		dbHelper.ReadableDatabase();
		Cursor cursor = DatabaseHelper.db.query("DOWNLOAD_MANAGER",
				projection, selection, selectionArgs, null, null,
				sortOrder);
		return cursor;

	}

	/**
	 * With a null selection, SQLiteDatabase.delete removes every row and returns that count.
	 */
	public int deleteData(Uri uri, String selection, String[] selectionArgs) {
		dbHelper.WritableDatabase();
		int count = DatabaseHelper.db.delete("DOWNLOAD_MANAGER", selection,
				selectionArgs);
		return count;
	}

	public int updateData(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;
		return count;
	}

	public Uri insertData(Uri uri, ContentValues values) {
		DatabaseHelper.db.insert("DOWNLOAD_MANAGER", null, values);
		return null;
	}

}

/*
 * Keeps the home page's daily recommendation list in TABLE_NEWDAILYSNEWS. insert can clear the
 * table first and adds only items whose id is not stored yet. The two select methods turn rows
 * back into DailyNews objects with id, image, contents, title and time, while delWithId and delAll
 * remove rows. Writes are synchronized methods that each run in their own transaction on the
 * shared DatabaseHelper.db.
 */
package com.calnelor.hotman.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnelor.hotman.entities.DailyNews;
import com.calnelor.hotman.utils.YokaLog;

import java.util.ArrayList;
import java.util.List;

//首页每日推荐数据库操作
public class NewDailysNewsDBUtil {
	private static final String TAG = "NewDailysNewsDBUtil";
	private static NewDailysNewsDBUtil instance = null;
	private DatabaseHelper dbHelper;
	/**
	 * Table name used by most queries here; insert spells the same name out directly.
	 */
	private String table_name = "TABLE_NEWDAILYSNEWS";

	private NewDailysNewsDBUtil(Context context) {
		dbHelper = DatabaseHelper.newInstance(context);
	}

	public synchronized static NewDailysNewsDBUtil getInstance(Context context) {
		if (instance == null) {
			instance = new NewDailysNewsDBUtil(context);
		}
		return instance;
	}

	/**
	 * An exception in the delete is dropped without logging. Because setTransactionSuccessful is
	 * then skipped, endTransaction rolls the delete back and the caller is not told.
	 */
	public synchronized void delWithId(String id) {
		dbHelper.WritableDatabase();
		DatabaseHelper.db.beginTransaction();
		try {
			DatabaseHelper.db.delete(table_name,
					"NEWDAILYSNEWS_ID=?",
					new String[] { id });
			DatabaseHelper.db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			DatabaseHelper.db.endTransaction();
		}
	}

	/**
	 * Same pattern as delWithId: a failure is dropped silently and the clearing is rolled back.
	 */
	public synchronized void delAll() {
		dbHelper.WritableDatabase();
		DatabaseHelper.db.beginTransaction();
		try {
			DatabaseHelper.db.delete(table_name, null, null);
			DatabaseHelper.db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			DatabaseHelper.db.endTransaction();
		}
	}

	/**
	 * data must not be null, since size() is called on it, and an empty list returns false before
	 * any transaction starts. With clean set, the delete and the inserts share one transaction, so
	 * any exception rolls back the clearing as well and returns false. Items whose id is already
	 * stored are skipped, and the result is still true if every item was skipped.
	 */
	public synchronized boolean insert(List<DailyNews> data, boolean clean) {
		dbHelper.WritableDatabase();
		if (data.size() == 0) {
			return false;
		}
		DatabaseHelper.db.beginTransaction();
		try {
			if (clean) {
				DatabaseHelper.db.delete("TABLE_NEWDAILYSNEWS",
						null, null);
			}
			for (int i = 0; i < data.size(); i++) {
				DailyNews message = data.get(i);
				// The id check runs as a separate query before each insert, inside the open
				// transaction.
				if (!judgeRepeatInsert(message.getId())) {
					DatabaseHelper.db.insert(
							"TABLE_NEWDAILYSNEWS", null,
							createMagChapterContentValue(message));
				}
			}
			DatabaseHelper.db.setTransactionSuccessful();
		} catch (Exception e) {
			YokaLog.e(TAG, "DB Error in transaction" + e.toString());
			return false;
		} finally {
			DatabaseHelper.db.endTransaction();
		}
		return true;
	}

	public boolean judgeRepeatInsert(String id)
	{
		dbHelper.ReadableDatabase();
		Cursor c = null;
		try {
			String where = "NEWDAILYSNEWS_ID=?";
			c = DatabaseHelper.db.query(table_name, null, where,
					new String[] { id }, null, null, null);
			if (c == null) {
				return false;
			}
			if (c.getCount() > 0) {
				return true;
			} else {
				return false;
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Caps the query at 10 rows with no ORDER BY, so which ten come back depends on SQLite's scan
	 * order. The cursor is unpositioned, which is why the readers loop with moveToNext from before
	 * the first row.
	 */
	private Cursor selectTop() {
		dbHelper.ReadableDatabase();
		Cursor c = null;
		c = DatabaseHelper.db.query(table_name, null, null, null, null, null,
				null, "10");
		if (c == null) {
			return null;
		}
		return c;
	}

	private Cursor selectAll() {
		dbHelper.ReadableDatabase();
		Cursor c = null;
		c = DatabaseHelper.db
				.query(table_name, null, null, null, null, null, null);
		if (c == null) {
			return null;
		}
		return c;
	}

	// 读取前十个数据
	public ArrayList<DailyNews> selectTopDailyNews() {
		ArrayList<DailyNews> messages = new ArrayList<DailyNews>();
		Cursor cursor = null;
		try {
			cursor = selectTop();
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String id = cursor.getString(cursor
							.getColumnIndex("NEWDAILYSNEWS_ID"));
					String url = cursor
							.getString(cursor
									.getColumnIndex("NEWDAILYSNEWS_IMAGE"));
					String contents = cursor
							.getString(cursor
									.getColumnIndex("NEWDAILYSNEWS_CONTENTS"));
					String title = cursor
							.getString(cursor
									.getColumnIndex("NEWDAILYSNEWS_TITLE"));
					String time = cursor.getString(cursor
							.getColumnIndex("NEWDAILYSNEWS_TIME"));
					DailyNews message = new DailyNews();
					message.setId(id);
					message.setTitle(title);
					message.setContents(contents);
					message.setImages(url);
					message.setListDate(time);
					messages.add(message);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return messages;
	}

	// 读取全部数据
	public ArrayList<DailyNews> selectAllDailyNews() {
		ArrayList<DailyNews> messages = new ArrayList<DailyNews>();
		Cursor cursor = null;
		try {
			cursor = selectAll();
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String id = cursor.getString(cursor
							.getColumnIndex("NEWDAILYSNEWS_ID"));
					String url = cursor
							.getString(cursor
									.getColumnIndex("NEWDAILYSNEWS_IMAGE"));
					String contents = cursor
							.getString(cursor
									.getColumnIndex("NEWDAILYSNEWS_CONTENTS"));
					String title = cursor
							.getString(cursor
									.getColumnIndex("NEWDAILYSNEWS_TITLE"));
					String time = cursor.getString(cursor
							.getColumnIndex("NEWDAILYSNEWS_TIME"));
					DailyNews message = new DailyNews();
					message.setId(id);
					message.setTitle(title);
					message.setContents(contents);
					message.setImages(url);
					message.setListDate(time);
					messages.add(message);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return messages;
	}

	/**
	 * Only the five NEWDAILYSNEWS columns are stored. Type, image size and ad fields of the
	 * DailyNews are dropped, so objects read back lack them.
	 */
	private ContentValues createMagChapterContentValue(DailyNews message) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("NEWDAILYSNEWS_ID", message.getId());
		contentValues.put("NEWDAILYSNEWS_IMAGE",
				message.getImages());
		contentValues.put("NEWDAILYSNEWS_CONTENTS",
				message.getContents());
		contentValues.put("NEWDAILYSNEWS_TITLE",
				message.getTitle());
		contentValues.put("NEWDAILYSNEWS_TIME",
				message.getListDate());
		YokaLog.d(TAG, "Add a DailyNews");
		return contentValues;
	}
}

package com.calnelor.hotman.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.calnelor.hotman.entities.BookmarkInfo;
import com.calnelor.hotman.utils.YokaLog;

/**
 * BookmarkDBUtil class uses for the bookmark table operation, which uses for
 * add,read or delete.
 * 
 */
public class BookmarkDBUtil {
	private final static String TAG = "BookmarkDBUtil";
	private static BookmarkDBUtil instance = null;
	private DatabaseHelper dbHelper;

	private BookmarkDBUtil(Context context) {
		// Need to obtain an instance of a database in order to bookmark
		dbHelper = DatabaseHelper.newInstance(context);
	}

	/**
	 * Returns the shared instance.
	 * 
	 * @return the BookmarkDBUtil instance
	 */
	public static BookmarkDBUtil getInstance(Context context) {
		// The first caller's Context builds the one shared instance. Contexts passed on later
		// calls are ignored.
		if (instance == null) {
			synchronized (BookmarkDBUtil.class) {
				if (instance == null) {
					instance = new BookmarkDBUtil(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Inserts a bookmark, replacing an existing one for the same image and
	 * magazine.
	 * 
	 * @return true if the bookmark was inserted
	 */
	public synchronized boolean insert(BookmarkInfo bmInfo) {
		boolean result = false;
		// "judge if has been exist the same data"
		dbHelper.WritableDatabase();

		// A null bmInfo returns false and opens the database without writing anything.
		if (bmInfo != null) {
			// The delete and the insert share one transaction. On SQLException nothing is marked
			// successful and endTransaction rolls both back, so the old bookmark stays.
			DatabaseHelper.db.beginTransaction();
			try {

				// A matching row is deleted before the insert, so there is at most one bookmark
				// per image and magazine pair, provided every insert goes through here.
				if (isExistForBookmark(bmInfo.getMagImageId(),
						bmInfo.getMagId())) {
					deleteABookmark(bmInfo.getMagImageId(), bmInfo.getMagId());
				}

				DatabaseHelper.db.insertOrThrow("TABLE_BOOKMARK", null,
						createBookmarkContentValue(bmInfo));
				DatabaseHelper.db.setTransactionSuccessful();
				result = true;
			} catch (SQLException e) {
				YokaLog.e(TAG, "DB Error in transaction" + e.toString());
				result = false;
			} finally {
				DatabaseHelper.db.endTransaction();
			}
		}
		return result;
	}

	/**
	 * Selects all bookmarks, newest first.
	 * 
	 * @return all bookmark field
	 */
	public Cursor selectAllBookmark() {
		dbHelper.ReadableDatabase();
		// Rows are ordered by _id descending. The caller owns the returned cursor and must close
		// it.
		Cursor c = DatabaseHelper.db.query("TABLE_BOOKMARK", null,
				null, null, null, null, "_id DESC");
		if (c == null) {
			return null;
		}
		return c;
	}

	/**
	 * select mag_id ,img_id and the chapter title
	 * 
	 * @param magImageId
	 *            图片的id
	 * @param magId
	 *            杂志id
	 * @return if title exist
	 */
	public boolean isExistForBookmark(String magImageId, String magId) {
		dbHelper.ReadableDatabase();
		Cursor cursor = null;
		try {
			String where = "MAG_IMG_ID=? and MAG_ID=?";
			cursor = DatabaseHelper.db.query("TABLE_BOOKMARK",
					null, where, new String[] { magImageId, magId }, null,
					null, null);
			if (cursor == null) {
				return false;
			}
			// The pair counts as present when at least one row matches both ids.
			if (cursor.getCount() > 0) {
				return true;
			} else {
				return false;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 
	 * @param magId
	 *            杂志id
	 * @return 通过杂志id得到要插入的章节名
	 */
	public String getContentByMagId(String magImageId, String magId) {
		dbHelper.ReadableDatabase();
		Cursor cursor = null;
		try {
			String where = "MAG_IMG_ID=? and MAG_ID=?";
			cursor = DatabaseHelper.db.query("TABLE_BOOKMARK",
					null, where, new String[] { magImageId, magId }, null,
					null, null);
			// Returns "" when no row matches. When several rows match, only the first row's
			// MARK_CONTENT is read.
			String title = "";
			if (cursor != null && cursor.moveToFirst()) {
				int ct = cursor.getColumnIndex("MARK_CONTENT");
				title = cursor.getString(ct);
			}
			return title;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Deletes the bookmark for the given image and magazine.
	 */
	public void deleteABookmark(String magImgId, String magId) {
		dbHelper.WritableDatabase();

		String strWhere = "MAG_IMG_ID=? and MAG_ID=?";

		String[] paramters = { magImgId, magId };

		// This opens no transaction of its own, so when insert calls it, the delete is part of
		// insert's transaction.
		DatabaseHelper.db.delete("TABLE_BOOKMARK",
				strWhere, paramters);

	}

	/**
	 * Deletes all bookmarks of a magazine.
	 */
	public void deleteACategoryBookmark(String magId) {

		dbHelper.WritableDatabase();
		String strWhere = "MAG_ID=?";
		String[] paramters = { magId };
		// Removes every bookmark of this magazine, whatever its image id.
		DatabaseHelper.db.delete("TABLE_BOOKMARK",
				strWhere, paramters);
		
	}

	/**
	 * Builds the content values for a bookmark insert.
	 * 
	 * @return the bookmark values
	 */
	private ContentValues createBookmarkContentValue(BookmarkInfo bmInfo) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("MAG_ID", bmInfo.getMagId());
		contentValues.put("MAG_INDEX", bmInfo.getMagIndex());
		contentValues.put("MAG_IMG_ID", bmInfo.getMagImageId());
		contentValues.put("MAG_TITLE", bmInfo.getMagTitle());
		contentValues.put("MARK_TIME", bmInfo.getMarkTime());
		contentValues.put("MARK_CONTENT", bmInfo.getMarkContent());
		YokaLog.d(TAG, "Add a bookmark");
		return contentValues;
	}
}

package com.calnelor.hotman.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.calnelor.hotman.constants.ConfigurationParameter;
import com.calnelor.hotman.entities.DailyNews;
import com.calnelor.hotman.utils.YokaLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DailyNewsDBUtil {
	private final String TAG = "DailyNewsDBUtil";
	private DatabaseHelper dbHelper;
	private static DailyNewsDBUtil instance = null;
	/**
	 * Set to true once insert writes any row; nothing in this class sets it back to false. Being
	 * public and static, it is shared across the process and can be read without the instance.
	 */
	public static boolean isNewData = false;

	private DailyNewsDBUtil(Context context) {
		dbHelper = DatabaseHelper.newInstance(context);
	}

	/**
	 * Lazily creates the single instance; because the method is synchronized, concurrent first
	 * calls still create only one. The context only matters on the first call.
	 */
	public static synchronized DailyNewsDBUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DailyNewsDBUtil(context);
		}
		return instance;
	}

	public boolean isNewData() {
		return isNewData;
	}

	/**
	 * @param data
	 *            将需要添加的每日推荐数据保存到数据库
	 * @return 操作成功返回 true, 否则返回 false
	 */
	public synchronized boolean insert(ArrayList<DailyNews> data) {
		boolean result = false;
		dbHelper.WritableDatabase();
		// A null or empty list returns false and leaves the stored rows alone, so an empty result
		// never clears the table.
		if (data != null && data.size() != 0) {
			DatabaseHelper.db.beginTransaction();
			try {
				// The old rows are deleted inside the same transaction as the inserts. If an
				// SQLException ends the transaction before setTransactionSuccessful, the delete is
				// rolled back too and the previous list survives.
				DatabaseHelper.db.delete("TABLE_DAILY_NEWS", null,
						null);
				// 循环插入
				for (DailyNews daily : data) {
					// SQLiteDatabase.insert reports a failed row by returning -1 rather than
					// throwing, so such a row does not reach the catch below and the transaction
					// still commits.
					DatabaseHelper.db.insert("TABLE_DAILY_NEWS",
							null, createDailyNewsContentValue(daily));
					isNewData = true;
				}
				DatabaseHelper.db.setTransactionSuccessful();
				result = true;
			} catch (SQLException e) {
				YokaLog.e(TAG, "DB Error in dailyNews transaction"
						+ e.toString());
				result = false;
			} finally {
				DatabaseHelper.db.endTransaction();
			}
		}
		return result;
	}

	private boolean judgeRepeatInsert(String newsId) {
		dbHelper.ReadableDatabase();
		Cursor c = null;
		boolean isRepeat = false;
		try {
			String where = "DAILY_NEWS_ID=?";
			c = DatabaseHelper.db.query("TABLE_DAILY_NEWS", null,
					where, new String[] { newsId }, null, null, null);
			if (c != null && c.getCount() > 0) {
				YokaLog.i(TAG, "newsId==" + newsId + "has exist");
				isRepeat = true;
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return isRepeat;
	}

	/**
	 * Runs an unordered query capped by the SQL LIMIT string, such as "20". An empty table yields
	 * null with the cursor already closed. Otherwise the cursor comes back already positioned on
	 * its first row, and the caller must close it.
	 */
	public Cursor selectAll(String limit) {
		dbHelper.ReadableDatabase();
		Cursor c = null;
		c = DatabaseHelper.db.query("TABLE_DAILY_NEWS", null,
				null, null, null, null, null, limit);
		if (c == null || !c.moveToFirst()) {
			if (c != null) {
				c.close();
			}
			return null;
		}
		return c;
	}

	/**
	 * Rows come back in descending DAILY_NEWS_ID order with no limit. The cursor is returned
	 * unpositioned, before its first row, and the caller must close it.
	 */
	public Cursor selectAll() {
		dbHelper.ReadableDatabase();
		Cursor c = null;

		String orderby = "DAILY_NEWS_ID   DESC";

		c = DatabaseHelper.db.query("TABLE_DAILY_NEWS", null,
				null, null, null, null, orderby);

		return c;
	}

	/**
	 * Takes the last row among the first DAILY_NEWS_NUM rows of the unordered query, not a row
	 * picked by date. Only id, date, image URL, height and width are copied; title, type and ad
	 * fields stay unset. Returns null when the table is empty.
	 */
	public DailyNews selectlLastDailyNews() {
		DailyNews daily = null;
		Cursor c = null;
		try {
			c = selectAll(String.valueOf(ConfigurationParameter.DAILY_NEWS_NUM));
			if (c == null || c.getCount() <= 0) {
				return daily;
			}
			boolean isLast = c.moveToLast();

			if (!isLast) {
				return daily;
			}
			if (c != null) {
				String lastId = c.getString(c
						.getColumnIndex("DAILY_NEWS_ID"));
				String lastDate = c.getString(c
						.getColumnIndex("DAILY_NEWS_DATE"));
				String url = c.getString(c
						.getColumnIndex("DAILY_NEWS_IMAGE_URL"));
				String height = c
						.getString(c
								.getColumnIndex("DAILY_NEWS_IMAGE_HEIGHT"));
				String width = c
						.getString(c
								.getColumnIndex("DAILY_NEWS_IMAGE_WIDTH"));
				daily = new DailyNews();
				daily.setId(lastId);
				daily.setImageWidth(width);
				daily.setImageHeight(height);
				daily.setImages(url);
				daily.setListDate(lastDate);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return daily;
	}

	/**
	 * Rebuilds full DailyNews objects for the first DAILY_NEWS_NUM rows. selectAll(limit) has
	 * already moved to the first row, so moveToFirst here only resets the position before walking
	 * to isAfterLast. The returned list is empty, not null, when no rows exist.
	 */
	public ArrayList<DailyNews> selectAllDailyNews() {
		ArrayList<DailyNews> dailyNews = new ArrayList<DailyNews>();
		Cursor cursor = null;
		try {
			cursor = selectAll(String
					.valueOf(ConfigurationParameter.DAILY_NEWS_NUM));
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String id = cursor.getString(cursor
							.getColumnIndex("DAILY_NEWS_ID"));
					String title = cursor
							.getString(cursor
									.getColumnIndex("DAILY_NEWS_TITLE"));
					String date = cursor.getString(cursor
							.getColumnIndex("DAILY_NEWS_DATE"));
					String url = cursor
							.getString(cursor
									.getColumnIndex("DAILY_NEWS_IMAGE_URL"));
					String height = cursor
							.getString(cursor
									.getColumnIndex("DAILY_NEWS_IMAGE_HEIGHT"));
					String width = cursor
							.getString(cursor
									.getColumnIndex("DAILY_NEWS_IMAGE_WIDTH"));
					String adJumpUrl = cursor
							.getString(cursor
									.getColumnIndex("AD_JUMP_URL"));
					String adShowList = cursor
							.getString(cursor
									.getColumnIndex("AD_SHOW_LIST"));
					String enterAdListStr = cursor
							.getString(cursor
									.getColumnIndex("ENTER_AD_LIST"));
					String hitAdList = cursor
							.getString(cursor
									.getColumnIndex("HIT_AD_LIST"));
					int type = cursor.getInt(cursor
							.getColumnIndex("DAILY_NEWS_TYPE"));

					DailyNews daily = new DailyNews();
					daily.setId(id);
					daily.setTitle(title);
					daily.setType(type);
					daily.setImageWidth(width);
					daily.setImageHeight(height);
					daily.setImages(url);
					daily.setListDate(date);

					// Empty strings are handled like absent values, so the setter is only called
					// for a real value.
					if (adJumpUrl != null && !adJumpUrl.equals("")) {
						daily.setAdJumpUrl(adJumpUrl);
					}

					if (daily.getType() == 2) {
						if (adShowList != null && !adShowList.equals("")) {
							if (adShowList
									.contains("\u263a")) {
								List<String> temp = Arrays.asList(adShowList
										.split("\u263a"));
								ArrayList<String> strs = new ArrayList<String>(
										temp);
								daily.setAdShowList(strs);
							} else {
								ArrayList<String> strs = new ArrayList<String>();
								strs.add(adShowList);
								daily.setAdShowList(strs);
							}
						}
						if (enterAdListStr != null && !enterAdListStr.equals("")) {
							if (enterAdListStr
									.contains("\u263a")) {
								List<String> temp = Arrays.asList(enterAdListStr
										.split("\u263a"));
								ArrayList<String> strs = new ArrayList<String>(
										temp);
								daily.setEnterAdList(strs);
							} else {
								ArrayList<String> temp = new ArrayList<String>();
								temp.add(enterAdListStr);
								daily.setEnterAdList(temp);
							}
						}
					}

					// The hit list is kept as the raw string and is not split.
					if (hitAdList != null && !hitAdList.equals("")) {
						daily.setStrHitAdList(hitAdList);
					}

					dailyNews.add(daily);
					cursor.moveToNext();
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return dailyNews;
	}

	/**
	 * Finds stored ids that are not in dailys. If the table holds fewer rows than offset, nothing
	 * counts as outdated and an empty list is returned. Otherwise each non-empty stored id is
	 * added, then removed again if an entry in dailys has the same id. A null dailys returns null
	 * once the loop is reached. Example: with stored ids 7, 6, 5, offset 3 and dailys holding 6, 3
	 * is not below 3, so the result is [7, 5] in the cursor's descending order.
	 */
	public ArrayList<String> selectOutDateIds(int offset,
			ArrayList<DailyNews> dailys) {
		ArrayList<String> imageIds = new ArrayList<String>();
		// 获得过期的imageId
		Cursor c = null;
		try {
			c = selectAll();
			if (c != null && c.getCount() >= 1) {
				if (c.getCount() < offset) {
					return imageIds;
				} else {
					dbHelper.ReadableDatabase();
					String newsId = null;
					// selectAll() returns the cursor before its first row, so moveToNext visits
					// every row starting with the first.
					while (c.moveToNext()) {
						newsId = c
								.getString(c
										.getColumnIndex("DAILY_NEWS_ID"));
						if (!TextUtils.isEmpty(newsId)) {
							imageIds.add(newsId);
						}
						if (dailys == null) {
							return null;
						}
						for (DailyNews daily : dailys) {
							if (newsId.equals(daily.getId())) {
								imageIds.remove(newsId);
							}
						}
					}
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return imageIds;
	}

	/**
	 * @param dailyNewsids
	 *            更新时删除过期的每日推荐数据
	 * @return 操作成功返回 true, 否则返回 false
	 */
	public synchronized boolean delete(ArrayList<String> dailyNewsids) {
		boolean result = false;
		dbHelper.WritableDatabase();
		// All deletions run in one transaction and are committed together. The result is true once
		// the loop finishes, even if none of the ids matched a row. A null or empty list returns
		// false.
		if (dailyNewsids != null && dailyNewsids.size() != 0) {
			DatabaseHelper.db.beginTransaction();
			try {
				for (String id : dailyNewsids) {
					delete(id);
				}
				DatabaseHelper.db.setTransactionSuccessful();
				result = true;
			} catch (SQLException e) {
				YokaLog.e(TAG, "DB Error in dailyNews transaction"
						+ e.toString());
				result = false;
			} finally {
				DatabaseHelper.db.endTransaction();
			}
		}
		return result;
	}

	/**
	 * Deletes every row with this DAILY_NEWS_ID and returns true only if at least one was removed.
	 * When called from delete(ArrayList), it runs inside that transaction.
	 */
	public boolean delete(String imageId) {
		boolean result = false;
		dbHelper.WritableDatabase();
		String where = "DAILY_NEWS_ID=?";
		int count = DatabaseHelper.db.delete(
				"TABLE_DAILY_NEWS", where,
				new String[] { imageId });
		if (count > 0) {
			YokaLog.i(TAG, "delect imageId==" + imageId
					+ " from  daily news table");
			result =true;
		}
		return result;
	}

	/**
	 * ContentValue
	 */
	private ContentValues createDailyNewsContentValue(DailyNews dailyNews) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("DAILY_NEWS_ID", dailyNews.getId());
		contentValues.put("DAILY_NEWS_TYPE", dailyNews.getType());
		contentValues.put("DAILY_NEWS_DATE",
				dailyNews.getListDate());
		contentValues.put("DAILY_NEWS_IMAGE_HEIGHT",
				dailyNews.getImageHeight());
		contentValues.put("DAILY_NEWS_IMAGE_WIDTH",
				dailyNews.getImageWidth());
		contentValues.put("DAILY_NEWS_IMAGE_URL",
				dailyNews.getImages());
		contentValues.put("DAILY_NEWS_TITLE", dailyNews.getTitle());

		// The four ad columns are put only when non-empty. A left-out column gets the table's
		// default on insert, which in SQLite is NULL unless the schema sets one;
		// selectAllDailyNews then skips the null.
		if (dailyNews.getAdJumpUrl() != null
				&& !dailyNews.getAdJumpUrl().equals("")) {
			contentValues.put("AD_JUMP_URL",
					dailyNews.getAdJumpUrl());
		}
		if (dailyNews.getStrAdShowList() != null
				&& !dailyNews.getStrAdShowList().equals("")) {
			contentValues.put("AD_SHOW_LIST",
					dailyNews.getStrAdShowList());
		}
		if (dailyNews.getStrEnterAdList() != null
				&& !dailyNews.getStrEnterAdList().equals("")) {
			contentValues.put("ENTER_AD_LIST",
					dailyNews.getStrEnterAdList());
		}
		if (dailyNews.getStrHitAdList() != null
				&& !dailyNews.getStrHitAdList().equals("")) {
			contentValues.put("HIT_AD_LIST",
					dailyNews.getStrHitAdList());
		}
		return contentValues;
	}
}

/*
 * Wraps the app's SQLite table TABLE_MAG, one row per magazine keyed by MAG_ID, and a PUSH_TABLE
 * of received push ids, behind one shared instance. Every method calls dbHelper.ReadableDatabase()
 * or WritableDatabase() first and then works through the static DatabaseHelper.db handle, so all
 * callers share one database handle and the instance fields. Rows come in from MagInfo objects
 * through insert, insertAll or insertMagazineInOld, which refresh rows that already exist instead
 * of duplicating them. Later calls attach per-magazine text blobs and change state columns such as
 * MAG_CLICK_STATE, MAG_HIDE and the page counts. Most query methods hand back open cursors that
 * the caller must close, and updateData also sends content-change notifications to screens whose
 * static isActLive flag is set.
 */
package com.calnelor.hotman.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;

import com.calnelor.hotman.activities.MagazineDetailActivity;
import com.calnelor.hotman.activities.MyMagazinesActivity;
import com.calnelor.hotman.download.DownloadContentProvider;
import com.calnelor.hotman.entities.MagInfo;
import com.calnelor.hotman.entities.MagazineGroup;
import com.calnelor.hotman.utils.CreateTimeUtil;
import com.calnelor.hotman.utils.YokaLog;
import com.calnelor.hotman.view.fragments.MagazineStoreFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MagazineDBUtil {

	private static final String TAG = "MagazineDB";
	/**
	 * Created lazily by getInstance; the Context passed on that first call is the one kept for the
	 * rest of the process.
	 */
	private static MagazineDBUtil instance = null;
	private DatabaseHelper dbHelper;
	/**
	 * Raised by every path that adds a new row or places an inserted issue; only the constructor
	 * and setInsertNewData clear it.
	 */
	private boolean isInsertNewData;
	private Context mContext;
	/**
	 * Push-id lifetime in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
	 */
	private final long MAXTIME = 24 * 60 * 60 * 1000;

	private MagazineDBUtil(Context context) {
		dbHelper = DatabaseHelper.newInstance(context);
		// Requests the writable database once, while the singleton is being built.
		dbHelper.WritableDatabase();
		mContext = context;
		isInsertNewData = false;
	}

	public boolean isInsertNewData() {
		return isInsertNewData;
	}

	public void setInsertNewData(boolean isInsertNewData) {
		this.isInsertNewData = isInsertNewData;
	}

	/**
	 * Synchronized so that concurrent first calls cannot build two helpers; any Context passed
	 * after the first call is ignored.
	 */
	public static synchronized MagazineDBUtil getInstance(Context context) {
		if (instance == null)
			instance = new MagazineDBUtil(context);
		return instance;
	}

	/**
	 * Returns true when at least one row carries this MAG_ID. The finally block closes the cursor
	 * on every path, including early returns.
	 */
	public boolean isExistMag(String magImageId) {
		dbHelper.ReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = DatabaseHelper.db.query(
					"TABLE_MAG",
					null,
					"MAG_ID=?",
					new String[] { magImageId },
					null,
					null,
					null);
			if (cursor == null)
				return false;
			if (cursor.getCount() > 0)
				return true;
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * 
	 * 插入杂志
	 * 
	 * @param info
	 * @return 插入是否成功 如果已经存在，则更新其hide状态
	 */
	public synchronized boolean insert(MagInfo info) {
		// Returns true whenever info is non-null and no SQLException is caught, whether a new row
		// was inserted or an existing one was refreshed. It returns false only for null info or a
		// caught SQLException.
		boolean success = false;
		dbHelper.WritableDatabase();
		try {

			if (info != null)/* 数据有效 */{
				// An existing row is rewritten through updateMagHideVisiable, so its MAG_HIDE
				// becomes 1 again and its MAG_CREATE_TIME is re-stamped.
				if (!isExistMag(info.getId()))// not exist insert it
				{
					DatabaseHelper.db.insert(
							"TABLE_MAG",
							null,
							createMagazineContentValue(info, true));
					isInsertNewData = true;
				} else// exist update it
				{
					updateMagHideVisiable(info);
				}
				success = true;
			}

		} catch (SQLException e) {
			YokaLog.e(TAG, "DB Error in transaction" + e.toString());
		}
		return success;
	}

	/**
	 * 添加多个杂志 如果已经存在，则更新其hide状态
	 * 
	 * @param maglist
	 * @return
	 */
	public synchronized boolean insertAll(List<MagInfo> maglist) {
		// Returns false right away for a null or empty list, before a transaction is opened.
		boolean bDBSccuss = false;
		dbHelper.WritableDatabase();

		if (null == maglist || maglist.size() == 0) {
			return bDBSccuss;
		}
		try {
			// One transaction covers every insert and update, so a SQLException partway through
			// makes endTransaction roll back all earlier writes in this call.
			DatabaseHelper.db.beginTransaction();

			int length = maglist.size();
			// Walks the list from its last element back to its first, so index 0 is written last
			// and receives the last MAG_CREATE_TIME that getAppCreateTimeAndAdd hands out during
			// this call.
			for (int i = length - 1; i >= 0; i--) {
				MagInfo tempMag = maglist.get(i);
				// Null entries are skipped and still count toward a successful result.
				if (tempMag != null) /* 数据有效 */{
					String nm = tempMag.getId();

					if (!isExistMag(nm))// not exist insert it
					{
						DatabaseHelper.db.insert(
								"TABLE_MAG",
								null,
								createMagazineContentValue(tempMag, true));
						isInsertNewData = true;
					}
					// 已有的需要在数据库数据将其记录为可见状态
					else// exist update it
					{
						updateMagHideVisiable(tempMag);
					}
				}

			}
			DatabaseHelper.db.setTransactionSuccessful();
			bDBSccuss = true;
		} catch (SQLException e) {
			YokaLog.e(TAG, "DB Error in transaction" + e.toString());
		} finally {
			DatabaseHelper.db.endTransaction();
		}
		return bDBSccuss;
	}

	/**
	 * Rewrites an existing row from tempMag with isNew false, so MAG_CLICK_STATE and MAG_NUM_PAGES
	 * keep their stored values while MAG_HIDE is set to 1 and MAG_CREATE_TIME is re-stamped. The
	 * update's row count is not checked, so true means only that the id was non-null.
	 */
	public boolean updateMagHideVisiable(MagInfo tempMag) {
		if (null == tempMag || null == tempMag.getId())
			return false;

		YokaLog.i(
				TAG,
				"update old manzine hide=1 magid=" + tempMag.getId()
						+ "name==" + tempMag.getTitle());
		dbHelper.WritableDatabase();
		ContentValues values = null;
		values = this.createMagazineContentValue(tempMag, false);
		DatabaseHelper.db.update(
				"TABLE_MAG",
				values,
				"MAG_ID=?",
				new String[] { tempMag.getId() });
		return true;
	}

	/**
	 * Gives the row a fresh MAG_CREATE_TIME from CreateTimeUtil and leaves every other column
	 * alone.
	 */
	public boolean updateMagCreateTime(MagInfo tempMag) {
		if (null == tempMag || null == tempMag.getId())
			return false;

		YokaLog.i(
				TAG,
				"update old manzine create time magid=" + tempMag.getId()
						+ "name==" + tempMag.getTitle());
		dbHelper.WritableDatabase();
		ContentValues values = new ContentValues();

		values.put(
				"MAG_CREATE_TIME",
				CreateTimeUtil.getAppCreateTimeAndAdd(mContext));
		DatabaseHelper.db.update(
				"TABLE_MAG",
				values,
				"MAG_ID=?",
				new String[] { tempMag.getId() });
		return true;
	}

	/**
	 * 获取杂志的插入时间
	 * 
	 * @param magId
	 * @return
	 */
	public long queryMagCreateTime(String magId) {
		// Returns -1 when no row matches, which insertMagazineInOld treats as a failed lookup.
		dbHelper.ReadableDatabase();
		long createtime = -1;
		Cursor cursor = DatabaseHelper.db.query(
				"TABLE_MAG",
				null,
				"MAG_ID=?",
				new String[] { magId },
				null,
				null,
				null);
		if (cursor != null && cursor.moveToFirst()) {
			int indexCreate = cursor.getColumnIndex("MAG_CREATE_TIME");
			createtime = cursor.getLong(indexCreate);
			cursor.close();
		} else {
			YokaLog.e(TAG, "query  Mag Create  Time  error!");
			if (cursor != null)
				cursor.close();
		}
		return createtime;
	}

	/**
	 * Builds the column set for an insert (isNew true) or a refresh (isNew false). MAG_CLICK_STATE
	 * and MAG_NUM_PAGES are written only for new rows, so a refresh leaves download state and page
	 * count as stored. MagInfo's own create time is never read here.
	 */
	private ContentValues createMagazineContentValue(
			MagInfo mag,
			boolean isNew) {

		YokaLog.i(TAG, "add new manzine magid=" + mag.getId() + "name==" + mag.getTitle());
		ContentValues values = new ContentValues();
		values.put("MAG_ID", mag.getId());
		values.put("MAG_COLUMN_MAG_EXPLAIN", mag.getExplain());
		values.put("MAG_TITLE", mag.getTitle());
		values.put("MAG_VERSION", mag.getMagVersion());
		values.put("MAG_CATEGORY", mag.getCategory());
		values.put("MAG_COVER_IMG_ID", mag.getCoverImId());
		values.put("MAG_CONTENT", mag.getContent());
		values.put("MAG_CONTENTS_IMG_ID", mag.getContentImId());

		if (isNew) {
			values.put("MAG_CLICK_STATE", mag.getClickState());
			values.put("MAG_NUM_PAGES", mag.getNumPage());
		}
		
		values.put("MAG_PAGES_COUNT", mag.getPagesCount());
		values.put(
				"MAG_CREATE_TIME",
				CreateTimeUtil.getAppCreateTimeAndAdd(mContext));
		// Every insert or refresh built here marks the row visible (MAG_HIDE 1).
		values.put("MAG_HIDE", 1);
		values.put("MAG_MONTH_SUM", mag.getMonthSum());
		values.put("MAG_CONTENTS_PATH", mag.getContentsPath());
		values.put("MAG_PRICE", mag.getPrice());
		values.put("MAG_SIZE", mag.getSize());
		values.put("MAG_GOLD", mag.getGold());
		values.put("MAG_TYPE", mag.getType());
		values.put("WARES_ID", mag.getWaresid());
		values.put(
				"MAG_TYPE_STAR_OR_ELITE",
				mag.getMagType());

		return values;
	}

	/**
	 * 根据杂志id更新最近一次下载时间
	 * 
	 * @param magId
	 * 			杂志id
	 */
	public boolean updateMagDownLoadTime(String magId) {
		// Stamps MAG_DOWNLOAD_TIME, the column searchMagDownTime sorts by. It returns true for any
		// non-empty id, including when the database was closed and nothing was written.
		if (!TextUtils.isEmpty(magId)) {
			dbHelper.WritableDatabase();
			ContentValues values = new ContentValues();
			values.put(
					"MAG_DOWNLOAD_TIME",
					CreateTimeUtil.getAppCreateTimeAndAdd(mContext));
			if (dbHelper.db.isOpen())
				dbHelper.db.update(
						"TABLE_MAG",
						values,
						"MAG_ID=?",
						new String[] { magId });
			return true;
		}
		return false;
	}

	/**
	 * 添加杂志的热点信息
	 * 
	 * @param info
	 * @param data
	 * @return
	 */
	public boolean insertHotPointData(MagInfo info, String data) {
		// Stores the text in MAG_MEDIA_HOT_POINT_DATA, which getWebData reads back. isNotBlank
		// rejects null, "" and whitespace-only text. The id must already exist as a row, otherwise
		// the call logs and returns false.
		boolean result = false;
		if (data != null && StringUtils.isNotBlank(data)
				&& info != null
				&& info.getId() != null
				&& isExistMag(info.getId())) {
			dbHelper.WritableDatabase();
			ContentValues values = new ContentValues();
			values.put("MAG_MEDIA_HOT_POINT_DATA", data);
			dbHelper.db.update(
					"TABLE_MAG",
					values,
					"MAG_ID=?",
					new String[] { info.getId() });
			result = true;
		} else {
			YokaLog.e(TAG, "添加杂志的热点信息失败");
		}
		return result;
	}

	/**
	 * 添加杂志的打赏小编信息
	 * 
	 * @param info
	 * @param data
	 * @return
	 */
	public boolean insertRewardEditorData(MagInfo info, String data) {
		boolean result = false;
		if (data != null && StringUtils.isNotBlank(data)
				&& info != null
				&& info.getId() != null
				&& isExistMag(info.getId())) {
			dbHelper.WritableDatabase();
			ContentValues values = new ContentValues();
			values.put(
					"MAG_REWARD_EDITOR_DATA",
					data);
			dbHelper.db.update(
					"TABLE_MAG",
					values,
					"MAG_ID=?",
					new String[] { info.getId() });
			result = true;
		} else {
			YokaLog.e(TAG, "添加杂志的打赏小编信息失败");
		}
		return result;
	}

	/**
	 * 获取杂志的打赏小编信息
	 * 
	 * @param magId
	 * @return
	 */
	public String getRewardEditorData(String magId) {
		// Returns null when magId is null or no row matches. Otherwise it returns the stored
		// MAG_REWARD_EDITOR_DATA, which is null if insertRewardEditorData never wrote it.
		String data = null;
		dbHelper.ReadableDatabase();
		if (magId != null) {
			Cursor cursor = DatabaseHelper.db.query(
					"TABLE_MAG",
					null,
					"MAG_ID=?",
					new String[] { magId },
					null,
					null,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					data = cursor.getString(cursor.getColumnIndex("MAG_REWARD_EDITOR_DATA"));
					cursor.close();
				}
			}
		}
		return data;
	}
	
	/**
	 * 添加杂志的浮层信息
	 * 
	 * @param info
	 * @param data
	 * @return
	 */
	public boolean insertFrameData(MagInfo info, String data) {
		// Follows the same checks as insertHotPointData and writes MAG_FRAME_DATA, which
		// getFrameData reads.
		boolean result = false;
		if (data != null && StringUtils.isNotBlank(data)
				&& info != null
				&& info.getId() != null
				&& isExistMag(info.getId())) {
			dbHelper.WritableDatabase();
			ContentValues values = new ContentValues();
			values.put("MAG_FRAME_DATA", data);
			dbHelper.db.update(
					"TABLE_MAG",
					values,
					"MAG_ID=?",
					new String[] { info.getId() });
			result = true;
		} else {
			YokaLog.e(TAG, "添加杂志的浮层信息失败");
		}
		return result;
	}
	
	/**
	 * 获取杂志的浮层信息
	 * 
	 * @param magId
	 * @return
	 */
	public String getFrameData(String magId) {
		String data = null;
		dbHelper.ReadableDatabase();
		if (magId != null) {
			Cursor cursor = DatabaseHelper.db.query(
					"TABLE_MAG",
					null,
					"MAG_ID=?",
					new String[] { magId },
					null,
					null,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					data = cursor.getString(cursor.getColumnIndex("MAG_FRAME_DATA"));
					cursor.close();
				}
			}
		}
		return data;
	}

	/**
	 * 添加杂志页面的电话信息
	 * 
	 * @param info
	 * @param data
	 * @return
	 */
	public boolean insertTelData(MagInfo info, String data) {
		// Follows the same checks as insertHotPointData and writes MAG_MEDIA_TEL_DATA, which
		// getTelData reads.
		boolean result = false;
		if (data != null && StringUtils.isNotBlank(data)
				&& info != null
				&& info.getId() != null
				&& isExistMag(info.getId())) {
			dbHelper.WritableDatabase();
			ContentValues values = new ContentValues();
			values.put("MAG_MEDIA_TEL_DATA", data);
			dbHelper.db.update(
					"TABLE_MAG",
					values,
					"MAG_ID=?",
					new String[] { info.getId() });
			result = true;
		} else {
			YokaLog.e(TAG, "添加杂志页面电话信息失败");
		}
		return result;
	}

	/**
	 * 添加杂志页面的地图信息
	 * 
	 * @param info
	 * @param data
	 * @return
	 */
	public boolean insertMapData(MagInfo info, String data) {
		// Follows the same checks as insertHotPointData and writes MAG_MEDIA_MAP_DATA, which
		// getMapData reads.
		boolean result = false;
		if (data != null && StringUtils.isNotBlank(data)
				&& info != null
				&& info.getId() != null
				&& isExistMag(info.getId())) {
			dbHelper.WritableDatabase();
			ContentValues values = new ContentValues();
			values.put("MAG_MEDIA_MAP_DATA", data);
			dbHelper.db.update(
					"TABLE_MAG",
					values,
					"MAG_ID=?",
					new String[] { info.getId() });
			result = true;
		} else {
			YokaLog.e(TAG, "添加杂志页面地图信息失败");
		}
		return result;
	}

	/**
	 * 添加杂志页面的视频信息
	 * 
	 * @param info
	 * @param data
	 * @return
	 */
	public boolean insertVideoData(MagInfo info, String data) {
		// Follows the same checks as insertHotPointData and writes MAG_MEDIA_VIDEO_DATA, which
		// getVideoData reads.
		boolean result = false;
		if (data != null && StringUtils.isNotBlank(data)
				&& info != null
				&& info.getId() != null
				&& isExistMag(info.getId())) {
			dbHelper.WritableDatabase();
			ContentValues values = new ContentValues();
			values.put("MAG_MEDIA_VIDEO_DATA", data);
			dbHelper.db.update(
					"TABLE_MAG",
					values,
					"MAG_ID=?",
					new String[] { info.getId() });
			result = true;
		} else {
			YokaLog.e(TAG, "添加杂志页面视频信息失败");
		}
		return result;
	}

	/**
	 * 添加杂志页面的广告视频的url地址和视图id信息
	 * 
	 * @param info
	 * @param data
	 * @return
	 */
	public boolean insertAdurldicData(MagInfo info, String data) {
		// Follows the same checks as insertHotPointData and writes MAG_ADURLDIC_DATA, which
		// getAdurldicData reads.
		boolean result = false;
		if (data != null && StringUtils.isNotBlank(data)
				&& info != null
				&& info.getId() != null
				&& isExistMag(info.getId())) {
			dbHelper.WritableDatabase();
			ContentValues values = new ContentValues();
			values.put("MAG_ADURLDIC_DATA", data);
			dbHelper.db.update(
					"TABLE_MAG",
					values,
					"MAG_ID=?",
					new String[] { info.getId() });
			result = true;
		} else {
			YokaLog.e(TAG, "添加杂志页面视频信息失败");
		}
		return result;
	}

	/**
	 * 获取杂志的hotpoint信息
	 * 
	 * @param magId
	 * @return
	 */
	public String getWebData(String magId) {
		// Reads MAG_MEDIA_HOT_POINT_DATA, the column filled by insertHotPointData. It returns null
		// for a null id or a missing row.
		String data = null;
		dbHelper.ReadableDatabase();
		if (magId != null) {
			Cursor cursor = DatabaseHelper.db.query(
					"TABLE_MAG",
					null,
					"MAG_ID=?",
					new String[] { magId },
					null,
					null,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					data = cursor.getString(cursor.getColumnIndex("MAG_MEDIA_HOT_POINT_DATA"));
					cursor.close();
				}
			}
		}
		return data;
	}

	/**
	 * 获取杂志的电话信息
	 * 
	 * @param magId
	 * @return
	 */
	public String getTelData(String magId) {
		String data = null;
		dbHelper.ReadableDatabase();
		if (magId != null) {
			Cursor cursor = DatabaseHelper.db.query(
					"TABLE_MAG",
					null,
					"MAG_ID=?",
					new String[] { magId },
					null,
					null,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					data = cursor.getString(cursor.getColumnIndex("MAG_MEDIA_TEL_DATA"));
					cursor.close();
				}
			}
		}
		return data;
	}

	/**
	 * 获取杂志的地图信息
	 * 
	 * @param magId
	 * @return
	 */
	public String getMapData(String magId) {
		String data = null;
		dbHelper.ReadableDatabase();
		if (magId != null) {
			Cursor cursor = DatabaseHelper.db.query(
					"TABLE_MAG",
					null,
					"MAG_ID=?",
					new String[] { magId },
					null,
					null,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					data = cursor.getString(cursor.getColumnIndex("MAG_MEDIA_MAP_DATA"));
					cursor.close();
				}
			}
		}
		return data;
	}

	/**
	 * 获取杂志的视频信息
	 * 
	 * @param magId
	 * @return
	 */
	public String getVideoData(String magId) {
		String data = null;
		dbHelper.ReadableDatabase();
		if (magId != null) {
			Cursor cursor = DatabaseHelper.db.query(
					"TABLE_MAG",
					null,
					"MAG_ID=?",
					new String[] { magId },
					null,
					null,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					data = cursor.getString(cursor.getColumnIndex("MAG_MEDIA_VIDEO_DATA"));
					cursor.close();
				}
			}
		}
		return data;
	}

	/**
	 * 获取杂志的广告视频的url地址和视图id信息
	 * 
	 * @param magId
	 * @return
	 */
	public String getAdurldicData(String magId) {
		String data = null;
		dbHelper.ReadableDatabase();
		if (magId != null) {
			Cursor cursor = DatabaseHelper.db.query(
					"TABLE_MAG",
					null,
					"MAG_ID=?",
					new String[] { magId },
					null,
					null,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					data = cursor.getString(cursor.getColumnIndex("MAG_ADURLDIC_DATA"));
					cursor.close();
				}
			}
		}
		return data;
	}

	/**
	 * 更新每一刊的总页数信息
	 * 
	 * @param info
	 * @return
	 */
	public boolean updatePageNum(MagInfo info) {
		// Writes only MAG_NUM_PAGES, the column that selectLocal and isHasDownLoadMag test against
		// 0. It returns false when the row is absent.
		dbHelper.WritableDatabase();
		boolean result = false;
		if (info != null && info.getId() != null
				&& isExistMag(info.getId())) {
			ContentValues values = new ContentValues();
			values.put("MAG_NUM_PAGES", info.getNumPage());
			dbHelper.db.update(
					"TABLE_MAG",
					values,
					"MAG_ID=?",
					new String[] { info.getId() });
			result = true;
		}
		return result;
	}

	/**
	 * 修改杂志的目录路径
	 * 
	 * @param info
	 * @return
	 */
	public boolean updateContentsPath(MagInfo info) {
		dbHelper.WritableDatabase();
		boolean result = false;
		if (info != null && info.getId() != null
				&& isExistMag(info.getId())) {
			ContentValues values = new ContentValues();
			values.put(
					"MAG_CONTENTS_PATH",
					info.getContentsPath());
			dbHelper.db.update(
					"TABLE_MAG",
					values,
					"MAG_ID=?",
					new String[] { info.getId() });
			result = true;
		}
		return result;
	}

	/**
	 * 修改杂志的总共几个资源
	 * 
	 * @param info
	 * @return
	 */
	public boolean updatePagesCount(MagInfo info) {
		// MAG_PAGES_COUNT is a different column from MAG_NUM_PAGES; getPagesCount reads this one
		// and getTotalNumByMagId reads the other.
		dbHelper.WritableDatabase();
		boolean result = false;
		if (info != null && info.getId() != null
				&& isExistMag(info.getId())) {
			ContentValues values = new ContentValues();
			values.put(
					"MAG_PAGES_COUNT",
					info.getPagesCount());
			dbHelper.db.update(
					"TABLE_MAG",
					values,
					"MAG_ID=?",
					new String[] { info.getId() });
			result = true;
		}
		return result;
	}

	/**
	 * 更新每一刊的按钮状态信息
	 * 
	 * @param info
	 * @return
	 */
	public boolean updateButtonState(MagInfo info) {
		// Writes MAG_CLICK_STATE, the value the download queries select on (0 in
		// selectDownloading, 2 in selectWaiting).
		dbHelper.WritableDatabase();
		boolean result = false;
		if (info != null && info.getId() != null
				&& isExistMag(info.getId())) {
			ContentValues values = new ContentValues();
			values.put(
					"MAG_CLICK_STATE",
					info.getClickState());
			dbHelper.db.update(
					"TABLE_MAG",
					values,
					"MAG_ID=?",
					new String[] { info.getId() });
			result = true;
		}
		return result;
	}

	/**
	 * 查询数据表并返回游标
	 * 
	 * @return
	 */
	public Cursor selectAll() {
		dbHelper.ReadableDatabase();
		Cursor cursor = dbHelper.db.query(
				"TABLE_MAG",
				null,
				null,
				null,
				null,
				null,
				null);

		if (cursor != null)
			return cursor;
		else
			return null;
	}

	/**
	 * 查询本地杂志
	 * 
	 * @return
	 */
	public Cursor selectLocal() {
		// Returns rows whose MAG_NUM_PAGES is non-zero, newest MAG_CREATE_TIME first. Rows reset
		// by fakeDelete have 0 there and drop out.
		dbHelper.ReadableDatabase();
		Cursor cursor = DatabaseHelper.db
				.query(
						"TABLE_MAG",
						null,
						"MAG_NUM_PAGES<>0",
						null,
						null,
						null,
						"MAG_CREATE_TIME DESC");
		if (cursor != null)
			return cursor;
		else
			return null;
	}

	/**
	 * 判断是否存在已经下载好内容的杂志
	 * 
	 * @return
	 */
	public boolean isHasDownLoadMag() {
		// Uses the same non-zero MAG_NUM_PAGES test as selectLocal and only checks whether any row
		// matches.
		boolean ret = false;

		dbHelper.ReadableDatabase();
		Cursor cursor = DatabaseHelper.db.query(
				"TABLE_MAG",
				null,
				"MAG_NUM_PAGES<>0 ",
				null,
				null,
				null,
				null);
		ret = cursor.moveToFirst();
		cursor.close();

		return ret;
	}

	/**
	 * 判断数据库中是否含有杂志信息
	 * 
	 * @return
	 */
	public boolean isHasMagData() {
		boolean ret = false;
		dbHelper.ReadableDatabase();
		Cursor cursor = DatabaseHelper.db.query(
				"TABLE_MAG",
				null,
				null,
				null,
				null,
				null,
				null);
		ret = cursor.moveToFirst();
		cursor.close();
		return ret;
	}

	/**
	 * 查询本地免费杂志并按照最近一次下载时间降序
	 * 
	 * @return
	 */
	public Cursor searchMagDownTime() {
		// Returns rows with content (MAG_NUM_PAGES non-zero) and MAG_PRICE 0, most recent
		// MAG_DOWNLOAD_TIME first.
		dbHelper.ReadableDatabase();
		Cursor cursor = DatabaseHelper.db
				.query(
						"TABLE_MAG",
						null,
						"MAG_NUM_PAGES<>0 AND MAG_PRICE=0",
						null,
						null,
						null,
						"MAG_DOWNLOAD_TIME DESC");
		if (cursor != null)
			return cursor;
		else
			return null;
	}

	/**
	 * 查询下载中的杂志
	 * 
	 * @return
	 */
	public Cursor selectDownloading() {
		// Selects MAG_CLICK_STATE 0, the same rows that getLodingCount counts and
		// queryAllLoadingMag returns.
		dbHelper.ReadableDatabase();
		Cursor cursor = DatabaseHelper.db.query(
				"TABLE_MAG",
				null,
				"MAG_CLICK_STATE=" + "0",
				null,
				null,
				null,
				null);
		if (cursor != null)
			return cursor;
		else
			return null;
	}

	/**
	 * 查询等待下载中的杂志
	 * 
	 * @return
	 */
	public Cursor selectWaiting() {
		// Selects MAG_CLICK_STATE 2, the value that setLoading writes.
		dbHelper.ReadableDatabase();
		Cursor cursor = DatabaseHelper.db.query(
				"TABLE_MAG",
				null,
				"MAG_CLICK_STATE=" + "2",
				null,
				null,
				null,
				null);
		if (cursor != null)
			return cursor;
		else
			return null;

	}

	/**
	 * 获取杂志一共多少页
	 * 
	 * @param magId
	 * @return
	 */
	public int getPagesCount(String magId) {
		// Returns 0 for a null id, a missing row or a stored 0.
		int count = 0;
		dbHelper.ReadableDatabase();
		if (magId != null) {
			Cursor cursor = DatabaseHelper.db.query(
					"TABLE_MAG",
					null,
					"MAG_ID=?",
					new String[] { magId },
					null,
					null,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					count = cursor.getInt(cursor.getColumnIndex("MAG_PAGES_COUNT"));
					cursor.close();
				}
			}
		}
		return count;
	}

	/**
	 * 根据magId查询该杂志在数据库中保存的下载状态
	 * 
	 * @param magId
	 * @return int
	 */
	public int getDownloadState(String magId) {
		// Returns -1 for a null id, a missing row or any exception from the query; otherwise it
		// returns the stored MAG_CLICK_STATE.
		int state = -1;
		dbHelper.ReadableDatabase();
		if (magId == null) {
			state = -1;
		} else {
			try {
				Cursor cursor = DatabaseHelper.db.query(
						"TABLE_MAG",
						new String[] { "MAG_CLICK_STATE" },
						"MAG_ID=?",
						new String[] { magId },
						null,
						null,
						null);

				if (cursor != null) {
					if (cursor.moveToFirst()) {
						state = cursor.getInt(0);
						cursor.close();
					}
				}

			} catch (Exception e) {
				return -1;
			}
		}
		return state;

	}

	/**
	 * 根据magId查询该杂志在数据库中保存的下载状态
	 * 
	 * @param magId
	 * @return Cursor
	 */
	public Cursor getDownloadStateCursor(String magId) {
		// Returns a cursor already positioned on the first row, holding only MAG_CLICK_STATE, or
		// null when the id is null or no row matches. The caller owns the returned cursor and must
		// close it.
		Cursor cursor = null;
		dbHelper.ReadableDatabase();
		if (magId != null) {
			Cursor cursortemp = DatabaseHelper.db.query(
					"TABLE_MAG",
					new String[] { "MAG_CLICK_STATE" },
					"MAG_ID=?",
					new String[] { magId },
					null,
					null,
					null);

			if (cursortemp != null) {
				if (cursortemp.moveToFirst()) {
					cursor = cursortemp;
				} else {
					cursortemp.close();
				}
			}
		}
		return cursor;
	}

	/**
	 * 获取杂志的原价
	 * 
	 * @param magId
	 * @return
	 */
	public double getMagPrice(String magId) {
		// Returns 0 when the id is null or the row is missing, so an unknown magazine reads the
		// same as a free one.
		double price = 0;
		dbHelper.ReadableDatabase();
		if (magId != null) {
			Cursor cursor = DatabaseHelper.db.query(
					"TABLE_MAG",
					null,
					"MAG_ID=?",
					new String[] { magId },
					null,
					null,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					price = cursor.getDouble(cursor.getColumnIndex("MAG_PRICE"));
					cursor.close();
				}
			}
		}
		return price;
	}

	/**
	 * 获取杂志的金币价格
	 * 
	 * @param magId
	 * @return
	 */
	public int getMagGold(String magId) {
		int price = 0;
		dbHelper.ReadableDatabase();
		if (magId != null) {
			Cursor cursor = DatabaseHelper.db.query(
					"TABLE_MAG",
					null,
					"MAG_ID=?",
					new String[] { magId },
					null,
					null,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					price = cursor.getInt(cursor.getColumnIndex("MAG_GOLD"));
					cursor.close();
				}
			}
		}
		return price;
	}

	/**
	 * 根据magId查询该杂志对应的总页数。
	 * 
	 * @param magId
	 * @return int
	 */
	public int getTotalNumByMagId(String magId) {
		// Reads MAG_NUM_PAGES, unlike getPagesCount, which reads MAG_PAGES_COUNT.
		int totalNum = 0;

		dbHelper.ReadableDatabase();
		if (magId != null) {

			Cursor cursor = DatabaseHelper.db.query(
					"TABLE_MAG",
					null,
					"MAG_ID=?",
					new String[] { magId },
					null,
					null,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					totalNum = cursor.getInt(cursor.getColumnIndex("MAG_NUM_PAGES"));
					cursor.close();
				}
			}
		}
		return totalNum;
	}

	/**
	 * 根据magId查询title。
	 */
	public String getTitleByMagId(String magId) {
		String title = null;

		dbHelper.ReadableDatabase();
		if (magId != null) {

			Cursor cursor = DatabaseHelper.db.query(
					"TABLE_MAG",
					null,
					"MAG_ID=?",
					new String[] { magId },
					null,
					null,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					title = cursor.getString(cursor.getColumnIndex("MAG_TITLE"));
					cursor.close();
				}
			}
		}
		return title;
	}

	/**
	 * 根据杂志id，删除杂志信息
	 * 
	 * @param magId
	 */
	public void delete(String magId) {
		// Removes the row outright; fakeDelete keeps the row and resets its state instead.
		dbHelper.WritableDatabase();
		DatabaseHelper.db.delete(
				"TABLE_MAG",
				"MAG_ID=?",
				new String[] { magId });
	}

	/**
	 * 隐藏所有未下载完成的杂志
	 * 
	 */
	public void HideAllMag() {
		dbHelper.WritableDatabase();
		ContentValues args = new ContentValues();
		args.put("MAG_HIDE", 0);
		
		
		// Clears MAG_HIDE on every row whose MAG_CLICK_STATE is not 1, leaving rows with state 1
		// as they are.
		String whereClause = "update table_mag set MAG_HIDE = 0 where MAG_CLICK_STATE != 1;";
		DatabaseHelper.db.execSQL(whereClause);
		
	}

	/*
	 * 设置杂志已读状态
	 */
	public void upReadState(String magId, int state) {
		// An empty or null id writes nothing, and a closed database skips the update without
		// reporting it.
		if (!TextUtils.isEmpty(magId)) {
			// 写数据库
			dbHelper.WritableDatabase();
			ContentValues values = new ContentValues();
			values.put("MAG_READ_STATE", state);
			if (dbHelper.db.isOpen())
				dbHelper.db.update(
						"TABLE_MAG",
						values,
						"MAG_ID=?",
						new String[] { magId });
		}
	}

	/**
	 * 假删除杂志
	 * 
	 * @param magId
	 *            杂志id
	 */
	public void fakeDeleteAll(String[] magId) {
		// Calls fakeDelete once per id, each as a separate update with no shared transaction.
		for (String id : magId)
			fakeDelete(id);
	}

	/**
	 * 假删除杂志
	 * 
	 * @param magId
	 *            杂志id
	 */
	public void fakeDelete(String magId) {
		// Keeps the row but zeroes both page counts and read state and sets MAG_CLICK_STATE to -1.
		// After this it drops out of selectLocal, and it falls out of the visible queries once
		// MAG_HIDE is also 0.
		dbHelper.WritableDatabase();
		ContentValues values = new ContentValues();
		values.put("MAG_PAGES_COUNT", 0);
		values.put("MAG_NUM_PAGES", 0);
		values.put("MAG_CLICK_STATE", -1);
		values.put("MAG_READ_STATE", 0);
		DatabaseHelper.db.update(
				"TABLE_MAG",
				values,
				"MAG_ID=?",
				new String[] { magId });
	}

	/**
	 * Sets MAG_CLICK_STATE to 2, the state that selectWaiting lists.
	 */
	public void setLoading(String magId) {
		dbHelper.WritableDatabase();
		ContentValues values = new ContentValues();
		values.put(
				"MAG_CLICK_STATE",
				2);
		DatabaseHelper.db.update(
				"TABLE_MAG",
				values,
				"MAG_ID=?",
				new String[] { magId });
	}

	// 查询所有杂志
	public Cursor selectAllBookMag() {
		// Returns every row, newest MAG_CREATE_TIME first; updateAllMagHideState and
		// updateAllMagCreateTimeConverse use it to check for data.
		dbHelper.ReadableDatabase();
		Cursor cursor = DatabaseHelper.db.query(
				"TABLE_MAG",
				null,
				null,
				null,
				null,
				null,
				"MAG_CREATE_TIME DESC");
		return cursor;
	}

	/**
	 * 查询可见杂志和已经下载的杂志
	 * 
	 * @return
	 */
	public Cursor selectAllVisibleBookMag() {
		// A row is listed if it is visible (MAG_HIDE 1) or its click state is anything but the -1
		// that fakeDelete writes.
		dbHelper.ReadableDatabase();
		Cursor cursor = DatabaseHelper.db.query("TABLE_MAG",
												null,
												"MAG_HIDE=1"
														+ " OR "
														+ "MAG_CLICK_STATE<>-1",
												null,
												null,
												null,
												"MAG_CREATE_TIME DESC");
		return cursor;
	}

	
	/**
	 * 查询可见杂志和已经下载的杂志
	 * 
	 * @return
	 */
	public int selectAllVisibleBookMagCount() {
		// Uses the same filter as selectAllVisibleBookMag but returns only the row count, closing
		// the cursor itself.
		dbHelper.ReadableDatabase();
		Cursor cursor = DatabaseHelper.db.query("TABLE_MAG",
				null,
				"MAG_HIDE=1"
						+ " OR "
						+ "MAG_CLICK_STATE<>-1",
				null,
				null,
				null,
				"MAG_CREATE_TIME DESC");
		int count = cursor != null ? cursor.getCount() : 0;
		if (cursor != null)
			cursor.close();
		return count;
	}
	/**
	 * Applies the same filter with num passed as the LIMIT, so num 5 yields at most the five
	 * newest rows.
	 */
	public Cursor selectAllVisibleBookMag(int num) {
		dbHelper.ReadableDatabase();
		Cursor cursor = DatabaseHelper.db.query("TABLE_MAG",
				null,
				"MAG_HIDE=1"
						+ " OR "
						+ "MAG_CLICK_STATE<>-1",
				null,
				null,
				null,
				"MAG_CREATE_TIME DESC",
				String.valueOf(num));
		return cursor;
	}

	/**
	 * 根据条件更新所有的杂志状态
	 * 
	 * @param bVision
	 *            更新的hide的值
	 * @return
	 */
	public boolean updateAllMagHideState(boolean bVision) {
		// Returns true without writing when the table is empty. Otherwise one UPDATE with no WHERE
		// clause sets MAG_HIDE on every row to 1 for true or 0 for false.
		boolean bSuccess = true;
		Cursor cursor = selectAllBookMag();
		if (null == cursor || cursor.getCount() < 1) {
			if (cursor != null)
				cursor.close();
			return bSuccess;
		}
		cursor.close();
		dbHelper.WritableDatabase();
		DatabaseHelper.db.beginTransaction();
		YokaLog.i(TAG, "update all maglist MAG_HIDE =0");
			ContentValues values = new ContentValues();
			values.put(
					"MAG_HIDE",
					bVision ? 1 : 0);
			int ret = DatabaseHelper.db.update(
					"TABLE_MAG",
					values,
					null,
					null);
			// An update returns the number of affected rows, so only a negative result counts as
			// failure here; without setTransactionSuccessful, endTransaction discards the change.
			if (ret < 0) {
				YokaLog.e(TAG, "update MAG_HIDE fail roll back");
				bSuccess = false;
			}
	
		if (bSuccess)
			DatabaseHelper.db.setTransactionSuccessful();
		DatabaseHelper.db.endTransaction();
		return bSuccess;
	}

	/**
	 * 更新所有杂志的创建时间按照倒序修改
	 * @return
	 */
	public boolean updateAllMagCreateTimeConverse() {
		// Re-stamps MAG_CREATE_TIME row by row in the current newest-first order. If successive
		// CreateTimeUtil values increase, the formerly newest row ends up oldest.
		boolean bSuccess = true;
		Cursor cursor = selectAllBookMag();
		if (null == cursor || cursor.getCount() < 1) {
			if (cursor != null)
				cursor.close();
			return bSuccess;
		}
		// The read cursor stays open during the transaction because the loop below walks it while
		// the updates run.
		dbHelper.WritableDatabase();
		DatabaseHelper.db.beginTransaction();
		YokaLog.i(TAG, "upate all false mglist Converse");
		cursor.moveToFirst();
		while (!cursor.isAfterLast())// update table
		{
			// 根据magid来更新创建时间
			int idxmagid = cursor.getColumnIndex("MAG_ID");
			String strMagid = cursor.getString(idxmagid);
			ContentValues values = new ContentValues();
			values.put(
					"MAG_CREATE_TIME",
					CreateTimeUtil.getAppCreateTimeAndAdd(mContext));
			int ret = DatabaseHelper.db.update(
					"TABLE_MAG",
					values,
					"MAG_ID=?",
					new String[] { strMagid });
			// Any update that touches no row stops the loop, and the whole transaction is rolled
			// back.
			if (ret < 1) {
				YokaLog.e(TAG, "update vision roll back");
				bSuccess = false;
				break;
			}
			cursor.moveToNext();
		}
		if (bSuccess)
			DatabaseHelper.db.setTransactionSuccessful();
		DatabaseHelper.db.endTransaction();
		cursor.close();
		return bSuccess;
	}

	/**
	 * 计算杂志的创建时间
	 * 
	 * @param magzList
	 */
	public void insertMagazineInOld(List<MagInfo> magzList) {
		// Places issues missing from the table between stored ones, in list order. Until the first
		// entry already present in the table is reached, entries are only probed and never
		// inserted. After that, each missing entry gets a create time derived from its predecessor
		// in the list.
		if (null == magzList || magzList.size() <= 0) {
			return;
		}

		boolean hasOldData = false;
		int oldCount = 0;
		int magSize = magzList.size();
		for (int i = 0; i < magSize; i++) {
			MagInfo tempMag = magzList.get(i);
			String nm = tempMag.getId();
			// The entry that first turns hasOldData true also hits continue, so every later
			// missing entry has an index of at least 1 and get(i - 1) stays in range.
			if (!hasOldData) {
				hasOldData = isExistMag(nm);
				continue;
			}
			if (!isExistMag(nm))// not exist in old
			{
				MagInfo prevMagInfo = magzList.get(i - 1);
				String prevname = prevMagInfo.getId();// get the previous
														// manzine name
				long prevCreatetime = queryMagCreateTime(prevname);
				long nextCreateTime;
				if (prevCreatetime == -1)// 查询出错在最前面增加一本
				{
					nextCreateTime = CreateTimeUtil.getAppCreateTimeAndAdd(mContext);
					YokaLog.e(TAG, "query error ! insert a magzine title=="
							+ tempMag.getTitle() + " 在最前面");
				} else // 插入中间吧
				{
					// Looks for the newest stored time strictly older than the predecessor's.
					long nextJustCreateTime = queryNextMagCreateTime(prevCreatetime);
					if (nextJustCreateTime == -1)// prev是老的最后一本
					{
						// The predecessor is the oldest stored row, so the new issue goes one
						// second below it; for example a predecessor at 5,000,000 gives 4,999,000.
						nextCreateTime = prevCreatetime - 1 * 1000;
						YokaLog.i(TAG,
								"添加一本曾刊杂志****在最后****"
										+ tempMag.getTitle() + "***");
					} else// 插入在中间
					{
						// Takes the midpoint between the predecessor and the next older row; for
						// example 5,000,000 and 3,000,000 give 4,000,000. Repeated inserts into
						// the same gap keep halving it.
						nextCreateTime = (prevCreatetime + nextJustCreateTime) / 2;
						YokaLog.i(TAG,
								"添加一本曾刊杂志****在中间****"
										+ tempMag.getTitle() + "***"
										+ "在***" + prevMagInfo.getTitle()
										+ "****之后");
					}
				}
				tempMag.setCreateTime(nextCreateTime);
				// insert stamps a fresh CreateTimeUtil time, so the computed time is written again
				// by the update below to replace it.
				insert(tempMag);
				ContentValues timeValues = new ContentValues();
				timeValues.put("MAG_CREATE_TIME", nextCreateTime);
				DatabaseHelper.db.update(
						"TABLE_MAG",
						timeValues,
						"MAG_ID=?",
						new String[] { nm });
				isInsertNewData = true;
				++oldCount;
			}
		}
		if (hasOldData && oldCount > 0) {
			YokaLog.i(TAG, "****有" + oldCount + "本增刊******");
		} else {
			YokaLog.i(TAG, "****无增刊******");
		}
	}

	/**
	 * Returns the largest MAG_CREATE_TIME below the given value, or -1 when no row is older. It
	 * also returns -1 when MAG_CREATE_TIME happens to be the first column of the result.
	 */
	private long queryNextMagCreateTime(long nextcreatetime) {
		dbHelper.ReadableDatabase();
		long createtime = -1;
		Cursor cursor = DatabaseHelper.db
				.query(
						"TABLE_MAG",
						null,
						"MAG_CREATE_TIME < "
								+ nextcreatetime,
						null,
						null,
						null,
						"MAG_CREATE_TIME DESC");
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int indexCreate = cursor.getColumnIndex("MAG_CREATE_TIME");
			createtime = cursor.getLong(indexCreate);
			cursor.close();
			if (indexCreate != 0) {
				return createtime;
			}
		} else if (cursor != null) {
			cursor.close();
		}
		return -1;
	}

	public void dbClose() {
		if (null != dbHelper)
			dbHelper.close();
	}

	public int getLodingCount() {
		int count = 0;
		dbHelper.ReadableDatabase();
		Cursor cursor = DatabaseHelper.db.query(
				"TABLE_MAG",
				null,
				"MAG_CLICK_STATE=?",
				new String[] { String.valueOf(0) },
				null,
				null,
				null);
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	/**
	 * 获取某月的全部杂志
	 * 
	 * @param time
	 *            201302
	 * @return
	 */
	public Cursor getSelectMonthMagazine(String time) {
		// Matches MAG_ID as a prefix; for example "201302" becomes the pattern "201302%". It
		// returns null when the database is not open.
		dbHelper.ReadableDatabase();
		String tempTime = time + "%";
		Cursor cursor = null;
		if (DatabaseHelper.db.isOpen()) {
			cursor = DatabaseHelper.db.query(
					"TABLE_MAG",
					null,
					"MAG_ID like ?",
					new String[] { tempTime },
					null,
					null,
					"MAG_CREATE_TIME DESC");
		}
		return cursor;
	}

	/**
	 * Uses the same prefix match as getSelectMonthMagazine and also requires a non-zero MAG_PRICE.
	 */
	public Cursor getSelectMonthEliteMagazine(String time) {
		dbHelper.ReadableDatabase();
		String tempTime = time + "%";
		Cursor cursor = null;
		if (DatabaseHelper.db.isOpen()) {
			cursor = DatabaseHelper.db.query(
					"TABLE_MAG",
					null,
					"MAG_ID like ? AND "
							+ "MAG_PRICE"
							+ "<>?",
					new String[] { tempTime, "0" },
					null,
					null,
					"MAG_CREATE_TIME DESC");
		}
		return cursor;
	}

	/**
	 * Uses the same prefix match and also requires MAG_TYPE_STAR_OR_ELITE to equal type.
	 */
	public Cursor getSelectMonthWithMagazineType(String time, int type) {
		dbHelper.ReadableDatabase();
		String tempTime = time + "%";
		Cursor cursor = null;
		if (DatabaseHelper.db.isOpen()) {
			cursor = DatabaseHelper.db.query(
					"TABLE_MAG",
					null,
					"MAG_ID like ? AND "
							+ "MAG_TYPE_STAR_OR_ELITE"
							+ "=?",
					new String[] { tempTime, String.valueOf(type) },
					null,
					null,
					"MAG_CREATE_TIME DESC");
		}
		return cursor;
	}

	/**
	 * 根据杂志id获取MagInfo对象
	 * 
	 * @param magId
	 * @return 存在时有值 不存在时 null
	 */
	public MagInfo getMagInfo(String magId) {
		// Fills only the columns read below. Fields such as MAG_VERSION, MAG_CATEGORY,
		// MAG_MONTH_SUM and the media blobs stay at MagInfo defaults, and the method returns null
		// for a null id or a missing row.
		MagInfo info = null;
		dbHelper.ReadableDatabase();
		if (magId != null) {
			Cursor cursor = DatabaseHelper.db.query(
					"TABLE_MAG",
					null,
					"MAG_ID=?",
					new String[] { magId },
					null,
					null,
					null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {

					info = new MagInfo();
					info.setId(cursor.getString(cursor.getColumnIndex("MAG_ID")));
					info.setTitle(cursor.getString(cursor.getColumnIndex("MAG_TITLE")));
					info.setCoverImId(cursor.getString(cursor.getColumnIndex("MAG_COVER_IMG_ID")));
					info.setContent(cursor.getString(cursor.getColumnIndex("MAG_CONTENT")));
					info.setNumPage(cursor.getInt(cursor.getColumnIndex("MAG_NUM_PAGES")));
					info.setContentImId(cursor.getString(cursor.getColumnIndex("MAG_CONTENTS_IMG_ID")));
					info.setClickState(cursor.getInt(cursor.getColumnIndex("MAG_CLICK_STATE")));
					info.setPagesCount(cursor.getInt(cursor.getColumnIndex("MAG_PAGES_COUNT")));
					info.setCreateTime(cursor.getLong(cursor.getColumnIndex("MAG_CREATE_TIME")));
					info.setHide(cursor.getInt(cursor.getColumnIndex("MAG_HIDE")));
					info.setContentsPath(cursor.getString(cursor.getColumnIndex("MAG_CONTENTS_PATH")));
					info.setPrice(cursor.getDouble(cursor.getColumnIndex("MAG_PRICE")));
					info.setSize(cursor.getString(cursor.getColumnIndex("MAG_SIZE")));
					info.setReadState(cursor.getInt(cursor.getColumnIndex("MAG_READ_STATE")));
					info.setGold(cursor.getInt(cursor.getColumnIndex("MAG_GOLD")));
					info.setType(cursor.getInt(cursor.getColumnIndex("MAG_TYPE")));
					info.setWaresid(cursor.getString(cursor.getColumnIndex("WARES_ID")));
					info.setExplain(cursor.getString(cursor.getColumnIndex("MAG_COLUMN_MAG_EXPLAIN")));
					cursor.close();
				}
			}
		}
		return info;
	}

	/**
	 * 获取magid的数据库游标。使用后一定要关闭
	 * 
	 * @param magId
	 * @return
	 */
	public Cursor getMagCurosr(String magId) {
		// Returns null only for a null id. When no row matches, the empty cursor is still returned
		// unpositioned, and the caller must close it in that case too.
		Cursor cursor = null;
		dbHelper.ReadableDatabase();
		if (magId != null) {
			cursor = DatabaseHelper.db.query(
					"TABLE_MAG",
					null,
					"MAG_ID=?",
					new String[] { magId },
					null,
					null,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					return cursor;
				}
			}
		}
		return cursor;
	}

	/**
	 * 获取magid的所有数据库游标。使用后一定要关闭
	 * 
	 * @param magIds
	 * @param flag
	 * @return 当查询本地数据库是magids为null
	 */
	public Cursor getMagCurosr(ArrayList<String> magIds, int flag) {
		// flag 0 returns local visible magazines (non-zero MAG_NUM_PAGES, MAG_TYPE not -1,
		// MAG_HIDE 1). flag 1 adds the given ids to that set. Any other flag, or flag 1 with null
		// ids, returns null.
		Cursor cursor = null;
		dbHelper.ReadableDatabase();
		if (flag == 0) {
			cursor = DatabaseHelper.db
					.query(
							"TABLE_MAG",
							null,
							"MAG_NUM_PAGES<>0"
									+ " AND " + "MAG_TYPE"
									+ "<>-1" + " AND " + "MAG_HIDE"
									+ "=1",
							null,
							null,
							null,
							"MAG_CREATE_TIME DESC");
		} else if (flag == 1) {

			if (magIds == null) {
				return cursor;
			}
			StringBuffer selection = new StringBuffer();
			int magsize = magIds.size();
			// Builds an OR chain of quoted ids inside parentheses. For example ["a","b","c"] gives
			// "(MAG_ID='a' or MAG_ID='b' or MAG_ID='c')" and a single "a" gives "(MAG_ID='a')".
			// sqlEscapeString quotes each trimmed id.
			for (int i = 0; i < magsize; i++) {
				if (i == 0) {
					if (magsize == 1) {
						selection.append("(MAG_ID="
								+ DatabaseUtils.sqlEscapeString(magIds.get(i).trim()) + ")");
					} else if (magsize > 1) {
						selection.append("(MAG_ID="
								+ DatabaseUtils.sqlEscapeString(magIds.get(i).trim()));
					}
				} else if (i == magIds.size() - 1) {
					selection.append(" or MAG_ID="
							+ DatabaseUtils.sqlEscapeString(magIds.get(i).trim()) + ")");
				} else {
					selection.append(" or MAG_ID="
							+ DatabaseUtils.sqlEscapeString(magIds.get(i).trim()));
				}
			}
			// With an empty id list the buffer is still empty here, so only the local-magazine
			// condition is used.
			if (!TextUtils.isEmpty(selection)) {
				selection.append(" or ("
						+ "MAG_NUM_PAGES"
						+ "<>0"
						+ " AND "
						+ "MAG_TYPE"
						+ "<>-1"
						+ " AND " + "MAG_HIDE" + "=1)");
			} else {
				selection.append("("
						+ "MAG_NUM_PAGES"
						+ "<>0"
						+ " AND "
						+ "MAG_TYPE"
						+ "<>-1"
						+ " AND "
						+ "MAG_HIDE"
						+ "=1)");
			}
			cursor = DatabaseHelper.db.query("TABLE_MAG",
					null,
					selection.toString(),
					null,
					null,
					null,
					"MAG_CREATE_TIME DESC");
		}

		return cursor;
	}

	/**
	 * Returns one MagazineGroup per distinct month sum. Because rows arrive newest first, the
	 * newest magazine in each month sum stands for it. Rows that pass the query with MAG_HIDE 0
	 * are skipped by the hide check.
	 */
	public List<MagazineGroup> queryAllMagGroup() {
		List<MagazineGroup> mTitles = new ArrayList<MagazineGroup>();
		Cursor cursor = DatabaseHelper.db.query(
				"TABLE_MAG",
				null,
				"MAG_HIDE=1" + " OR "
						+ "MAG_CLICK_STATE<>-1",
				null,
				null,
				null,
				"MAG_CREATE_TIME DESC",
				null);
		ArrayList<Integer> moutSums = new ArrayList<Integer>();
		if (cursor != null && cursor.getCount() >= 1) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{

				String magId = cursor.getString(cursor.getColumnIndex("MAG_ID"));
				long hide = cursor.getLong(cursor.getColumnIndex("MAG_HIDE"));
				if (hide != 0) {
					MagazineGroup group = new MagazineGroup();
					group.setMagId(magId);
					group.createMonthSum();
					// A linear contains check on the list of seen sums keeps later rows with an
					// already-seen sum out of the result.
					if (!moutSums.contains(group.getMonthSum())) {
						moutSums.add(group.getMonthSum());
						mTitles.add(group);
					}


				}

				cursor.moveToNext();
			}
		}
		if (cursor != null)
			cursor.close();
		return mTitles;
	}

	/**
	 * Same grouping as queryAllMagGroup, but it starts from rows with non-zero MAG_PRICE and still
	 * drops rows whose MAG_HIDE is 0.
	 */
	public List<MagazineGroup> queryAllEliteMagGroup() {
		List<MagazineGroup> mTitles = new ArrayList<MagazineGroup>();
		Cursor cursor = DatabaseHelper.db.query(
				"TABLE_MAG",
				null,
				"MAG_PRICE<>0",
				null,
				null,
				null,
				"MAG_CREATE_TIME DESC",
				null);
		ArrayList<Integer> moutSums = new ArrayList<Integer>();
		if (cursor != null && cursor.getCount() >= 1) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				String magId = cursor.getString(cursor.getColumnIndex("MAG_ID"));
				long hide = cursor.getLong(cursor.getColumnIndex("MAG_HIDE"));
				if (hide != 0) {
					MagazineGroup group = new MagazineGroup();
					group.setMagId(magId);
					group.createMonthSum();
					if (!moutSums.contains(group.getMonthSum())) {
						moutSums.add(group.getMonthSum());
						mTitles.add(group);
					}
				}
				cursor.moveToNext();
			}
		}
		if (cursor != null)
			cursor.close();
		return mTitles;
	}

	public Cursor queryAllMag() {
		dbHelper.ReadableDatabase();

		Cursor cursor = null;
		if (DatabaseHelper.db.isOpen()) {
			cursor = DatabaseHelper.db.query("TABLE_MAG",
					null,
					"MAG_HIDE=?",
					new String[] { "1" },
					null,
					null,
					"MAG_CREATE_TIME DESC");
		}
		return cursor;
	}

	/**
	 * Selects visible rows that have either a non-zero MAG_PRICE or a non-zero MAG_GOLD. It
	 * returns null when the database is not open.
	 */
	public Cursor queryEliteMag() {
		dbHelper.ReadableDatabase();

		Cursor cursor = null;
		if (DatabaseHelper.db.isOpen()) {
			cursor = DatabaseHelper.db.query(
					"TABLE_MAG",
					null,
					"(" + "MAG_PRICE" + "<>0 OR "
							+ "MAG_GOLD" + "<>0)AND "
							+ "MAG_HIDE" + "=1",
					null,
					null,
					null,
					"MAG_CREATE_TIME DESC",
					null);
		}
		return cursor;
	}

	public Cursor querySelectMag(int type) {

		dbHelper.ReadableDatabase();

		Cursor cursor = null;
		if (DatabaseHelper.db.isOpen()) {
			cursor = DatabaseHelper.db.query(
					"TABLE_MAG",
					null,
					"MAG_TYPE_STAR_OR_ELITE=?",
					new String[] { String.valueOf(type) },
					null,
					null,
					"MAG_CREATE_TIME DESC");
		}
		return cursor;
	}

	public Cursor queryAllLoadingMag() {
		dbHelper.ReadableDatabase();

		Cursor cursor = null;
		if (DatabaseHelper.db.isOpen()) {
			cursor = DatabaseHelper.db.query(
					"TABLE_MAG",
					null,
					"MAG_CLICK_STATE=?",
					new String[] { "0" },
					null,
					null,
					"MAG_CREATE_TIME DESC");
		}
		return cursor;
	}

	/**
	 * Filters only on MAG_MONTH_SUM and does not check MAG_HIDE or click state.
	 */
	public Cursor selectAllVisibleBookMagByMonthSum(int sum) {
		dbHelper.ReadableDatabase();
		Cursor cursor = null;
		if (DatabaseHelper.db.isOpen()) {
			cursor = DatabaseHelper.db.query(
					"TABLE_MAG",
					null,
					"MAG_MONTH_SUM=?",
					new String[] { String.valueOf(sum) },
					null,
					null,
					"MAG_CREATE_TIME DESC");
		}
		return cursor;
	}

	/**
	 * Uses the same month-sum filter as selectAllVisibleBookMagByMonthSum and also requires a
	 * non-zero MAG_PRICE.
	 */
	public Cursor selectAllPayBookMagByMonthSum(int sum) {
		dbHelper.ReadableDatabase();
		Cursor cursor = null;
		if (DatabaseHelper.db.isOpen()) {
			cursor = DatabaseHelper.db.query(
					"TABLE_MAG",
					null,
					"MAG_MONTH_SUM=?"
							+ " AND "
							+ "MAG_PRICE"
							+ "<>?",
					new String[] { String.valueOf(sum), "0" },
					null,
					null,
					"MAG_CREATE_TIME DESC");
		}
		return cursor;
	}

	/**
	 * 根据uri进行杂志查询
	 * 
	 * @param uri
	 *            杂志uri
	 * @param projection
	 *            查询的表头
	 * @param selection
	 *            查询条件
	 * @param selectionArgs
	 *            与selection绑定的值、
	 * @param sortOrder
	 *            排序字段
	 * @return 返回游标
	 */
	public Cursor queryData(Uri uri,
							String[] projection,
							String selection,
							String[] selectionArgs,
							String sortOrder) {
		// The uri argument takes no part in the query; every call reads TABLE_MAG with the
		// caller's projection, selection and sort.
		dbHelper.ReadableDatabase();
		Cursor mCursor = DatabaseHelper.db.query(
				"TABLE_MAG",
				projection,
				selection,
				selectionArgs,
				null,
				null,
				sortOrder);
		return mCursor;
	}

	public int updateData(Uri uri,
						  ContentValues contentValues,
						  String where,
						  String[] args) {

		// Returns 0 when the database is closed; otherwise it returns the number of updated rows.
		dbHelper.WritableDatabase();

		if (!dbHelper.db.isOpen())
			return 0;
		// 更新数据库数据
		int count = dbHelper.db.update(
				"TABLE_MAG",
				contentValues,
				where,
				args);
		if (count > 0) {
			// The detail-screen URI ends with the MAG_ID found in contentValues, not in where or
			// args. A caller that wants the detail screen addressed must therefore put MAG_ID
			// among the values.
			String magId = contentValues.getAsString("MAG_ID");
			/* 我的杂志 */
			Uri myMagUri = Uri.withAppendedPath(
					DownloadContentProvider.MAGAZINE_CONTENT_URI,
					"my_magazine_act");
			// Each notification goes out only while that screen's static isActLive flag is set, so
			// an update with no such screen active notifies no observers.
			if (MyMagazinesActivity.isActLive) {
				mContext.getContentResolver().notifyChange(myMagUri, null);
			}
			/* 杂志商城 */
			Uri magStoUri = Uri.withAppendedPath(
					DownloadContentProvider.MAGAZINE_CONTENT_URI,
					"2013");
			if (MagazineStoreFragment.isActLive) {
				mContext.getContentResolver().notifyChange(magStoUri, null);
			}
			/* 杂志详情页 */
			Uri magDetailUri = Uri.withAppendedPath(
					DownloadContentProvider.MAGAZINE_CONTENT_URI,
					magId);
			if (MagazineDetailActivity.isActLive) {
				mContext.getContentResolver().notifyChange(magDetailUri, null);

			}

		}
		return count;
	}

	// ///////////////////////////消息推送表操作///////////////////////////
	/**
	 * 插入推送消息Id
	 * 
	 * @param pushId
	 */
	public void insertPushId(String pushId) {
		// 先判断推送消息是否接收过
		if (!existPushId(pushId)) {
			// Reached only for an id not yet stored. The id is saved with the current time, then
			// every stored row is scanned so that entries older than MAXTIME can be purged.
			dbHelper.WritableDatabase();
			ContentValues values = new ContentValues();
			long curTime = System.currentTimeMillis();
			values.put(
					"RECEIVE_TIME",
					curTime);
			values.put(
					"PUSH_ID",
					pushId);
			dbHelper.db.insert(
					"PUSH_TABLE",
					null,
					values);
			// 删除24小时之前的推送信息
			dbHelper.ReadableDatabase();
			Cursor cursor = DatabaseHelper.db.query(
					"PUSH_TABLE",
					null,
					null,
					null,
					null,
					null,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast())
					{
						// 根据筛选出当前时间向前推24小时的记录并删除
						long receiveTime = cursor.getLong(cursor.getColumnIndex("RECEIVE_TIME"));
						long difference = System.currentTimeMillis() - receiveTime;
						// For example, an entry received 90,000,000 ms ago exceeds 86,400,000 and
						// is deleted. The delete matches on RECEIVE_TIME, so every entry sharing
						// that exact timestamp goes at once.
						if (difference > MAXTIME) {
							dbHelper.WritableDatabase();
							DatabaseHelper.db.delete(
									"PUSH_TABLE",
									"RECEIVE_TIME=?",
									new String[] { String.valueOf(receiveTime) });
						}

						cursor.moveToNext();
					}
				}
				cursor.close();
			}
		}
	}

	/**
	 * 判断消息是否已经接收过
	 * 
	 * @param pushId
	 * @return
	 */
	public boolean existPushId(String pushId) {
		// Returns true as soon as any PUSH_TABLE row carries this id; the cursor is closed on both
		// outcomes.
		boolean result = false;
		dbHelper.ReadableDatabase();
		Cursor cursor = DatabaseHelper.db.query(
				"PUSH_TABLE",
				null,
				"PUSH_ID=?",
				new String[] { pushId },
				null,
				null,
				null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = true;
			}
			cursor.close();
		}
		return result;
	}
}

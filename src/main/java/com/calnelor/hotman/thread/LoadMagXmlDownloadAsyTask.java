/*
 * Parses a magazine description in the background and stores it in the database, then starts the
 * image download for that issue. doInBackground parses the document named by params[0] with
 * PullXmlUtil and writes page count, contents path, chapters and multimedia entries through
 * updateDatabase, then traces the result. When parsing returns nothing, it traces a failure event
 * with location, connectivity and version details instead. onPostExecute runs on the UI thread and
 * reads the flag and MagInfo set in the background. It reports to the LoadListener and, only after
 * a successful store, starts DownloadImageService.
 */
package com.calnelor.hotman.thread;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.calnelor.hotman.common.Constant;
import com.calnelor.hotman.database.ChapterDBUtil;
import com.calnelor.hotman.database.MagazineDBUtil;
import com.calnelor.hotman.download.DownloadContentProvider;
import com.calnelor.hotman.download.DownloadImageService;
import com.calnelor.hotman.entities.ChapterInfo;
import com.calnelor.hotman.entities.MagInfo;
import com.calnelor.hotman.network.Network;
import com.calnelor.hotman.utils.DeviceInfoUtil;
import com.calnelor.hotman.utils.GpsUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.PullXmlUtil;
import com.calnelor.hotman.utils.Tracer;
import com.calnelor.hotman.utils.YokaLog;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LoadMagXmlDownloadAsyTask extends AsyncTask<String, Boolean, MagInfo> {
	private final String TAG = LoadMagXmlDownloadAsyTask.class.getSimpleName();

	private Tracer tracer;
	private Context context;
	/**
	 * Written in doInBackground and read in onPostExecute. It stays false when parsing fails, a
	 * key is missing or updateDatabase throws.
	 */
	private boolean isloadSuccess = false;
	private List<ChapterInfo> chapters = null;
	private MagInfo maginfo = null;

	private HashMap<String, Object> parseData;
	LoadListener listener;

	/**
	 * The context must be an Activity: this cast throws ClassCastException otherwise, and
	 * onPostExecute casts it again.
	 */
	public LoadMagXmlDownloadAsyTask(Context context, LoadListener load) {
		((Activity) context).getParent();
		this.listener = load;

		this.context = context;
		tracer = new Tracer(this.context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected MagInfo doInBackground(String... params) {
		// At least one execute argument is required; with none, params[0] throws
		// ArrayIndexOutOfBoundsException.
		parseData = PullXmlUtil.listMagContext(context.getApplicationContext(),params[0]);
		if (parseData != null) {
			Object obj1 = parseData.get("maginfo");
			Object obj2 = parseData.get("chapters");
			// Both keys must be present to write anything. The success trace below still fires
			// when they are missing, because it sits outside this check.
			if (obj1 != null && obj2 != null) {
				maginfo = (MagInfo) obj1;
				chapters = (List<ChapterInfo>) obj2;
				if (maginfo != null && chapters != null) {
					// 加入到数据库
					try {
						isloadSuccess = updateDatabase(maginfo, chapters, parseData);
						if (!isloadSuccess) {
							YokaLog.e(TAG, "没有插入数据库");
						}
					} catch (Exception e) {
						// A database exception is only logged, so isloadSuccess keeps its false
						// value and the listener is told of failure.
						YokaLog.e(TAG, "插入插入数据库冲突");
					}
				}
			}

			tracer.trace("11010103");
		} else {
			String address = "";
			GpsUtil gpsUtil = new GpsUtil(context);
			// With no GPS fix the address stays empty; otherwise the coordinates are resolved to
			// an address string.
			GpsUtil.LocationInfo pp = gpsUtil.getGPSLocationInfo();

			if (pp != null) {
				address = DeviceInfoUtil.getWithNewLocation(context, pp.latitude, pp.longitude);
			} else {
				address = "";
			}

			String boo;
			// The ping result is sent as "1" for reachable and "0" for not reachable.
			if (NetworkUtil.ping("www.baidu.com")) {
				boo = "1";
			} else {
				boo = "0"; // ping 网络结果 0-网络异常，1-网络正常
			}

			// Argument order is base URL, address, ping flag, last network status code, then app
			// version.
			tracer.trace("11010104", Constant.BASIS_URL, address, boo, Network.statusCode + "", DeviceInfoUtil.getDeviceInfo(context).getSoftVersion());

		}
		// Returns null whenever parsing failed, so onPostExecute receives null in that case.
		return maginfo;
	}

	@Override
	protected void onProgressUpdate(Boolean... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(MagInfo result) {
		super.onPostExecute(result);
		if (!isloadSuccess) {
			if (listener != null) {
				// Failure is reported with maginfo possibly null and update fixed at -1.
				listener.loadEvent(maginfo, false, -1);
			}
		} else {
			// 开始下载最新一期
			if (result != null && maginfo != null) {
				// If the Activity is finishing, neither the download service nor the listener is
				// called.
				if (!((Activity) context).isFinishing()) {
					startServiceDownload(maginfo.getId());
					if (listener != null) {
						listener.loadEvent(maginfo, true, -1);
					}
				}
			}

		}
	}

	/**
	 * 数据更新到数据库
	 * 
	 * @param magInfo
	 * @param chapters
	 * @param parseData
	 */
	private boolean updateDatabase(MagInfo magInfo, List<ChapterInfo> chapters, HashMap<String, Object> parseData) {
		// 更新杂志内页数
		boolean flag = true;
		// &= on booleans evaluates the right side every time, so all writes still run after one
		// fails. For example, updatePageNum returning false makes flag false, but
		// updateContentsPath and the inserts still execute.
		flag &= MagazineDBUtil.getInstance(context).updatePageNum(magInfo);
		flag &= MagazineDBUtil.getInstance(context).updateContentsPath(magInfo);
		if (chapters != null && chapters.size() > 0) {
			// 插入章节
			flag &= ChapterDBUtil.getInstance(context).insert(chapters);
		}

		// Each multimedia entry is stored only when its value is non-blank. The values are cast to
		// String, so a non-String value throws ClassCastException, which doInBackground catches.
		if (parseData != null && parseData.containsKey("multimedias") && parseData.get("multimedias") != null) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> multimedias = (HashMap<String, Object>) parseData.get("multimedias");

			// 热点
			if (multimedias.get("13") != null) {
				String hotpointdata = (String) multimedias.get("13");
				if (StringUtils.isNotBlank(hotpointdata)) {
					flag &= MagazineDBUtil.getInstance(context).insertHotPointData(magInfo, hotpointdata);
				}
			}

			// 电话
			if (multimedias.get("14") != null) {
				String telData = (String) multimedias.get("14");
				if (StringUtils.isNotBlank(telData)) {
					flag &= MagazineDBUtil.getInstance(context).insertTelData(magInfo, telData);
				}
				YokaLog.i(TAG, "telData==" + telData);
			}

			// 地图
			if (multimedias.get("15") != null) {
				String mapdata = (String) multimedias.get("15");
				if (StringUtils.isNotBlank(mapdata)) {
					flag &= MagazineDBUtil.getInstance(context).insertMapData(magInfo, mapdata);
				}
				YokaLog.i(TAG, "mapdata==" + mapdata);
			}

			// 视频
			if (multimedias.get("2") != null) {
				String vedioData = (String) multimedias.get("2");
				if (StringUtils.isNotBlank(vedioData)) {
					flag &= MagazineDBUtil.getInstance(context).insertVideoData(magInfo, vedioData);
				}
			}

			// ADURLDIC
			if (multimedias.get("17") != null) {
				String adurldicData = (String) multimedias.get("17");
				if (StringUtils.isNotBlank(adurldicData)) {
					flag &= MagazineDBUtil.getInstance(context).insertAdurldicData(magInfo, adurldicData);
				}
			}

			// 打赏
			if (multimedias.get("22") != null) {
				String rewardData = (String) multimedias.get("22");
				if (StringUtils.isNotBlank(rewardData)) {
					flag &= MagazineDBUtil.getInstance(context).insertRewardEditorData(magInfo, rewardData);
				}
			}

			// 框架
			if (multimedias.get("16") != null) {
				// Key "16" reuses the variable name rewardData but is written with
				// insertFrameData.
				String rewardData = (String) multimedias.get("16");
				if (StringUtils.isNotBlank(rewardData)) {
					flag &= MagazineDBUtil.getInstance(context).insertFrameData(magInfo, rewardData);
				}
			}

		}

		return flag;
	}

	/**
	 * Uses the application context so the service start does not depend on the Activity, and
	 * passes the issue id as the "magId" extra.
	 */
	private void startServiceDownload(String magId) {
		// 开始执行最新一期的后台下载
		Intent intent = new Intent(context.getApplicationContext(), DownloadImageService.class);
		intent.putExtra("magId", magId);
		context.getApplicationContext().startService(intent);
	}

	/**
	 * 根据读取数据库正在下载的杂志，需要将正在加载的暂停
	 * 
	 * @param nextMag
	 */
	private void pauseServiceDownload(String nextMag) {
		// 数据库查询正在下载的
		Cursor cursor = MagazineDBUtil.getInstance(context).selectDownloading();
		// Only the first row of the downloading cursor is examined.
		if (cursor != null && cursor.getCount() > 0) {
			// 当前正在下载的杂志
			cursor.moveToFirst();
			String magId = cursor.getString(cursor.getColumnIndex("MAG_ID"));
			// 下载的id，和当前正在执行同一期不做暂停处理
			if (!StringUtils.isEmpty(magId)) {
				// Pausing is skipped when the current download is the same issue as nextMag.
				if (!magId.equals(nextMag)) {
					MagazineDBUtil.getInstance(context).setLoading(magId);

					// 通知ContentProvider
					ContentResolver mContentResolver = context.getApplicationContext().getContentResolver();
					Uri uri = DownloadContentProvider.MAGAZINE_CONTENT_URI;
					ContentValues contentValues = new ContentValues();
					contentValues.put("MAG_ID", magId);
					// The row is updated through the ContentResolver so that observers of
					// MAGAZINE_CONTENT_URI are notified, with click state 2 and the page count
					// reset to 0.
					contentValues.put("MAG_CLICK_STATE", 2);// 会修改成暂停
					contentValues.put("MAG_PAGES_COUNT", 0);
					mContentResolver.update(uri, contentValues, "MAG_ID=?", new String[] { magId });
				}
			}
		}
	}

	/**
	 * Callback for the load result; this task always passes -1 as update.
	 */
	public interface LoadListener {
		void loadEvent(MagInfo info, boolean isSuccess, int update);
	}

}

/*
 * Downloads magazine page images in the background, with one DownLoadImageThread per magazine id
 * tracked in cacheMap. onStartCommand reads a magId extra: a magazine in click state 0 or 2 is
 * stopped, and any other state starts a thread, with state -1 first moved to 2 and recorded in the
 * download table. Each thread fetches the chapter images, then the content pages from the saved
 * page count up to the total, writing progress through the provider's magazine URI. Failed images
 * are retried using counters and name lists that are fields of the service, shared by all threads,
 * and get one last attempt at the end.
 */
package com.calnelor.hotman.download;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.calnelor.hotman.activities.LoginActivity;
import com.calnelor.hotman.activities.MyMagazineActivity;
import com.calnelor.hotman.application.MagazineApplication;
import com.calnelor.hotman.common.Constant;
import com.calnelor.hotman.database.ChapterDBUtil;
import com.calnelor.hotman.database.DownloadManagerDBUtil;
import com.calnelor.hotman.database.MagazineDBUtil;
import com.calnelor.hotman.entities.ChapterInfo;
import com.calnelor.hotman.entities.MagInfo;
import com.calnelor.hotman.network.Network;
import com.calnelor.hotman.utils.AsyncDoTask;
import com.calnelor.hotman.utils.DeviceInfoUtil;
import com.calnelor.hotman.utils.DownloadUtil;
import com.calnelor.hotman.utils.DownloadUtil.DownloadType;
import com.calnelor.hotman.utils.GpsUtil;
import com.calnelor.hotman.utils.GpsUtil.LocationInfo;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.Num2Str;
import com.calnelor.hotman.utils.SdCardUtil;
import com.calnelor.hotman.utils.Tracer;
import com.calnelor.hotman.view.fragments.MagazineStoreFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadImageService extends Service {

	private MagazineApplication magazineApplication;
	private MyMagazineActivity myMagazineActivity;
	MagazineDBUtil magazineUtil;
	ChapterDBUtil chapaterUtil;
	DownloadManagerDBUtil downloadUtil;
	Context context;
	private MagazineStoreFragment mStoreActivity;

	private Tracer tracer;

	int state;

	ContentResolver mContentResolver;

	Uri uri;

	/**
	 * 用于保存需要再次下载的（内容页）
	 */
	private ArrayList<String> nameListContent = new ArrayList<String>();

	/**
	 * 用于保存需要再次下载的（章节页）
	 */
	private ArrayList<String> nameListChapter = new ArrayList<String>();

	/**
	 * 为删减内部下载，当一个资源下载失败，重复下载次数
	 */
	final int TOTALCOUNT = 4;

	/**
	 * 内容重复下载
	 */
	int count_content = 0;

	/**
	 * 临时保存内容页 index
	 */
	int tempIndex_content = 0;

	/**
	 * 章节重复下载
	 */
	int count_chapter = 0;

	/**
	 * 临时保存章节页 index
	 */
	int tempIndex_chapter = 0;

	// 添加任务
	public static final int ATCION_ADD_TASK = 1048576;
	// 删除任务
	public static final int ACTION_DELETE_TASK = 1048577;
	/**
	 * Set by onStart and static, so other classes can read it without a service instance.
	 */
	public static boolean isLoding = false;
	/**
	 * Keyed by magazine id; entries are removed by stopDownLoadMagazine or by a thread that
	 * completes its magazine, and a new request for the same id replaces the entry.
	 */
	ConcurrentHashMap<String, DownLoadImageThread> cacheMap = new ConcurrentHashMap<String, DownLoadImageThread>();

	class DownLoadImageThread extends Thread {
		/**
		 * Volatile, so a shutdown() called from another thread is seen by the loop conditions in
		 * run that read this flag.
		 */
		private volatile boolean ISRUNNING = false;
		String downloadMagid = null;

		DownLoadImageThread(String id) {
			this.downloadMagid = id;
		}

		public void shutdown() {
			this.ISRUNNING = false;
		}

		public synchronized boolean isRunning() {
			return this.ISRUNNING;
		}

		public void run() {
			this.ISRUNNING = true;
			// 根据从数据库传递过来汇总信息，得到对应的杂志对象
			MagInfo magInfo = magazineUtil.getMagInfo(downloadMagid);
			// 到数据库中查找本月阅读此杂志总数
			magInfo.setMonthSum();

			// The saved page count is the resume point, and the download runs only while it does
			// not exceed the page total. A count of 0 becomes 1 because pages are numbered from 1.
			int currentPage = magInfo.getPagesCount();
			// 判断杂志是否是已经下载完的，是的话直接不用下载
			if (currentPage <= magInfo.getNumPage()) {
				if (currentPage == 0) {
					currentPage = 1;
				}
				// 开始下载，点击状态不是0时更新为0

				// 前台更新数据库
				if (magInfo.getClickState() != 0) {
					ContentValues values = new ContentValues();
					magInfo.setClickState(0);
					values.put("MAG_CLICK_STATE", 0);
					values.put("MAG_ID", magInfo.getId());
					values.put("MAG_MONTH_SUM", magInfo.getMonthSum());
					mContentResolver.update(uri, values, "MAG_ID=?",
							new String[] { magInfo.getId() });
				}
				// 下载章节页
				List<ChapterInfo> chapterList = chapaterUtil
						.getChapterInfo(magInfo.getId());
				if (null != chapterList && !chapterList.isEmpty()) {
					for (int i = 0; i < chapterList.size() && ISRUNNING; i++) {
						ChapterInfo chapterInfo = chapterList.get(i);
						String imageName = Num2Str.num2Str(
								String.valueOf(chapterInfo.getChapterIndex()),
								'0',3);
						// An empty contents path ends the whole run, which also skips the leftover
						// retries and the statistics request below.
						if (TextUtils.isEmpty(magInfo.getContentsPath())) {
							return;
						}
						boolean isChapterSuccess = DownloadUtil
								.downloadImage(magInfo.getContentsPath(),
										imageName,
										DownloadType.CHAPTER,
										magInfo.getId());
						if (!isChapterSuccess) {
							// The helper may return i-1, so that the loop's i++ fetches the same
							// chapter again.
							i = repeatDownloadChapter(i, imageName);
						}
					}
				}

				// 下载一篇杂志的每一页内容
				for (int i = currentPage; i <= magInfo.getNumPage()
						&& ISRUNNING; i++) {
					// 添加线程安全的操作 判断当杂志状态是0（正在下载）的时候执行操作
					state = magazineUtil.getDownloadState(downloadMagid);
					if (state != 0 || MagazineStoreFragment.isStopDownLoad()) {
						return;
					}

					String imageName = Num2Str.num2Str(String.valueOf(i),
							'0',3);
					if (TextUtils.isEmpty(magInfo.getContentsPath())) {
						return;
					}
					boolean isSuccess = DownloadUtil.downloadImage(
							magInfo.getContentsPath(), imageName,
							DownloadType.CONTENT, magInfo.getId());
					// 判断内容页是否下载成功
					if (isSuccess) {
						updateContentResolver(magInfo, i);
					} else {
						// 判断当网络不可用的时候，则不用处理失败内容
						if (NetworkUtil
								.isNetworkAvailable(getApplicationContext())) {
							// Retries are counted only while the network is available; without it
							// the failed page is skipped and the loop moves on.
							i = repeatDownloadContent(magInfo, i, imageName);
						}
					}
				}

				// 下载完成，删除数据库中下载任务（就算此时有图片下载失败）
				int page = magazineUtil.getPagesCount(magInfo.getId());
				if (page == magInfo.getNumPage() && ISRUNNING) {
					ContentValues values = new ContentValues();
					magInfo.setClickState(0);
					values.put("MAG_CLICK_STATE", 1);
					values.put("MAG_ID", magInfo.getId());
					values.put("MAG_MONTH_SUM", magInfo.getMonthSum());
					int result = mContentResolver.update(uri, values,
							"MAG_ID=?", new String[] { magInfo.getId() });
					// The task row and the cache entry are dropped only if the provider update
					// changed at least one row.
					if (result > 0) {
						// 下载完该杂志后，将该杂志从下载列表中删除掉
						downloadUtil.delete(magInfo.getId());
						cacheMap.remove(magInfo.getId());
					}
				}
			}
			// 下载内容页中失败的
			if (null != nameListContent && !nameListContent.isEmpty()
					&& ISRUNNING) {
				downDeficiencyContentPage(magInfo);
			}
			// 下载章节页中失败的
			if (null != nameListChapter && !nameListChapter.isEmpty()
					&& ISRUNNING) {
				downDeficiencyChapterPage(magInfo);
			}
			// 用户已登录且杂志已全部下载时，发送统计用户状态请求
			String userName = LoginActivity.getUserName(context);

			// Request code 5 is sent only for a logged-in user and only once every page is stored.
			if (!TextUtils.isEmpty(userName)
					&& magazineUtil.getPagesCount(magInfo.getId()) == magInfo.getNumPage()) {
				new AsyncDoTask(magazineApplication, userName, 5).execute();
			}
		}
	}


	/**
	 * 停止下载
	 */
	private void stopDownLoadMagazine(String magId) {
		// Stores state 3 for the magazine, deletes its download-task row, then shuts down and
		// forgets its thread if one is cached.
		if (TextUtils.isEmpty(magId)) {
			return;
		}
		MagInfo magInfo = magazineUtil.getMagInfo(magId);
		ContentValues values = new ContentValues();
		magInfo.setClickState(3);
		values.put("MAG_CLICK_STATE", 3);
		values.put("MAG_ID", magInfo.getId());
		values.put("MAG_MONTH_SUM", magInfo.getMonthSum());
		mContentResolver.update(uri, values, "MAG_ID=?",
				new String[] { magId });

		downloadUtil.delete(magId);
		DownLoadImageThread thread = cacheMap.get(magId);
		if (thread != null) {
			thread.shutdown();
			cacheMap.remove(magId);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("onCreate");
		context = getApplicationContext();
		// 此类是数据库的主类（负责用户表的操作）
		magazineUtil = MagazineDBUtil.getInstance(context);
		chapaterUtil = ChapterDBUtil.getInstance(context);
		downloadUtil = DownloadManagerDBUtil.getInstance(context);

		mContentResolver = getApplicationContext().getContentResolver();
		// Every status write in this service goes to the magazine collection URI, which the
		// provider routes to MagazineDBUtil.updateData.
		uri = DownloadContentProvider.MAGAZINE_CONTENT_URI;

		magazineApplication = (MagazineApplication) getApplication();
		myMagazineActivity = magazineApplication.getMyMagazineActivity();
		tracer = new Tracer(getApplicationContext());

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		String magId = intent.getStringExtra("magId");
		if (TextUtils.isEmpty(magId)) {
			return super.onStartCommand(intent, flags, startId);
		}
		MagInfo magInfo = magazineUtil.getMagInfo(magId);
		// States 0 and 2 are treated as downloading or queued, so a repeated request for the same
		// magazine stops it.
		if (magInfo.getClickState() == 0
				|| magInfo.getClickState() == 2) {
			stopDownLoadMagazine(magId);

		} else {
			magInfo.setMonthSum();
			// A magazine in state -1 moves to 2. Its task row is then re-timed if it exists or
			// inserted if not, but only when the provider update changed a row.
			if (magInfo.getClickState() == -1
					|| magInfo.getClickState() == 2) {
				// 前台更新数据库状态
				ContentValues values = new ContentValues();
				magInfo.setClickState(2);
				values.put("MAG_CLICK_STATE", 2);
				values.put("MAG_ID", magInfo.getId());
				values.put("MAG_MONTH_SUM", magInfo.getMonthSum());
				int result = mContentResolver.update(uri, values,
						"MAG_ID=?", new String[] { magId });
				// 数据库更新成功
				if (result > 0) {

					// 如果在下载表中已存在（说明以前下载过）
					if (downloadUtil.isExistId(magId)) {
						// 更新下载时间
						downloadUtil.updateTime(magId);
					} else {// 不存在（说明之前没下载过）
						// 将该杂志插入下载列表
						downloadUtil.insert(magId);
					}

					// 将杂志下载时间更新
					magazineUtil.updateMagDownLoadTime(magId);

				}
			}

			// 放入后台线程去处理下载
			DownLoadImageThread thread = new DownLoadImageThread(magId);
			// The thread is cached before start, so stopDownLoadMagazine can find it even before
			// run begins.
			cacheMap.put(magId, thread);
			thread.start();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);
		isLoding = true;
	}

	@Override
	public void onDestroy() {
		// Stopping each key also removes it from cacheMap during iteration, which
		// ConcurrentHashMap's weakly consistent iterator allows.
		int count = magazineUtil.getLodingCount();
		// 正在下载任务大于0,退出之前先进行循环改变状态
		if (count > 0) {
			Set<String> keyList = cacheMap.keySet();
			Iterator<?> iterator = keyList.iterator();
			while (iterator.hasNext()) {
				stopDownLoadMagazine((String) iterator.next());
			}

		}
		super.onDestroy();
	}

	// 判断是否有杂志在下载
	public static boolean getDownloadState(Context context) {
		// Only the first row of the download table is checked: the result is true when that
		// magazine is in state 0 or 2, and false when the table gives an empty id.
		DownloadManagerDBUtil downloadUtil = DownloadManagerDBUtil
				.getInstance(context);
		String downloadMagid = downloadUtil.selectFristDowanloadInfo();
		boolean isDownload = false;
		// 如果杂志id不为空才进行判断
		if (!TextUtils.isEmpty(downloadMagid)) {
			MagInfo magInfo = MagazineDBUtil.getInstance(context).getMagInfo(downloadMagid);
			// 杂志处于正在下载或已加入下载的状态
			if (magInfo.getClickState() == 0
					|| magInfo.getClickState() == 2) {
				isDownload = true;
			}
		}
		return isDownload;
	}

	/**
	 * 用于在重复下载完成后，将内容页中不能下载的资源再次下载
	 * 
	 * @param magInfo
	 */
	private void downDeficiencyContentPage(MagInfo magInfo) {
		for (int i = 0; i < nameListContent.size(); i++) {
			String imageName = nameListContent.get(i);
			boolean isSuccess = DownloadUtil.downloadImage(
					magInfo.getContentsPath(), imageName,
					DownloadType.CONTENT, magInfo.getId());
			// A page that still fails is reported through Tracer with the last network status
			// code, a ping result of 1 or 0, the app version and, when GPS gives a fix, a location
			// string.
			if (!isSuccess) {
				GpsUtil gpsUtil = new GpsUtil(context);
				LocationInfo locationInfo = gpsUtil.getGPSLocationInfo();
				String localInfo = "";
				if (null != locationInfo) {
					localInfo = DeviceInfoUtil.getWithNewLocation(context,
							locationInfo.latitude, locationInfo.longitude);
				}
				String location = localInfo;
				String result = "";
				if (NetworkUtil.ping("www.baidu.com")) {
					result = "1";
				} else {
					result = "0";
				}
				String errorType = "11010101";
				String errorUrl = Constant.BASIS_URL;
				String errorLocation = location;
				String errorResult = result;
				String errorCode = String.valueOf(Network.statusCode);
				String errorVersion = DeviceInfoUtil.getDeviceInfo(context)
						.getSoftVersion();
				tracer.trace(errorType, errorUrl, errorLocation, errorResult,
						errorCode, errorVersion);
			}
		}
		// Cleared after the pass, so the next run starts with an empty list.
		nameListContent.clear();
	}

	/**
	 * 重复下载，章节页中没有下载完的
	 * 
	 * @param magInfo
	 */
	private void downDeficiencyChapterPage(MagInfo magInfo) {
		for (int i = 0; i < nameListChapter.size(); i++) {
			String imageName = nameListChapter.get(i);
			// Unlike content pages, a chapter that fails again is neither reported nor kept.
			DownloadUtil.downloadImage(
					magInfo.getContentsPath(), imageName,
					DownloadType.CHAPTER, magInfo.getId());
		}
		nameListChapter.clear();
	}

	/**
	 * 页面下载完成，就必须修改数据库
	 * 
	 * @param magInfo
	 * @param i
	 */
	private void updateContentResolver(MagInfo magInfo, int i) {
		// 控制前台更新数据库频率
		if ((System.currentTimeMillis() - lasttime) > 680
				|| i == magInfo.getNumPage()) {
			lasttime = System.currentTimeMillis();
			ContentValues values = new ContentValues();
			values.put("MAG_PAGES_COUNT", i);
			values.put("MAG_ID", magInfo.getId());
			values.put("MAG_MONTH_SUM", magInfo.getMonthSum());
			mContentResolver.update(uri, values, "MAG_ID=?",
					new String[] { magInfo.getId() });
		}
	}

	/**
	 * Time of the last progress write, shared by every download thread.
	 */
	long lasttime = 0;

	/**
	 * 当内容页下载失败时
	 * 
	 * @param magInfo
	 * @param i
	 * @return 调整后的页码
	 */
	private int repeatDownloadContent(MagInfo magInfo, int i, String imageName) {
		// 判断当循环超过设定的阀值，并且index没有任何改变
		if (tempIndex_content != i) {
			count_content = 0;
		}
		count_content++;
		// 初始化临时变量 i
		if (count_content == 1) {
			tempIndex_content = i;
		}

		if (count_content < TOTALCOUNT) {
			--i;
		} else {
			if (!nameListContent.contains(imageName)) {
				nameListContent.add(imageName);
			}
		}
		return i;
	}

	/**
	 * 当章节页下载失败时
	 * 
	 * @param i
	 * @return 调整后的章节序号
	 */
	private int repeatDownloadChapter(int i, String imageName) {
		// 判断当循环超过设定的阀值，并且index没有任何改变
		if (tempIndex_chapter != i) {
			count_chapter = 0;
		}
		count_chapter++;
		// 初始化临时变量 i
		if (count_chapter == 1) {
			tempIndex_chapter = i;
		}

		if (count_chapter < TOTALCOUNT) {
			--i;
		} else {
			if (!nameListChapter.contains(imageName)) {
				nameListChapter.add(imageName);
			}
		}
		return i;
	}

	/**
	 * 当wifi下用户没有阅读当前杂志前全部下载，toast提示用户可以看杂志了
	 * 
	 * @param intent
	 * @param downloadMagid
	 */
	private void wifiAutoDownToast(Intent intent, String downloadMagid) {

		// 需要判断是否手机还有网络
		if (!NetworkUtil.isAvailable(getApplicationContext())) {
			return;
		}
		// 是否下载完是WIFI自动下载用户没看的杂志
		if (!TextUtils.isEmpty(downloadMagid) && SdCardUtil.exists()) {
			MagInfo info = magazineUtil.getMagInfo(downloadMagid);

			String magId = intent.getStringExtra("magId");
			boolean isauto = intent.getBooleanExtra("autoload", false);
			if (info.getPagesCount() <= info.getNumPage()) {
				if (!isauto && TextUtils.isEmpty(magId)) {
					if (NetworkUtil.networkType(context) == 1) {
						mStoreActivity.getToastHandler().sendEmptyMessage(0);
					}
				}
			}
		}
	}
}

/*
 * Runs the main store screen, which has two tabs: a magazine list under a promoted cover image,
 * and a daily-news list under an auto-rotating gallery with position dots. onCreate wires the
 * views, preferences and a connectivity receiver, starts the store data load and builds the
 * magazine tab; the news tab is built the first time clickSearchGroups shows it. A magazine tap
 * goes through gridviewClickHandler, which routes paid titles via checkPayType and choosePlay into
 * the RMB tasks (LoadPayMagAsyTask, aliPay, PayMagAsyTask) or the gold task
 * (PayGoldBuyMagAsyTask); finished purchases re-enter through gridviewClick. The fields payMagId,
 * tempAdapter, tempPosition and tempMagid carry a pending purchase across dialogs, login and
 * asynchronous callbacks.
 */
package com.calnelor.hotman.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.calnelor.ad.YokaAdHttpGet;
import com.calnelor.ad.YokaBannerAdCreator;
import com.calnelor.hotman.R;
import com.calnelor.hotman.adapter.DailyNewsAdapter;
import com.calnelor.hotman.adapter.MagazineGalleryAdapter;
import com.calnelor.hotman.adapter.MagazineStoreGridAdapter;
import com.calnelor.hotman.adapter.MagazineStoreTopGallaryAdapter;
import com.calnelor.hotman.application.MagazineApplication;
import com.calnelor.hotman.common.Constant;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.constants.Interface;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.database.BookmarkDBUtil;
import com.calnelor.hotman.database.ChapterDBUtil;
import com.calnelor.hotman.database.DailyNewsDBUtil;
import com.calnelor.hotman.database.DownloadManagerDBUtil;
import com.calnelor.hotman.database.LoadMagazineStoreData;
import com.calnelor.hotman.database.MagazineDBUtil;
import com.calnelor.hotman.database.NewDailysNewsDBUtil;
import com.calnelor.hotman.download.DownloadContentProvider;
import com.calnelor.hotman.download.DownloadImageService;
import com.calnelor.hotman.entities.ChapterInfo;
import com.calnelor.hotman.entities.DailyNews;
import com.calnelor.hotman.entities.MagInfo;
import com.calnelor.hotman.network.Network;
import com.calnelor.hotman.pay.AliPay;
import com.calnelor.hotman.pulldown.PullDownView;
import com.calnelor.hotman.thread.LoadMagXmlDownloadAsyTask;
import com.calnelor.hotman.utils.AsynImageLoader;
import com.calnelor.hotman.utils.AsyncGetFocusDailyNews;
import com.calnelor.hotman.utils.AsyncGetFocusTopDailyNews;
import com.calnelor.hotman.utils.AsyncGetPassMagazineInfo;
import com.calnelor.hotman.utils.CheckUpdateUtil;
import com.calnelor.hotman.utils.DeletePicTask;
import com.calnelor.hotman.utils.DesUtil;
import com.calnelor.hotman.utils.DeviceInfoUtil;
import com.calnelor.hotman.utils.DisplayUtil;
import com.calnelor.hotman.utils.FileUtil;
import com.calnelor.hotman.utils.FunScriptUtil;
import com.calnelor.hotman.utils.HandlerContainer;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.SdCardUtil;
import com.calnelor.hotman.utils.ShareAndStringUtil;
import com.calnelor.hotman.utils.SharePreferencesUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.Tracer;
import com.calnelor.hotman.utils.YokaLog;
import com.calnelor.hotman.widget.DeleteDialog;
import com.calnelor.hotman.widget.MagazineStoreGallery;
import com.calnelor.hotman.widget.NetworkDialog;
import com.calnelor.hotman.widget.PayDialog;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each asynchronous helper started here reports back by calling one of the listener methods this
 * class implements. OnLoadFinish and OnLoadFailure handle store data, getEvent and
 * GetFocusTopNewsEvent handle news, getVisualImageEvent handles the cover, downloadSuccess handles
 * cover bitmaps, and paySuccessful and payFailure handle payment. The lint suppression covers the
 * anonymous Handler fields, which keep a reference to this activity.
 */
@SuppressLint({ "HandlerLeak" })
public class MagazineStoreActivity extends BaseActivity implements
		LoadMagazineStoreData.OnLoadDataFinishListener, AliPay.AliPayListener, View.OnClickListener,
		View.OnTouchListener, PullDownView.OnPullDownListener, AsyncGetFocusDailyNews.GetFocusNewsListener,
		AsyncGetPassMagazineInfo.GetVisualImageListener, AsynImageLoader.ImageDownloadListener,
		AsyncGetFocusTopDailyNews.GetFocusTopNewsListener, LoadMagXmlDownloadAsyTask.LoadListener {

	// Set true in onResume and false in onPause, so code outside the activity can tell whether the
	// store is in the foreground.
	public static boolean isActLive;
	RelativeLayout top_magazine_button, top_dailynews_layout;
	ImageView self_center_button,new_info_point;
	private ImageView top_magazine_line, top_dailynews_line;
	public MagazineStoreGallery magStoreGallery;
	private PullDownView pullDownMagazineView;
	private MagazineStoreGridAdapter adapter;
	private Context mContext;
	private ListView magazineListView;
	private Cursor cursor;
	private String title;
	private long startTiem;
	private ShareAndStringUtil shareUtil;
	private ArrayList<String> arrayList;
	private AliPay aliPay;
	// Returned by onTouch; while it is true, touches on views using this listener are consumed.
	private static boolean animationIsRuning = false;
	// payMagId is the magazine of the purchase in progress, read by the payment tasks after the
	// user confirms. lastMagId is the first magazine id saved by the previous load; it is read
	// once in onCreate and used by OnLoadFinish to flag newer rows.
	private String payMagId, lastMagId;
	private MagazineDBUtil magazineDBUtil;
	private String deviceId, urserid;
	public SharePreferencesUtil sharedUtil;
	boolean isSetNetwork;
	// Magazine held back behind the network-settings dialog; startServiceDownload(null) reopens it
	// through gridviewClick.
	private String tempMagid;
	// Ids that appear ahead of lastMagId in the latest load; they are passed to the adapter so it
	// can flag them as new.
	private ArrayList<String> newMagIdList;
	// Last network type seen by the connectivity receiver. Because it starts at -1, the first
	// switch to type 0 counts as a change.
	private int networkType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_magazine_store);
		magazineApplication = (MagazineApplication) getApplication();
		magazineApplication.setMagazineStoreActivity(this);
		mContext = this;
		imageLoader = new AsynImageLoader();
		imageLoader.setBitmapNotCompress(true);
		// Read before the load starts, so OnLoadFinish compares the new rows against the id stored
		// at the previous launch and not against one written during this session.
		lastMagId = getFirstMagId();
		magazineDBUtil = MagazineDBUtil.getInstance(mContext);
		preferencesUtil = new SharePreferencesUtil(this, false);
		sharedUtil = new SharePreferencesUtil(getApplicationContext(), false);
		shareUtil = new ShareAndStringUtil(mContext);
		aliPay = new AliPay(mContext, this);
		urserid = LoginActivity.getUserid(mContext);
		deviceId = DeviceInfoUtil.getDeviceId(mContext);
		// The gallery header height is 0.531 of the screen width plus 15 dp. For example, a 1080
		// px wide screen gives 573 px plus the pixel value of 15 dp.
		if (params2 == null) {
			params2 = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					(int) (DeviceInfoUtil.getDeviceInfo(mContext)
							.getScreenWidth() * 0.531) + DisplayUtil.dipToPx(this, 15));
		}
		// The promoted cover is 0.625 of the screen width tall, so a 1080 px wide screen gives 675
		// px.
		magazine_top_image_h = ((int) (DeviceInfoUtil
				.getDeviceInfo(mContext).getScreenWidth() * 0.625));
		screenWidth = DeviceInfoUtil.getScreenWidth();
		viewGallery_hight = (int) (DeviceInfoUtil.getDeviceInfo(mContext).getScreenWidth() * 0.531);
		tempWidth = viewGallery_hight;
		adCreator = new YokaBannerAdCreator();
		loadData = new LoadMagazineStoreData(mContext);
		loadData.setOnLoadDataFinishListener(this);
		sharedPreferences = mContext.getSharedPreferences("YOKA_SP",
				Context.MODE_PRIVATE);
		// The receiver is registered here and unregistered in onDestroy, so it lives for the whole
		// activity lifetime rather than only while the screen is visible.
		registerReceive();
		// loadingView must be found before loadData.execute receives it below.
		loadingView = findViewById(R.id.loading_layout);
		top_magazine_button = (RelativeLayout) findViewById(R.id.all_layout);
		top_magazine_button.setOnClickListener(this);
		top_dailynews_layout = (RelativeLayout) findViewById(R.id.elite_layout);
		top_dailynews_layout.setOnClickListener(this);
		top_dailynews_line = (ImageView) findViewById(R.id.my_magazine_top_elite_line);
		top_magazine_line = (ImageView) findViewById(R.id.my_magazine_top_free_line);
		self_center_button = (ImageView) findViewById(R.id.self_center_button);
		self_center_button.setOnClickListener(this);
		new_info_point = (ImageView) findViewById(R.id.new_info_point);
		pullDownMagazineView = (PullDownView) findViewById(R.id.pull_down_magazine_old_view);
		magazineListView = pullDownMagazineView.getListView();
		magazineListView.setSelector(new ColorDrawable(0));
		pullDownDailyNewsView = (PullDownView) findViewById(R.id.pull_down_dailynes_view);
		dailyNewsListView = pullDownDailyNewsView.getListView();
		dailyNewsListView.setSelector(new ColorDrawable(0));
		// The owned-magazine list has to exist before initMagazinePage, because the gallery
		// adapter is created with arrayList.
		getPayMagList();
		initMagazinePage();
		tracer = new Tracer(mContext);
		CheckUpdateUtil CheckUpdateUtil = new CheckUpdateUtil(mContext, true);
		CheckUpdateUtil.automaticCheckUpdate();
		// Starts the store data load; the result arrives later in OnLoadFinish or OnLoadFailure.
		loadData.execute(loadingView);
		showMyMagazinePage();
		
	}

	// Only when there is no network and DownloadImageService is not loading does this show a
	// dialog; its OK opens MyMagazinesActivity. In every other case nothing is shown.
	private void showMyMagazinePage() {
		if (!NetworkUtil.isNetworkAvailable(mContext)&& !DownloadImageService.isLoding) {
			DeleteDialog startMyMagazine = new DeleteDialog();
			startMyMagazine.DeleteDialogBuilder(mContext);
			// 设置内容的显示文本信息
			startMyMagazine.setContentText(getString(R.string.str_tiaozhuantishi));
			startMyMagazine.setContentTextColor("#2f2f2f");
			// 设置确定按钮的显示文本信息
			startMyMagazine.setOkText(getString(R.string.str_shi));
			// 设置取消按钮的显示文本信息
			startMyMagazine.setCancelButtonText(getString(R.string.str_fou));
			// 设置确定按钮的监听事件
			startMyMagazine.setOkButtonListener(new DeleteDialog.OkButtonListener() {

				@Override
				public void okOnClick() {
					Intent inten = new Intent();
					inten.setClass(mContext, MyMagazinesActivity.class);
					mContext.startActivity(inten);
				}
			});
		}
	}

	// Builds the magazine tab: the pull-down list, a header holding the promoted cover, and a
	// MagazineGalleryAdapter over all magazine rows. The cover comes first from the JSON cached in
	// Directory.TOP_MAGAZINE_IMAGE, or from a bundled drawable when that file is empty. It is
	// refreshed later through AsyncGetPassMagazineInfo and getVisualImageEvent.
	private void initMagazinePage() {
		pullDownMagazineView.setOnPullDownListener(this);
		magazineListView.setDivider(null);
		pullDownMagazineView.setHideFooter();
		magazineTopView = LayoutInflater.from(this).inflate(R.layout.magazine_store_topimage_layout, null);
		magazineTopImage = (ImageView) magazineTopView.findViewById(R.id.magazine_top_image);
		// params3 is taken from the inflated layout only once and then reused, so the cover always
		// gets the height magazine_top_image_h.
		if(params3 == null){
			params3 = (RelativeLayout.LayoutParams) magazineTopImage.getLayoutParams();
			params3.height = magazine_top_image_h;
		}
		magazineTopImage.setLayoutParams(params3);
		magazineTopImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tracer.trace("11010121");
				if (!NetworkUtil.isAvailable(mContext)) {
					ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.network_is_unavailable), false);
				} else {
					// A cover tap is treated as a tap on its row: the cover's magid is looked up
					// in the adapter cursor, and a result of -1 (id not in the list) ignores the
					// tap.
					int position = getTopImagePositionWithId(topMagazineId);
					if(position!=-1){
						gridviewClickHandler(magaAdapter, position);
					}
				}
			}

		});
		String text = FileUtil.readTxt(Directory.TOP_MAGAZINE_IMAGE, null);
		if (!TextUtils.isEmpty(text)) {
			try {
				JSONObject obj = new JSONObject(text);
				// The screen width in pixels is appended as text; on a 720 px screen the URL
				// becomes the encoded base followed by 720.
				String url = obj.optString("imageurlencode") + DeviceInfoUtil.getDeviceInfo(mContext).getScreenWidth();
				topMagazineId = obj.optString("magid");
				setTopImage(url);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			magazineTopImage.setImageResource(R.drawable.magazine_top_image);
		}
		Cursor cursor = magazineDBUtil.queryAllMag();
		// The adapter and the cover refresh request are created only when no adapter exists yet.
		if (magaAdapter == null) {
			magaAdapter = new MagazineGalleryAdapter(this, cursor, arrayList, null);
			new AsyncGetPassMagazineInfo(mContext, this).execute();
		}
		// The header is added before setAdapter, because older ListView versions reject headers
		// added after an adapter is set.
		magazineListView.addHeaderView(magazineTopView);
		magazineListView.setAdapter(magaAdapter);
	}

	// Builds the news tab the first time it is shown. It sets up the gallery header sized by
	// params2, a list adapter over the stored top daily news, and a background refresh through
	// AsyncGetFocusTopDailyNews, whose result arrives in GetFocusTopNewsEvent. The
	// dailyNewsAdapter null check keeps the header from being added twice.
	private void initDailyNewsPage() {
		pullDownDailyNewsView.setOnPullDownListener(this);
		dailyNewsListView.setDivider(null);
		viewGallery = LayoutInflater.from(this).inflate(
				R.layout.magazine_store_top_gallary, null);
		viewGallery.setLayoutParams(params2);
		magStoreGallery = (MagazineStoreGallery) viewGallery
				.findViewById(R.id.mag_top_gallery);
		if (dailyNewsAdapter == null) {
			dailyNewsAdapter = new DailyNewsAdapter(NewDailysNewsDBUtil
					.getInstance(this).selectTopDailyNews(), this);
			// The argument is ignored on this first call: imageAdapter is still null, so the data
			// comes from DailyNewsDBUtil.
			initTopFousImageUI(null);
			dailyNewsListView.addHeaderView(viewGallery);
			dailyNewsListView.setAdapter(dailyNewsAdapter);
			new AsyncGetFocusTopDailyNews(mContext, this, false).execute();
		}
		// The slider only runs when there is gallery data to rotate.
		if(dailyNews!=null && dailyNews.size()>0){
			restartAutoSlider();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	// When connected, shows the new-news dot if the newest stored top item differs from
	// Constant.inforlastid and the news tab has not been opened in this process (DailyNewisClick).
	// An empty table also shows the dot. When offline, the dot is left as it was.
	public void initNewState() {
		if (NetworkUtil.isConnected(this)) {
			ArrayList<DailyNews> datas = NewDailysNewsDBUtil.getInstance(mContext).selectTopDailyNews();
			if(datas.size()>0){
				DailyNews dai = datas.get(0);
				if (!dai.getId().equals(Constant.inforlastid)&& !DailyNewisClick) {
					new_info_point.setVisibility(View.VISIBLE);
				}else{
					new_info_point.setVisibility(View.INVISIBLE);
				}
			}else{
				new_info_point.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Push and analytics session tracking resume here together with the activity and are
		// paused again in onPause.
		JPushInterface.onResume(mContext);
		MobclickAgent.onResume(this);
		isActLive = true;
		// Clears the payment guard so a payment can be started again after returning from another
		// screen.
		isProgress = false;
		tracer.trace("2");
		// initData reloads the owned list and re-registers handler. clickSearchGroups then
		// re-applies the current tab, either requerying magazines or restarting the slider.
		initData();
		clickSearchGroups();
		initNewState();
		// The banner check is deferred by one second, and checkBannerAd keeps retrying until the
		// gallery has a size.
		checkBannerAd.sendMessageDelayed(
				checkBannerAd.obtainMessage(CHECK_BANNER_AD), 1000);
	}

	// 初始化标签
	private void initTabUi() {
		if (isMagazine) {
			top_magazine_line.setVisibility(View.VISIBLE);
			top_dailynews_line.setVisibility(View.INVISIBLE);
		} else {
			top_magazine_line.setVisibility(View.INVISIBLE);
			top_dailynews_line.setVisibility(View.VISIBLE);
		}
	}

	// Moves every type-3 entry whose adJumpUrl has a DOWNLOAD flag in preferences to the end of
	// dailyNews, keeping the relative order of both groups. For [A, B, C] with only B flagged, B
	// is removed during the loop and appended, giving [A, C, B].
	private void sortDailyNews() {
		ArrayList<DailyNews> news = new ArrayList<DailyNews>();
		for (int i = 0; i < dailyNews.size(); i++) {
			DailyNews dai = dailyNews.get(i);
			if (dai != null && dai.getType() == 3
					&& sharedPreferences.getBoolean(DOWNLOAD + dai.getAdJumpUrl(), false)) {
				news.add(dai);
				dailyNews.remove(i);
				// The decrement makes the loop re-examine the same index after a removal, because
				// the next element has shifted into it.
				i--;
			}
		}
		if (news.size() > 0) {
			dailyNews.addAll(news);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	// Walks the adapter cursor and returns the row index whose MAG_ID matches. It returns -1 when
	// the cursor is null, the id is empty or no row matches. It moves the shared cursor, so later
	// reads of that cursor start from the last row visited.
	private int getTopImagePositionWithId(String magId){
		Cursor cursor = magaAdapter.getCursor();
		if(cursor!=null && !TextUtils.isEmpty(magId)){
			for(int i=0;i<cursor.getCount();i++){
				cursor.moveToPosition(i);
				String id = cursor.getString(cursor.getColumnIndex("MAG_ID"));
				if(magId.equals(id)){
					return i;
				}
			}
		}
		return -1;
	}
	
	// On the first call, builds the gallery adapter from all stored daily news and installs the
	// click and selection listeners. Later calls only swap in the given list. In both cases it
	// then selects the first item that has a jump URL and rebuilds the dots.
	private void initTopFousImageUI(ArrayList<DailyNews> dailys) {
		if (imageAdapter == null) {
			dailyNews = DailyNewsDBUtil.getInstance(mContext).selectAllDailyNews();
			sortDailyNews();
			imageAdapter = new MagazineStoreTopGallaryAdapter(this, dailyNews);
			magStoreGallery.setAdapter(imageAdapter);
			magStoreGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (!NetworkUtil.isConnected(mContext)) {
						ToastUtil.showToast(
								mContext,
								mContext.getResources().getString(
										R.string.network_is_unavailable), false);
					} else if (imageAdapter.getCount() > 0) {
						DailyNews dailyNew = imageAdapter.getItem(position);
						// Type 1 opens the article. Type 2 sends each enter-exposure URL and then
						// opens the ad web view. Type 3 treats adJumpUrl as a magazine id for
						// OnPassDailyNewsItemClick. Any other type does nothing.
						if (dailyNew != null && dailyNew.getType() == 1) {
							tracer.trace("1101082", dailyNew.getId(),dailyNew.getListDate());
							Intent intent = new Intent(mContext,DailyNewsActivity.class);
							// Gallery positions can run past the list size, so the index wraps:
							// position 12 with 5 items gives 2.
							int index = position % dailyNews.size();
							intent.putExtra("position", index);
							String newId = dailyNew.getId();
							intent.putExtra("id", newId);
							startActivity(intent);
						} else if (dailyNew != null && dailyNew.getType() == 2) {
							ArrayList<String> showUrl = dailyNew.getEnterAdList();
							if (showUrl != null && showUrl.size() > 0) {
								for (String st : showUrl) {
									YokaAdHttpGet.exposureGetRequest(st);
								}
								YokaAdHttpGet.exposuretRequest_main(mContext, 1, dailyNew.getId());
							}
							Intent intent = new Intent(mContext,YokaAdWebView.class);
							intent.putExtra("webUrl",dailyNew.getAdJumpUrl());
							startActivity(intent);
						} else if (dailyNew != null && dailyNew.getType() == 3) {
							OnPassDailyNewsItemClick(dailyNew.getAdJumpUrl());
						}
					}
				}
			});
			magStoreGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Maps the gallery position onto the data list and moves the highlighted dot.
					// A type-2 entry sends its show-exposure URLs every time it is selected,
					// including selections made by the auto slider.
					int index = position % imageAdapter.getData().size();
					changePointView(index);
					DailyNews daily = imageAdapter.getData().get(index);
					if (daily != null && daily.getType() == 2) {
						ArrayList<String> showUrl = daily.getAdShowList();
						if (showUrl != null && showUrl.size() > 0) {
							for (String st : showUrl) {
								YokaAdHttpGet.exposureGetRequest(st);
							}
							YokaAdHttpGet.exposuretRequest_main(mContext, 2, daily.getId());
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

		} else {
			// On later calls the list delivered by GetFocusTopNewsEvent replaces both this field
			// and the adapter data.
			dailyNews = dailys;
			imageAdapter.setData(dailyNews);
			imageAdapter.notifyDataSetChanged();
		}
		showFirstDailyNews();
		initTopGallaryPoint();

	}

	// Offers removal only for rows whose MAG_CLICK_STATE is not -1. Confirming stops and clears
	// the download, hides the magazine with fakeDelete, resets its saved reading page to 0,
	// deletes its bookmarks and refreshes the owned list. The dialog object is reused across calls
	// but rebuilt and given a new listener each time.
	@SuppressWarnings({ "static-access" })
	public void onitenLongClick(final int position) {
		Cursor maginfo = (Cursor) magaAdapter.getItem(position);
		if (maginfo.getInt(maginfo
				.getColumnIndex("MAG_CLICK_STATE")) != -1) {
			if (deleteDialog == null) {
				deleteDialog = new DeleteDialog();
			}
			deleteDialog.DeleteDialogBuilder(mContext);
			deleteDialog
					.setOkButtonListener(new DeleteDialog.OkButtonListener() {
						@Override
						public void okOnClick() {
							// The row is fetched again inside the listener because the shared
							// cursor may have moved since the long press.
							Cursor maginfo = (Cursor) magaAdapter
									.getItem(position);
							String magId = maginfo.getString(maginfo
									.getColumnIndex("MAG_ID"));
							stopDownload(maginfo);
							MagazineDBUtil.getInstance(mContext).fakeDelete(
									magId);
							preferencesUtil.putInt(magId, 0);
							BookmarkDBUtil.getInstance(mContext)
									.deleteACategoryBookmark(magId);
							initData();

						}
					});
		}
	}

	// Removes the download-manager record. Then, through DownloadContentProvider, it resets
	// MAG_CLICK_STATE to -1 and the page count to 0, unless the row was already -1. Pictures on
	// external storage are deleted in the background only for states 0 and 1, and only when the
	// card exists.
	private void stopDownload(Cursor magInfo) {
		System.out.println("magInfo===" + magInfo.toString());
		DownloadManagerDBUtil downloadUtil = DownloadManagerDBUtil.getInstance(getApplicationContext());
		String id = magInfo.getString(magInfo.getColumnIndex("MAG_ID"));
		int state = magInfo.getInt(magInfo.getColumnIndex("MAG_CLICK_STATE"));
		downloadUtil.delete(id);
		ContentResolver mContentResolver = getApplicationContext()
				.getContentResolver();
		Uri uri = DownloadContentProvider.MAGAZINE_CONTENT_URI;
		if (state != -1) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("MAG_ID", id);
			contentValues.put("MAG_CLICK_STATE", -1);
			contentValues.put("MAG_PAGES_COUNT", 0);
			mContentResolver.update(uri, contentValues, "MAG_ID=?",
					new String[] { id });
		}
		boolean isSDAvailiable = SdCardUtil.exists();
		if (isSDAvailiable && (state == 0 || state == 1)) {
			new DeletePicTask().execute(id);
		}
	}

	private static final int EXIT_APPLICATION = 600;
	// Handles EXIT_APPLICATION, which the second back press posts. It finishes every activity
	// through exitAllActivities and then clears local images with cleanLocalImg(true).
	private Handler exitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EXIT_APPLICATION:
				exitAllActivities();
				FunScriptUtil.getInstance(mContext, new Handler())
						.cleanLocalImg(true);
				break;
			default:
				break;
			}
		}
	};

	// 获取杂志ID列表
	@SuppressWarnings("unused")
	private void getPayMagList() {
		// Rebuilds arrayList from the comma-separated ids stored by LoginActivity. String.split
		// drops trailing empty items, so "12,34," gives [12, 34], while an empty string gives a
		// single empty entry. The list is cleared in place, so an adapter holding the same
		// instance sees the change.
		String str = LoginActivity.getMagList(mContext);
		String[] array = str.split(",");
		if (arrayList == null) {
			arrayList = new ArrayList<String>();
		} else {
			arrayList.clear();
		}
		for (int i = 0; i < array.length; i++) {
			arrayList.add(array[i]);
		}
	}

	// Selects the first item with a non-empty jump URL, and does so only once per activity because
	// pointIndex is never set back to -1. It also parses the stored ad JSON of every item into
	// lists.
	private void showFirstDailyNews() {
		for (int i = 0; i < dailyNews.size(); i++) {
			DailyNews daily = dailyNews.get(i);
			if (daily.getAdJumpUrl() != null
					&& !daily.getAdJumpUrl().equals("") && pointIndex == -1) {
				pointIndex = i;
				magStoreGallery.setSelection(pointIndex);
			}
			parsingAdData(daily);
		}
	}

	// Turns the three JSON-array strings stored on a DailyNews into the show, hit and enter
	// exposure lists. One malformed array stops the remaining conversions for that item, leaving
	// those lists unset.
	private void parsingAdData(DailyNews daily) {
		try {
			String adShowList = daily.getStrAdShowList();
			ArrayList<String> list;
			JSONArray array;
			if (!isEmpty(adShowList)) {
				list = new ArrayList<String>();
				array = new JSONArray(adShowList);
				for (int j = 0; j < array.length(); j++) {
					list.add(array.opt(j).toString());
				}
				daily.setAdShowList(list);
			}
			String hitAdList = daily.getStrHitAdList();
			if (!isEmpty(hitAdList)) {
				list = new ArrayList<String>();
				array = new JSONArray(hitAdList);
				for (int j = 0; j < array.length(); j++) {
					list.add(array.opt(j).toString());
				}
				daily.setHitAdList(list);
			}
			String enterAdList = daily.getStrEnterAdList();
			if (!isEmpty(enterAdList)) {
				list = new ArrayList<String>();
				array = new JSONArray(enterAdList);
				for (int j = 0; j < array.length(); j++) {
					list.add(array.opt(j).toString());
				}
				daily.setEnterAdList(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// "[]" also counts as empty, so an empty JSON array leaves the list unset rather than setting
	// an empty list.
	private boolean isEmpty(String str) {
		if (str == null || str.equals("") || str.equals("[]")) {
			return true;
		} else {
			return false;
		}
	}

	// Rebuilds the dot row only when its child count differs from the news size. It adds one
	// ImageView per item, highlights the first and resets the gallery to item 0. All dots share
	// the params field with a 10 px right margin.
	private void initTopGallaryPoint() {
		pointLinear = (LinearLayout) viewGallery.findViewById(R.id.gallery_point_linear);
		pointLinear.setBackgroundColor(Color.TRANSPARENT);
		if ((dailyNews != null && (dailyNews != null && dailyNews.size() != pointLinear.getChildCount()))) {
			if (pointLinear.getChildCount() > 0) {
				pointLinear.removeAllViews();
			}
			for (int i = 0; i < dailyNews.size(); i++) {
				ImageView pointView = new ImageView(this);
				if (i == 0) {
					pointView.setBackgroundResource(R.drawable.new_point);
					if(magStoreGallery!=null&&magStoreGallery.getAdapter().getCount()>0){
						magStoreGallery.setSelection(0);
					}
				} else {
					pointView.setBackgroundResource(R.drawable.mag_gallary_point);
				}
				params.rightMargin = 10;
				pointLinear.addView(pointView, params);
			}
		}
	}

	// Highlights the dot at cur and resets the others; position records the current index. A cur
	// at or past the child count leaves every dot unhighlighted.
	public void changePointView(int cur) {
		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		position = cur;
		int size = pointLinear.getChildCount();
		for (int i = 0; i < size; i++) {
			View image = pointLinear.getChildAt(i);
			if (image != null) {
				if (i == cur) {
					image.setBackgroundResource(R.drawable.new_point);
				} else {
					image.setBackgroundResource(R.drawable.mag_gallary_point);
				}
			}
		}
	}

	// Cancels any pending step before posting a new one three seconds ahead, so repeated calls
	// never stack two timers.
	public void restartAutoSlider() {
		handler.removeCallbacks(autoSlider);
		handler.postDelayed(autoSlider, 3000);
	}

	public void stopAutoSlider() {
		handler.removeCallbacks(autoSlider);
	}

	// Advances the gallery by one item and reschedules itself. The modulo wraps the last item back
	// to the start: selected item 4 of 5 moves to 0. With no data it stops rescheduling.
	Runnable autoSlider = new Runnable() {
		@Override
		public void run() {
			int pos = magStoreGallery.getSelectedItemPosition();
			if (imageAdapter != null && imageAdapter.getData().size() > 0) {
				int size = imageAdapter.getData().size();
				magStoreGallery.setSelection((pos + 1) % size);
				restartAutoSlider();
			}
		}
	};

	// Registered in HandlerContainer under MAGAZINE_STORE by initData. On message code 65536 it
	// requeries visible bookmarked magazines, limited to dailyNewCurrentSize rows, into adapter,
	// and only when adapter is set.
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 65536
					&& adapter != null) {
				cursor = MagazineDBUtil.getInstance(mContext).selectAllVisibleBookMag(dailyNewCurrentSize);
				adapter.changeCursor(cursor);
			}
		};
	};

	private LoadMagazineStoreData loadData;
	
	// Opens or buys the magazine at position. It refuses when SdCardUtil.getAvailaleSizeM reports
	// below 20 and skips rows without MAG_CONTENT. A state -1 row needs network, and paid titles
	// go through checkPayType and choosePlay, which may end the call by starting login or a
	// purchase. After that, the settings dialog may intervene; state -1 and state 2 open
	// LoadingMagazineActivity, and any other state opens MagazineDetailActivity at the saved page.
	public void gridviewClickHandler(Adapter adapter, int position) {
		if (adapter != null) {
			if(SdCardUtil.getAvailaleSizeM()<20){
				showUndercapacityDialog();
			}else{
				Cursor adptperCursor = (Cursor) adapter.getItem(position);
				if (adptperCursor == null) {
					YokaLog.e("MagazineStoreActivity", "adptperCursor  is null");
				} else {
					String url = adptperCursor
							.getString(adptperCursor
									.getColumnIndex("MAG_CONTENT"));
					final String magId = adptperCursor.getString(adptperCursor
							.getColumnIndex("MAG_ID"));
					if (url == null) {
						YokaLog.i("MagazineStoreActivity", "url is null");
					} else {
						boolean isAvailiable = SdCardUtil.exists();
						boolean isNetWorkAvailable = NetworkUtil
								.isAvailable(mContext);
						int downloadState = MagazineDBUtil.getInstance(mContext)
								.getDownloadState(magId);
						double price = MagazineDBUtil.getInstance(mContext).getMagPrice(magId);
						int gold = MagazineDBUtil.getInstance(mContext).getMagGold(magId);
						int type = adptperCursor
								.getInt(adptperCursor
										.getColumnIndex("MAG_TYPE"));
						urserid = LoginActivity.getUserid(mContext);
						if (price > 0) {
							tracer.trace("1101076", magId, "",
									LoginActivity.getUserid(mContext));
						}
						if (NetworkUtil.isAvailable(mContext) == false && downloadState == -1) {
							ToastUtil.showToast(
									mContext,
									mContext.getResources()
											.getString(
													R.string.network_is_unavailable),
											false);
						} else {
							// Only rows in state -1 reach the payment checks; rows in any other
							// state are opened directly.
							if (downloadState == -1) {
								type = checkPayType(price, gold, type);
								boolean isWantPlay = choosePlay(adapter, position, magId, type);
								if(isWantPlay){
									return;
								}
							}
							// When the network type is 0 and getDownloadRuler() is true, a state
							// -1 download is held behind the settings dialog instead of starting.
							if (isAvailiable&& isNetWorkAvailable && downloadState == -1&& NetworkUtil.networkType(mContext) == 0 && sharedUtil.getDownloadRuler()) {
								showDefaultWifiDialog(magId);
							} else {
								if (!isAvailiable) {
									ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.sdcard_no_exit),false);
									if (downloadState == -1) {
										return;
									}
								}
								// && binds tighter than ||, so state 2 always opens the loader
								// whatever the storage and network, while state -1 needs both. For
								// state 2 the download record's time is refreshed first.
								if (isAvailiable && isNetWorkAvailable && downloadState == -1 || downloadState == 2) {
									if(downloadState==2){
										DownloadManagerDBUtil downloadUtil = DownloadManagerDBUtil.getInstance(getApplicationContext());
										downloadUtil.updateTime(magId);
									}
									Intent toDetalAcitivtyIntent = new Intent();
									toDetalAcitivtyIntent.putExtra("url", url);
									toDetalAcitivtyIntent.putExtra("magId", magId);
									toDetalAcitivtyIntent.setClass(mContext,LoadingMagazineActivity.class);
									startActivity(toDetalAcitivtyIntent);
								} else {
									MagInfo magIfo = MagazineDBUtil.getInstance(mContext).getMagInfo(magId);
									if (magIfo != null) {
										Intent toDetalAcitivtyIntent = new Intent();
										toDetalAcitivtyIntent.putExtra("magId",magId);
										toDetalAcitivtyIntent.putExtra("magTotalNum",magIfo.getNumPage());
										toDetalAcitivtyIntent.putExtra("magTitle",magIfo.getTitle());
										toDetalAcitivtyIntent.putExtra("firstEnter",true);
										toDetalAcitivtyIntent.putExtra("ContentsPath",magIfo.getContentsPath());
										// Resumes at the page saved under the magazine id; this is
										// 0 when nothing was saved or after a long-press removal.
										toDetalAcitivtyIntent.putExtra("index",preferencesUtil.getInt(magIfo.getId(),0));
										toDetalAcitivtyIntent.setClass(mContext,MagazineDetailActivity.class);
										startActivity(toDetalAcitivtyIntent);
									}
								}
							}
						}
					}
				}
			}
		}
		
	}
	// Follows the same routing as gridviewClickHandler but without the payment step and without
	// refreshing the download time. It is used by the purchase tasks, downEliteMag and
	// startServiceDownload once a magazine may be opened. The cursor is read at its current
	// position and left open, so callers close it.
	public void gridviewClick(Cursor adptperCursor) {
		if(SdCardUtil.getAvailaleSizeM()<20){
			showUndercapacityDialog();
		}else{
			if (adptperCursor == null) {
				YokaLog.e("MagazineStoreActivity", "adptperCursor  is null");
			} else {
				String url = adptperCursor
						.getString(adptperCursor
								.getColumnIndex("MAG_CONTENT"));
				final String magId = adptperCursor.getString(adptperCursor
						.getColumnIndex("MAG_ID"));
				if (url == null) {
					YokaLog.i("MagazineStoreActivity", "url is null");
				} else {
					boolean isAvailiable = SdCardUtil.exists();
					boolean isNetWorkAvailable = NetworkUtil
							.isAvailable(mContext);
					int downloadState = MagazineDBUtil.getInstance(mContext)
							.getDownloadState(magId);
					urserid = LoginActivity.getUserid(mContext);
					if (NetworkUtil.isAvailable(mContext) == false && downloadState == -1) {
						ToastUtil.showToast(
								mContext,
								mContext.getResources()
										.getString(
												R.string.network_is_unavailable),
										false);
					} else {
						if (isAvailiable&& isNetWorkAvailable && downloadState == -1&& NetworkUtil.networkType(mContext) == 0 && sharedUtil.getDownloadRuler()) {
							showDefaultWifiDialog(magId);
						} else {
							if (!isAvailiable) {
								ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.sdcard_no_exit),false);
								if (downloadState == -1) {
									return;
								}
							}
							if (isAvailiable && isNetWorkAvailable && downloadState == -1 || downloadState == 2) {
								Intent toDetalAcitivtyIntent = new Intent();
								toDetalAcitivtyIntent.putExtra("url", url);
								toDetalAcitivtyIntent.putExtra("magId", magId);
								toDetalAcitivtyIntent.setClass(mContext,LoadingMagazineActivity.class);
								startActivity(toDetalAcitivtyIntent);
							} else {
								MagInfo magIfo = MagazineDBUtil.getInstance(mContext).getMagInfo(magId);
								if (magIfo != null) {
									Intent toDetalAcitivtyIntent = new Intent();
									toDetalAcitivtyIntent.putExtra("magId",magId);
									toDetalAcitivtyIntent.putExtra("magTotalNum",magIfo.getNumPage());
									toDetalAcitivtyIntent.putExtra("magTitle",magIfo.getTitle());
									toDetalAcitivtyIntent.putExtra("firstEnter",true);
									toDetalAcitivtyIntent.putExtra("ContentsPath",magIfo.getContentsPath());
									toDetalAcitivtyIntent.putExtra("index",preferencesUtil.getInt(magIfo.getId(),0));
									toDetalAcitivtyIntent.setClass(mContext,MagazineDetailActivity.class);
									startActivity(toDetalAcitivtyIntent);
								}
							}
						}
					}
				}
			}
		}
		
	}

	// Derives a pay type only when the stored MAG_TYPE is -1: price and gold both positive give
	// GOLDANDRMB, price alone gives ONLYRMB, gold alone gives ONLYGOLD. Price 6.0 with gold 0
	// gives ONLYRMB. Zero price and zero gold keep -1, which choosePlay lets through as free. Any
	// other stored type passes through unchanged.
	private int checkPayType(double price, double gold, int type) {
		if(type==-1 ){
			if(price>0 && gold>0){
				type = MagazineStoreActivity.GOLDANDRMB;
			}else if(price>0){
				type = MagazineStoreActivity.ONLYRMB;
			}else if(gold>0){
				type = MagazineStoreActivity.ONLYGOLD;
			}
		}
		return type;
	}
	
	private DeleteDialog exitDialog;
	
	// A one-button notice shown when storage is short; like the other dialogs, it reassigns
	// exitDialog.
	public void showUndercapacityDialog() {
		exitDialog = new DeleteDialog();
		exitDialog.DeleteDialogBuilder(mContext);
		exitDialog.setContentText(getString(R.string.min_sizie_hint));
		exitDialog.setOkText(getString(R.string.exit_dialog_confirm));
		exitDialog.hideCancel();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 is the login started for a pending purchase; once a user id exists, the saved
		// adapter and position are replayed through gridviewClickHandler, and a negative
		// tempPosition skips the replay. Request 1000 with result 1001 opens MyMessageActivity.
		switch (requestCode) {
		case 0:
			if (requestCode == 0 && !TextUtils.isEmpty(LoginActivity.getUserid(mContext))) {
				if(tempPosition>=0){
					gridviewClickHandler(tempAdapter, tempPosition);
				}
			}
			break;
		case 1000:
			if(resultCode==1001){
				Intent inten = new Intent(magazineApplication,MyMessageActivity.class);
				startActivity(inten);
			}
		default:
			break;
		}
	}

	private static final String TAG = "MagazineStoreActivity";

	// Builds the RMB order parameters for aliPay. A JSON order holds the title with # replaced by
	// spaces, the price, the user and magazine ids and type "0". It is encrypted with DesUtil,
	// URL-encoded and sent as orderdata beside the token and device id. Exceptions are only
	// printed, so the map can come back without orderdata.
	private HashMap<String, String> creatRmbOrderInfo(String magId) {
		MagInfo magInfo = MagazineDBUtil.getInstance(mContext).getMagInfo(magId);
		HashMap<String, String> map = new HashMap<String, String>();
		JSONObject object = new JSONObject();
		title = magInfo.getTitle().replace("#", " ");
		String token = Interface.getToken(mContext);
		try {
			object.put("subject", title);
			object.put("body", getString(R.string.goods_describe));
			object.put("total_fee", String.valueOf(magInfo.getPrice()));
			object.put("urserid", urserid);
			object.put("magid", magId);
			object.put("productid", "");
			object.put("type", "0");
			map.put("token", token);
			map.put("imei", deviceId);
			map.put("orderdata",
					URLEncoder.encode(DesUtil.encrypt(object.toString())));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	// Returns the gold-purchase order as a JSON string. The name sent is the part of the title
	// after "##", so "Issue 5##Spring" becomes "Spring".
	private String creatGoldOrderInfo(String magId) {
		MagInfo info = MagazineDBUtil.getInstance(mContext).getMagInfo(magId);
		JSONObject map = new JSONObject();
		try {
			map.put("magid", magId);
			map.put("price", String.valueOf(info.getGold()));
			String title = info.getTitle();
			title = title.substring(title.indexOf("##") + 2);
			map.put("magname", title);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map.toString();
	}
	
	@SuppressWarnings("unused")
	private void updateMagTable(MagInfo maginfo) {
		MagazineDBUtil.getInstance(mContext).updatePageNum(maginfo);
	}

	// Inserts chapters only when the list is non-empty; a null or empty list returns false without
	// touching the database.
	private boolean insertDataToDataBase(List<ChapterInfo> charpters) {
		boolean result = false;
		if (charpters != null && charpters.size() > 0) {
			result = ChapterDBUtil.getInstance(mContext).insert(charpters);
		}
		return result;
	}

	// Refreshes arrayList from the stored purchases and pushes it to the magazine adapter when it
	// is non-empty. It also re-registers handler so code outside the activity can reach this
	// screen. It runs on resume and after every purchase or removal.
	public void initData() {
		getPayMagList();
		if (arrayList != null && !arrayList.isEmpty() && magaAdapter != null) {
			magaAdapter.changePayMagList(arrayList);
		}
		HandlerContainer.getInstance().addHandler(
				HandlerContainer.ActivityName.MAGAZINE_STORE, handler);
	}

	// Keeps aliPay from being launched twice. LoadPayMagAsyTask sets it after starting a payment;
	// onResume, the payment callbacks and downEliteMag clear it.
	private boolean isProgress;

	public void setProgress(boolean isProgress) {
		this.isProgress = isProgress;
	}

	@Override
	protected void onPause() {
		// Cleared before super.onPause, so code outside this activity stops treating the store as
		// live as early as possible.
		isActLive = false;
		super.onPause();
		JPushInterface.onPause(mContext);
		MobclickAgent.onPause(this);
		// Pending banner checks and the ad popup are dropped so neither fires while the screen is
		// hidden; the list position of the current tab is kept for later.
		checkBannerAd.removeMessages(CHECK_BANNER_AD);
		adCreator.closePop();
		if(magazineListView!=null){	
				if(isMagazine){
					currmagazinePosition = magazineListView.getSelectedItemPosition();
				}else{
					currdailynewsPosition = magazineListView.getSelectedItemPosition();
				}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the cursors this activity opened and pairs the receiver unregistration with
		// registerReceive in onCreate.
		if(cursor!=null){
			cursor.close();
		}
		if(magaAdapter!=null && magaAdapter.getCursor()!=null){
			magaAdapter.getCursor().close();
		}
		unRegisterReceive();
		YokaLog.d("MagazineStoreActivity","退出MagazineStoreActivity");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back needs two presses within three seconds to exit: the first shows a hint and stamps
		// endTime, and the second posts EXIT_APPLICATION. Because endTime starts at 0, the first
		// press always shows the hint; presses at 10.0 s and 11.5 s exit. Back is always consumed;
		// other keys go to the superclass.
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			startTiem = System.currentTimeMillis();
			if (startTiem - endTime > 3 * 1000) {
				Toast.makeText(mContext, getString(R.string.exit_app_hint),
						Toast.LENGTH_SHORT).show();
				endTime = System.currentTimeMillis();
			} else {
				exitHandler.sendEmptyMessageDelayed(EXIT_APPLICATION, 0);
				flag = true;
			}
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	private long endTime;
	private boolean isMagazine = true;
	int currmagazinePosition = 0;
	int currdailynewsPosition = 0;
	
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return animationIsRuning;
	}

	// Static, so it survives activity recreation within the process. It is set when the news tab
	// is shown and read by initNewState to keep the dot hidden.
	static boolean DailyNewisClick = false;

	// Applies isMagazine. The magazine branch requeries all magazines, restores the saved scroll
	// position and stops the slider. The news branch builds the page and starts the first news
	// request on its first visit, then restarts the slider. Each branch first saves the selection
	// of the list being hidden.
	private void clickSearchGroups() {
		initTabUi();
		if (isMagazine) {
			currdailynewsPosition = dailyNewsListView.getSelectedItemPosition();
			tracer.trace("1101075");
			pullDownDailyNewsView.setVisibility(View.GONE);
			pullDownMagazineView.setVisibility(View.VISIBLE);
			Cursor cursor = magazineDBUtil.queryAllMag();
			magaAdapter.changeCursor(cursor);
			magaAdapter.notifyDataSetChanged();
			magazineListView.setSelection(currmagazinePosition);
			stopAutoSlider();
		} else {
			DailyNewisClick = true;
			tracer.trace("1101074");
			pullDownMagazineView.setVisibility(View.GONE);
			pullDownDailyNewsView.setVisibility(View.VISIBLE);
			currmagazinePosition = magazineListView.getSelectedItemPosition();
			if (dailyNewsAdapter == null) {
				initDailyNewsPage();
				// A one-element array whose entry is null tells getEvent that this is a refresh,
				// so it clears the list before adding.
				param = new String[1];
				new AsyncGetFocusDailyNews(this, this,true).execute(param);
			}
			restartAutoSlider();
			
		}

	}

	// Starts getting a magazine according to its stored type. Type 2 asks the server about the RMB
	// purchase through PayMagAsyTask, and type 1 buys with gold through PayGoldBuyMagAsyTask. Any
	// other type opens it directly, or behind the settings dialog when the network type is 0 and
	// getDownloadRuler() is true. The cursor from getMagCurosr is closed here after use.
	public void downEliteMag(String MagId) {
		isProgress = false;
		MagInfo info = magazineDBUtil.getMagInfo(MagId);
		if (info.getType() == 2) {
			HashMap<String, String> map = new HashMap<String, String>();
			payMagId = MagId;
			map.put("magid", MagId);
			String token = Interface.getToken(mContext);
			map.put("imei", deviceId);
			map.put("token", token);
			new PayMagAsyTask().execute(map);
		} else if (info.getType() == 1) {
			payMagId = MagId;
			new PayGoldBuyMagAsyTask().execute();
		}else{
			Cursor cursor = MagazineDBUtil.getInstance(mContext).getMagCurosr(MagId);
			if (NetworkUtil.networkType(mContext) == 0&& sharedUtil.getDownloadRuler()) {
				tempMagid = MagId;
				showDefaultWifiDialog(tempMagid);
			} else {
				gridviewClick(cursor);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// 支付成功调用的方法
	@Override
	public void paySuccessful() {
		// After aliPay reports success, PayMagAsyTask confirms with the server, records ownership
		// and opens the magazine.
		isProgress = false;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("magid", payMagId);
		String token = Interface.getToken(mContext);
		map.put("imei", deviceId);
		map.put("token", token);
		new PayMagAsyTask().execute(map);
		tracer.trace("1101080", payMagId, "", LoginActivity.getUserid(mContext));
	}

	// Asks the server about a priced magazine before paying. Contents "0" means it can be opened
	// at once, behind the settings dialog when that rule applies. "3" shows the over-limit dialog.
	// Any other non-empty value starts aliPay with a new order, but only while isProgress is
	// unset. Empty or unparsable responses do nothing.
	class LoadPayMagAsyTask extends AsyncTask<HashMap<String, String>, String, String> {

		@Override
		protected String doInBackground(HashMap<String, String>... params) {
			String responseStr = Network.getInstance().requestByPostMethod(
					mContext, params[0], null, InterfaceType.DOWNLOAD_PAY_MAG);
			return responseStr;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (!TextUtils.isEmpty(result)) {
					JSONObject object = new JSONObject(result);
					String state = object.optString("Contents").trim();
					if (!TextUtils.isEmpty(state)) {
						if (state.equals("0")) {
							MagazineDBUtil.getInstance(mContext).getMagInfo(payMagId);
							Cursor cursor = MagazineDBUtil.getInstance(mContext).getMagCurosr(payMagId);
							if (NetworkUtil.networkType(mContext) == 0&& sharedUtil.getDownloadRuler()) {
								tempMagid = payMagId;
								showDefaultWifiDialog(tempMagid);
							} else {
								gridviewClick(cursor);
							}
							if (cursor != null) {
								cursor.close();
							}
						} else if (state.equals("3")) {
							showExcessiveDialog();
						}else{
							if(!isProgress){
								aliPay.onListItemClick(creatRmbOrderInfo(payMagId));
								isProgress = true;
							}
						}

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// Offers a retry that replays gridviewClickHandler with the saved adapter and position, which
	// re-enters the purchase flow from the original tap.
	@Override
	public void payFailure() {
		System.out.println("=====payFailure====");
		tracer.trace("1101081", payMagId, "",LoginActivity.getUserid(mContext));
		isProgress = false;
		exitDialog = new DeleteDialog();
		exitDialog.DeleteDialogBuilder(mContext);
		exitDialog.setContentText(getString(R.string.pay_failure_title));
		exitDialog.setOkText(getString(R.string.go_pay_agin));
		exitDialog.setCancelButtonText(getString(R.string.exit_dialog_cancel));
		exitDialog.setOkButtonListener(new DeleteDialog.OkButtonListener() {
			@Override
			public void okOnClick() {
				gridviewClickHandler(tempAdapter, tempPosition);
			}
		});
	}


	// Saved by choosePlay, showDownloadDialog and the pay dialog, so a login result or a payment
	// retry can replay the original tap.
	private Adapter tempAdapter;
	private int tempPosition;
	
	@Override
	public void OnLoadFinish() {
		// When the load succeeded and new rows were inserted, every id before lastMagId in the
		// requery is flagged as new, or every id when lastMagId is not found. Nothing is flagged
		// when no id was stored. The first row's id is saved for the next launch, and the cursor
		// is swapped into the adapter. lastMagId itself is not updated, so refreshes within one
		// session keep comparing against the launch value.
		if (loadData.loadMagazineSucess) {
			if(MagazineDBUtil.getInstance(mContext).isInsertNewData()){
				Cursor cursor = MagazineDBUtil.getInstance(mContext).queryAllMag();
				if(!TextUtils.isEmpty(lastMagId)){
					newMagIdList = new ArrayList<String>();
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						String magId = cursor.getString(cursor.getColumnIndex("MAG_ID"));
						if(magId.equals(lastMagId)){
							break;
						}else{
							newMagIdList.add(magId);
						}
						cursor.moveToNext();
					}
					if(newMagIdList.size()>0){
						magaAdapter.changeNewMagList(newMagIdList);
					}
				}
				if (cursor.moveToFirst()) {
					String magId = cursor.getString(cursor.getColumnIndex("MAG_ID"));
					keepFirstMagId(magId);
				}
				magaAdapter.changeCursor(cursor);
			}
			
		}
		// Runs on every outcome so the pull-down indicator always stops.
		pullDownMagazineView.RefreshComplete();
	}

	@Override
	public void OnLoadFailure() {
		pullDownMagazineView.RefreshComplete();
	}

	private NetworkDialog mNetworkDialog;
	// Starts DownloadImageService and clears isStopDownLoad. Any non-null magId, even "", is
	// passed as the magId extra. A null magId with tempMagid set instead reopens that magazine
	// through gridviewClick when its click state is -1, and starts no service. A null magId with
	// no tempMagid starts the service without an extra.
	public void startServiceDownload(String magId) {
		isStopDownLoad = false;
		Intent intent = new Intent(mContext,DownloadImageService.class);
		if (magId == null) {
			if(!TextUtils.isEmpty(tempMagid)){
				Cursor cursor = MagazineDBUtil.getInstance(mContext).getMagCurosr(tempMagid);
				MagInfo info = magazineDBUtil.getMagInfo(tempMagid);
				if (info.getClickState() == -1) {
					gridviewClick(cursor);
				}
				if (cursor != null) {
					cursor.close();
				}
				return ;
			}
		}else{
			intent.putExtra("magId", magId);
		}
		startService(intent);
	}
	// OK records the magazine in tempMagid, sets isSetNetwork and opens NewSettingsActivity.
	// Cancel leaves the download unstarted.
	private void showDefaultWifiDialog(final String id) {
		exitDialog = new DeleteDialog();
		exitDialog.DeleteDialogBuilder(mContext);
		exitDialog.setContentText(getString(R.string.seting_defaulwifi_dialog_title));
		exitDialog.setOkText(getString(R.string.change_set));
		exitDialog.setCancelButtonText(getString(R.string.exit_dialog_cancel));
		exitDialog.setOkButtonListener(new DeleteDialog.OkButtonListener() {

			@Override
			public void okOnClick() {
				isSetNetwork = true;
				tempMagid = id;
				Intent intent = new Intent();
				intent.setClass(mContext, NewSettingsActivity.class);
				mContext.startActivity(intent);
				exitDialog.cancel();
			}
		});
	}
	
	private boolean isStopDownLoad;
	
	// Sets the stop flag that isStopDownLoad() exposes and tells the adapter which magazine is
	// waiting.
	public void stopServiceDownload (){
		isStopDownLoad = true;
		if(magaAdapter!=null){
			magaAdapter.changeWaitDownLoad(waitDownLoadMagid);
		}
	}
	
	public boolean isStopDownLoad() {
		return isStopDownLoad;
	}
	
	// Rebuilds the top gallery from all stored daily news with a new adapter and the same
	// listeners as initTopFousImageUI. A null or empty table leaves the current gallery untouched.
	public void notifyGallery(){
		dailyNews = DailyNewsDBUtil.getInstance(mContext).selectAllDailyNews();
		if(dailyNews!=null && dailyNews.size()!=0){
			sortDailyNews();
			imageAdapter = new MagazineStoreTopGallaryAdapter(this, dailyNews);
			magStoreGallery.setAdapter(imageAdapter);
			showFirstDailyNews();
			magStoreGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (!NetworkUtil.isConnected(mContext)) {
						ToastUtil.showToast(
								mContext,
								mContext.getResources().getString(
										R.string.network_is_unavailable), false);
					} else {
						if (imageAdapter.getCount() > 0) {
							DailyNews dailyNew = imageAdapter.getItem(position);
							if (dailyNew != null && dailyNew.getType() == 1) {
								tracer.trace("1101082", dailyNew.getId(),dailyNew.getListDate());
								Intent intent = new Intent(mContext,DailyNewsActivity.class);
								int index = position % dailyNews.size();
								intent.putExtra("position", index);
								String newId = dailyNew.getId();
								intent.putExtra("id", newId);
								startActivity(intent);
							} else if (dailyNew != null && dailyNew.getType() == 2) {
								ArrayList<String> showUrl = dailyNew.getEnterAdList();
								if (showUrl != null && showUrl.size() > 0) {
									for (String st : showUrl) {
										YokaAdHttpGet.exposureGetRequest(st);
									}
									YokaAdHttpGet.exposuretRequest_main(mContext, 1,dailyNew.getId());
								}
								Intent intent = new Intent(mContext,YokaAdWebView.class);
								intent.putExtra("webUrl",dailyNew.getAdJumpUrl());
								startActivity(intent);
							} else if (dailyNew != null && dailyNew.getType() == 3) {
								OnPassDailyNewsItemClick(dailyNew.getAdJumpUrl());
							}
						}
					}
				}
			});
			initTopGallaryPoint();
			magStoreGallery
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							int index = position
									% imageAdapter.getData().size();
							changePointView(index);
							DailyNews daily = imageAdapter.getData().get(index);
							if (daily != null && daily.getType() == 2) {
								ArrayList<String> showUrl = daily.getAdShowList();
								if (showUrl != null && showUrl.size() > 0) {
									for (String st : showUrl) {
										YokaAdHttpGet.exposureGetRequest(st);
									}
									YokaAdHttpGet.exposuretRequest_main(mContext, 2, daily.getId());
								}
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});

		}
	}

	private RelativeLayout.LayoutParams params3;	
	String topMagazineId;
	ImageView magazineTopImage;
	private AsynImageLoader imageLoader;
	private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private AbsListView.LayoutParams params2;
	int screenWidth, tempWidth;
	private int viewGallery_hight;
	private ConnectionChangeReceiver mConnectionChangeReceiver;
	private YokaBannerAdCreator adCreator;
	private DailyNewsAdapter dailyNewsAdapter;
	private DeleteDialog deleteDialog;
	private ArrayList<DailyNews> dailyNews;
	View loadingView;
	private MagazineGalleryAdapter magaAdapter;
	private int magazine_top_image_h;
	MagazineStoreTopGallaryAdapter imageAdapter;
	private ListView dailyNewsListView;
	private View viewGallery;
	private int position = 0;
	// Row limit that handler passes to selectAllVisibleBookMag.
	private int dailyNewCurrentSize = 10;
	private MagazineApplication magazineApplication;
	private PullDownView pullDownDailyNewsView;
	// Stays -1 until showFirstDailyNews picks the first item with a jump URL.
	private int pointIndex = -1;
	private LinearLayout pointLinear;
	private Tracer tracer;
	private SharedPreferences sharedPreferences = null;
	SharePreferencesUtil preferencesUtil = null;
	// Preference keys are this prefix plus a magazine id. showDownloadDialog and
	// OnPassDailyNewsItemClick set them, and sortDailyNews reads them.
	private String DOWNLOAD = "DOWNLOAD";		//用以把用户点击过的phoneAD替换到广告轮播中最后
	View magazineTopView;
	
	private static final int CHECK_BANNER_AD = 601;//检测宣传页

	// Polls once a second until viewGallery exists and has been laid out with nonzero width and
	// height, then asks adCreator to show the banner over it. While the news tab has never been
	// built, viewGallery stays null and polling continues until onPause removes the pending
	// message.
	@SuppressLint("HandlerLeak")
	private Handler checkBannerAd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_BANNER_AD:
				if(viewGallery!=null && viewGallery.getWidth()!=0 && viewGallery.getHeight()!=0){
					adCreator.checkAndShow(1, mContext, YokaAdWebView.class,viewGallery,null,null);
				}else{
					checkBannerAd.sendMessageDelayed(
							checkBannerAd.obtainMessage(CHECK_BANNER_AD), 1000);
				}
				break;
			}
		}
	};
	
	String[] param = null;
	// Folder for cached cover images: Directory.MAGAZINES followed by a path separator.
	private String path =  Directory.MAGAZINES + File.separator;
	float startY = 0;
	
	// When connectivity returns, it dismisses the offline dialog, clears the waiting magazine and
	// restarts the download service. If a download is active, the network type is 0 and
	// getDownloadRuler() is true, it pauses and asks whether to continue. Otherwise it toasts on a
	// switch to type 0 and clears the stop flag on type 1. When connectivity is lost during a
	// download, it shows a dialog leading to wireless settings.
	class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (NetworkUtil.isNetworkAvailable(context)) {
				if (mNetworkDialog != null && mNetworkDialog.isShowing()) {
					mNetworkDialog.cancel();
				}
				waitDownLoadMagid = null;
				if (magaAdapter != null) {
					magaAdapter.changeWaitDownLoad(waitDownLoadMagid);
				}
				startServiceDownload("");
				if(DownloadImageService.getDownloadState(mContext) && shareUtil.getDownloadRuler() && NetworkUtil.networkType(mContext) == 0){
					isStopDownLoad = true;
					showContinueDialog(getString(R.string.continue_down_mag));
				}else{
					if(NetworkUtil.networkType(mContext) == 0 && networkType!=0){
						// Connectivity broadcasts are sticky and replayed on registration;
						// skipping that first delivery avoids a toast at startup.
						if(!isInitialStickyBroadcast()){
							Toast.makeText(getApplicationContext(), getString(R.string.wifi_disconnect), Toast.LENGTH_SHORT).show();
						}
					}
					// Stored after the comparison above, so the next broadcast compares against
					// this one's type.
					networkType = NetworkUtil.networkType(mContext);
					if(DownloadImageService.getDownloadState(mContext) && NetworkUtil.networkType(mContext) == 1){
						if(exitDialog!=null && exitDialog.isShowing()){
							exitDialog.cancel();
						}
						isStopDownLoad = false;
					}
				}
			} else {
				if (DownloadImageService.isLoding) {
					// The first offline event during a download only creates the dialog;
					// showDialog is called on later events, when the existing dialog is hidden.
					if(mNetworkDialog==null){
						mNetworkDialog = new NetworkDialog(
								MagazineStoreActivity.this, 1);
						mNetworkDialog
								.setNetworkDialogListener(new NetworkDialog.OnNetworkDialogListener() {
									@Override
									public void okButtonOnClick(int type) {
										Intent mIntent = new Intent(
												"android.settings.WIRELESS_SETTINGS");
										startActivity(mIntent);
									}
								});
					}else if (mNetworkDialog!=null && !mNetworkDialog.isShowing()) {
							mNetworkDialog.showDialog();
					}
				}
			}
		}
	}

	private void registerReceive() {
		IntentFilter filter = new IntentFilter();
		// The CONNECTIVITY_CHANGE action is given as a literal string; it is the platform's
		// connectivity broadcast.
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		mConnectionChangeReceiver = new ConnectionChangeReceiver();
		registerReceiver(mConnectionChangeReceiver, filter);
	}

	private void unRegisterReceive() {
		unregisterReceiver(mConnectionChangeReceiver);
	}

//	1、显示未下载并生成下载对话框--------------------------------------------------------------------------------------------------------------------------
	private void showDownloadDialog(final MagInfo info) {
		// Asks the user to confirm downloading a magazine reached from the news gallery and states
		// its size. For a priced magazine, a logged-in user who does not own it goes to
		// LoadPayMagAsyTask, and a logged-out user goes to login. Confirming also sets the
		// DOWNLOAD flag for the id and reorders the gallery list.
		final String magId = info.getId();
		urserid = LoginActivity.getUserid(mContext);
		final double price = MagazineDBUtil.getInstance(mContext).getMagPrice(magId);
		loadMagazineDialog = new DeleteDialog();
		loadMagazineDialog.DeleteDialogBuilder(mContext);
		loadMagazineDialog.setContentText(getString(R.string.clear_dialog_text));
		loadMagazineDialog.setContentText("下载杂志" + info.getSize()+ "M,立即欣赏");
		loadMagazineDialog.setOkText(getString(R.string.exit_dialog_confirm));
		loadMagazineDialog.setCancelButtonText(getString(R.string.exit_dialog_cancel));
		loadMagazineDialog.setOkButtonListener(new DeleteDialog.OkButtonListener() {
			@Override
			public void okOnClick() {
				tracer.trace("81", magId);
				if (price > 0) {
					if (!TextUtils.isEmpty(urserid)&& !arrayList.contains(magId)) {
						if(aliPay==null){
							aliPay = new AliPay(mContext, MagazineStoreActivity.this);
						}
						payMagId = magId;
						tempAdapter = adapter;
						tempPosition = position;
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("magid", magId);
						String token = Interface.getToken(mContext);
						map.put("imei", deviceId);
						map.put("token", token);
						new LoadPayMagAsyTask().execute(map);
					} else if (TextUtils.isEmpty(urserid)) {
						tempAdapter = adapter;
						tempPosition = position;
						Intent intent = new Intent(mContext, LoginActivity.class);
						startActivityForResult(intent, 0);
					}
				}
				if (sharedPreferences != null) {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean(DOWNLOAD + info.getId(), true);
					editor.commit();
					sortDailyNews();
				}
			}
		});
	}

	// Handles a type-3 gallery item whose jump URL is a magazine id. State -1 with storage and
	// network asks to download, and state 2 restarts its service download. States 1 and 0 open
	// MagazineDetailActivity without a saved page index (0 also restarts the service) and set the
	// DOWNLOAD flag once. Otherwise it toasts for missing storage or network; unknown ids do
	// nothing.
	private void OnPassDailyNewsItemClick(String magId) {
		if (magId != null) {
			boolean isAvailiable = SdCardUtil.exists();
			boolean isNetWorkAvailable = NetworkUtil.isAvailable(mContext);
			MagInfo info = MagazineDBUtil.getInstance(mContext).getMagInfo(magId);
			if (info != null) {
				int downloadState = info.getClickState();
				if (isAvailiable && isNetWorkAvailable && downloadState == -1) {
					showDownloadDialog(info);
				} else {
					if (downloadState == 2) {
						tracer.trace("81",magId);
						startServiceDownload(magId);
					} else if (downloadState == 1 || downloadState == 0) {

						if (downloadState == 1) {
							tracer.trace("83",magId);
							tracer.trace("89",magId);
							tracer.trace("90",magId,"1");
						} else if (downloadState == 0) {
							tracer.trace("82",magId);
							startServiceDownload(magId);
						}
						MagInfo magIfo = MagazineDBUtil.getInstance(mContext).getMagInfo(magId);
						if (magIfo != null) {
							Intent toDetalAcitivtyIntent = new Intent();
							toDetalAcitivtyIntent.putExtra("magId", magId);
							toDetalAcitivtyIntent.putExtra("magTotalNum",magIfo.getNumPage());
							toDetalAcitivtyIntent.putExtra("magTitle",magIfo.getTitle());
							toDetalAcitivtyIntent.putExtra("firstEnter", true);
							toDetalAcitivtyIntent.putExtra("ContentsPath",magIfo.getContentsPath());
							toDetalAcitivtyIntent.setClass(mContext,MagazineDetailActivity.class);
							startActivity(toDetalAcitivtyIntent);
							if (sharedPreferences != null && !sharedPreferences.getBoolean(DOWNLOAD + info.getId(),false)) {
								SharedPreferences.Editor editor = sharedPreferences.edit();
								editor.putBoolean(DOWNLOAD + info.getId(), true);
								editor.commit();
								sortDailyNews();
							}
						}
					} else {
						if (!isAvailiable) {
							ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.sdcard_no_exit),false);
						} else {
							if (NetworkUtil.isAvailable(mContext) == false && downloadState == -1) {
								ToastUtil.showToast(mContext,mContext.getResources().getString(R.string.network_is_unavailable),false);
							}
						}
					}
				}
			}
		}
	}

// 2、精品杂志购买，走精品杂志购买对话框-----------------------------------------------------------------------------------------------------------------------
	private DeleteDialog loadMagazineDialog = null;

	// An informational dialog for a purchase over the limit, used for response "3" and for the
	// EXCESSIVE case.
	private void showExcessiveDialog() {
		exitDialog = new DeleteDialog();
		exitDialog.DeleteDialogBuilder(this, "下载失败", true);
		exitDialog.setContentText(getString(R.string.pay_hint));
		exitDialog.setOkText("确定");
		exitDialog.setCancelButtonText(getString(R.string.exit_dialog_cancel));
	}

	// Confirms an RMB purchase. On "0" it appends payMagId and a comma to the stored list, in the
	// same format getPayMagList splits; then it refreshes through initData and opens the magazine
	// with gridviewClick. "3" shows the limit dialog; any other value is ignored.
	class PayMagAsyTask extends AsyncTask<HashMap<String, String>, String, String> {
		@Override
		protected String doInBackground(HashMap<String, String>... params) {
			String responseStr = Network.getInstance().requestByPostMethod(
					mContext, params[0], null,
					InterfaceType.DOWNLOAD_PAY_MAG);
			return responseStr;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (!TextUtils.isEmpty(result)) {
					JSONObject object = new JSONObject(result);
					String state = object.optString("Contents").trim();
					if (!TextUtils.isEmpty(state)) {
						if (state.equals("0")) {
							String strMagList = LoginActivity.getMagList(mContext);
							strMagList = strMagList + payMagId + ",";
							LoginActivity.putMag(mContext, strMagList);
							initData();
							MagazineDBUtil.getInstance(mContext).getMagInfo(payMagId);
							Cursor cursor = MagazineDBUtil.getInstance(mContext).getMagCurosr(payMagId);
							gridviewClick(cursor);
							if (cursor != null) {
								cursor.close();
							}
						} else if (state.equals("3")) {
							showExcessiveDialog();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

//3.  离线下载模式时网络切换增加的处理----------------------------------------------------------------------------------------------------------------------------
	public Handler toastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(),
						getString(R.string.wifi_auto_down), Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				break;
			}
		}
	};

	public Handler getToastHandler() {
		return toastHandler;
	}

	// Every message it receives shows the continue-download dialog, so other components can
	// trigger it from off the main thread.
	public Handler dialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showContinueDialog(getString(R.string.continue_down_mag));
		}
	};

	private String waitDownLoadMagid;

	public Handler getDialogHandler() {
		return dialogHandler;
	}

	private String getFirstMagId() {
		// Stored in its own preference file so it survives restarts; returns an empty string when
		// nothing was ever saved.
		SharedPreferences pref = getSharedPreferences("FirstMagId",32768);
		return pref.getString("magId", "");
	}

	private void keepFirstMagId(String magId) {
		SharedPreferences pref = getSharedPreferences("FirstMagId",32768);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("magId", magId);
		editor.commit();
	}
	
	public void setWaitDownLoadMagid(String waitDownLoadMagid) {
		this.waitDownLoadMagid = waitDownLoadMagid;
	}

	// Dismisses any showing exitDialog or network dialog first so only this prompt remains.
	// Continue clears the stop flag and restarts the service. Cancel hands waitDownLoadMagid back
	// to the adapter.
	public void showContinueDialog(String title) {
		if (exitDialog != null) {
			if (exitDialog.isShowing()) {
				exitDialog.cancel();
			}
		}
		if (mNetworkDialog != null) {
			if (mNetworkDialog.isShowing()) {
				mNetworkDialog.cancel();
			}
		}
		exitDialog = new DeleteDialog();
		exitDialog.DeleteDialogBuilder(this);
		exitDialog.setContentText(title);
		exitDialog.setOkText(getString(R.string.continue_down));
		exitDialog.setCancelButtonText(getString(R.string.exit_dialog_cancel));
		exitDialog.setOkButtonListener(new DeleteDialog.OkButtonListener() {

			@Override
			public void okOnClick() {
				isStopDownLoad = false;
				startServiceDownload("");
			}
		});
		exitDialog.setCancelButtonListener(new DeleteDialog.CancelButtonListener() {

			@Override
			public void cancelOnClick() {
				// 回退上次选中的杂志
				if (magaAdapter != null) {
					magaAdapter.changeWaitDownLoad(waitDownLoadMagid);
				}
			}
		});
	}

	@Override
	public void loadEvent(MagInfo magId, boolean code, int page_i){}
	/**
	 * 
	 * @param adapter      列表项
	 * @param position     位置
	 * @param magId        杂志ID
	 * @param type         杂志类型
	 */
	private boolean choosePlay(Adapter adapter, int position, String magId,int type) {
		// Returns true when it has taken over the tap by starting login or a purchase, so
		// gridviewClickHandler stops. For a logged-out user, type -1 passes and paid types open
		// login with request 0. For a logged-in user, ONLYGOLD buys at once if the magazine is
		// already listed and otherwise asks; ONLYRMB always checks with the server; GOLDANDRMB
		// passes when owned and otherwise shows the choice dialog; -1 passes.
		boolean isWantPlay = false;
		if (TextUtils.isEmpty(urserid)) {
			if(type==-1){
				return false;
			}
			tempAdapter = adapter;
			tempPosition = position;
			payMagId = magId;
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.putExtra("From", "store");
			startActivityForResult(intent, 0);
			isWantPlay = true;
		} else {
			switch (type) {
//:::::::::::::::::::::::: 下载为金币购买   :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::	
				case MagazineStoreActivity.ONLYGOLD:
					payMagId = magId;
					tempAdapter = adapter;
					tempPosition = position;
					if (arrayList.contains(magId)) {
						new PayGoldBuyMagAsyTask().execute();
					} else {
						showMorePlayDialog(ONLYGOLD,magId);
					}
					isWantPlay = true;
					break;
//:::::::::::::::::::::::: 下载为人民币购买  :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::	
				case MagazineStoreActivity.ONLYRMB:
					payMagId = magId;
					tempAdapter = adapter;
					tempPosition = position;
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("magid", magId);
					String token = Interface.getToken(mContext);
					map.put("imei", deviceId);
					map.put("token", token);
					new LoadPayMagAsyTask().execute(map);
					isWantPlay = true;
					break;
//:::::::::::::::::::::::: 下载为金币和人民币都可以购买  ::::::::::::::::::::::::::::::::::::::::::::::::::::::	
			case MagazineStoreActivity.GOLDANDRMB:
				payMagId = magId;
				tempAdapter = adapter;
				tempPosition = position;
				if (arrayList.contains(magId)) {
					return false;
				} else {
					showMorePlayDialog(GOLDANDRMB,magId);
				}
				isWantPlay = true;
				break;
			}
		}
		return isWantPlay;
	}

//1、显示购买付费杂志 ------------------------------------------------------------------------------------------------	
	public static final int ONLYGOLD = 1;
	// These values serve both as the pay types returned by checkPayType and as the cases of
	// showMorePlayDialog, whose literal 1 and 3 match ONLYGOLD and GOLDANDRMB.
	public static final int ONLYRMB = 2;
	public static final int GOLDANDRMB = 3;
	public static final int SUCCEED = 4;
	public static final int BALANCE_NOT_ENOUGH = 5;
	/**购买金钱超上限*/
	public static final int EXCESSIVE = 6;
	private PayDialog payDialog ;
	// The gold confirmation names the gold price and the title after "##". GOLDANDRMB offers both
	// options: gold buys at once, and RMB checks login first. BALANCE_NOT_ENOUGH leads to
	// BuyGoldActivity, and EXCESSIVE reuses showExcessiveDialog. ONLYRMB has no case here.
	public void showMorePlayDialog(int type, final String magId) {
		switch (type) {
		case 1:
			if (exitDialog != null) {
				if (exitDialog.isShowing()) {
					exitDialog.cancel();
				}
			}
			exitDialog = new DeleteDialog();
			exitDialog.DeleteDialogBuilder(this, "购买杂志", false);
			if (magId != null) {
				MagInfo magInfo = MagazineDBUtil.getInstance(mContext).getMagInfo(magId);
				String bookData = magInfo.getTitle();
				bookData = bookData.substring(bookData.indexOf("##") + 2);
				exitDialog.setContentText("你确认要以" + magInfo.getGold()+ "优币兑换" + bookData);
				exitDialog.setOkText("继续兑换");
				exitDialog.setCancelButtonText(getString(R.string.exit_dialog_cancel));
				exitDialog.setOkButtonListener(new DeleteDialog.OkButtonListener() {

					@Override
					public void okOnClick() {
						new PayGoldBuyMagAsyTask().execute();
					}
				});
			}
			break;
			case  3:
				payDialog = new PayDialog();
				payDialog.DeleteDialogBuilder(this);
				MagInfo info = MagazineDBUtil.getInstance(mContext).getMagInfo(magId);
				payDialog.setTitleAndContent("购买杂志", "你可以通过"+info.getPrice()+"元人民币购买杂志,", "或通过" + info.getGold()+"优币兑换杂志");
				payDialog.setRbmButtonText("人民币购买");
				payDialog.setGoldButtonText("优币购买");
				payDialog.setCancelButtonText(getString(R.string.exit_dialog_cancel));
				payDialog.setOkListener(new PayDialog.OkListener() {
					@Override
					public void okOnClick(int type) {
						switch (type) {
						case 1://优币购买
							new PayGoldBuyMagAsyTask().execute();
							break;
						case 2://RMB购买
							if (!TextUtils.isEmpty(urserid)) {
								if (magId != null) {
									payMagId = magId;
									tempAdapter = adapter;
									tempPosition = position;
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("magid", magId);
									String token = Interface.getToken(mContext);
									map.put("imei", deviceId);
									map.put("token", token);
									new LoadPayMagAsyTask().execute(map);
								}
							} else if (TextUtils.isEmpty(urserid)) {
								tempAdapter = adapter;
								tempPosition = position;
								Intent intent = new Intent(mContext, LoginActivity.class);
								intent.putExtra("From", "store");
								startActivityForResult(intent, 0);
							}
							break;
						}
					}
				});
			break;

		case BALANCE_NOT_ENOUGH:
			exitDialog = new DeleteDialog();
			exitDialog.DeleteDialogBuilder(this, "优币不足", false);
			exitDialog.setContentText("你账户下优币不足,是否有购买优币？");
			exitDialog.setOkText("立即购买");
			exitDialog.setCancelButtonText(getString(R.string.exit_dialog_cancel));
			exitDialog.setOkButtonListener(new DeleteDialog.OkButtonListener() {
				@Override
				public void okOnClick() {
					Intent intent = new Intent(mContext, BuyGoldActivity.class);
					startActivity(intent);
				}
			});
			break;
		case EXCESSIVE:
			showExcessiveDialog();
			break;
		}
	}

//2、支付成功，购买精品杂志结束后，加入精品阵营	
	class PayGoldBuyMagAsyTask extends AsyncTask<HashMap<String, String>, String, String> {
		/**
		 * Sends the gold order for payMagId, encrypted by DesUtil and URL-encoded, together with
		 * the token and device id. Any exception yields a null response, which onPostExecute
		 * skips.
		 */
		@Override
		protected String doInBackground(HashMap<String, String>... params) {
			String s = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				String token = Interface.getToken(mContext);
				String orderdata = creatGoldOrderInfo(payMagId);
				map.put("token", token);
				map.put("orderdata",URLEncoder.encode(DesUtil.encrypt(orderdata)));
				map.put("mac", deviceId);
				s = Network.getInstance().requestByPostMethod(mContext, map,null, InterfaceType.GOLD_BUY_MAG);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject object = new JSONObject(result);
					JSONObject obj = object.optJSONObject("Contents");
					// Contents holds the status and the new gold balance as strings; the balance
					// is stored in LoginActivity.goldCount whatever the status. Status 0 records
					// ownership and opens the magazine, 2 reports a low balance, and 4 reports the
					// limit; other statuses only update the balance.
					int status = Integer.valueOf(obj.optString("status"));
					int gold = Integer.valueOf(obj.optString("gold"));
					LoginActivity.goldCount = gold;
					switch (status) {
					case 0:
						String strMagList = LoginActivity.getMagList(mContext);
						strMagList = strMagList + payMagId + ",";
						LoginActivity.putMag(mContext, strMagList);
						initData();
						Cursor cursor = MagazineDBUtil.getInstance(mContext).getMagCurosr(payMagId);
						gridviewClick(cursor);
						if (cursor != null) {
							cursor.close();
						}
						tracer.trace("11010112");
						break;
					case 2:
						LoginActivity.goldCount = gold;
						showMorePlayDialog(BALANCE_NOT_ENOUGH,null);
						break;
					case 4:
						showMorePlayDialog(EXCESSIVE,null);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		// The tab buttons act only when switching, so a tap on the tab already shown does not
		// reload it.
		switch (arg0.getId()) {
		case R.id.self_center_button:
			Intent inten = new Intent(mContext,SelfCenterActivity.class);
			startActivity(inten);
			break;
		case R.id.all_layout:
			if (!isMagazine) {
				isMagazine = true;
				clickSearchGroups();
			}
			break;
		case R.id.elite_layout:
			if (isMagazine) {
				isMagazine = false;
				clickSearchGroups();
			}
			break;
		}
	}

	@Override
	public void downloadSuccess(String url) {
		// Called by the image loader once a cover finishes downloading. Fading it in through
		// replaceTopImage shows the image that setTopImage could not yet supply.
		replaceTopImage(url);
	}

	@Override
	public void downloadFailed(String url) {
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh on the visible tab. Offline, it shows a toast and completes at once. The
		// magazine tab reloads the cover and the store data; the news tab reloads the gallery and
		// the first page, using a null cursor entry.
		if (!NetworkUtil.isAvailable(mContext)) {
			ToastUtil.showToast(mContext,
					mContext.getResources().getString(R.string.network_is_unavailable), false);
			if(isMagazine){
				pullDownMagazineView.RefreshComplete();
			}else{
				pullDownDailyNewsView.RefreshComplete();
			}
		} else {
			if (isMagazine) {
				new AsyncGetPassMagazineInfo(mContext, this).execute();
				loadData.execute(loadingView);
			} else {
				new AsyncGetFocusTopDailyNews(mContext, this, false).execute();
				param = new String[1];
				new AsyncGetFocusDailyNews(this, this, false).execute(param);
			}
		}
	}

	@Override
	public void onMore() {
		// Loads the next news page by passing the last item's id, so getEvent sees a non-null
		// entry and appends. Only the news tab pages; an empty list adds nothing.
		if (!NetworkUtil.isAvailable(mContext)) {
			ToastUtil.showToast(mContext,
					mContext.getResources().getString(R.string.network_is_unavailable), false);
			pullDownDailyNewsView.notifyDidMore();
		} else {
			if (!isMagazine) {
				DailyNews last = (DailyNews) dailyNewsAdapter.getItem(dailyNewsAdapter
						.getCount() - 1);
				param = new String[] { last.getId() };
				new AsyncGetFocusDailyNews(this, this, false).execute(param);
			}
		}
	}

//以下事件，两者共同使用  ---------------------------------------------------------------------------------------------------------

	/**日报消息的返回事件*/
	@Override
	public void getEvent(ArrayList<DailyNews> dailyNews) {
		// Both indicators are stopped first, so they end even on a null result. A null param[0]
		// replaces the list and rechecks the new-news dot; an id, for example ["857"] from onMore,
		// appends.
		pullDownDailyNewsView.RefreshComplete();
		pullDownDailyNewsView.notifyDidMore();
		if(dailyNews!=null){
			if (dailyNewsAdapter != null) {
				if(param[0]==null){
					initNewState();
					dailyNewsAdapter.getData().clear();
				}
				dailyNewsAdapter.getData().addAll(dailyNews);
				dailyNewsAdapter.notifyDataSetChanged();
			}
		}

	}

	/**轮播消息的返回事件*/
	@Override
	public void GetFocusTopNewsEvent(ArrayList<DailyNews> dailys) {
		// A null result is ignored so the current gallery stays in place.
		if (dailys != null) {
			initTopFousImageUI(dailys);
		}

	}

	/**精品杂志宣传页的返回事件*/
	@Override
	public void getVisualImageEvent(JSONObject result) {
		// Updates topMagazineId as well, so later cover taps open the newly promoted magazine.
		if (result != null) {
			String url = result.optString("imageurlencode")+ DeviceInfoUtil.getDeviceInfo(mContext).getScreenWidth();
			topMagazineId = result.optString("magid");
			replaceTopImage(url);
		}
	}

	// Only network URLs are used; the cache file is path plus the file name taken from the URL. A
	// non-null bitmap is shown at once; otherwise the loader calls downloadSuccess later.
	private void setTopImage(String url) {
		if(URLUtil.isNetworkUrl(url)){
			String fileName = FileUtil.getFileName(url);
			String file = path +fileName;
			Bitmap bitmap = imageLoader.imageDownload(file, url,this);
			if (bitmap != null) {
				magazineTopImage.setImageBitmap(bitmap);
			}
		}
	}
	

	Animation in;
	Animation out;
	// Fades the current cover out, and only when that animation ends loads the new one and fades
	// it in, so the swap happens while the view is invisible.
	private void replaceTopImage(final String url) {
		in = AnimationUtils.loadAnimation(mContext, R.anim.alpha_in);
		out = AnimationUtils.loadAnimation(mContext, R.anim.alpha_out);
		out.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setTopImage(url);
				magazineTopImage.setAnimation(in);
				in.start();
			}
		});
		magazineTopImage.setAnimation(out);
		out.start();
	}

	/***
	 * 展开动画
	 * @param v							要展开的View
	 * @param theEndPos					展开后的高度，不大于0时按内容自适应
	 */
	@SuppressLint("InlinedApi")
	public void expand(final View v, final int theEndPos) {
        // Animates v from height 0 to its measured height over 300 ms; at interpolated time 0.5 a
        // 200 px target is 100 px. The last frame sets theEndPos exactly, or WRAP_CONTENT when
        // theEndPos is not positive.
        if(theEndPos>0){
        	 v.measure(ViewGroup.LayoutParams.FILL_PARENT, theEndPos);
        }else{
           	 v.measure(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        final int targtetHeight = v.getMeasuredHeight();
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
            	if(theEndPos>0){
            		v.getLayoutParams().height = interpolatedTime == 1 ? theEndPos: (int)( targtetHeight * interpolatedTime);
            	}else{
            		v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int)( targtetHeight * interpolatedTime);
            	}
                v.requestLayout();
            }
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(300);
        v.startAnimation(a);
    }
	 // Shrinks v from its current measured height over 300 ms; for example, 300 px becomes 225 px
	 // at time 0.25. On the last frame it hides v with GONE instead of setting the height to 0.
	 public void collapse(final View v) {
	        final int initialHeight = v.getMeasuredHeight();
	        Animation a = new Animation()
	        {
	            @Override
	            protected void applyTransformation(float interpolatedTime, Transformation t) {
	                if(interpolatedTime == 1){
	                    v.setVisibility(View.GONE);
	                }else{
	                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
	                    v.requestLayout();
	                }
	            }
	            @Override
	            public boolean willChangeBounds() {
	                return true;
	            }
	        };
	        a.setDuration(300);
	        v.startAnimation(a);
	    }
}

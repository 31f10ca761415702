/*
 * Drives the magazine store list: it loads the store catalogue into a cursor-backed list, tracks
 * which magazines the signed-in user owns, and turns item taps into purchase, download or reading
 * steps. Taps go through gridviewClickHandler, gridviewButtonClick or gridviewClick, which read a
 * magazine's download state from MagazineDBUtil. From there they branch to login, to the gold or
 * AliPay purchase tasks, to LoadingMagazineActivity, to DownloadImageService or to
 * MagazineDetailActivity. The purchase tasks share payMagId, tempMagid and isProgress, so only one
 * purchase is tracked at a time, and a successful one appends the id to the stored owned list and
 * re-enters gridviewClick. A connectivity receiver and a content observer, set up in onViewCreated
 * and removed in onDestroy, keep downloads and the list in step with network and database changes.
 * A wheel popup filters the list by year and month, next to three type tabs.
 */
package com.calnelor.hotman.view.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.BuyGoldActivity;
import com.calnelor.hotman.activities.LoadingMagazineActivity;
import com.calnelor.hotman.activities.LoginActivity;
import com.calnelor.hotman.activities.MagazineDetailActivity;
import com.calnelor.hotman.activities.MainActivity;
import com.calnelor.hotman.activities.MyMagazinesActivity;
import com.calnelor.hotman.activities.MyMessageActivity;
import com.calnelor.hotman.activities.NewSettingsActivity;
import com.calnelor.hotman.adapter.MagazineGalleryAdapter;
import com.calnelor.hotman.application.MagazineApplication;
import com.calnelor.hotman.constants.Interface;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.database.ChapterDBUtil;
import com.calnelor.hotman.database.DownloadManagerDBUtil;
import com.calnelor.hotman.database.LoadMagazineStoreData;
import com.calnelor.hotman.database.MagazineDBUtil;
import com.calnelor.hotman.download.DownloadContentProvider;
import com.calnelor.hotman.download.DownloadImageService;
import com.calnelor.hotman.entities.ChapterInfo;
import com.calnelor.hotman.entities.MagInfo;
import com.calnelor.hotman.entities.MyMagazine;
import com.calnelor.hotman.network.Network;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.pay.AliPay;
import com.calnelor.hotman.thread.LoadMagXmlDownloadAsyTask;
import com.calnelor.hotman.utils.AsynImageLoader;
import com.calnelor.hotman.utils.DeletePicTask;
import com.calnelor.hotman.utils.DesUtil;
import com.calnelor.hotman.utils.DeviceInfoUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.SdCardUtil;
import com.calnelor.hotman.utils.SharePreferencesUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.Tracer;
import com.calnelor.hotman.utils.UploadDownloadMagazineUtil;
import com.calnelor.hotman.utils.YokaLog;
import com.calnelor.hotman.widget.DeleteDialog;
import com.calnelor.hotman.widget.MySwipeRefreshLayout;
import com.calnelor.hotman.widget.NetworkDialog;
import com.calnelor.hotman.widget.PayDialog;
import com.calnelor.hotman.widget.YokaDialogFragment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements listener interfaces for store loading, AliPay results, clicks, tab reselection, image
 * and XML downloads, pull-to-refresh and load-more.
 */
public class MagazineStoreFragment extends Fragment implements
        LoadMagazineStoreData.OnLoadDataFinishListener, AliPay.AliPayListener, View.OnClickListener,
        MainActivity.TabButtonClickListener, AsynImageLoader.ImageDownloadListener, LoadMagXmlDownloadAsyTask.LoadListener, SwipeRefreshLayout.OnRefreshListener, MySwipeRefreshLayout.OnLoadListener {
    private static final String TAG = "MagazineStoreActivity";
    /**
     * Other classes post here through getToastHandler; message what 0 shows the wifi auto-download
     * toast and any other value is ignored. The no-argument Handler binds to the looper of the
     * thread that constructs the fragment.
     */
    public Handler toastHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(mContext,
                            getString(R.string.wifi_auto_down), Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
            }

        }

    };
    /**
     * 支付类型与支付结果
     */
    public static final int ONLYGOLD = 1;
    public static final int ONLYRMB = 2;
    public static final int GOLDANDRMB = 3;
    public static final int SUCCEED = 4;
    /**
     * BALANCE_NOT_ENOUGH and EXCESSIVE are dialog cases for showMorePlayDialog, picked by the
     * purchase tasks from server answers; ONLYGOLD and GOLDANDRMB hold 1 and 3, the same values
     * checkPayType yields.
     */
    public static final int BALANCE_NOT_ENOUGH = 5;
    public static final int EXCESSIVE = 6;
    /**
     * Upper bound compared with getLodingCount before a download starts; with 5 magazines loading,
     * another start shows the down_max toast instead. It is static and not final, so other classes
     * can change it.
     */
    public static int MAX_DOWNING = 5;
    /**
     * True only between onResume and onPause; public and static, so other classes can read it.
     */
    public static boolean isActLive = false;
    static boolean DailyNewisClick = false;
    public SharePreferencesUtil sharedUtil;
    /**
     * Id set through setWaitDownLoadMagid and handed to the adapter's changeWaitDownLoad when
     * downloads are stopped or the continue dialog is cancelled.
     */
    private static String waitdownloadmagid;
    /**
     * Set true by stopServiceDownload and back to false when the user chooses to continue in
     * showContinueDialog; read through isStopDownLoad().
     */
    private static boolean isStopDownLoad = false;
    private ListView magazineListView;
    private MySwipeRefreshLayout pullDownMagazineView;
    private LoadMagazineStoreData loadData;
    private MagazineApplication magazineApplication;
    private View loadingView;
    /**
     * Created once in initMagazinePage over the full catalogue cursor; later views swap its cursor
     * through changeMagazineList and changeMagazineWithMonth.
     */
    private MagazineGalleryAdapter magaAdapter;
    private String deviceId;
    private Activity mContext;
    private AliPay aliPay;
    /**
     * Magazine currently being bought or logged in for; written before the purchase tasks start
     * and read by them and by the AliPay callbacks, so a second purchase started before the first
     * finishes overwrites it.
     */
    private String payMagId;
    private String title;
    /**
     * Stops AliPay from being launched twice: LoadPayMagAsyTask sets it once it hands an order to
     * AliPay, and onResume, paySuccessful, payFailure and downEliteMag clear it.
     */
    private boolean isProgress;
    private MagazineDBUtil magazineDBUtil;
    /**
     * Last id opened through LoadPayMagAsyTask or downEliteMag; startServiceDownload(null) reopens
     * it while its click state is still -1.
     */
    private String tempMagid;
    private PayDialog payDialog;
    private AsynImageLoader imageLoader;
    /**
     * Cursor last built by changeMagazineList for the type tabs; onDestroy checks it.
     */
    private Cursor cursor;
    /**
     * Re-read from LoginActivity.getUserid on each tap path; an empty value makes choosePlay send
     * the user to login before any paid type.
     */
    private String urserid;
    /**
     * Shared by most confirmation dialogs; some callers cancel a showing one before replacing it,
     * others overwrite the field directly.
     */
    private DeleteDialog exitDialog;
    private NetworkDialog mNetworkDialog;
    private MagazineDownloadContentObserver mObserver;

    private Tracer tracer;
    boolean isSetNetwork;

    SharePreferencesUtil preferencesUtil = null;
    private ConnectionChangeReceiver mConnectionChangeReceiver;

    int screenWidth;
    TextView titleView;

    /**
     * Ids of magazines the user owns, filled from the stored comma-separated list or from the
     * server; choosePlay checks it to skip payment and the adapter receives it through
     * changePayMagList.
     */
    private ArrayList<String> arrayList;

    TextView tv1, tv2;
    // 弹框
    PopupWindow inputWindow;
    // 弹框确定按钮
    TextView ok;
    // 弹框取消按钮
    TextView cancel;

    View filter_magazine_layout;
    TextView filter_magazine_text;
    View all_layout;
    View all_line;
    TextView all_text;
    View filter_text_layout;
    TextView filter_text_button;
    View elite_layut;
    View elite_line;
    View star_layout;
    View star_line;
    TextView elite_text;
    TextView star_text;

    int tempWidth;
    /**
     * 0 selects all magazines, 1 and 2 the two type tabs; the value is passed as the type to
     * querySelectMag and getSelectMonthWithMagazineType.
     */
    int selectMagazineType = 0;
    /**
     * True while the list shows a month filter; it changes what right_button does and keeps
     * pull-to-refresh from reloading the store.
     */
    boolean isFilter = false;
    String[] param = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_magazine_store,null);
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept as the Activity for every lookup, dialog and intent here, including findViewById
        // calls that search the whole activity window.
        this.mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with unRegisterReceive in onDestroy; broadcasts arrive only after this method
        // returns, by which time loadData, magaAdapter and loadingView are set.
        registerReceive();
        imageLoader = new AsynImageLoader();
        imageLoader.setBitmapNotCompress(true);
        magazineDBUtil = MagazineDBUtil.getInstance(mContext);
        preferencesUtil = new SharePreferencesUtil(mContext, false);
        sharedUtil = new SharePreferencesUtil(
                mContext.getApplicationContext(), false);
        aliPay = new AliPay(mContext, this);

        urserid = LoginActivity.getUserid(mContext);

        deviceId = DeviceInfoUtil.getDeviceId(mContext);
        screenWidth = DeviceInfoUtil.getScreenWidth();
        loadData = new LoadMagazineStoreData(mContext);
        loadData.setOnLoadDataFinishListener(this);
        // Views are looked up through the activity rather than the inflated fragment view, so
        // these ids must be present in the activity's window once this fragment's layout is
        // attached.
        loadingView = mContext.findViewById(R.id.loading_layout);
        titleView = (TextView)mContext.findViewById(R.id.public_title);
        pullDownMagazineView = (MySwipeRefreshLayout) mContext
                .findViewById(R.id.swipe_container);
        magazineListView = (ListView) mContext
                .findViewById(R.id.pull_down_magazine_view);

        filter_magazine_layout = mContext.findViewById(R.id.filter_magazine_layout);
        filter_magazine_text = (TextView)mContext.findViewById(R.id.filter_magazine_text);

        mContext.findViewById(R.id.right_button).setOnClickListener(this);
        all_layout = mContext.findViewById(R.id.all_message_button);
        all_layout.setOnClickListener(this);
        all_line = mContext.findViewById(R.id.all_line);
        all_text = (TextView)mContext.findViewById(R.id.all_text);

        filter_text_layout = mContext.findViewById(R.id.filter_text_layout);
        filter_text_button = (TextView)mContext.findViewById(R.id.filter_text_button);

        elite_layut = mContext.findViewById(R.id.elite_message_button);
        elite_layut.setOnClickListener(this);
        elite_line = mContext.findViewById(R.id.elite_line);
        star_layout = mContext.findViewById(R.id.star_button);
        star_layout.setOnClickListener(this);
        star_line = mContext.findViewById(R.id.star_line);

        elite_text = (TextView)mContext.findViewById(R.id.elite_text);
        star_text = (TextView)mContext.findViewById(R.id.star_text);

        // A transparent selector removes the default press highlight on list rows.
        magazineListView.setSelector(new ColorDrawable(0));

        // Must run before initMagazinePage, because the adapter is constructed with arrayList.
        getPayMagList();
        initMagazinePage();
        // tracer is needed by onResume, which runs after this method.
        tracer = new Tracer(mContext);
        // The finish listener was set above; OnLoadFinish or OnLoadFailure will end the refresh
        // indicator.
        loadData.execute(loadingView);

        // The server reply lands later in the listener and replaces arrayList and the stored owned
        // list.
        getMyMagazinesList();

        showMyMagazinePage();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * Offers a jump to MyMagazinesActivity only when the device has no network and
     * DownloadImageService.isLoding is false; otherwise nothing is shown.
     */
    private void showMyMagazinePage(){
        if (!NetworkUtil.isNetworkAvailable(mContext)
                && !DownloadImageService.isLoding) {
            final DeleteDialog startMyMagazine = new DeleteDialog();
            startMyMagazine.DeleteDialogBuilder(mContext);
            startMyMagazine.setContentText(getString(R.string.str_tiaozhuantishi));
            startMyMagazine.setContentTextColor("#2f2f2f");
            startMyMagazine.setOkText(getString(R.string.str_shi));
            startMyMagazine.setCancelButtonText(getString(R.string.str_fou));
            startMyMagazine.setOkButtonListener(new DeleteDialog.OkButtonListener() {
                @Override
                public void okOnClick() {
                    Intent inten = new Intent();
                    inten.setClass(mContext,
                            MyMagazinesActivity.class);
                    mContext.startActivity(inten);
                }
            });
        }
    }

    /**
     * Sets up pull-to-refresh with load-more off and a 200 trigger distance, then builds the
     * adapter over queryAllMag only once; the content observer is registered together with that
     * first adapter, so a later call does not register it again.
     */
    private void initMagazinePage() {
        pullDownMagazineView.setOnRefreshListener(this);
        pullDownMagazineView.canLoadMore(false);
        pullDownMagazineView.setOnLoadListener(this);
        pullDownMagazineView.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_bright);
        pullDownMagazineView.setDistanceToTriggerSync(200);
        pullDownMagazineView.setSize(SwipeRefreshLayout.LARGE);
        if (magaAdapter == null) {
            Cursor cursor = magazineDBUtil.queryAllMag();
            magaAdapter = new MagazineGalleryAdapter(mContext, cursor, arrayList, this);
            registerMagazineDownServer();
        }
        magazineListView.setAdapter(magaAdapter);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing isProgress lets a later LoadPayMagAsyTask launch AliPay again after the user
        // returns from another screen; initData then reloads owned ids and requeries the list.
        isActLive = true;
        isProgress = false;
        tracer.trace("2");
        MobclickAgent.onResume(mContext.getApplicationContext());
        JPushInterface.onResume(mContext.getApplicationContext());
        initData();
    }

    /**
     * Asks for confirmation before removing a magazine whose MAG_CLICK_STATE is not -1; items
     * already at -1 get no dialog.
     */
    public void onitenLongClick( final int position) {
        Cursor maginfo = (Cursor) magaAdapter
                .getItem(position);
        int stat=maginfo.getInt(maginfo.getColumnIndex("MAG_CLICK_STATE"));
        if (stat!=-1) {
            final YokaDialogFragment setWifiDialog = new YokaDialogFragment("",
                    getString(R.string.ok), getString(R.string.cancel));
            setWifiDialog.show(getChildFragmentManager(), "");

            setWifiDialog
                    .setButtonClickListener(new YokaDialogFragment.OnYokaDialogButtonClickListener() {

                        @Override
                        public void onOkClick(Dialog dialog) {
                            // getItem positions the shared adapter cursor, so the row is read
                            // again at confirmation time instead of relying on where the cursor
                            // was when the dialog opened.
                            Cursor maginfo = (Cursor) magaAdapter
                                    .getItem(position);
                            String magId = maginfo.getString(maginfo
                                    .getColumnIndex("MAG_ID"));
                            // Order matters: stopDownload reads MAG_ID and MAG_CLICK_STATE from
                            // the cursor before fakeDelete changes the row.
                            stopDownload(maginfo);
                            MagazineDBUtil.getInstance(mContext).fakeDelete(magId);
                            preferencesUtil.putInt(magId, 0);//删除时将上次看到第几面也删除

                            initData();
                            setWifiDialog.dismiss();
                        }

                    });
        }
    }

    /*
     * 停止下载
     */
    private void stopDownload(Cursor magInfo) {
        System.out.println("magInfo===" + magInfo.toString());
        String id;
        int state;
        // Removes the id from the download manager table first, then resets the catalogue row
        // through the content provider to click state -1 with zero pages; that update runs only
        // when the state is not already -1.
        DownloadManagerDBUtil downloadUtil = DownloadManagerDBUtil
                .getInstance(mContext.getApplicationContext());
        id = magInfo.getString(magInfo.getColumnIndex("MAG_ID") );
        state = magInfo.getInt(magInfo.getColumnIndex("MAG_CLICK_STATE"));
        downloadUtil.delete(id);
        ContentResolver mContentResolver = mContext.getApplicationContext()
                .getContentResolver();
        Uri uri = DownloadContentProvider.MAGAZINE_CONTENT_URI;
        if (state != -1) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("MAG_ID", id);
            contentValues.put("MAG_CLICK_STATE", -1);
            contentValues.put("MAG_PAGES_COUNT", 0);
            mContentResolver.update(uri, contentValues,
                    "MAG_ID=?", new String[]{id});
        }
        boolean isSDAvailiable = SdCardUtil.exists();
        // Downloaded pictures are deleted in the background only when storage exists and the old
        // state was 0 or 1; other states skip the task.
        if (isSDAvailiable && (state == 0 || state == 1)) {
            new DeletePicTask().execute(new String[]{id});
        }
    }

    /**
     * Rebuilds arrayList in place from the stored comma-separated ids. String.split drops trailing
     * empty strings, so "a,b," gives [a, b], while an empty stored string gives a single empty
     * entry.
     */
    private void getPayMagList() {
        String[] array=LoginActivity.getMagList(mContext).split(",");
        if (null==arrayList) {
            arrayList = new ArrayList<String>();
        }else{
            arrayList.clear();
        }
        for (int i = 0,len =array.length ; i <len ; i++) {
            arrayList.add(array[i]);
        }
    }

    /**
     * Handles a tap on a list item, with purchase checks. In order: free storage below 20 shows
     * the undercapacity dialog, a null MAG_CONTENT only logs, offline with state -1 shows the
     * network toast, and state -1 goes through checkPayType and choosePlay. Then missing storage
     * warns and stops state -1, and the wifi-only rule shows its prompt. Remaining cases start
     * LoadingMagazineActivity or open MagazineDetailActivity.
     */
    public void gridviewClickHandler(Cursor adptperCursor) {

        if (adptperCursor != null) {
            if (SdCardUtil.getAvailaleSizeM() < 20) {
                showUndercapacityDialog();
            } else {
                String url = adptperCursor
                        .getString(adptperCursor
                                .getColumnIndex("MAG_CONTENT"));
                String magId = adptperCursor
                        .getString(adptperCursor
                                .getColumnIndex("MAG_ID"));
                if (url == null) {
                    YokaLog.i(TAG, "url is null");
                } else {
                    boolean isAvailiable = SdCardUtil.exists();
                    boolean isNetWorkAvailable = NetworkUtil
                            .isAvailable(mContext);
                    // 下载状态
                    int downloadState = MagazineDBUtil
                            .getInstance(mContext).getDownloadState(magId);
                    // 获取杂志的价格
                    double price = MagazineDBUtil.getInstance(mContext).getMagPrice(magId);
                    int gold = MagazineDBUtil.getInstance(mContext).getMagGold(magId);

                    int type = adptperCursor.getInt(adptperCursor.getColumnIndex("MAG_TYPE"));

                    urserid = LoginActivity.getUserid(mContext);
                    // Only priced magazines record this tracer event; gold-only ones do not.
                    if (price > 0) {
                        tracer.trace("1101076", magId, "",
                                LoginActivity.getUserid(mContext));
                    }

                    if ((!NetworkUtil.isAvailable(mContext) && downloadState == -1)) {
                        ToastUtil.showNetWorkErroToast(mContext, mContext
                                .getResources().getString(
                                        R.string.network_is_unavailable), false);
                        return;
                    } else {
                        //判断杂志是否需要购买
                        if (downloadState == -1) {
                            // A stored MAG_TYPE of -1 is derived from price and gold. choosePlay
                            // returning true means the tap was handed to login, a dialog or a
                            // purchase task, so nothing more happens now.
                            type = checkPayType(price, gold, type);
                            boolean isWantPlay = choosePlay(magId, type);
                            if (isWantPlay) {          // 已转入购买或登录流程
                                return;
                            }
                        }
                        if (!isAvailiable) {
                            ToastUtil
                                    .showToast(
                                            mContext,
                                            mContext.getResources().getString(
                                                    R.string.sdcard_no_exit),
                                            false);
                            // Without storage, only items already past state -1 carry on, which
                            // lets them still reach the reader branch below.
                            if (downloadState == -1) {
                                return;
                            }
                        }

                        // When NetworkUtil.networkType returns 0 and the download rule in
                        // preferences is on, any state other than 1 stops with the prompt to
                        // change that setting.
                        if (NetworkUtil.networkType(mContext) == 0
                                && sharedUtil.getDownloadRuler()
                                && downloadState != 1) {
                            showDefaultWifiDialog();
                            return;
                        } else if (((isAvailiable && isNetWorkAvailable && downloadState == -1) || downloadState == 2)) {
                            if (MagazineDBUtil.getInstance(mContext)
                                    .getLodingCount() >= MAX_DOWNING) {
                                ToastUtil.showToast(mContext,
                                        getString(R.string.down_max), false);
                            } else {
                                Intent toDetalAcitivtyIntent = new Intent();
                                toDetalAcitivtyIntent.putExtra("url", url);
                                toDetalAcitivtyIntent.putExtra("magId", magId);
                                toDetalAcitivtyIntent.setClass(mContext,
                                        LoadingMagazineActivity.class);
                                startActivity(toDetalAcitivtyIntent);
                            }
                        } else {
                            // State 3 with storage and network restarts the download service
                            // before opening, still limited by MAX_DOWNING; other states open the
                            // reader directly.
                            if (isAvailiable && isNetWorkAvailable
                                    && downloadState == 3) {
                                if (MagazineDBUtil.getInstance(mContext)
                                        .getLodingCount() >= MAX_DOWNING) {
                                    ToastUtil.showToast(mContext,
                                            getString(R.string.down_max), false);
                                    return;
                                }
                                startServiceDownload(magId);
                            }
                            // The reader opens only when the catalogue has a MagInfo for the id;
                            // index is the page saved under the magazine id, 0 when none was
                            // saved.
                            MagInfo magIfo = MagazineDBUtil.getInstance(mContext)
                                    .getMagInfo(magId);
                            if (magIfo != null) {
                                Intent toDetalAcitivtyIntent = new Intent();
                                toDetalAcitivtyIntent.putExtra("magId", magId);
                                toDetalAcitivtyIntent.putExtra("magTotalNum",
                                        magIfo.getNumPage());
                                toDetalAcitivtyIntent.putExtra("magTitle",
                                        magIfo.getTitle());
                                toDetalAcitivtyIntent.putExtra("firstEnter", true);
                                toDetalAcitivtyIntent.putExtra("ContentsPath",
                                        magIfo.getContentsPath());
                                toDetalAcitivtyIntent.putExtra("index", preferencesUtil.getInt(magIfo.getId(), 0));
                                toDetalAcitivtyIntent.setClass(mContext,
                                        MagazineDetailActivity.class);
                                startActivity(toDetalAcitivtyIntent);

                            }
                        }
                    }
                }
            }
        }

    }




    /**
     * Handles the item's download button. State 1 is ignored, and states -1 and 3 must pass the
     * network, MAX_DOWNING and purchase checks. The wifi-only rule then applies to states other
     * than 0 and 1. Fresh items with storage, and state 2 items, fetch the magazine XML through
     * LoadMagXmlDownloadAsyTask and report the download request; everything else goes to
     * startServiceDownload.
     */
    public void gridviewButtonClick( Cursor adptperCursor) {
        if (adptperCursor != null) {
            if (SdCardUtil.getAvailaleSizeM() < 20) {
                showUndercapacityDialog();
            } else {
                boolean isAvailiable = SdCardUtil.exists();
                boolean isNetWorkAvailable=NetworkUtil.isAvailable(mContext);
                String url = adptperCursor
                        .getString(adptperCursor
                                .getColumnIndex("MAG_CONTENT"));
                if (url == null) {
                    YokaLog.i(TAG, "url is null");
                } else {
                    String magId = adptperCursor.getString(adptperCursor
                            .getColumnIndex("MAG_ID"));
                    int downloadState = MagazineDBUtil
                            .getInstance(mContext).getDownloadState(magId);
                    if (downloadState == 1) {
                        return;
                    }
                    urserid = LoginActivity.getUserid(mContext);
                    if (downloadState == -1
                            || downloadState == 3) {
                        if (!isNetWorkAvailable) {
                            ToastUtil.showNetWorkErroToast(mContext, mContext.getResources()
                                            .getString(R.string.network_is_unavailable),
                                    false);
                            return;
                        }
                        if (MagazineDBUtil.getInstance(mContext).getLodingCount() >= MAX_DOWNING) {
                            ToastUtil.showToast(mContext, getString(R.string.down_max), false);
                            return;
                        }
                        // Missing storage only warns here; the flow carries on to the purchase
                        // check.
                        if (!isAvailiable) {
                            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.sdcard_no_exit), false);
                        }
                        // 获取杂志的价格
                        double price = MagazineDBUtil.getInstance(mContext).getMagPrice(magId);
                        int gold = MagazineDBUtil.getInstance(mContext).getMagGold(magId);
                        int type = adptperCursor.getInt(adptperCursor.getColumnIndex("MAG_TYPE"));
                        if (price > 0) {
                            tracer.trace("1101076", magId, "",
                                    LoginActivity.getUserid(mContext));
                        }

                        type = checkPayType(price, gold, type);
                        boolean isWantPlay = choosePlay(magId, type);
                        if (isWantPlay) {          // 已转入购买或登录流程
                            return;
                        }

                    }


                    if (NetworkUtil.networkType(mContext) == 0
                            && sharedUtil.getDownloadRuler()
                            && downloadState != 1
                            && downloadState != 0) {
                        showDefaultWifiDialog();
                        return;
                    } else if ((isAvailiable && downloadState == -1)
                            || downloadState == 2) {
                        // This fragment is passed as the task's LoadListener, so its loadEvent
                        // callback receives the task's events.
                        LoadMagXmlDownloadAsyTask load = new LoadMagXmlDownloadAsyTask(mContext, this);
                        load.execute(url);
                        //统计上传请求下载打点操作
                        UploadDownloadMagazineUtil uploadDownloadMagazineUtil=new UploadDownloadMagazineUtil(mContext);
                        uploadDownloadMagazineUtil.uploadDownloadMagazine(magId);
                    } else {
                        // States 0 and 3, state -1 without storage, and any other value reach here
                        // and send the id to DownloadImageService.
                        startServiceDownload(magId);
                    }
                }
            }
        }
    }

    /**
     * Same tap handling as gridviewClickHandler, but without the price lookup, the purchase check
     * or the MAX_DOWNING check on the LoadingMagazineActivity path. The purchase tasks call it
     * after a successful answer, and downEliteMag and startServiceDownload call it too. The
     * storage check runs before the null check, so a null cursor can still bring up the
     * undercapacity dialog.
     */
    public void gridviewClick(Cursor adptperCursor) {
        if (SdCardUtil.getAvailaleSizeM() < 20) {
            showUndercapacityDialog();
        } else if (adptperCursor == null) {
            YokaLog.e(TAG, "adptperCursor  is null");
        } else {
            String url = adptperCursor.getString(adptperCursor.getColumnIndex
                    ("MAG_CONTENT"));
            String magId = adptperCursor.getString(adptperCursor.getColumnIndex
                    ("MAG_ID"));
            if (url == null) {
                YokaLog.i(TAG, "url is null");
            } else {
                boolean isAvailiable = SdCardUtil.exists();
                boolean isNetWorkAvailable = NetworkUtil.isAvailable(mContext);
                // 下载状态
                int downloadState = MagazineDBUtil.getInstance(mContext).getDownloadState(magId);

                urserid = LoginActivity.getUserid(mContext);
                // Unlike gridviewClickHandler, the wifi-only rule is checked here before the
                // storage warning.
                if ((!NetworkUtil.isAvailable(mContext) && downloadState == -1)) {
                    ToastUtil.showNetWorkErroToast(mContext, mContext.getResources().
                            getString(R.string.network_is_unavailable), false);
                    return;
                }
                if (NetworkUtil.networkType(mContext) == 0
                        && sharedUtil.getDownloadRuler()
                        && downloadState != 1) {
                    showDefaultWifiDialog();
                    return;
                }
                if (!isAvailiable) {
                    ToastUtil.showToast(mContext, mContext.getResources()
                            .getString(R.string.sdcard_no_exit), false);
                    if (downloadState == -1) {
                        return;
                    }
                }

                if ((isAvailiable && isNetWorkAvailable
                        && downloadState == -1) || downloadState == 2) {
                    Intent toDetalAcitivtyIntent = new Intent();
                    toDetalAcitivtyIntent.putExtra("url", url);
                    toDetalAcitivtyIntent.putExtra("magId", magId);
                    toDetalAcitivtyIntent.setClass(mContext,
                            LoadingMagazineActivity.class);
                    startActivity(toDetalAcitivtyIntent);
                } else {
                    if (isAvailiable && isNetWorkAvailable
                            && downloadState == 3) {
                        if (MagazineDBUtil.getInstance(mContext)
                                .getLodingCount() >= MAX_DOWNING) {
                            ToastUtil.showToast(mContext,
                                    getString(R.string.down_max), false);
                            return;
                        }
                        startServiceDownload(magId);
                    }
                    MagInfo magIfo = MagazineDBUtil.getInstance(mContext)
                            .getMagInfo(magId);
                    if (magIfo != null) {
                        Intent toDetalAcitivtyIntent = new Intent();
                        toDetalAcitivtyIntent.putExtra("magId", magId);
                        toDetalAcitivtyIntent.putExtra("magTotalNum",
                                magIfo.getNumPage());
                        toDetalAcitivtyIntent.putExtra("magTitle",
                                magIfo.getTitle());
                        toDetalAcitivtyIntent.putExtra("firstEnter", true);
                        toDetalAcitivtyIntent.putExtra("ContentsPath", magIfo.getContentsPath());
                        toDetalAcitivtyIntent.putExtra("index", preferencesUtil.getInt(magIfo.getId(), 0));
                        toDetalAcitivtyIntent.setClass(mContext, MagazineDetailActivity.class);
                        startActivity(toDetalAcitivtyIntent);
                    }
                }
            }


        }
    }

    /**
     * Fills in a pay type only when the stored type is -1: price and gold both positive give 3,
     * price alone 2, gold alone 1, and neither leaves -1. For example price 6.0 and gold 60 with
     * type -1 give 3, while a stored type of 2 comes back unchanged whatever the prices.
     */
    private int checkPayType(double price, double gold, int type) {

        if (type == -1) {
            if (price > 0 && gold > 0) {
                type = 3;
            } else if (price > 0) {
                type = 2;
            } else if (gold > 0) {
                type = 1;
            }
        }
        return type;
    }

    /**
     * 购买时的判断方法
     *
     * @param type 1：优币购买，2：人民币购买，3：优币或人民币购买
     * @return true 表示已转入购买或登录流程
     */
    private boolean choosePlay(String magId, int type) {
        boolean isWantPlay = false;
        // Any paid type with no user id first stores payMagId and opens LoginActivity for request
        // code 0 with a slide-up transition; type -1 skips this and ends with false.
        if (TextUtils.isEmpty(urserid) && type != -1) {
            payMagId = magId;
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("From", "store");
            startActivityForResult(intent, 0);
            mContext.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
            isWantPlay = true;
        } else {
            switch (type) {
                case 1:
                    payMagId = magId;
                    // Type 1: an id already in arrayList goes straight to the gold purchase task,
                    // otherwise the gold confirmation dialog is shown; both report true.
                    if (arrayList.contains(magId)) {
                        isWantPlay = true;
                        new PayGoldBuyMagAsyTask().execute();
                    } else {
                        isWantPlay = true;
                        showMorePlayDialog(ONLYGOLD, magId);
                    }
                    break;
                case 2:
                    // Type 2 always asks the server through LoadPayMagAsyTask, whose answer either
                    // opens the magazine or starts an AliPay order.
                    payMagId = magId;
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("magid", magId);
                    String token = Interface.getToken(mContext);
                    map.put("imei", deviceId);
                    map.put("token", token);
                    new LoadPayMagAsyTask().execute(map);
                    isWantPlay = true;
                    break;
                case 3:
                    payMagId = magId;
                    // Type 3 returns false for an owned id so the caller carries on to download;
                    // otherwise the two-way pay dialog is shown.
                    if (arrayList.contains(magId)) {
                        isWantPlay = false;
                    } else {
                        isWantPlay = true;
                        showMorePlayDialog(GOLDANDRMB, magId);
                    }

                    break;
            }
        }
        // Types other than 1, 2 and 3 for a signed-in user leave isWantPlay false.
        return isWantPlay;
    }

    /**
     * Builds the dialog for one pay case. The two purchase cases read the magazine row for price,
     * gold and title, while the balance and excessive cases are called with a null id.
     */
    public void showMorePlayDialog(int type, String magId) {
        switch (type) {
            case ONLYGOLD:
                if (exitDialog != null && exitDialog.isShowing()) {
                    exitDialog.cancel();
                }
                exitDialog = new DeleteDialog();
                exitDialog.DeleteDialogBuilder(mContext, "购买内容", false);
                if (magId != null) {
                    MagInfo magInfo = MagazineDBUtil.getInstance(mContext).getMagInfo(magId);
                    String bookData = magInfo.getTitle();
                    // Only the text after the first ## in the title is shown, e.g. "Issue##Spring"
                    // gives "Spring".
                    bookData = bookData.substring(bookData.indexOf("##") + 2);
                    exitDialog.setContentText("你确认要以" + magInfo.getGold() + "优币兑换" + bookData);
                    exitDialog.setOkText("继续兑换");
                    exitDialog.setCancelButtonText(getString(R.string.exit_dialog_cancel));
                    exitDialog.setOkButtonListener(new DeleteDialog.OkButtonListener() {

                        @Override
                        public void okOnClick() {
                            // Confirming runs the gold purchase for payMagId, which choosePlay set
                            // before showing this dialog.
                            new PayGoldBuyMagAsyTask().execute();
                        }
                    });
                }
                break;
            case GOLDANDRMB:
                if (payDialog != null && payDialog.isShowing()) {
                    payDialog.cancel();
                }
                payDialog = new PayDialog();
                payDialog.DeleteDialogBuilder(mContext);
                MagInfo info = MagazineDBUtil.getInstance(mContext).getMagInfo(magId);
                payDialog.setTitleAndContent("购买内容",
                        "你可以通过" + info.getPrice() + "元人民币购买,", "或通过" + info.getGold() + "优币兑换内容");
                payDialog.setRbmButtonText("人民币购买");
                payDialog.setGoldButtonText("优币购买");
                payDialog.setCancelButtonText(getString(R.string.exit_dialog_cancel));
                payDialog.setOkListener(new PayDialog.OkListener() {

                    @Override
                    public void okOnClick(int type) {
                        // Case 1 buys with gold; case 2 buys through LoadPayMagAsyTask when a user
                        // id is present and otherwise opens login with the same request code and
                        // transition as choosePlay.
                        switch (type) {
                            case 1:
                                new PayGoldBuyMagAsyTask().execute();
                                break;
                            case 2:
                                if (!TextUtils.isEmpty(urserid)) {
                                    if (magId != null) {

                                        payMagId = magId;
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("magid", magId);
                                        String token = Interface.getToken(mContext);
                                        map.put("imei", deviceId);
                                        map.put("token", token);
                                        new LoadPayMagAsyTask().execute(map);
                                    }
                                    break;
                                }

                                if (TextUtils.isEmpty(urserid)) {
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    intent.putExtra("From", "store");
                                    startActivityForResult(intent, 0);
                                    mContext.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
                                }
                                break;
                        }

                    }
                });
                break;
            case BALANCE_NOT_ENOUGH:
                if (exitDialog != null && exitDialog.isShowing()) {
                    exitDialog.cancel();
                }
                exitDialog = new DeleteDialog();
                exitDialog.DeleteDialogBuilder(mContext);
                exitDialog.setContentText("你账户下优币不足,是否购买优币？");
                exitDialog.setOkText(getString(R.string.goumai));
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

    /**
     * Shows the pay_hint message under the download-failed title; no OK listener is attached.
     */
    private void showExcessiveDialog() {
        exitDialog = new DeleteDialog();
        exitDialog.DeleteDialogBuilder(mContext, "下载失败", true);
        exitDialog.setContentText(getString(R.string.pay_hint));
        exitDialog.setOkText("确定");
        exitDialog.setCancelButtonText(getString(R.string.exit_dialog_cancel));
    }


    /**
     * Builds the AliPay request map: the order JSON (title with each # turned into a space,
     * total_fee from the price, user and magazine ids, empty productid, type 0) is encrypted with
     * DesUtil, URL-encoded and stored as orderdata beside token and imei. The cleaned title is
     * also kept in the title field. An exception is printed and the map returned with whatever was
     * put before it.
     */
    private HashMap<String, String> creatRmbOrderInfo(String magId) {
        MagInfo magInfo = MagazineDBUtil.getInstance(mContext).getMagInfo(magId);
        HashMap<String, String> map = new HashMap<String, String>();
        JSONObject object = new JSONObject();
        title = magInfo.getTitle();
        title = title.replace("#", " ");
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
            map.put("orderdata", URLEncoder.encode(DesUtil.encrypt(object
                    .toString())));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Returns the gold order as a JSON string with magid, the gold price as text and the title
     * after ##; PayGoldBuyMagAsyTask encrypts it before sending.
     */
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

    private void updateMagTable(MagInfo maginfo) {
        MagazineDBUtil.getInstance(mContext)
                .updatePageNum(maginfo);
    }

    /**
     * Inserts chapters only for a non-empty list; null or empty input returns false without
     * touching the database.
     */
    private boolean insertDataToDataBase(List<ChapterInfo> charpters) {
        boolean isInser = false;
        if (charpters != null && charpters.size() > 0) {
            isInser = ChapterDBUtil.getInstance(mContext).insert(charpters);
        }
        return isInser;
    }

    /**
     * Starts the owned-list request, then pushes the current arrayList to the adapter, or only
     * notifies it when the list is empty. Last it requeries the adapter cursor so state changes
     * written elsewhere show. The server reply arrives later and updates the adapter again.
     */
    public void initData() {
        getMyMagazinesList();
        if (magaAdapter != null) {
            if (null != arrayList && !arrayList.isEmpty()) {
                magaAdapter.changePayMagList(arrayList);
            } else {
                magaAdapter.notifyDataSetChanged();
            }
        }
        if (magaAdapter != null) {
            magaAdapter.getCursor().requery();
        }


    }

    public void setProgress(boolean isProgress) {
        this.isProgress = isProgress;
    }

    @Override
    public void onPause() {
        JPushInterface.onPause(mContext.getApplicationContext());
        MobclickAgent.onPause(mContext.getApplicationContext());
        // Clears isActLive alongside the push and analytics pause calls.
        isActLive = false;
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cursor != null) {
            try {
                if (Build.VERSION.SDK_INT < 14) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }
        // Releases what onViewCreated set up: the AliPay helper, the connectivity receiver and the
        // content observer.
        if (aliPay != null) {
            aliPay.onDestroy();
        }
        unRegisterReceive();
        unRegisterMagazineDownServer();
    }

    /**
     * 开始下载方法
     */

    public void startServiceDownload(String magId) {
        // A null id means resume the remembered tempMagid: if its row still has click state -1 the
        // normal tap flow runs, and the service is not started. A null id with no tempMagid starts
        // the service with no extra. Any non-null id, even the "" that showContinueDialog passes,
        // is sent as the magId extra.
        Intent intent = new Intent(mContext, DownloadImageService.class);
        if (magId == null) {
            if (!TextUtils.isEmpty(tempMagid)) {
                Cursor cursor = MagazineDBUtil.getInstance(mContext).getMagCurosr(tempMagid);
                MagInfo info = magazineDBUtil.getMagInfo(tempMagid);
                if (info.getClickState() == -1) {
                    gridviewClick(cursor);
                }
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
        } else {
            intent.putExtra("magId", magId);
        }
        mContext.startService(intent);
    }

    /**
     * Sends the same intent shape as startServiceDownload for a non-null id; how the id is treated
     * is decided inside DownloadImageService.
     */
    public void pauseDownloadWithId(String magId) {
        Intent intent = new Intent(mContext, DownloadImageService.class);
        intent.putExtra("magId", magId);
        mContext.startService(intent);
    }

    /**
     * Only sets the shared stop flag and refreshes the waiting item in the adapter; the service
     * itself is not stopped here.
     */
    public void stopServiceDownload() {
        isStopDownLoad = true;
        if (magaAdapter != null) {
            magaAdapter.changeWaitDownLoad(waitdownloadmagid);
        }

    }

    public static boolean isStopDownLoad() {
        return isStopDownLoad;
    }

    @Override
    public void OnLoadFinish() {
        // The list is rebuilt only when the load succeeded and the database reports newly inserted
        // rows; the refresh indicator is turned off in every case.
        if (loadData.loadMagazineSucess) {
            if (MagazineDBUtil.getInstance(mContext).isInsertNewData()) {
                changeMagazineList();
            }
        }
        pullDownMagazineView.setRefreshing(false);
    }

    @Override
    public void paySuccessful() {
        // After AliPay reports success, the server is asked again about payMagId through
        // PayMagAsyTask, which records ownership and opens the magazine when it answers 0.
        isProgress = false;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("magid", payMagId);
        String token = Interface.getToken(mContext);
        map.put("imei", deviceId);
        map.put("token", token);
        new PayMagAsyTask().execute(map);
        tracer.trace("1101080", payMagId, "",
                LoginActivity.getUserid(mContext));
    }

    /**
     * 按杂志类型购买，或直接下载
     */
    public void downEliteMag(String MagId) {
        isProgress = false;
        MagInfo info = magazineDBUtil.getMagInfo(MagId);

        // Type 2 skips the AliPay step and goes straight to the server check, type 1 buys with
        // gold, and any other type opens the magazine through gridviewClick with tempMagid
        // remembered.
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
        } else {
            Cursor cursor = MagazineDBUtil.getInstance(mContext).getMagCurosr(MagId);
            tempMagid = MagId;
            gridviewClick(cursor);
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void payFailure() {
        System.out.println("=====payFailure====");
        tracer.trace("1101081", payMagId, "",
                LoginActivity.getUserid(mContext));
        // isProgress is cleared so the retry can launch AliPay again; the retry reruns
        // gridviewClickHandler for payMagId, repeating every purchase check.
        isProgress = false;
        exitDialog = new DeleteDialog();
        exitDialog.DeleteDialogBuilder(mContext);
        exitDialog.setContentText(getString(R.string.pay_failure_title));
        exitDialog.setOkText(getString(R.string.go_pay_agin));
        exitDialog.setCancelButtonText(getString(R.string.exit_dialog_cancel));
        exitDialog.setOkButtonListener(new DeleteDialog.OkButtonListener() {

            @Override
            public void okOnClick() {
                Cursor cur = magazineDBUtil.getMagCurosr(payMagId);
                gridviewClickHandler(cur);
                if (cur != null) {
                    cur.close();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                closePop();
                break;
            case R.id.right_button:
                //点击出现筛选条件
                if (!isFilter){
                    makePopupWindow();

                } else {
                    titleView.setText("独家");
                    isFilter = false;
                    magaAdapter.isFilterView = false;
                    changeMagazineList();
                }
                break;

            case R.id.ok:
                if(!isFilter){
                    // The title changes before the query; changeMagazineWithMonth resets it when
                    // the month has no content.
                    titleView.setText("筛选内容");
                }
                // Wheel items are indexes: year item i becomes 2013 + i, and month item 4 gives m
                // = 5, padded to "05", while item 11 gives "12"; the two strings are joined into
                // the month key.
                String yearstr = String.valueOf(year.getCurrentItem() + 2013);
                int m = month.getCurrentItem() + 1;
                String monthstr;
                if (m > 9) {
                    monthstr = String.valueOf(m);
                } else {
                    monthstr = "0"+m;
                }

                changeMagazineWithMonth(yearstr, monthstr);
                closePop();
                break;
            case R.id.all_message_button:
                selectMagazineType = 0;
                changeMagazineList();
                break;
            case R.id.elite_message_button:
                selectMagazineType = 1;
                changeMagazineList();
                break;
            case R.id.star_button:
                selectMagazineType = 2;
                changeMagazineList();
                break;
        }
    }

    /**
     * With a filter active, the type tabs are hidden and a banner shows the chosen year and month
     * with a clear button. Otherwise the tabs are shown; the selected one gets its underline and
     * title_select colour, and the other two get title_unselect.
     */
    private void setmContextState(String y, String m){
        if (isFilter){
            filter_magazine_layout.setVisibility(View.GONE);
            filter_text_layout.setVisibility(View.VISIBLE);
            filter_magazine_text.setText("已为您筛选出" + y + "年" + m +"月发布的内容");
            filter_text_button.setText("清除");
            filter_text_button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0);
        }else {
            filter_text_button.setText("筛选");
            filter_text_button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.magazine_shaixuan, 0, 0,0);
            filter_magazine_layout.setVisibility(View.VISIBLE);
            filter_text_layout.setVisibility(View.GONE);
            if (selectMagazineType == 0){
                all_line.setVisibility(View.VISIBLE);
                all_text.setTextColor(mContext.getResources().getColor(R.color.title_select));
                elite_line.setVisibility(View.GONE);
                elite_text.setTextColor(mContext.getResources().getColor(R.color.title_unselect));
                star_line.setVisibility(View.GONE);
                star_text.setTextColor(mContext.getResources().getColor(R.color.title_unselect));
            }else if (selectMagazineType == 1){
                all_line.setVisibility(View.GONE);
                all_text.setTextColor(mContext.getResources().getColor(R.color.title_unselect));
                elite_line.setVisibility(View.VISIBLE);
                elite_text.setTextColor(mContext.getResources().getColor(R.color.title_select));
                star_line.setVisibility(View.GONE);
                star_text.setTextColor(mContext.getResources().getColor(R.color.title_unselect));
            }else if (selectMagazineType == 2){
                all_line.setVisibility(View.GONE);
                all_text.setTextColor(mContext.getResources().getColor(R.color.title_unselect));
                elite_line.setVisibility(View.GONE);
                elite_text.setTextColor(mContext.getResources().getColor(R.color.title_unselect));
                star_line.setVisibility(View.VISIBLE);
                star_text.setTextColor(mContext.getResources().getColor(R.color.title_select));
            }
        }
    }


    /**
     * 按所选类型切换杂志列表
     */
    void changeMagazineList(){
        // Refreshes the header for the current state, then swaps in all rows or rows of type 1 or
        // 2 and scrolls back to the top.
        setmContextState(null, null);
        if (selectMagazineType == 0){
            cursor = magazineDBUtil.queryAllMag();
        }else if (selectMagazineType == 1){
            cursor = magazineDBUtil.querySelectMag(1);
        }else if (selectMagazineType == 2){
            cursor = magazineDBUtil.querySelectMag(2);
        }
        // The new cursor is kept in the cursor field as well as handed to the adapter.
        magaAdapter.changeCursor(cursor);
        magaAdapter.notifyDataSetChanged();
        magazineListView.setSelectionAfterHeaderView();
    }

    /**
     * 改变筛选日期的杂志列表
     */
    void changeMagazineWithMonth(String year,String month){
        // Queries by the joined year-and-month key; selectMagazineType is only ever set to 0, 1 or
        // 2, so one of the queries always runs.
        Cursor cursor = null;
        if (selectMagazineType == 0){
            cursor = magazineDBUtil.getSelectMonthMagazine(year + month);
        }else if (selectMagazineType == 1){
            cursor = magazineDBUtil.getSelectMonthWithMagazineType(year + month,1);
        }else if (selectMagazineType == 2){
            cursor = magazineDBUtil.getSelectMonthWithMagazineType(year + month,2);
        }
        // A non-empty result switches the list into filter mode; an empty one closes the cursor,
        // keeps the current list and restores the title.
        if (cursor.getCount() > 0){
            isFilter = true;
            magaAdapter.isFilterView = true;
            setmContextState(year,month);
            cursor.moveToFirst();
            magaAdapter.changeCursor(cursor);
            magaAdapter.notifyDataSetChanged();
            magazineListView.smoothScrollToPosition(0);
        }else {
            titleView.setText("独家");
            ToastUtil.showToast(mContext, "选择时间没有内容", false);
            cursor.close();
        }
    }

    @Override
    public void OnLoadFailure() {
        pullDownMagazineView.setRefreshing(false);
    }

    /**
     * 提示去设置中修改仅WIFI下载的设置
     */
    private void showDefaultWifiDialog() {
        // Offers NewSettingsActivity so the user can change the download rule that blocked the
        // tap.
        final YokaDialogFragment setWifiDialog = new YokaDialogFragment(
                getString(R.string.seting_defaulwifi_dialog_title),
                getString(R.string.change_set),
                getString(R.string.exit_dialog_cancel));
        setWifiDialog.show(getChildFragmentManager(), "");

        setWifiDialog
                .setButtonClickListener(new YokaDialogFragment.OnYokaDialogButtonClickListener() {

                    @Override
                    public void onOkClick(Dialog dialog) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, NewSettingsActivity.class);
                        mContext.startActivity(intent);
                        setWifiDialog.dismiss();
                    }

                });
    }

    public Handler getToastHandler() {
        return toastHandler;
    }

    public static void setWaitDownLoadMagid(String waitDownLoadMagid) {
        waitdownloadmagid = waitDownLoadMagid;
    }

    /**
     * 提示继续下载还是停止下载
     */
    public void showContinueDialog(String title) {
        // Closes any showing exit or network dialog before building a new one. Continuing clears
        // isStopDownLoad and calls startServiceDownload with "", which sends an empty magId extra;
        // cancelling only refreshes the waiting item in the adapter.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.cancel();
        }
        if (mNetworkDialog != null && mNetworkDialog.isShowing()) {
            mNetworkDialog.cancel();
        }
        exitDialog = new DeleteDialog();
        exitDialog.DeleteDialogBuilder(mContext); // 创建对象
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
        exitDialog
                .setCancelButtonListener(new DeleteDialog.CancelButtonListener() {
                    @Override
                    public void cancelOnClick() {
                        if (magaAdapter != null) {
                            magaAdapter.changeWaitDownLoad(waitdownloadmagid);
                        }
                    }
                });
    }

    /**
     * Shown when SdCardUtil.getAvailaleSizeM reports less than 20; only the confirm button is
     * kept.
     */
    public void showUndercapacityDialog() {
        exitDialog = new DeleteDialog();
        exitDialog.DeleteDialogBuilder(mContext); // 创建对象
        exitDialog.setContentText(getString(R.string.min_sizie_hint));
        exitDialog.setOkText(getString(R.string.exit_dialog_confirm));
        exitDialog.hideCancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1000 with result 1001 is handled, by opening MyMessageActivity; login
        // results for request 0 fall to default.
        switch (requestCode) {
            case 1000:
                if (resultCode == 1001) {
                    Intent inten = new Intent(getActivity(), MyMessageActivity.class);
                    startActivity(inten);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts magid, imei and token to DOWNLOAD_PAY_MAG off the main thread and acts on the trimmed
     * Contents field on the main thread.
     */
    class PayMagAsyTask extends AsyncTask<HashMap<String, String>, String, String> {
        @Override
        protected String doInBackground(HashMap<String, String>... parm) {
            String responseStr = Network.getInstance().requestByPostMethod(mContext, parm[0], null, InterfaceType.DOWNLOAD_PAY_MAG);

            return responseStr;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (!TextUtils.isEmpty(result)) {
                    JSONObject j = new JSONObject(result);
                    String state = j.optString("Contents").trim();
                    if (!TextUtils.isEmpty(state)) {
                        // Contents 0: the id is appended with a trailing comma to the stored owned
                        // list, matching the format getMyMagazinesList writes, and the list is
                        // refreshed before the magazine opens through gridviewClick. Contents 3
                        // shows the excessive dialog, and any other non-empty value shows a toast.
                        if (state.equals("0")) {

                            String strMagList = LoginActivity.getMagList(mContext);
                            strMagList += payMagId + ",";
                            LoginActivity.putMag(mContext, strMagList);
                            initData();
                            MagInfo info = MagazineDBUtil.getInstance(mContext).getMagInfo(payMagId);
                            Cursor cursor = MagazineDBUtil.getInstance(mContext).getMagCurosr(payMagId);
                            gridviewClick(cursor);
                            if (cursor != null) {
                                cursor.close();
                            }

                        } else if(state.equals("3")){
                            showMorePlayDialog(EXCESSIVE, null);
                        }else {
                            ToastUtil.showTextToast(mContext, "购买成功");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same request as PayMagAsyTask, sent before any payment: 0 opens the magazine straight away
     * with tempMagid remembered, 3 shows the excessive dialog, and any other value starts an
     * AliPay order unless one is already in progress.
     */
    class LoadPayMagAsyTask extends AsyncTask<HashMap<String, String>, String, String> {
        @Override
        protected String doInBackground(HashMap<String, String>... parm) {
            String responseStr = Network.getInstance().requestByPostMethod(mContext, parm[0], null, InterfaceType.DOWNLOAD_PAY_MAG);

            return responseStr;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (!TextUtils.isEmpty(result)) {
                    JSONObject j = new JSONObject(result);
                    String state = j.optString("Contents").trim();
                    if (!TextUtils.isEmpty(state)) {
                        if (state.equals("0")) {
                            MagazineDBUtil.getInstance(mContext).getMagInfo(payMagId);
                            Cursor cursor = MagazineDBUtil.getInstance(mContext).getMagCurosr(payMagId);
                            tempMagid = payMagId;
                            gridviewClick(cursor);
                            if (cursor != null) {
                                cursor.close();
                            }

                        } else if(state.equals("3")){
                            showMorePlayDialog(EXCESSIVE,null);
                        }else {
                            // isProgress blocks a second order while one is open with AliPay; it
                            // is cleared in onResume, paySuccessful and payFailure.
                            if (!isProgress) {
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


    /**
     * Buys payMagId with gold: the order from creatGoldOrderInfo is encrypted, URL-encoded and
     * posted to GOLD_BUY_MAG with token and device id. Any exception while building or sending
     * leaves the result null, which onPostExecute ignores.
     */
    class PayGoldBuyMagAsyTask extends AsyncTask<HashMap<String, String>, String, String> {

        @Override
        protected String doInBackground(HashMap<String, String>... params) {
            String str = null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                String token = Interface.getToken(mContext);
                String orderdata = creatGoldOrderInfo(payMagId);
                map.put("token", token);
                map.put("orderdata", URLEncoder.encode(DesUtil.encrypt(orderdata)));
                map.put("mac", deviceId);
                str = Network.getInstance().requestByPostMethod(mContext, map, null,
                        InterfaceType.GOLD_BUY_MAG);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Contents must be a JSON object with numeric status and gold strings; a
                    // missing object or a non-numeric value throws, is caught below and leaves
                    // goldCount unchanged.
                    object = object.optJSONObject("Contents");

                    int status = Integer.valueOf(object.optString("status"));
                    int gold = Integer.valueOf(object.optString("gold"));
                    LoginActivity.goldCount = gold;

                    // Status 0 records ownership like PayMagAsyTask and opens the magazine, 1
                    // clears the login, 2 offers to buy gold and 4 shows the excessive dialog;
                    // other values only update goldCount.
                    switch (status) {
                        case 0:
                            String strMagList = LoginActivity.getMagList(mContext);
                            strMagList += payMagId + ",";
                            LoginActivity.putMag(mContext, strMagList);
                            initData();
                            Cursor cursor = MagazineDBUtil.getInstance(mContext).getMagCurosr(payMagId);
                            gridviewClick(cursor);
                            if (cursor != null) {
                                cursor.close();
                            }
                            tracer.trace("11010112");
                            break;
                        case 1:
                            LoginActivity.clear(mContext);
                            break;
                        case 2:
                            LoginActivity.goldCount=gold;
                            showMorePlayDialog(BALANCE_NOT_ENOUGH, null);
                            break;
                        case 4:
                            showMorePlayDialog(EXCESSIVE,null);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

    }

    private void unRegisterReceive() {
        // Skips unregistering when registerReceive never ran.
        if (mConnectionChangeReceiver != null) {
            mContext.unregisterReceiver(mConnectionChangeReceiver);
        }
    }

    private void registerReceive() {
        IntentFilter filter = new IntentFilter();
        /** 系统网络连接变化广播 */
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mConnectionChangeReceiver = new ConnectionChangeReceiver();
        mContext.registerReceiver(mConnectionChangeReceiver, filter);
    }

    /**
     * When the network drops with magazines still loading, it warns and stops
     * DownloadImageService. On reconnect it reloads the store only when the list is empty and the
     * loading view is still showing.
     */
    class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!NetworkUtil.isNetworkAvailable(context)) {

                if (MagazineDBUtil.getInstance(mContext)
                        .getLodingCount() > 0) {
                    ToastUtil
                            .showToast(
                                    mContext,
                                    mContext.getResources()
                                            .getString(
                                                    R.string.network_is_unavailable_stop_down),
                                    false);
                    context.stopService(new Intent(context,
                            DownloadImageService.class));
                }
            } else {

                if (magaAdapter.getCount() == 0
                        && loadingView.getVisibility() == View.VISIBLE) {

                    loadData.execute(loadingView);
                }
            }
        }
    }

    @Override
    public void downloadSuccess(String url) {
    }

    @Override
    public void downloadFailed(String url) {
    }

    @Override
    public void loadEvent(MagInfo magId, boolean code, int page_i) {

    }

    private void registerMagazineDownServer() {
        // 观察 2013 路径下的杂志数据变化
        Uri custUri = Uri.withAppendedPath(
                DownloadContentProvider.MAGAZINE_CONTENT_URI, "2013");
        // The observer is kept in mObserver so unRegisterMagazineDownServer can remove it; false
        // for descendants limits it to notifications on exactly this URI.
        mObserver = new MagazineDownloadContentObserver();
        // 注册内容观察者
        mContext.getContentResolver().registerContentObserver(custUri, false,
                mObserver);
    }

    private void unRegisterMagazineDownServer() {
        if (mObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
    }

    /**
     * Its Handler is created on the thread that builds the observer, the main thread through
     * onViewCreated, so onChange runs there and can touch the adapter.
     */
    public class MagazineDownloadContentObserver extends ContentObserver {

        public MagazineDownloadContentObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            if (magaAdapter != null)
                // 数据变化时重新查询，刷新列表
                magaAdapter.getCursor().requery();
        }

    }


    @Override
    public void onRefresh() {
        refreshData();
    }

    /**
     * The offline toast does not stop the refresh: the owned list and the store load are still
     * attempted. While a month filter is active the store is not reloaded and the spinner is just
     * stopped.
     */
    private void refreshData(){
        if (!NetworkUtil.isAvailable(mContext)) {
            ToastUtil.showNetWorkErroToast(mContext, mContext.getResources()
                    .getString(R.string.network_is_unavailable), false);
        }
        getMyMagazinesList();
        if (!isFilter) {

            loadData.execute(loadingView);
        } else {
            pullDownMagazineView.setRefreshing(false);
        }
    }

    /**
     * 获取我的杂志的杂志列表
     */
    private void getMyMagazinesList() {

        // Signed out: the owned list is emptied and pushed to the adapter once it exists. Signed
        // in: the user id is encrypted with DesUtil and the owned list requested.
        String userid = LoginActivity.getUserid(mContext);
        if (TextUtils.isEmpty(userid)) {
            if (null != magaAdapter) {
                arrayList.clear();
                magaAdapter.changePayMagList(arrayList);
            }
        } else {

            try {
                HttpRequestEngine.getInstance(mContext).getMyMagazineRequest(new HttpRequestEngine.HttpListListener<MyMagazine>() {
                    @Override
                    public void Success(List<MyMagazine> list) {
                        // Only a non-empty reply replaces arrayList and the stored list, written
                        // as each trimmed id followed by a comma, e.g. ids a and b give "a,b,"; an
                        // empty reply, an error or a cached result leaves both unchanged.
                        if (list != null && list.size() > 0) {
                            if (arrayList == null) {
                                arrayList = new ArrayList<String>();
                            } else if (arrayList.size() > 0) {
                                arrayList.clear();
                            }
                            StringBuffer stringBuffer = new StringBuffer();
                            for (MyMagazine magazine : list) {
                                arrayList.add(magazine.magid);
                                stringBuffer.append(magazine.magid.trim() + ",");
                            }
                            LoginActivity.putMag(mContext, stringBuffer.toString());
                            if (magaAdapter != null) {
                                magaAdapter.changePayMagList(arrayList);
                            }
                        }
                    }

                    @Override
                    public void Error(VolleyError error) {

                    }

                    @Override
                    public void Cache(MyMagazine results) {

                    }
                }, DesUtil.encrypt(userid));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Left empty; canLoadMore(false) in initMagazinePage turns load-more off.
     */
    @Override
    public void onLoad() {

    }

    /**
     * Builds the month picker popup once and reuses it, so the wheels keep their last positions
     * between openings. With setOutsideTouchable, the background drawable lets outside touches
     * dismiss it. It is shown with a y offset of half the screen height, e.g. 960 on a
     * 1920-pixel-high display.
     */
    public void makePopupWindow() {
        int screenH = mContext.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        int screenW = mContext.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        if (inputWindow == null) {

            final View layout = LayoutInflater.from(mContext).inflate(
                    R.layout.pop_magazine_filter_layout, null);
            getDataPick(layout);
            ok = (TextView) layout.findViewById(R.id.ok);
            cancel = (TextView) layout.findViewById(R.id.cancel);
            ok.setOnClickListener(this);
            cancel.setOnClickListener(this);

            inputWindow = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            inputWindow.setFocusable(true);
            inputWindow.setOutsideTouchable(true);
            inputWindow.setBackgroundDrawable(new BitmapDrawable());
            inputWindow.setAnimationStyle(R.style.EditCommentPopWindowAnimation);
            inputWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        inputWindow.showAtLocation(all_layout, 0, 0, screenH / 2);
    }

    /**
     * The year wheel runs from 2013 to the current calendar year and the month wheel from 1 to 12
     * as two digits; both wrap around. Start positions come from mYear and mMonth, which are only
     * read here, so the wheels open at year item mYear - 2013 = 3 and month item 0.
     */
    private View getDataPick(View view) {
        Calendar c = Calendar.getInstance();
        int norYear = c.get(Calendar.YEAR);
        int curYear = mYear;
        int curMonth = mMonth + 1;

        year = (WheelView) view.findViewById(R.id.year);
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(mContext, 2013, norYear);
        numericWheelAdapter1.setLabel("年");
        year.setViewAdapter(numericWheelAdapter1);
        year.setCyclic(true);
        year.addScrollingListener(scrollListener);

        month = (WheelView) view.findViewById(R.id.month);
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(mContext, 1, 12, "%02d");
        numericWheelAdapter2.setLabel("月");
        month.setViewAdapter(numericWheelAdapter2);
        month.setCyclic(true);
        month.addScrollingListener(scrollListener);


        year.setVisibleItems(7);
        month.setVisibleItems(7);

        year.setCurrentItem(curYear - 2013);
        month.setCurrentItem(curMonth - 1);

        return view;
    }

    private void closePop() {
        if (inputWindow != null && inputWindow.isShowing())
            inputWindow.dismiss();
    }

    /**
     * Fixed start values for the picker; mMonth is zero-based, so 0 selects month 1.
     */
    private int mYear = 2016;
    private int mMonth = 0;
    boolean isMonthSetted = false;
    boolean isDaySetted = false;

    private WheelView year;
    private WheelView month;

    /**
     * Wheel scrolled listener
     */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {

        }
    };


    /**
     * A repeated tap on this tab scrolls a scrolled list back to the top; only when the first row
     * sits fully at the top does it show the spinner and refresh.
     */
    @Override
    public void CurrTabClickEvent(int index) {
        if (magazineListView != null && magazineListView.getFirstVisiblePosition() != 0) {

            magazineListView.smoothScrollToPosition(0);
        } else if (magazineListView != null && magazineListView.getFirstVisiblePosition() == 0) {
            View firstVisibleItemView = magazineListView.getChildAt(0);
            if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
                pullDownMagazineView.setRefreshing(true);
                refreshData();
            } else {
                magazineListView.smoothScrollToPosition(0);
            }
        }

    }

}

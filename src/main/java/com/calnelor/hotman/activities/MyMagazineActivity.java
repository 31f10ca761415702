/*
 * Shows magazines from the local database in a two-column grid, split into a free area and an
 * elite area, and each area has two sub-views chosen from a drop-down popup. currentType picks the
 * area and currentIndex1/currentIndex2 remember each area's sub-view. initData passes these to
 * initCursor, which swaps in a new cursor and adapter and then closes the old cursor. onCreate
 * rebuilds the download queues from the database, and a long-press delete resets the magazine's
 * records and cached pages, returning to the store tab once nothing downloaded remains. Login
 * results from onActivityResult or a background POST task fill magList, the id list the elite area
 * queries with. onResume reloads the grid and header and polls until the grid has a size before
 * showing a banner ad.
 */
package com.calnelor.hotman.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.calnelor.ad.YokaBannerAdCreator;
import com.calnelor.hotman.R;
import com.calnelor.hotman.adapter.MyMagazineAdapter;
import com.calnelor.hotman.adapter.StringAdapter;
import com.calnelor.hotman.application.MagazineApplication;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.database.BookmarkDBUtil;
import com.calnelor.hotman.database.DownloadManagerDBUtil;
import com.calnelor.hotman.database.MagazineDBUtil;
import com.calnelor.hotman.download.DownloadContentProvider;
import com.calnelor.hotman.entities.MagInfo;
import com.calnelor.hotman.entities.UserInfo;
import com.calnelor.hotman.network.Network;
import com.calnelor.hotman.sinalogin.SinaLogin;
import com.calnelor.hotman.utils.FunScriptUtil;
import com.calnelor.hotman.utils.HttpDownLoader;
import com.calnelor.hotman.utils.SdCardUtil;
import com.calnelor.hotman.utils.Tracer;
import com.calnelor.hotman.utils.YokaLog;
import com.calnelor.hotman.widget.DeleteDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的杂志
 */
public class MyMagazineActivity extends BaseActivity implements View.OnClickListener {
    /** 是否显示log */
    private boolean DEBUG = true;
    private static final String TAG = "MyManazineActivity";
    /**
     * 我的杂志页面是否存活
     */
    public static boolean isActLive;
    /** 有无网络标识 true:有网 false:无网 */
    public static boolean networkStatus = true;
    /** 上下文环境 */
    private Context context;
    /** 下载杂志的等待队列 */
    private Queue<String> waitingMagIdQueue = new ConcurrentLinkedQueue<String>();
    /** 历史下载记录 */
    private Queue<String> historyDownloadingTask = new ConcurrentLinkedQueue<String>();
    /** 杂志数据封装类 */
    private MagInfo magInfo;
    /** gridview */
    private GridView gv;
    /** 数据库操作帮助类 */
    private MagazineDBUtil magazineDBUtil;
    /**
     * Null until the first onResume, which stores getIntent() here. onPause and onStop then
     * overwrite its download and magID extras with false and an empty string.
     */
    private Intent intent;
    /** 启动的是哪一个设置下的Activity 免费期刊和精选期刊 */
    private int currentType = 0;
    /**
     * Values held by currentType. initViews sets FREE_TYPE before initPopupWindow or initData read
     * it. LoadPullXmlAsyTask compares against the literal 2, which equals ELITE_TYPE.
     */
    public static final int FREE_TYPE = 1;
    public static final int ELITE_TYPE = 2;
    /**
     * Magazine ids linked to the logged-in account, filled by onActivityResult or
     * LoadPullXmlAsyTask. The elite area passes it to getMagCurosr, and a null or empty list sends
     * initCursor to its no-list queries.
     */
    private ArrayList<String> magList;
    private PopupWindow popupWindow;
    private ListView popupList;
    private StringAdapter adapter;
    private ImageView my_magazine_default_head_icon;
    private TextView text_nickname;
    private TextView my_magazine_top_free_text, my_magazine_top_elite_text;
    private RelativeLayout free_layout, elite_layout;
    private View my_magazine_top_free_arrows, my_magazine_top_elite_arrows;
    private DeleteDialog deleteDialog;
    private LinearLayout my_magazine_alert_layout;
    // 免费区当前点击的位置
    private int currentIndex1 = 0;
    // 精选区当前点击的位置
    private int currentIndex2 = 0;
    /**
     * Cursor currently behind mAdapter. initCursor replaces it and closes the previous one, and
     * the delete callback takes the MAG_ID column index from it.
     */
    private Cursor cursor;
    private MyMagazineAdapter mAdapter;
    private TextView capacity;
    private int screenWidth;
    private int screenHeight;
    /**
     * Screen height run through dip2px in onCreate. showEliteNotMagHint subtracts fixed sizes from
     * it to decide whether the empty hint is moved down.
     */
    private int height;
    /**
     * Set from login results when both the id list and its query are empty. onActivityResult sets
     * it either way, but LoadPullXmlAsyTask only ever sets it to true and then uses it to pick the
     * elite empty hint.
     */
    private boolean isShowNotMag;
    private TextView not_mag_hint_one, not_mag_hint_two;
    private MagazineApplication magazineApplication;
    private DeleteDialog exitDialog;
    private ImageView my_magazine_head_icon;
    private HttpDownLoader httpDownLoader;
    private UserInfo userInfo;
    /**
     * Store screen taken from the application in initViews. Tapping a magazine whose state is -1
     * hands its id to downEliteMag.
     */
    private MagazineStoreActivity mStoreActivity;

    private YokaBannerAdCreator adCreator;

    private Tracer tracer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_magazine);
        context = this;
        adCreator = new YokaBannerAdCreator();
        tracer = new Tracer(context);
        deleteDialog = new DeleteDialog();
        magazineDBUtil = MagazineDBUtil.getInstance(context);
        initViews();
        // Must follow initViews, which sets the screenWidth and currentType that initPopupWindow
        // reads for the popup width and its entries.
        initPopupWindow(currentType);

        // The pixel height is passed to dip2px as if it were dp. For example, 800 px at density
        // 1.5 gives 800*1.5+0.5 = 1200.5, stored as 1200.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        height = (int) dip2px(screenHeight);
        gv = (GridView) findViewById(R.id.grid_view);
        gv.setNumColumns(2);
        gv.setVerticalScrollBarEnabled(false);
        // Placeholder listener. initCursor installs the real click listener each time it builds an
        // adapter.
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // The index is kept in a field of this listener so the OK callback, which runs later,
        // reads the most recent long-pressed position.
        gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            int position;

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int index,
                    long id) {
                // 若长按“精选期刊-未下载”区域的杂志，则不弹出删除对话框
                if (currentType == ELITE_TYPE && currentIndex2 == 1) {

                } else {
                    position = index;
                    // Nothing is deleted at this point; all deletion happens inside the OK
                    // callback registered next.
                    deleteDialog.DeleteDialogBuilder(context);
                    deleteDialog.setOkButtonListener(new DeleteDialog.OkButtonListener() {
                        @Override
                        public void okOnClick() {
                            if (DEBUG) {
                                Log.d(TAG, "+++++++删除杂志+++++++");
                            }
                            // The MAG_ID column index comes from the activity's cursor but is
                            // applied to the adapter's row cursor. The bounds check leaves magID
                            // empty when that index falls outside the row's columns.
                            String magID = "";
                            Cursor tempCur = mAdapter.getItem(position);
                            if (tempCur != null && cursor != null) {
                                int index = cursor.getColumnIndex("MAG_ID");
                                if (index >= 0 && index < tempCur.getColumnCount()) {
                                    magID = tempCur.getString(index);
                                }
                            }
                            tempCur.close();

                            // Order matters here: stopServiceDownload clears download rows and
                            // state, fakeDelete marks the magazine row, its bookmarks are dropped,
                            // and only then does initData reload the grid.
                            MagInfo maginfo = MagazineDBUtil
                                    .getInstance(MyMagazineActivity.this.context).getMagInfo(magID);
                            System.out.println("maginfo=====" + maginfo.toString());
                            stopServiceDownload(maginfo);
                            MagazineDBUtil.getInstance(MyMagazineActivity.this.context).fakeDelete(
                                    magID); // 更改状态
                            BookmarkDBUtil.getInstance(MyMagazineActivity.this.context)
                                    .deleteACategoryBookmark(magID);
                            // Rebuilds cursor and adapter for the current area and sub-view, so
                            // the grid reflects the fakeDelete above.
                            initData();
                            // When no downloaded magazine remains, the shared tab host switches to
                            // tab 0 and the store and my-magazines icons swap, rather than leaving
                            // an empty grid.
                            if (!magazineDBUtil.isHasDownLoadMag()) {
                                Intent intent = new Intent();
                                magazineApplication.getDataHolder().setIntent(intent);
                                // 设置当前tab为期刊商店
                                magazineApplication.getDataHolder().getTabHost().setCurrentTab(0);
                                // 让商店的图标点亮
                                magazineApplication.getDataHolder().getMagazineStore()
                                        .setImageResource(R.drawable.magazines_store_onclick_130);
                                // 让我的杂志的图标变暗
                                magazineApplication.getDataHolder().getMyMagazines()
                                        .setImageResource(R.drawable.my_magazines_unclick_130);
                            } else {
                                // Otherwise the adapter that initData just built is pointed at the
                                // cursor initData produced.
                                mAdapter.changeCursor(cursor);
                            }
                        }
                    });

                }
                // Returning false leaves the long press unconsumed, so a normal item click can
                // also follow. initCursor's click listener ignores taps while the delete dialog is
                // showing.
                return false;
            }

        });
        YokaLog.d("MyManazineActivity", "MyMagazineActivity创建");
        // 恢复下载任务
        Cursor hisCur = MagazineDBUtil.getInstance(context).selectDownloading();
        hisCur.moveToFirst();
        for (int i = 0; i < hisCur.getCount(); i++) {
            String magIDTemp = hisCur.getString(hisCur.getColumnIndex("MAG_ID"));
            historyDownloadingTask.offer(magIDTemp);
            hisCur.moveToNext();
        }
        hisCur.close();
        hisCur = MagazineDBUtil.getInstance(context).selectWaiting();
        hisCur.moveToFirst();
        for (int i = 0; i < hisCur.getCount(); i++) {
            String magIDTemp = hisCur.getString(hisCur.getColumnIndex("MAG_ID"));
            waitingMagIdQueue.offer(magIDTemp);
            hisCur.moveToNext();
        }
        // 没有下载中的任务，但等待队列不为空
        if (historyDownloadingTask.size() == 0 && waitingMagIdQueue.size() != 0) {
            // 将等待队列中的第一本杂志开始下载
            String magIDTemp = waitingMagIdQueue.poll();
            // Example: with nothing downloading and waiting rows A and B, A moves into
            // historyDownloadingTask with clickState 0 written through updateButtonState, and B
            // stays queued.
            magInfo = new MagInfo();
            magInfo.setId(magIDTemp);
            magInfo.setClickState(0);
            // 并将其状态改为“下载中”
            MagazineDBUtil.getInstance(context).updateButtonState(magInfo);
            historyDownloadingTask.offer(magIDTemp);
        }

        hisCur.close();
        if (DEBUG) {
            Log.d(TAG, "下载未完成记录:" + historyDownloadingTask.toString() + " size:"
                    + historyDownloadingTask.size() + "\n" + "等待下载项:"
                    + waitingMagIdQueue.toString() + " size:" + waitingMagIdQueue.size());
        }
        magazineApplication = (MagazineApplication) getApplication();
    }

    /**
     * 初始化各个View以及监听器
     */
    private void initViews() {
        // The application object is fetched first because the store screen and the shared tab host
        // are both read from it later.
        magazineApplication = (MagazineApplication) getApplication();
        magazineApplication.setMyMagazineActivity(this);

        // Forced to the free area on creation, so the switch below always highlights the free
        // label.
        currentType = FREE_TYPE;
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        my_magazine_default_head_icon = (ImageView) findViewById(R.id.my_magazine_default_head_icon);
        my_magazine_default_head_icon.setOnClickListener(this);
        my_magazine_head_icon = (ImageView) findViewById(R.id.my_magazine_head_icon);
        text_nickname = (TextView) findViewById(R.id.text_nickname);
        text_nickname.setOnClickListener(this);
        my_magazine_top_free_text = (TextView) findViewById(R.id.my_magazine_top_free_text);
        my_magazine_top_free_text.setOnClickListener(this);
        my_magazine_top_elite_text = (TextView) findViewById(R.id.my_magazine_top_elite_text);
        my_magazine_top_elite_text.setOnClickListener(this);
        free_layout = (RelativeLayout) findViewById(R.id.free_layout);
        free_layout.setOnClickListener(this);
        elite_layout = (RelativeLayout) findViewById(R.id.elite_layout);
        elite_layout.setOnClickListener(this);
        my_magazine_top_free_arrows = findViewById(R.id.my_magazine_top_free_arrows);
        my_magazine_top_elite_arrows = findViewById(R.id.my_magazine_top_elite_arrows);
        my_magazine_alert_layout = (LinearLayout) findViewById(R.id.my_magazine_alert_layout);
        capacity = (TextView) findViewById(R.id.capacity);
        // Built once from SdCardUtil as: available label, available size, a space, total label,
        // total size. Nothing else in this class refreshes it.
        capacity.setText(getString(R.string.availale_size) + SdCardUtil.getAvailaleSize() + " "
                + getString(R.string.all_size) + SdCardUtil.getAllSize());
        not_mag_hint_one = (TextView) findViewById(R.id.not_mag_hint_one);
        not_mag_hint_two = (TextView) findViewById(R.id.not_mag_hint_two);
        switch (currentType) {
        // 免费区
        case FREE_TYPE:
            my_magazine_top_free_text.setTextColor(Color.parseColor("#00CCFF"));
            break;
        // 精选区
        case ELITE_TYPE:
            my_magazine_top_elite_text.setTextColor(Color.parseColor("#00CCFF"));
            break;
        default:
            break;
        }
        magazineApplication = (MagazineApplication) getApplication();
        mStoreActivity = magazineApplication.getMagazineStoreActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        tracer.trace("76");
        isActLive = true;
        // 当intent为空,并没有杂志下载成功，变更我的杂志的头部tabhost背景图片
        if (intent == null) {
            // Applies only on the first resume: the launch intent is stored, and the tab icons
            // change only if it has no magID extra. On later resumes intent is already set, so the
            // icons always change.
            intent = getIntent();
            if (intent.getStringExtra("magID") == null) {
                changeTabHostBackgroundImg();
            }

        } else {
            // 我的杂志的头部tabhost背景图片
            changeTabHostBackgroundImg();
        }
        // A fresh MagInfo on each resume. initData then reloads the grid for the remembered area
        // and sub-view.
        magInfo = new MagInfo();
        initData();
        // Starts the banner poll one second later. onPause removes any pending poll message.
        checkBannerAd.sendMessageDelayed(checkBannerAd.obtainMessage(CHECK_BANNER_AD), 1000);
        // The login type stored by LoginActivity selects the head-icon branch in refreshViews, and
        // the stored nickname decides between logged-in and logged-out header.
        refreshViews(LoginActivity.getType(context), LoginActivity.getNickName(context));
    }

    /**
     * 设置查询数据为免费还是精选
     */
    public void initData() {
        // When SdCardUtil reports no card, nothing is queried and the previous cursor and adapter
        // stay in place.
        if (SdCardUtil.exists()) {
            switch (currentType) {
            // 免费区
            case FREE_TYPE:
                // 初始化游标
                initCursor(currentIndex1);
                break;
            // 精选区
            case ELITE_TYPE:
                initCursor(currentIndex2);
                break;
            default:
                break;
            }
        }
    }

    /**
     * 切换tab标签背景图片
     */
    private void changeTabHostBackgroundImg() {
        // 获取MainActivity下的tabHost的指针
        if (magazineApplication != null) {
            // Both the application and the tab host are null-checked. When they exist, only the
            // my-magazines icon gets its onclick image and the other three get their unclick
            // images.
            TabHost tabHost = magazineApplication.getDataHolder().getTabHost();
            // 切换tab标签背景图片
            if (tabHost != null) {
                // 这两个图标切换
                magazineApplication.getDataHolder().getMagazineStore()
                        .setImageResource(R.drawable.magazines_store_unclick_130);
                magazineApplication.getDataHolder().getMyMagazines()
                        .setImageResource(R.drawable.my_magazines_onclick_130);
                magazineApplication.getDataHolder().getJokes()
                        .setImageResource(R.drawable.my_jokes_unclick_130);
                magazineApplication.getDataHolder().getSettings()
                        .setImageResource(R.drawable.more_settings_unclick_130);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (intent != null) {
            intent.putExtra("download", false);
            intent.putExtra("magID", "");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActLive = false;
        // The stored intent's extras become false and an empty string, so getStringExtra on magID
        // returns that empty string rather than null.
        if (intent != null) {
            intent.putExtra("download", false);
            intent.putExtra("magID", "");
        }
        // Cancels a pending banner poll and closes any open ad popup, pairing with the message
        // posted in onResume.
        checkBannerAd.removeMessages(CHECK_BANNER_AD);
        adCreator.closePop();
    }

    /**
     * Code of the banner poll message. The handler's case matches the literal 601, which equals
     * this value.
     */
    private final int CHECK_BANNER_AD = 601;
    @SuppressLint("HandlerLeak")
    private Handler checkBannerAd = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 601:
                // 等待GridView完成布局后再显示广告
                if (gv.getWidth() == 0 && gv.getHeight() == 0) {
                    checkBannerAd.sendMessageDelayed(
                            checkBannerAd.obtainMessage(CHECK_BANNER_AD), 1000);
                } else {
                    adCreator.checkAndShow(2, context,
                            YokaAdWebView.class, gv, null, null);
                }
                break;
            }
        };
    };

    /**
     * 初始化列表游标
     */

    private void initCursor(int index) {
        // The old cursor is kept until the new adapter is installed and then closed, so the grid
        // never holds a closed cursor during the swap.
        Cursor oldCursor = cursor;
        switch (currentType) {
        case FREE_TYPE:
            gv.setVisibility(View.VISIBLE);
            // Free area: index 0 runs searchMagDownTime and index 1 runs selectLocal, matching the
            // popup's two entries in order. Any other index keeps the previous cursor, which then
            // equals oldCursor and is not closed.
            if (index == 0) {
                cursor = magazineDBUtil.searchMagDownTime();
            } else if (index == 1) {
                cursor = magazineDBUtil.selectLocal();
            }
            // An empty result hides the grid and shows the free empty hint; otherwise the hint is
            // hidden.
            if (!cursor.moveToFirst()) {
                showFreeNotMagHint();
            } else {
                my_magazine_alert_layout.setVisibility(View.GONE);
            }
            break;

        case ELITE_TYPE:
            gv.setVisibility(View.VISIBLE);
            // Elite area has three cases. Logged in with ids: that list is queried at the chosen
            // index. No user id: magList and currentIndex2 are cleared and sub-view 0 is queried.
            // Logged in without ids: the null or empty list is queried at 0.
            if (magList != null && magList.size() > 0 && !"".equals(LoginActivity.getUserid(context))) {
                cursor = magazineDBUtil.getMagCurosr(magList, index);
                my_magazine_alert_layout.setVisibility(View.GONE);
            } else if ("".equals(LoginActivity.getUserid(context))) {
                magList = null;
                currentIndex2 = 0;
                cursor = magazineDBUtil.getMagCurosr(magList, 0);
                if (!cursor.moveToFirst()) {
                    showEliteNotMagHint();
                } else {
                    my_magazine_alert_layout.setVisibility(View.GONE);
                }
            } else if (!"".equals(LoginActivity.getUserid(context))) {
                cursor = magazineDBUtil.getMagCurosr(magList, 0);
                if (!cursor.moveToFirst()) {
                    showEliteNotMagHint();
                } else {
                    my_magazine_alert_layout.setVisibility(View.GONE);
                }
            }
            // With no id list, the cursor from above is replaced: index 0 repeats the list query,
            // and index 1 runs the single-id query with "-1". The empty hint already chosen above
            // is kept.
            if (index == 0 && (magList == null || magList.size() == 0)) {
                cursor.close();
                cursor = magazineDBUtil.getMagCurosr(magList, index);
                gv.setVisibility(View.VISIBLE);
            } else if (index == 1 && (magList == null || magList.size() == 0)) {
                cursor.close();
                cursor = magazineDBUtil.getMagCurosr("-1");
                gv.setVisibility(View.VISIBLE);
            }
            break;
        default:
            break;
        }
        // 为列表适配器设置参数
        mAdapter = new MyMagazineAdapter(this, cursor);
        gv.setAdapter(mAdapter);
        if (oldCursor != null && oldCursor != cursor) {
            oldCursor.close();
        }
        // 添加列表点击事件
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 删除对话框正在显示时点击无效
                if (!deleteDialog.isShowing()) {
                    gridviewClickHandler(position);
                }
            }
        });
    }

    private void showFreeNotMagHint() {
        gv.setVisibility(View.GONE);
        my_magazine_alert_layout.setVisibility(View.VISIBLE);
        not_mag_hint_one.setText(getString(R.string.my_mag_free_not_mag1));
        not_mag_hint_two.setText(getString(R.string.my_mag_free_not_mag2));
    }

    private void showEliteNotMagHint() {
        // Subtracts 128 and 160 from height and divides by 115. When fewer than two such units
        // fit, the hint moves down by half the remainder below a top offset of dip2px(170).
        // Example: height 400 gives h 112, 112/115 = 0, so h becomes 56 and topMargin becomes
        // dip2px(170)+56.
        int h = height - 128 - 160;
        if (h / 115 < 2) {
            h = h / 2;
            RelativeLayout.LayoutParams myParams = new RelativeLayout.LayoutParams(screenWidth,
                    screenHeight);
            myParams.topMargin = (int) dip2px(64 + 106) + h;
            my_magazine_alert_layout.setLayoutParams(myParams);
        }
        gv.setVisibility(View.GONE);
        my_magazine_alert_layout.setVisibility(View.VISIBLE);
        not_mag_hint_one.setText(getString(R.string.my_mag_elite_not_mag1));
        not_mag_hint_two.setText(getString(R.string.my_mag_elite_not_mag2));
    }

    /** 
     * 补0得到eg:001 002 
     */
    String num2Str(String text, char c, int width) {
        // Left-pads text with c up to width. For example, ("1", '0', 3) gives "001", and text
        // already at width comes back unchanged. It returns null when width is not positive or
        // text is longer than width.
        String str = null;
        if (width > 0 && text.length() <= width) {
            int len = text.length();
            int num = width - len;
            str = text;
            for (int i = 0; i < num; i++) {
                str = c + str;
            }
        }
        return str;
    }

    /**
     * GridView Item点击处理事件
     * 
     * @param position
     *            列表项ID
     */

    private void gridviewClickHandler(int position) {
        // Reads id, title and page count from the adapter row, then the download state from the
        // database. State -1 starts a download through the store screen, state 2 does nothing, and
        // any other state opens the detail screen.
        Cursor c = mAdapter.getItem(position);
        if (c != null) {
            String magID = c.getString(c.getColumnIndex("MAG_ID"));
            String magTitle = c.getString(c.getColumnIndex("MAG_TITLE"));
            int totalNum = c.getInt(c.getColumnIndex("MAG_NUM_PAGES"));
            int state = magazineDBUtil.getDownloadState(magID);
            // Element 0 is the text before the first "##": "A##B##" gives ["A","B"], and a title
            // without the marker gives the whole title.
            String[] magBookName = segmentTitle(magTitle);
            // 杂志未下载状态（-1为未下载）
            if (state == -1) {
                // After the store screen takes the id, the grid is rebuilt for the current
                // sub-view so the row's new state is queried again.
                mStoreActivity.downEliteMag(magID);
                switch (currentType) {
                // 免费区
                case FREE_TYPE:
                    initCursor(currentIndex1);
                    break;
                // 精选区
                case ELITE_TYPE:
                    initCursor(currentIndex2);
                    break;
                }
            }
            // 非下载中杂志状态（2为下载中）
            else if (magID != null) {
                if (state != 2) {
                    tracer.trace("89", magID);
                    tracer.trace("90", magID, "1");
                    Intent mIntent = new Intent();
                    mIntent.putExtra("magId", magID);
                    mIntent.putExtra("magTotalNum", totalNum);
                    mIntent.putExtra("magTitle", magTitle);
                    mIntent.putExtra("firstEnter", true);
                    mIntent.putExtra("magBookName", magBookName[0]);
                    // The row stays open, since it belongs to the adapter that the grid still
                    // uses.
                    mIntent.setClass(context, MagazineDetailActivity.class);
                    // Cancels a still-open delete dialog before the detail screen starts.
                    if (deleteDialog.isAlive()) {
                        deleteDialog.cancel();
                    }
                    startActivity(mIntent);
                }
            }
        }
    }

    private String[] segmentTitle(String magTitle) {
        // "达人400种活法之##白领篇##"
        String[] titleArr = magTitle.split("##");
        return titleArr;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isExit = false;
        // Consumes only the first back press (repeat count 0) and builds an exit confirmation
        // whose OK clears cached local images and then calls exitAllActivities. Every other key
        // returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            isExit = true;
            if (isExit) {
                exitDialog = new DeleteDialog();
                exitDialog.DeleteDialogBuilder(context);
                exitDialog.setContentText(getString(R.string.exit_dialog_title));
                exitDialog.setOkText(getString(R.string.exit_dialog_confirm));
                exitDialog.setCancelButtonText(getString(R.string.exit_dialog_cancel));
                exitDialog.setOkButtonListener(new DeleteDialog.OkButtonListener() {
                    @Override
                    public void okOnClick() {
                        // 清除本地缓存的图片
                        FunScriptUtil.getInstance(context, new Handler()).cleanLocalImg(true);
                        exitAllActivities();
                    }
                });
            }
        }
        return isExit;
    }

    private void stopServiceDownload(MagInfo magInfo) {
        System.out.println("*************stopServiceDownload************");
        System.out.println("magInfo===" + magInfo.toString());
        // 删除下载记录
        DownloadManagerDBUtil downloadUtil = DownloadManagerDBUtil
                .getInstance(getApplicationContext());
        // Removes the download-manager row first. The magazine is then reset through the content
        // provider to state -1 with zero pages, unless it is already -1.
        downloadUtil.delete(magInfo.getId());

        ContentResolver mContentResolver;
        Uri uri;
        // 更改杂志状态为未下载
        mContentResolver = getApplicationContext().getContentResolver();
        uri = DownloadContentProvider.MAGAZINE_CONTENT_URI;
        // Example: clickState 2 gets the reset but no page cleanup, clickState 1 gets both, and
        // clickState -1 gets neither.
        if (magInfo.getClickState() != -1) {
            System.out.println("*************dddd************");
            ContentValues contentValues = new ContentValues();
            contentValues.put("MAG_ID", magInfo.getId());
            contentValues.put("MAG_CLICK_STATE", -1);
            contentValues.put("MAG_PAGES_COUNT", 0);
            mContentResolver.update(uri, contentValues, "MAG_ID=?",
                    new String[] { magInfo.getId() });
            System.out.println("*************dddd*****1111*******");
        }
        boolean isSDAvailiable = false;
        // 判断是否已经挂载SD卡
        isSDAvailiable = SdCardUtil.exists();
        // Page cleanup runs only when a card is present and the click state is 0 or 1, and it runs
        // on DeletePicTask's background thread.
        if (isSDAvailiable && (magInfo.getClickState() == 0 || magInfo.getClickState() == 1)) {
            // 已经挂载SD卡，启动删除缓存图片的异步任务
            new DeletePicTask().execute(magInfo.getId());
        }
    }

    /*
     * 登录成功后回调,获取杂志ids
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // magList is emptied first, so a cancelled result (no data or result code 0) leaves an
        // empty list rather than the previous account's ids. The request code is not checked.
        if (magList == null) {
            magList = new ArrayList<String>();
        }
        magList.clear();

        // resultCode also serves as the login type passed to refreshViews, where 1 and 2 choose
        // the two head-icon sources.
        if (data != null && resultCode != 0) {
            magList = data.getStringArrayListExtra("maglist");
            userInfo = (UserInfo) data.getSerializableExtra("userInfo");
            refreshViews(resultCode, userInfo.getNickname());
            // Each lookup overwrites magInfo, so only the last id's record remains in it.
            for (int i = 0; i < magList.size(); i++) {
                magInfo = MagazineDBUtil.getInstance(context).getMagInfo(magList.get(i));
            }

            // The cursor is used only for its count: isShowNotMag is true only when the list is
            // empty and the query returns no rows.
            Cursor cursor = magazineDBUtil.getMagCurosr(magList, 0);
            if (cursor.getCount() == 0 && magList.isEmpty()) {
                isShowNotMag = true;
            } else {
                isShowNotMag = false;
            }
            cursor.close();

        }
    }

    private void refreshViews(int resultCode, String nickName) {
        // A new downloader on every call; the head-icon download below uses it.
        httpDownLoader = new HttpDownLoader();
        // With a nickname: show it, disable the nickname's login click, hide the default icon and,
        // when a source id is stored, fetch the account's magazine ids in the background. Without
        // one: show the default icon and not-logged-in text and restore the login click.
        if (!TextUtils.isEmpty(nickName)) {
            text_nickname.setText(nickName);
            text_nickname.setOnClickListener(null);
            my_magazine_default_head_icon.setVisibility(View.INVISIBLE);
            HashMap<String, String> hashMapPull = new HashMap<String, String>();
            hashMapPull.put("usertype", String.valueOf(LoginActivity.getType(context)));
            hashMapPull.put("sourceid", LoginActivity.getSourceid(context));
            if (!TextUtils.isEmpty(hashMapPull.get("sourceid"))) {
                new LoadPullXmlAsyTask().execute(hashMapPull);
            }

        } else {
            my_magazine_default_head_icon.setVisibility(View.VISIBLE);
            text_nickname.setText(getString(R.string.my_mag_not_login));
            text_nickname.setOnClickListener(this);
        }

        // For codes 1 and 2, a cached file at the constant path is shown directly, and otherwise
        // it is downloaded with the matching listener. Setting a null URI first stops the view
        // from skipping the reload of an unchanged URI.
        if (resultCode == 1) {
            if (HttpDownLoader.isFileExist(LoginActivity.QQHEADIMG)) {
                my_magazine_head_icon.setImageURI(null);
                my_magazine_head_icon.setImageURI(Uri.parse(LoginActivity.QQHEADIMG));
            } else {
                httpDownLoader.imageDownload(LoginActivity.QQHEADIMG, LoginActivity.getHeadImag(context), qqHeadIconlistener);
            }
        } else if (resultCode == 2) {
            if (HttpDownLoader.isFileExist(SinaLogin.HEADNAME)) {
                my_magazine_head_icon.setImageURI(null);
                my_magazine_head_icon.setImageURI(Uri.parse(SinaLogin.HEADNAME));
                my_magazine_default_head_icon.refreshDrawableState();
            } else {
                httpDownLoader.imageDownload(SinaLogin.HEADNAME, LoginActivity.getHeadImag(context), sinaHeadIconlistener);
            }
        }

    }

    /**
     * On success the default icon is hidden and the downloaded file is shown. A failure leaves the
     * header as it was.
     */
    HttpDownLoader.DownloadListener qqHeadIconlistener = new HttpDownLoader.DownloadListener() {

        @Override
        public void downloadSuccess() {
            my_magazine_default_head_icon.setVisibility(View.INVISIBLE);
            my_magazine_head_icon.setImageURI(null);
            my_magazine_head_icon.setImageURI(Uri.parse(LoginActivity.QQHEADIMG));
            System.out.println("-----setImageURI---");

        }

        @Override
        public void downloadFailed() {
        }
    };
    /**
     * Same as the listener above, but for the result code 2 path and its file.
     */
    HttpDownLoader.DownloadListener sinaHeadIconlistener = new HttpDownLoader.DownloadListener() {

        @Override
        public void downloadSuccess() {
            my_magazine_default_head_icon.setVisibility(View.INVISIBLE);
            my_magazine_head_icon.setImageURI(null);
            my_magazine_head_icon.setImageURI(Uri.parse(SinaLogin.HEADNAME));

        }

        @Override
        public void downloadFailed() {

        }
    };

    @Override
    public void onClick(View v) {
        // The default head icon and the nickname both open LoginActivity for a result, handled in
        // onActivityResult. An area label switches area only when it differs, rebuilding the popup
        // and grid, and then always opens that area's popup with its remembered sub-view
        // highlighted.
        switch (v.getId()) {
        case R.id.my_magazine_default_head_icon:
            tracer.trace("1101061");
            Intent intent = new Intent(context, LoginActivity.class);
            startActivityForResult(intent, 0);
            break;
        case R.id.text_nickname:
            tracer.trace("1101060");
            Intent intent1 = new Intent(context, LoginActivity.class);
            startActivityForResult(intent1, 0);
            break;
        case R.id.my_magazine_top_free_text:
            if (currentType != FREE_TYPE) {
                currentType = FREE_TYPE;
                my_magazine_top_free_text.setTextColor(Color.parseColor("#00CCFF"));
                my_magazine_top_elite_text.setTextColor(Color.parseColor("#FFFFFF"));
                initPopupWindow(currentType);
                // 初始化List数据
                initData();
                tracer.trace("1101058");
            }
            // The arrow points up while the popup shows; the popup's dismiss listener turns it
            // back down.
            my_magazine_top_free_arrows.setBackgroundResource(R.drawable.my_magazine_top_arrows_up);
            popupWindow.showAsDropDown(free_layout);
            adapter.setColor(currentIndex1);
            break;
        case R.id.my_magazine_top_elite_text:
            if (currentType != ELITE_TYPE) {
                currentType = ELITE_TYPE;
                my_magazine_top_elite_text.setTextColor(Color.parseColor("#00CCFF"));
                my_magazine_top_free_text.setTextColor(Color.parseColor("#FFFFFF"));
                initPopupWindow(currentType);
                // 初始化数据
                initData();
                tracer.trace("1101059");
            }
            my_magazine_top_elite_arrows.setBackgroundResource(R.drawable.my_magazine_top_arrows_up);
            popupWindow.showAsDropDown(elite_layout);
            adapter.setColor(currentIndex2);
            break;

        default:
            break;
        }
    }

    private void initPopupWindow(int type) {
        // Inflates a fresh popup on each call, half the screen wide and 46 dp tall per entry. For
        // example, two entries at density 2 give 2*46*2+0.5 = 184.5, cast to 184 px.
        View view = getLayoutInflater().inflate(R.layout.my_magazine_select_win, null, false);
        popupList = (ListView) view.findViewById(R.id.select_List);
        popupList.setDivider(null);
        ArrayList<String> list = new ArrayList<String>();
        if (type == FREE_TYPE) {
            list.add(getString(R.string.my_mag_downtime_sort));
            list.add(getString(R.string.my_mag_publishdate_sort));
        } else if (type == ELITE_TYPE) {
            list.add(getString(R.string.my_mag_already_down));
            list.add(getString(R.string.my_mag_not_down));
        }
        adapter = new StringAdapter(context, list);
        popupList.setAdapter(adapter);
        int size = list.size();
        popupWindow = new PopupWindow(view, screenWidth / 2, (int) dip2px(size * 46), true);
        // Giving the focusable popup a background drawable lets a touch outside it dismiss the
        // popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // 初始化数据
                initCursor(position);
                switch (currentType) {
                case FREE_TYPE:
                    currentIndex1 = position;
                    break;
                case ELITE_TYPE:
                    currentIndex2 = position;
                    break;
                default:
                    break;
                }
            }
        });
        // Runs on any dismissal, by selection or outside touch, and resets only the current area's
        // arrow.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                switch (currentType) {
                case FREE_TYPE:
                    my_magazine_top_free_arrows.setBackgroundResource(R.drawable.my_magazine_top_arrows_down);
                    break;
                case ELITE_TYPE:
                    my_magazine_top_elite_arrows.setBackgroundResource(R.drawable.my_magazine_top_arrows_down);
                    break;
                default:
                    break;
                }
            }
        });
    }

    private float dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // The added 0.5 makes the callers' int cast round to nearest: 21 dp at density 1.5 gives
        // 31.5+0.5 = 32.0, cast to 32.
        return dpValue * scale + 0.5f;
    }

    /*
     * 清空手机上该杂志目录下的图片（保留封面快照）
     */
    private class DeletePicTask extends AsyncTask<String, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(MyMagazineActivity.this, null,
                    getString(R.string.mag_delete_dialog), true, false);
        }

        @Override
        protected Void doInBackground(String... params) {
            String magId = params[0];
            String filePath = Directory.MAGAZINES + "/" + magId;
            File fileCatalg = null;
            fileCatalg = new File(filePath);
            // 存在且是目录
            if (fileCatalg.isDirectory()) {
                File[] files = fileCatalg.listFiles();
                for (File file : files) {
                    if (!file.getName().equals("cover_snapshot.jpg")) {
                        file.delete();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
        }
    }

    /**
     * POSTs usertype and sourceid to the login-succeeded interface off the main thread. It then
     * reads Contents.maglist, a JSON array of objects, and collects each trimmed magid into a new
     * magList.
     */
    class LoadPullXmlAsyTask extends AsyncTask<HashMap<String, String>, String, String> {

        @Override
        protected String doInBackground(HashMap<String, String>... params) {
            String jsonResult = Network.getInstance().requestByPostMethod(context, params[0], null,
                    InterfaceType.LOGIN_SUCCEED);
            return jsonResult;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {

                try {
                    JSONObject contentObj = new JSONObject(result);
                    JSONObject object = contentObj.optJSONObject("Contents");
                    if (object != null && object.has("maglist")) {
                        JSONArray magIds = object.optJSONArray("maglist");
                        if (magIds != null) {
                            magList = new ArrayList<String>();
                            for (int i = 0; i < magIds.length(); i++) {
                                JSONObject obj = magIds.getJSONObject(i);
                                magList.add(obj.optString("magid").trim());
                            }
                            Cursor cursor = magazineDBUtil.getMagCurosr(magList, 0);
                            // magList was just created here. The empty flag is set only when the
                            // array is empty and the query returns no rows, and this task never
                            // clears it.
                            if (cursor.getCount() == 0 && (magList == null || magList.isEmpty())) {
                                isShowNotMag = true;
                            }
                            cursor.close();
                            // In the elite area, an empty result shows the elite hint and
                            // otherwise the grid replaces the hint. The grid itself is not queried
                            // again here.
                            if (isShowNotMag && currentType == 2) {
                                showEliteNotMagHint();
                            } else {
                                if (currentType == 2) {
                                    my_magazine_alert_layout.setVisibility(View.GONE);
                                    gv.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // When getJSONObject fails partway through, magList has already been replaced
                    // and keeps only the ids read before the failure.
                    e.printStackTrace();
                }
            }
        }
    }

}

/*
 * Displays one downloaded magazine as a swipeable pager of page images read from local JPEG files,
 * downloads missing pages in the background, and redraws pages when the download content provider
 * signals progress. onCreate only wires up views. onResume reads the magazine id and options from
 * the intent, loads hot-spot data from the database, builds the page path list and restores the
 * page. DetailViewPagerAdapter then turns each 0-based position into an image with an overlay of
 * hot spots, reward banners and framed images. The static refreshCurrent, kept current by the page
 * change listener, is the page that the observer, comments, sharing and reward flows all read.
 * Tapping the pager toggles the bars and the reward overlay; the bars lead to a chapter list, a
 * comment popup and a share dialog whose results come back through the Umeng and async task
 * callbacks.
 */
package com.calnelor.hotman.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.calnelor.ad.YokaAdHttpGet;
import com.calnelor.ad.YokaBannerAdCreator;
import com.calnelor.hotman.R;
import com.calnelor.hotman.adapter.ChapterAdapter;
import com.calnelor.hotman.common.Constant;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.database.ChapterDBUtil;
import com.calnelor.hotman.database.MagazineDBUtil;
import com.calnelor.hotman.download.DownloadContentProvider;
import com.calnelor.hotman.entities.HotPointData;
import com.calnelor.hotman.entities.MagInfo;
import com.calnelor.hotman.utils.AsyncDoTask;
import com.calnelor.hotman.utils.AsyncGetCommentsInfo;
import com.calnelor.hotman.utils.AsyncStatisticalDataTask;
import com.calnelor.hotman.utils.AsyncSumbitCommentTask;
import com.calnelor.hotman.utils.DisplayUtil;
import com.calnelor.hotman.utils.DownloadUtil;
import com.calnelor.hotman.utils.HeaderUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.Num2Str;
import com.calnelor.hotman.utils.ParseHotPointDataUtil;
import com.calnelor.hotman.utils.ScreenAdapter;
import com.calnelor.hotman.utils.SharePreferencesUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.Tracer;
import com.calnelor.hotman.utils.UmengUtil;
import com.calnelor.hotman.utils.Utils;
import com.calnelor.hotman.widget.ChapterLayout;
import com.calnelor.hotman.widget.TelDialog;
import com.calnelor.hotman.widget.YokaPagerAdapter;
import com.calnelor.hotman.widget.YokaViewPager;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

/**
 * 杂志详情
 */
@SuppressLint({ "UseSparseArrays", "HandlerLeak" })
public class MagazineDetailActivity extends SwipeBackActivity implements UmengUtil.UmengCallBack,
        AsyncGetCommentsInfo.GetListener, AsyncSumbitCommentTask.SubmitListener {
    // 0-based index of the page on screen. It is set on page selection and again when scrolling
    // settles, and callers add 1 to it wherever a page number goes out (comments topic, share URL,
    // trace). It is static, so onCreate resets it to 0.
    public static int refreshCurrent;
    // Copy of magId made in onResume; the download observer uses it to ask the database how many
    // pages have arrived.
    public static String broadcastMagId;
    // True between onResume and onPause of this activity.
    public static boolean isActLive;

    public static boolean broadcastSwitch = false;
    /** 是否是最后一页 */
    public static boolean lastPage = false;

    // Set by every scroll-offset callback and cleared by every scroll state change.
    private static boolean onPageScrolling = false;

    private YokaViewPager viewPager;
    private TextView mBookTitleTextView;
    private TextView mBookPageTextView;
    private int currentChapterIndex;
    TextView comment_count_text;
    ImageView comment_count;

    private ConnectivityManager mCM;
    private NetworkInfo mobileNetworkInfo;
    private NetworkInfo wifiNetworkInfo;

    private RelativeLayout topBar;
    private RelativeLayout bottomBar;

    // 确定返回
    Button backButton;

    // 显示章节列表
    private ImageView listButton;
    private ChapterLayout chapterlistView;
    private ChapterAdapter mAdapter;
    private PopupWindow listWindow;
    // CHAPTER_INDEX values in cursor row order. checkIndex searches it as ascending 1-based
    // chapter start pages; it stays null when the magazine has no chapters, which disables the
    // chapter list and the title/page labels.
    private int[] chapterArray;

    private Context context;
    private Cursor cursor;
    private DetailViewPagerAdapter mDetailViewPagerAdapter;
    private Animation animation;

    private LayoutInflater layoutInflater;
    // One expected file path per page, where list index = 0-based page; its size is the pager
    // count, so it must be filled before the adapter is notified.
    private ArrayList<String> localImagePathList = new ArrayList<String>();

    private String path = Directory.MAGAZINES;// 路径

    private View view;
    private String magTitle;
    // 评论
    ImageView comment_button;
    ImageView comment_btn;
    TextView comment_num;
    TextView cancel_item;
    TextView cramera_item;
    TextView picture_item;
    // 分享
    private ImageView shareButton;

    private float startX = 0.0f;
    DownloadContentObserver mObserver;
    private String magId = "";
    private String pPrefix = "p_";
    private String tPrefix = "t_";

    // Decoded page bitmaps keyed by 0-based pager position. They are held softly so memory
    // pressure can clear them, and are recycled when a page is destroyed and in onDestroy.
    private HashMap<Integer, SoftReference<Bitmap>> bitmapCache = new HashMap<Integer, SoftReference<Bitmap>>();
    // Bitmaps reloaded by the download observer, keyed by the 1-based page number the observer
    // computes rather than the pager position.
    private HashMap<Integer, SoftReference<Bitmap>> refreshBitmapCache = new HashMap<Integer, SoftReference<Bitmap>>();

    private int magTotalNum;

    // Chapter start page to chapter name; looked up with the start page that checkIndex returns.
    private HashMap<Integer, String> chapterMap = new HashMap<Integer, String>();

    // Pager position saved when the activity pauses or stops; onResume prefers it over the
    // intent's index whenever it is non-zero.
    private int onPauseIndex = 0;

    private boolean inAdapterScreen = false;

    // Built once from the magazines root when the activity is constructed; updateLocalFiles tests
    // this directory, not the per-magazine path set in onResume.
    File file = new File(path);

    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, ArrayList<HotPointData>> hotPointMap = new HashMap<Integer, ArrayList<HotPointData>>();

    // Message code for setHotPointHD; a CHECK_VIEW message keeps re-posting itself until removed.
    private final int CHECK_VIEW = 501;
    private final int VIEW_FILLING = 502;

    private TelDialog mTelDialog = new TelDialog();

    // Raw hot-point strings from the database keyed by type code (22 reward, 13 web, 14 dial, 15
    // map, 16 frame, 2 video, 17 ad), the same codes setHotButton switches on.
    private HashMap<Integer, String> hotDataMap = new HashMap<Integer, String>();

    private PopupWindow pw;
    private boolean firstEnter;

    private String contentsPath;

    // Set when a tap lands on the reward banner so that the next show-bar callback from the pager
    // returns early instead of also toggling the bars.
    private boolean reward_click = false;

    // 0-based pager position mapped to that page's overlay layout. It gets an entry only when a
    // reward or frame hot point was added, and the entry is removed in destroyItem.
    private Map<Integer, View> currAbsViews = new HashMap<Integer, View>();
    private AbsoluteLayout currAbsLayout;

    private Long startTime;
    private Long exitTime;

    // 打赏动画
    private Animation reward_anm;
    private int screen_w;
    private int screen_h;
    // Height given to each page image, 23/16 of the screen width.
    int CONTENT_H;
    private Tracer tracer;
    protected int currClickButton;
    private ImageView magazine_content;
    // 1-based page (comment topic) mapped to comment count. getEvent may set it to null, which
    // setCommentsInfo shows as "0".
    HashMap<Integer, Integer> commentsCount = new HashMap<Integer, Integer>();
    String[] params;
    // Source tag sent with traces; onResume forces it to "1" unless the intent carries exactly
    // "2".
    String fromID = "1";
    InputMethodManager inputMethodManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: sp must exist before uuid is read, and initView runs last because it
        // creates the popups, pager and listeners that onResume later uses. No magazine data is
        // loaded here; that happens in onResume.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_magazine_detail);
        context = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mCM = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        sp = context.getSharedPreferences("YOKA_SP", Context.MODE_PRIVATE);
        uuid = sp.getString("uuid", null);
        tracer = new Tracer(context);

        layoutInflater = LayoutInflater.from(context);
        // Both flags are static and would otherwise keep the values left by a previous reading
        // session.
        lastPage = false;

        refreshCurrent = 0;
        util = new SharePreferencesUtil(context, false);
        initView();
    }

    private void initView() {

        screen_h = getWindowManager().getDefaultDisplay().getHeight();
        screen_w = getWindowManager().getDefaultDisplay().getWidth();
        // Fixes the page image aspect ratio at 16:23; for a 1080-pixel-wide screen, 1080 * 23 /
        // 16.0 = 1552.5, floored to 1552.
        CONTENT_H = (int) Math.floor(screen_w * 23 / 16.0);
        // Must run before initCursor, which hands listWindow to ChapterAdapter so that choosing a
        // chapter can close the list.
        createChapterPopupWindow(R.layout.layout_magazine_detail_list_window);

        viewPager = (YokaViewPager) findViewById(R.id.detail_view_pager);

        topBar = (RelativeLayout) findViewById(R.id.top_bar);
        bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
        mBookPageTextView = (TextView) findViewById(R.id.book_page);
        mBookTitleTextView = (TextView) findViewById(R.id.book_title);

        comment_count_text = (TextView) findViewById(R.id.comment_count_text);
        backButton = (Button) findViewById(R.id.back_button);
        listButton = (ImageView) findViewById(R.id.list_button);

        shareButton = (ImageView) findViewById(R.id.share_button);
        shareButton.setOnClickListener(buttonListener);

        backButton.setOnClickListener(buttonListener);
        listButton.setOnClickListener(buttonListener);
        mDetailViewPagerAdapter = new DetailViewPagerAdapter();
        viewPager.setAdapter(mDetailViewPagerAdapter);
        // The listener keeps refreshCurrent, the comment counter, the reward overlay and the
        // page/title labels in step with the visible page.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        comment_count = (ImageView) findViewById(R.id.comment_count);
        // Opens the comment list for the current page; the topic extra is 1-based, for example
        // pager position 4 is sent as topic 5.
        comment_count.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, CommentsActivity.class);
                intent.putExtra("magId", magId);
                intent.putExtra("magtitle", magTitle);
                intent.putExtra("topic", refreshCurrent + 1);
                context.startActivity(intent);
            }
        });
        viewPager.setOnShowBarListener(new YokaViewPager.ShowBarListener() {

            @Override
            public void isShowDetialListener(boolean isShow) {

                // Consumes the single tap that belongs to the reward banner, so the banner's own
                // click does not also flip the bars.
                if (reward_click) {
                    reward_click = false;
                    return;
                }
                
                // Decision on a pager tap: if the overlay is visible and the bars are hidden, only
                // the overlay is hidden. Otherwise the overlay is shown when both it and the bars
                // are hidden, hidden when both are visible, and the bars are then toggled
                // according to isShow.
                currAbsLayout = (AbsoluteLayout) currAbsViews.get(viewPager.getCurrentItem());
                
                boolean topAndBottVisiblity = topBar.getVisibility()== View.VISIBLE?true:false;
                
                // Reads the overlay of the page now on screen; it is null for pages without reward
                // or frame hot points, in which case only the bar toggle below applies.
                if(currAbsLayout!=null && currAbsLayout.getVisibility() == View.VISIBLE && !topAndBottVisiblity){
                    dismissRewardBar();
                } else {
                    if(currAbsLayout!=null && currAbsLayout.getVisibility() != View.VISIBLE && !topAndBottVisiblity){
                        showRewardBar();
                    }
                    if(currAbsLayout!=null && currAbsLayout.getVisibility() == View.VISIBLE && topAndBottVisiblity){
                        dismissRewardBar();
                     }
                    
                    if (isShow) {
                        showBar();
                    } else {
                        dismissBar();
                    }
                }

            }
        });

        adCreator = new YokaBannerAdCreator();
        // Starts polling until the pager has been laid out; the banner handler then shows the ad
        // once the pager has a size.
        checkBannerAd.sendMessageDelayed(checkBannerAd.obtainMessage(CHECK_BANNER_AD), 1000);

        comment_button = (ImageView) findViewById(R.id.comment_button);
        comment_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Commenting needs a connection and a logged-in user; without a user name the
                // login screen slides up instead of the input popup.
                if (!NetworkUtil.isConnected(context)) {
                    ToastUtil.showNetWorkErroToast(context, getString(R.string.network_is_unavailable), false);
                } else {
                    if (!TextUtils.isEmpty(LoginActivity.getUserName(context))) {
                        makePopupWindow();
                    } else {
                        Intent login = new Intent();
                        login.setClass(context, LoginActivity.class);
                        startActivity(login);
                        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
                    }
                }
            }
        });
    }
    private String getTaggetUrl(){
        // Chooses the share base URL by the test flag and also stores it in targetUrl, overwriting
        // the field's initial value.
        if(HeaderUtil.isTestUrl){
            targetUrl = com.calnelor.hotman.constants.Url.test("http://10.0.50.242:8004") + "/mag/";
        }else{
            targetUrl =  "http://m.magazine.example/mag/" ;
        }
        return targetUrl;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Analytics, push and share callbacks are bound on every resume, because onPause unbinds
        // the first two and another screen may have taken the share listener.
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        UmengUtil.setListener(this);
        startTime = System.currentTimeMillis();
        isActLive = true;
        // The intent is read on every resume, so magId, title and contents path are refreshed each
        // time the activity returns to the foreground.
        Intent intent = getIntent();
        firstEnter = intent.getBooleanExtra("firstEnter", false);
        fromID = intent.getStringExtra("fromId");
        // Any missing or other value becomes "1"; only "2" is kept as given.
        if(fromID == null || !"2".equals(fromID)){
            fromID = "1";
        }
        // 要进入的杂志ID
        magId = intent.getStringExtra("magId");

        // 杂志下载的路径
        contentsPath = intent.getStringExtra("ContentsPath");
        magTitle = intent.getStringExtra("magTitle");

        broadcastMagId = magId;
        // The page count from the database decides how many paths updateLocalFiles creates and the
        // total shown in the page label.
        magTotalNum = MagazineDBUtil.getInstance(context).getTotalNumByMagId(magId);

        // 设置已读
        MagazineDBUtil.getInstance(context).upReadState(magId, 1);
        // Watches the magazine's download URI and its descendants; the observer object is created
        // once and reused across resumes.
        Uri custUri = Uri.withAppendedPath(DownloadContentProvider.MAGAZINE_CONTENT_URI, magId);
        if (mObserver == null) {
            mObserver = new DownloadContentObserver();
        }
        context.getContentResolver().registerContentObserver(custUri, true, mObserver);
        // 判断数据库中是否有热点数据
        // 判断酬薪数据是否存在
        String rewardData = MagazineDBUtil.getInstance(context).getRewardEditorData(magId);
        if (rewardData != null && !rewardData.equals("")) {
            hotDataMap.put(22, rewardData);
        }

        // 判断网页数据是否存在
        String webData = MagazineDBUtil.getInstance(context).getWebData(magId);
        if (webData != null && !webData.equals("")) {
            hotDataMap.put(13, webData);
        }

        // 判断拨号数据是否存在
        String telData = MagazineDBUtil.getInstance(context).getTelData(magId);
        if (telData != null && !telData.equals("")) {
            hotDataMap.put(14, telData);
        }

        // 判断地图数据是否存在
        String mapData = MagazineDBUtil.getInstance(context).getMapData(magId);
        if (mapData != null && !mapData.equals("")) {
            hotDataMap.put(15, mapData);
        }

        // 判断视屏数据是否存在
        String videoData = MagazineDBUtil.getInstance(context).getVideoData(magId);

        // 判断框图数据是否存在
        String frameData = MagazineDBUtil.getInstance(context).getFrameData(magId);
        if (frameData != null && !frameData.equals("")) {
            hotDataMap.put(16, frameData);
        }

        if (videoData != null && !videoData.equals("")) {
            hotDataMap.put(2, videoData);
        }

        String adurldicData = MagazineDBUtil.getInstance(context).getAdurldicData(magId);
        if (adurldicData != null && !adurldicData.equals("")) {
            hotDataMap.put(17, adurldicData);
        }

        if (!hotDataMap.isEmpty()) {
            // Only parsed when there is something to parse; otherwise the map from field
            // initialisation or the previous resume stays in place.
            hotPointMap = ParseHotPointDataUtil.getHotPointData(hotDataMap);
        }

        // The screen check is only relevant when the magazine has hot points, so the flag is left
        // untouched otherwise.
        if (!hotPointMap.isEmpty()) {
            if (DisplayUtil.checkScreen(context)) {
                inAdapterScreen = true;
            } else {
                inAdapterScreen = false;
            }
        }
        // Per-magazine directory; updateLocalFiles builds page paths under it.
        path = Directory.MAGAZINES + "/" + magId;
        // The page list is rebuilt only when the caller asks for it with firstEnter; cleared first
        // because updateLocalFiles appends.
        if (firstEnter) {
            localImagePathList.clear();
            updateLocalFiles();
            mDetailViewPagerAdapter.notifyDataSetChanged();
        }
        // A position remembered from onPause or onStop wins over the intent's index, except that
        // position 0 cannot be told apart from "nothing saved".
        if (intent.hasExtra("index")) {
            int index = intent.getIntExtra("index", 0);
            if (onPauseIndex != 0) {
                viewPager.setCurrentItem(onPauseIndex);
            } else {
                viewPager.setCurrentItem(index);
            }
        }

        // Re-queries chapters each resume so that the chapter list and the labels in initInfo
        // reflect newly downloaded chapter data.
        initCursor();

        // 异步获取评论线信息
        new AsyncGetCommentsInfo(this, this).execute(magId);

        initInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sends one trace per visible session, with the resume time, stop time, source, magazine
        // and 0-based page.
        exitTime = System.currentTimeMillis();
        onPauseIndex = viewPager.getCurrentItem();
        tracer.trace("1200201", "" + startTime, "" + exitTime, fromID, magId, "" + onPauseIndex);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActLive = false;
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
        onPauseIndex = viewPager.getCurrentItem();
        // Persists the 0-based page under the magazine id so it can be reopened at the same place.
        util.putInt(magId, onPauseIndex);
        // Stops the banner polling loop, which would otherwise keep posting every second while in
        // the background.
        checkBannerAd.removeMessages(CHECK_BANNER_AD);
    }

    @SuppressWarnings("deprecation")
    private void showChaptersPopupWindow(View view) {
        if (!listWindow.isShowing()) {
            // Places the chapter list 175 dp above the bottom edge of the screen and closes the
            // other popup, so only one panel is visible.
            listWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, screen_h - DisplayUtil.dipToPx(context, 175));
            if (pw != null && pw.isShowing()) {
                pw.dismiss();
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void createChapterPopupWindow(int resId) {
        view = layoutInflater.inflate(resId, null);
        listWindow = new PopupWindow(view, screen_w, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets the PopupWindow close on an outside touch and on the back
        // key.
        listWindow.setBackgroundDrawable(new BitmapDrawable());
        listWindow.setOutsideTouchable(true);
        listWindow.setFocusable(true);
        listWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        chapterlistView = (ChapterLayout) view.findViewById(R.id.chapterlayout);
        listWindow.update();
    }

    // Decodes the page file and caches it under the 0-based position. A file that decodes to null
    // or fails to open yields the shared placeholder, which is not cached; an OutOfMemoryError
    // yields null, which callers pass straight to setImageBitmap.
    private Bitmap loadLocalBitmap(Context context, String localPath, int position) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(localPath);
            bitmap = BitmapFactory.decodeStream(fis);

            // The placeholder is kept out of bitmapCache so a later call retries the real file.
            if (bitmap == null) {
                Drawable defaultImage = context.getResources().getDrawable(R.drawable.load_magazine_content);
                bitmap = ((BitmapDrawable) defaultImage).getBitmap();
            } else {
                this.bitmapCache.put(position, new SoftReference<Bitmap>(bitmap));
            }
        } catch (Exception e) {
            Drawable defaultImage = context.getResources().getDrawable(R.drawable.load_magazine_content);
            bitmap = ((BitmapDrawable) defaultImage).getBitmap();
        } catch (OutOfMemoryError e) {
            bitmap = null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }

        return bitmap;
    }

    // Variant used by the download observer: it stores into refreshBitmapCache under the key the
    // caller gives, even when decoding returned null, and falls back to the placeholder on any
    // exception.
    private Bitmap heatLoadLocalBitmap(Context context, String localPath, int position) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(localPath);
            bitmap = BitmapFactory.decodeStream(fis);
            this.refreshBitmapCache.put(position, new SoftReference<Bitmap>(bitmap));
            fis.close();
        } catch (Exception e) {
            Drawable defaultImage = context.getResources().getDrawable(R.drawable.load_magazine_content);
            bitmap = ((BitmapDrawable) defaultImage).getBitmap();
        }

        return bitmap;
    }

    // 生成本地各页图片的path
    private void updateLocalFiles() {
        // Builds paths only when the magazines directory exists; otherwise the list stays as it
        // was, and from empty the pager shows no pages.
        if (file.isDirectory()) {
            String localImagePath = "";
            for (int i = 1; i <= magTotalNum; i++) {
                // Page numbers are zero-padded to three digits, so with magTotalNum 3 the paths
                // end in p_001.jpg, p_002.jpg and p_003.jpg.
                localImagePath = path + "/" + pPrefix + num2Str(String.valueOf(i), '0', 3) + ".jpg";
                localImagePathList.add(localImagePath);
            }
        }

    }

    private class DownloadContentObserver extends ContentObserver {
        public DownloadContentObserver() {
            // The Handler binds to the thread that constructs the observer, which is the main
            // thread in onResume, so onChange may touch views directly.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            // The downloaded page count doubles as the 1-based number of the newest page; for
            // example, 10 pages downloaded means the file for pager position 9 has just arrived.
            int refreshPage = MagazineDBUtil.getInstance(context).getPagesCount(broadcastMagId);
            if (refreshPage >= 1 && refreshPage <= localImagePathList.size()) {

                // If the newest page has no cached bitmap, the page on screen is also redecoded,
                // found by the position tag set in instantiateItem, in case it was showing the
                // placeholder.
                if (!bitmapCache.containsKey(refreshPage - 1)) {
                    ImageView currtImageView = (ImageView) viewPager.findViewWithTag(refreshCurrent);
                    String localpath = localImagePathList.get(refreshCurrent);
                    if (!TextUtils.isEmpty(localpath) && currtImageView != null) {
                        Bitmap bit = loadLocalBitmap(context, localpath, refreshCurrent);
                        if (bit != null) {
                            currtImageView.setImageBitmap(bit);
                        }
                    }
                }

                String localImagePath = localImagePathList.get(refreshPage - 1);

                // Only redraws when the pager currently holds a view for that page; off-screen
                // pages will load the file when instantiated.
                ImageView tempImageView = viewPager.getPositionView(refreshPage - 1);

                if (tempImageView != null) {
                    Bitmap refreshBitmap;
                    // Both branches reload from disk, so an existing cache entry is replaced
                    // rather than reused.
                    if (refreshBitmapCache.containsKey(refreshPage)) {
                        SoftReference<Bitmap> softReference = refreshBitmapCache.get(refreshPage);
                        Bitmap bitmap = softReference.get();
                        refreshBitmap = heatLoadLocalBitmap(context, localImagePath, refreshPage);
                        tempImageView.setImageBitmap(refreshBitmap);
                    } else {
                        refreshBitmap = heatLoadLocalBitmap(context, localImagePath, refreshPage);
                        tempImageView.setImageBitmap(refreshBitmap);
                    }

                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onResume; it must run before the activity goes away or
        // the provider keeps calling back into it.
        context.getContentResolver().unregisterContentObserver(mObserver);
        // Recycles every bitmap still reachable through either cache; cleared soft references and
        // already recycled bitmaps are skipped.
        if (bitmapCache.size() != 0) {
            Set<Integer> mSet = bitmapCache.keySet();
            Iterator<Integer> it = mSet.iterator();
            while (it.hasNext()) {
                int index = Integer.parseInt(it.next().toString());
                if (bitmapCache.get(index).get() != null && !bitmapCache.get(index).get().isRecycled()) {
                    bitmapCache.get(index).get().recycle();
                }
            }
            bitmapCache.clear();
        }

        if (refreshBitmapCache.size() != 0) {
            Set<Integer> mSet = refreshBitmapCache.keySet();
            Iterator<Integer> it = mSet.iterator();
            while (it.hasNext()) {
                int index = Integer.parseInt(it.next().toString());
                if (refreshBitmapCache.get(index).get() != null && !refreshBitmapCache.get(index).get().isRecycled()) {
                    refreshBitmapCache.get(index).get().recycle();
                }
            }
            refreshBitmapCache.clear();
        }

        chapterlistView.clear();
        if(commentsCount!=null){
            commentsCount.clear();
        }
        
        currAbsViews.clear();

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    // Pager adapter whose page count is the size of localImagePathList; each page view is a
    // FrameLayout with the page image and an AbsoluteLayout overlay for hot points.
    private class DetailViewPagerAdapter extends YokaPagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Recycles the page bitmap only while its soft reference is still alive; a cleared
            // entry stays in the map and is redecoded by instantiateItem.
            if (bitmapCache.containsKey(position)) {
                SoftReference<Bitmap> bitmapSoftRef = bitmapCache.get(position);
                Bitmap bitmap = bitmapSoftRef.get();
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmapCache.remove(position);
                }
            }

            // The overlay belongs to the removed view, so keeping it would let the tap handler
            // animate a detached layout.
            if (currAbsViews.containsKey(position)) {
                currAbsViews.remove(position);
            }

            ((YokaViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            return localImagePathList.size();
        }

        @Override
        public Object instantiateItem(View view, int position) {

            // Builds one page view: sizes the image to CONTENT_H, fills it from cache, disk or a
            // background download, then adds the hot-point overlay.
            FrameLayout layout = (FrameLayout) layoutInflater.inflate(R.layout.layout_magazine_content, null);
            magazine_content = (ImageView) layout.findViewById(R.id.magazine_content);
            FrameLayout.LayoutParams pars = (FrameLayout.LayoutParams) magazine_content.getLayoutParams();
            if (pars != null) {
                pars.height = CONTENT_H;
                magazine_content.setLayoutParams(pars);
            }

            AbsoluteLayout absLayout = (AbsoluteLayout) layout.findViewById(R.id.abs_view);
            // The tag equals the 0-based position; the download observer finds the current page's
            // image with findViewWithTag.
            magazine_content.setTag(position);
            String localImagePath = localImagePathList.get(position);

            // Cached but cleared by the collector means a fresh decode, which puts a new soft
            // reference back into bitmapCache.
            if (bitmapCache.containsKey(position)) {
                SoftReference<Bitmap> softReference = bitmapCache.get(position);
                Bitmap bitmap = softReference.get();
                if (softReference.get() != null) {
                    magazine_content.setImageBitmap(bitmap);
                } else {
                    Bitmap bitmap1 = loadLocalBitmap(context, localImagePath, position);
                    magazine_content.setImageBitmap(bitmap1);
                }
            } else {
                File localImage = new File(localImagePath);
                if (localImage.exists()) {
                    Bitmap bitmap = loadLocalBitmap(context, localImagePath, position);
                    magazine_content.setImageBitmap(bitmap);
                } else {
                    // Missing file: show the placeholder, and fetch the page only when the
                    // magazine record's click state is non-zero.
                    MagInfo info = MagazineDBUtil.getInstance(context).getMagInfo(magId);
                    if (info != null) {
                        magazine_content.setImageResource(R.drawable.load_magazine_content);
                        int clickState = info.getClickState();
                        if (clickState != 0) {
                            // 异步下载图片
                            String name = Num2Str.num2Str(String.valueOf(position + 1), '0', 3);
                            if (TextUtils.isEmpty(contentsPath)) {
                                contentsPath = info.getContentsPath();
                            }
                            String[] params = { contentsPath, name };
                            new LoadImageTask(magazine_content, position).execute(params);
                        }
                    }
                }
            }

            // 是否有热点
            if (hotPointMap.keySet().contains(position + 1)) {
                // 检查页面是否可以加载热点
                if (checkPageStatus(position)) {
                    ((PhotoView) magazine_content).setZoomable(false);

                    // Hot points are added only for pages listed in hotPointMap whose local image
                    // decodes; zooming is switched off on such pages so taps land on the overlay,
                    // which is filled at once rather than through the delayed handler.
                    checkHotPoint(false, absLayout, position + 1);
                }
            }
            ((YokaViewPager) view).addView(layout, 0);

            // The returned layout is the key object that isViewFromObject compares and destroyItem
            // removes.
            return layout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }

        @Override
        public void restoreState(Parcelable p, ClassLoader c) {

        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager keeps no adapter state across configuration changes.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    private void initCursor() {
        // Closes the previous cursor before querying again, because onResume calls this on every
        // resume.
        if (cursor != null) {
            cursor.close();
        }
        cursor = ChapterDBUtil.getInstance(this).selectAll(magId);
        if (cursor != null && cursor.getCount() > 0) {
            if (mAdapter == null) {
                mAdapter = new ChapterAdapter(this, viewPager, listWindow, magId);

            }
            chapterlistView.setAdapter(mAdapter);
            chapterArray = new int[cursor.getCount()];
            for (int i = 0; i < cursor.getCount(); i++) {
                // Reads the current row before advancing, so the loop expects selectAll to hand
                // back a cursor already on its first row.
                chapterArray[i] = cursor.getInt(cursor.getColumnIndex("CHAPTER_INDEX"));
                chapterMap.put(cursor.getInt(cursor.getColumnIndex("CHAPTER_INDEX")),
                        cursor.getString(cursor.getColumnIndex("CHAPTER_NAME")));
                cursor.moveToNext();
            }
        }

    }

    public class MyOnPageChangeListener implements YokaViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Keeps the static page index current before anything below reads it.
            refreshCurrent = position;

            // A half-written comment is dropped when the user turns the page, because the draft
            // belongs to the page it was written on.
            msg_content = "";

            tracer.trace("90", magId, "" + (viewPager.getCurrentItem() + 1));

            setCommentsInfo();
            
            // currAbsLayout is looked up here for the selected page.
            currAbsLayout = (AbsoluteLayout) currAbsViews.get(position);
            // Brings back an overlay that a previous tap hid, so every newly selected page starts
            // with its reward banner visible.
            if (currAbsLayout != null && currAbsLayout.getVisibility() != View.VISIBLE) {
                currAbsLayout.setVisibility(View.VISIBLE);
            }
            
            
            initInfo();

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            onPageScrolling = true;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            onPageScrolling = false;
            setHotPointHD.removeMessages(CHECK_VIEW);
            // State 0 is the idle state: the settled page is recorded, the banner check restarts,
            // and lastPage is recomputed against the adapter count.
            if (state == 0) {
                refreshCurrent = viewPager.getCurrentItem();
                checkBannerAd.sendMessageDelayed(checkBannerAd.obtainMessage(CHECK_BANNER_AD), 1000);
                if (refreshCurrent == mDetailViewPagerAdapter.getCount() - 1) {
                    lastPage = true;// 最后一页为true
                } else {
                    lastPage = false;
                }

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press closes the comment popup when it is open and exits otherwise;
        // repeated presses and all other keys return false and are left to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (inputWindow != null && inputWindow.isShowing()) {
                closePop();
            } else {
                tracer.trace("92");
                exitCurrentActivity(this);
            }
        } else {
            return false;
        }
        return true;
    }

    public String getUrl() {
        // Builds the download URL for the 1-based page on screen.
        return DownloadUtil.getUrlWithmagId(context, magId, viewPager.getCurrentItem() + 1);
    }

    View.OnClickListener buttonListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.back_button:
                tracer.trace("92");
                exitCurrentActivity(MagazineDetailActivity.this);
                break;
            case R.id.list_button:
                tracer.trace("93");
                // The chapter list opens only while the bottom bar is not GONE and the magazine
                // has chapters; showBar hides it as GONE, dismissBar only as INVISIBLE.
                if (bottomBar.getVisibility() != View.GONE && chapterArray != null && chapterArray.length > 0) {
                    showChaptersPopupWindow(bottomBar);
                }
                break;

            case R.id.share_button:
                tracer.trace("1200100", magId, "2");
                makePopupWindow_shrare();
                break;
            case R.id.comment_button:
                tracer.trace("11010118");
                break;

            default:
                break;
            }

        }
    };
    EditText edit;
    PopupWindow menuList;
    String uuid;
    SharedPreferences sp;

    @SuppressLint("HandlerLeak")
    private boolean checkPageStatus(int position) {
        String pageNumber = Num2Str.num2Str("" + (position + 1), '0', 3);
        String path = Directory.MAGAZINES + "/" + magId + "/p_" + pageNumber + ".jpg";
        try {
            FileInputStream fis = new FileInputStream(path);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);

            if (bitmap == null) {
                fis.close();
                return false;
            } else {
                fis.close();
                bitmap.recycle();
                return true;
            }

        } catch (Exception e) {
            return false;
        }
    }

    // Left-pads with padChar up to length, so ("7", '0', 3) gives "007" and ("123", '0', 3) gives
    // "123"; a longer input or a length of 0 or less returns null.
    private String num2Str(String oriString, char padChar, int length) {
        String result = null;
        if (length > 0 && oriString.length() <= length) {
            int size = oriString.length();
            int chazhi = length - size;

            result = oriString;
            for (int i = 0; i < chazhi; i++) {
                result = String.valueOf(padChar) + result;
            }
        }
        return result;
    }

    // Returns the start page of the chapter that contains the 1-based page, by binary search over
    // ascending start pages. With {1, 5, 9} and page 6: middle index 2 holds 9, which is above 6
    // while 5 is not, so 5 is returned; page 3 first narrows to index 1 and returns 1.
    private int checkIndex(int[] index, int position) {
        int result = 0;
        // Chapters that do not begin on page 1 give 0, which matches no key in chapterMap, so the
        // title is set to null.
        if (index[0] == 1) {
            int iStart = 0;
            int iEnd = index.length + 1;

            // Pages at or past the last start page skip the search and belong to the last chapter,
            // for example page 12 with {1, 5, 9} gives 9.
            if (position < index[index.length - 1]) {

                while (true) {
                    int iIndex = (iStart + iEnd) / 2;
                    // Both the middle and the previous start are at or below the page, so the
                    // answer lies at or after the middle.
                    if (index[iIndex] <= position && index[iIndex - 1] < position) {
                        iStart = iIndex;
                        continue;
                    }

                    // The page falls between the previous start and the middle, so the previous
                    // start is the chapter; if both are above the page, the search moves left.
                    if (!(index[iIndex] > position && index[iIndex - 1] > position)) {
                        return index[iIndex - 1];
                    }

                    iEnd = iIndex;
                }

            }

            result = index[index.length - 1];
        }
        return result;
    }

    private void setHotButton(HotPointData hpd, AbsoluteLayout absLayout, int position) {

        // 判断热点显示的类型
        if (hpd != null && hpd.getType() == 22) {
            // Reward and frame hot points get their own views and register the page overlay under
            // the 0-based position, which the tap handler later shows and hides.
            setRewardEditorView(hpd, absLayout);
            currAbsViews.put(position - 1, absLayout);
        } else if (hpd != null && hpd.getType() == 16) {
            setFrameView(hpd, absLayout);
            currAbsViews.put(position - 1, absLayout);
        } else {
            ImageView hotIV = new ImageView(context);
            // Ad hot points report an exposure for each "}{"-separated segment of the ad URL
            // except the last, and only while a network is available; "a}{b}{c" yields requests
            // for "a" and "b".
            if (hpd.getType() == 17 && NetworkUtil.isNetworkAvailable(context)) {

                int adCount = hpd.getAdUrl().split("\\}\\{").length;
                if (adCount > 0) {
                    for (int count = 0; count < adCount - 1; count++) {
                        YokaAdHttpGet.exposureGetRequest(hpd.getAdUrl().split("\\}\\{")[count]);
                    }
                }

            }
            // The page is treated as a 2:3 area centered vertically; on a 1080x1920 screen
            // blackArea is 1920 - 1620 = 300, split into 150 pixels above and 150 below.
            float blackArea = ((float) getWindowManager().getDefaultDisplay().getHeight() - ((float) getWindowManager()
                    .getDefaultDisplay().getWidth() * 3f / 2f));
            // X2 and Y2 are used as width and height, scaled from the criterion size to the
            // screen, with 1 pixel subtracted from each.
            int x2 = (int) (hpd.getX2()
                    * ((float) getWindowManager().getDefaultDisplay().getWidth() / ScreenAdapter.getCriterionWidth()) - 1);
            int y2 = (int) (hpd.getY2() * ((float) getWindowManager().getDefaultDisplay().getHeight() - blackArea) / ScreenAdapter
                    .getCriterionHeight()) - 1;
            LinearLayout.LayoutParams paramsL = new LinearLayout.LayoutParams(x2, y2);
            hotIV.setLayoutParams(paramsL);
            // addView replaces the LinearLayout params with AbsoluteLayout params of the same
            // size, which is why the cast after the icon switch succeeds.
            absLayout.addView(hotIV);
            Drawable defaultImage = null;
            // Picks the icon by type; ad hot points get no background and stay an invisible tap
            // area over the printed ad.
            switch (hpd.getType()) {
            case 13:// 网页类型
                defaultImage = context.getResources().getDrawable(R.drawable.webview_round);
                break;
            case 14:// 拨号
                defaultImage = context.getResources().getDrawable(R.drawable.tel_round);
                break;
            case 15:// 地图
                defaultImage = context.getResources().getDrawable(R.drawable.map_round);
                break;
            case 2:// 视频
                defaultImage = context.getResources().getDrawable(R.drawable.hot_point_video_selector);
                break;
            case 17:
                defaultImage = null;
                break;
            default:
                defaultImage = context.getResources().getDrawable(R.drawable.webview_round);
                break;
            }

            hotIV.setBackgroundDrawable(defaultImage);

            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) hotIV.getLayoutParams();
            // X is scaled like the width; Y is offset by half the black area and scaled against
            // the 2:3 page height, less 2 pixels.
            lp.x = (int) (hpd.getX1()
                    * ((float) getWindowManager().getDefaultDisplay().getWidth() / ScreenAdapter.getCriterionWidth()));
            lp.y = (int) (blackArea / 2)
                    + (int) (hpd.getY1() * (((float) getWindowManager().getDefaultDisplay().getHeight() - blackArea) / ScreenAdapter
                            .getCriterionHeight()) - 2);
            hotIV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Records trace 577 when neither mobile nor Wi-Fi is connected, then 576 for
                    // every tap, before the type-specific action runs.
                    mobileNetworkInfo = mCM.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    wifiNetworkInfo = mCM.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (mobileNetworkInfo != null) {
                        if (!mobileNetworkInfo.isConnected() && !wifiNetworkInfo.isConnected()) {
                            tracer.trace("577");
                        }
                    } else {
                        if (!wifiNetworkInfo.isConnected()) {
                            tracer.trace("577");
                        }
                    }
                    tracer.trace("576");
                    // 启动对应的服务
                    if (hpd.getType() == 13) {
                        // Web opens HotWebView, dial opens the phone dialog, and video opens the
                        // player; map and ad taps only record the traces.
                        startHotWeb(hpd.getUrl());
                    } else if (hpd.getType() == 14) {
                        mTelDialog.create(MagazineDetailActivity.this, hpd.getDialName(), hpd.getDialNumber());
                    } else if (hpd.getType() == 15) {
                        // 地图热点不做处理
                    } else if (hpd.getType() == 2) {
                        // 播放视频
                        startVideoActivity(hpd.getVideoUrl());
                    }
                }
            });
        }
    }

    // Once a CHECK_VIEW message is posted it reschedules itself every second until
    // onPageScrollStateChanged removes it.
    private Handler setHotPointHD = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
            case CHECK_VIEW:
                setHotPointHD.sendMessageDelayed(setHotPointHD.obtainMessage(CHECK_VIEW), 1000);

                break;
            }
        }

    };

    // With isDelay true only the one-second CHECK_VIEW loop starts; otherwise every hot point
    // stored for the 1-based page is added to the overlay at once. The page must have an entry in
    // hotPointMap, as instantiateItem checks.
    private void checkHotPoint(boolean isDelay, AbsoluteLayout absLayout, int position) {
        if (isDelay) {
            setHotPointHD.sendMessageDelayed(setHotPointHD.obtainMessage(CHECK_VIEW), 1000);
        } else {
            ArrayList<HotPointData> hotPointList = hotPointMap.get(position);
            for (HotPointData hpd : hotPointList) {
                setHotButton(hpd, absLayout, position);
            }
        }

    }

    // Hides both bars as INVISIBLE with their slide animations and closes the chapter list and the
    // other popup, so no panel stays floating without its bar.
    private void dismissBar() {
        if (topBar.getVisibility() == View.VISIBLE) {
            animation = AnimationUtils.loadAnimation(context, R.anim.top_bar_translate_out);
            topBar.startAnimation(animation);
            topBar.setVisibility(View.INVISIBLE);
        }

        if (bottomBar.getVisibility() == View.VISIBLE) {
            animation = AnimationUtils.loadAnimation(context, R.anim.bottom_bar_translate_in);
            bottomBar.startAnimation(animation);
            bottomBar.setVisibility(View.INVISIBLE);
        }

        if (listWindow != null && listWindow.isShowing()) {
            listWindow.dismiss();
        }

        if (pw != null && pw.isShowing()) {
            pw.dismiss();
        }

    }

    // 等待ViewPager完成布局后再显示横幅广告
    private Handler checkBannerAd = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case CHECK_BANNER_AD:
                // A pager with zero width and height has not been laid out yet, so the check is
                // retried after a second; after that the ad is shown for slot 3 with the 1-based
                // page.
                if (viewPager.getWidth() == 0 && viewPager.getHeight() == 0) {
                    checkBannerAd.sendMessageDelayed(checkBannerAd.obtainMessage(CHECK_BANNER_AD), 1000);
                } else {
                    adCreator.checkAndShow(3, context, YokaAdWebView.class, viewPager, magId,
                            (viewPager.getCurrentItem() + 1) + "");
                }
                break;

            default:
                break;
            }
        }

    };
    private YokaBannerAdCreator adCreator;

    private void showRewardBar() {

        // Slides in the overlay of the page stored in currAbsLayout; a page without one is left
        // alone.
        reward_anm = AnimationUtils.loadAnimation(context, R.anim.reward_bar_in);
        if (currAbsLayout != null) {
            currAbsLayout.startAnimation(reward_anm);
            currAbsLayout.setVisibility(View.VISIBLE);
        }

    }

    private void setHotButtonGone(HotPointData hpd) {
        // Only reward hot points hide the overlay; it reuses the out animation that
        // dismissRewardBar loads just before calling this.
        if (hpd != null && hpd.getType() == 22 && currAbsLayout != null) {
            currAbsLayout.startAnimation(reward_anm);
            currAbsLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void dismissRewardBar() {
        // The animation is loaded first so that setHotButtonGone always has the matching out
        // animation to play.
        reward_anm = AnimationUtils.loadAnimation(context, R.anim.reward_bar_out);
        if (hotPointMap == null || hotPointMap.isEmpty()) {
            return;
        }

        // Looks up the hot points of the 1-based current page; pages without a reward entry keep
        // their overlay as it is.
        ArrayList<HotPointData> list = hotPointMap.get(refreshCurrent + 1);
        if (list != null && list.size() > 0) {
            for (HotPointData hpd : list) {
                setHotButtonGone(hpd);
            }
        }

    }

    // Toggles each bar independently: a visible top bar is hidden as GONE along with both popups,
    // a hidden one slides in, and the bottom bar does the same.
    private void showBar() {
        if (topBar.getVisibility() == View.VISIBLE) {
            animation = AnimationUtils.loadAnimation(context, R.anim.top_bar_translate_out);
            topBar.startAnimation(animation);
            topBar.setVisibility(View.GONE);

            // 顶栏隐藏时隐藏侧栏
            if (listWindow != null && listWindow.isShowing()) {
                listWindow.dismiss();
            }
            
            if (pw != null && pw.isShowing()) {
                pw.dismiss();
            }
        } else {
            animation = AnimationUtils.loadAnimation(context, R.anim.top_bar_translate_in);
            topBar.startAnimation(animation);
            topBar.setVisibility(View.VISIBLE);
        }

        if (bottomBar.getVisibility() == View.VISIBLE) {
            animation = AnimationUtils.loadAnimation(context, R.anim.bottom_bar_translate_in);
            bottomBar.startAnimation(animation);
            bottomBar.setVisibility(View.GONE);
        } else {
            animation = AnimationUtils.loadAnimation(context, R.anim.bottom_bar_translate_out);
            bottomBar.startAnimation(animation);
            bottomBar.setVisibility(View.VISIBLE);
            // The page and title labels are refreshed as the bottom bar appears, since they may
            // have gone stale while it was hidden.
            initInfo();
        }
    }

    private void initInfo() {
        // Labels are only written when chapters are known; a magazine without chapter rows keeps
        // whatever the layout shows.
        if (chapterArray != null && chapterArray.length > 0) {
            // Shows "page/total" with a 1-based page, for example "5/120" on pager position 4 of a
            // 120-page magazine.
            mBookPageTextView.setText((viewPager.getCurrentItem() + 1) + "/" + magTotalNum);
            this.currentChapterIndex = checkIndex(this.chapterArray, (viewPager.getCurrentItem() + 1));
            mBookTitleTextView.setText(chapterMap.get(this.currentChapterIndex));
            mBookTitleTextView.setSelected(true);
        }
    }

    // Reports only the top bar, which showBar and dismissBar keep in step with the bottom bar.
    private boolean getBarVisible() {
        if (topBar.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    // 加载任务
    class LoadImageTask extends AsyncTask<String, Object, Object> {
        /**
         * Downloads one page file off the main thread and, on success, decodes it into the
         * ImageView captured when the page was created.
         */
        ImageView view;
        int position;

        public LoadImageTask(ImageView imageview, int index) {
            this.view = imageview;
            this.position = index;
        }

        @Override
        protected Object doInBackground(String... params) {
            // params[0] is the contents path and params[1] the three-digit page name; the result
            // is the Boolean returned by downloadImage.
            return (Object) DownloadUtil.downloadImage(params[0], params[1], DownloadUtil.DownloadType.CONTENT,
                    MagazineDetailActivity.this.magId);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The decode reads localImagePathList at this position, so the list must still hold
            // the page when the download finishes.
            if ((Boolean) result) {
                Bitmap bitmap = loadLocalBitmap(context, localImagePathList.get(position), position);
                view.setImageBitmap(bitmap);
            }
        }

    }

    private void startHotWeb(String webUrl) {
        // The web hot point screen receives the magazine, the 1-based page and the target URL.
        Intent intent = new Intent(context, HotWebView.class);
        intent.putExtra("magId", magId);
        intent.putExtra("pageNumber", "" + (viewPager.getCurrentItem() + 1));
        intent.putExtra("webUrl", webUrl);
        startActivity(intent);
    }

    private void startMapActivity(String mapTitle, String mapLocation) {
    }

    private void startVideoActivity(String url) {
        Intent videoIntent = new Intent(this, PlayVideoActivity.class);
        videoIntent.putExtra("video_url",url);
        startActivity(videoIntent);
    }

    // Local file of the page on screen, passed as the share image; same naming as
    // updateLocalFiles.
    private String getCurrentPagePath() {
        String id = magId;
        String pageNumber = Num2Str.num2Str("" + (viewPager.getCurrentItem() + 1), '0', 3);
        String path = Directory.MAGAZINES + "/" + id + "/p_" + pageNumber + ".jpg";
        return path;
    }

    private final int CHECK_BANNER_AD = 601;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Umeng needs every activity result to finish its share and login flows, so it is
        // forwarded before any own handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Result of the login launched from the reward banner: if the user is now logged in, the
        // reward screen opens for the hot point saved in currPointData.
        if (requestCode == 1000 && resultCode == 1001) {
            if (!TextUtils.isEmpty(LoginActivity.getUserName(context))) {
                Intent intent = new Intent();
                intent.setClass(context, RewardEditorActivity.class);
                intent.putExtra("MAGID", magId);
                intent.putExtra("EDITORID", currPointData.getEditorId());
                intent.putExtra("PAGENUM", refreshCurrent);
                intent.putExtra("REWARDTYPE", 1);
                intent.putExtra("EDITOR_DES_STR", currPointData.getEditorMsg());
                context.startActivity(intent);
            }
        }

    }

    // Reward hot point remembered while the login screen is shown, so the reward can be opened
    // after login returns.
    private HotPointData currPointData;

    // 打赏
    private void setRewardEditorView(HotPointData hpd, AbsoluteLayout absLayout) {
        View view = layoutInflater.inflate(R.layout.layout_reward_pop, null);
        // Banner is 85% of the screen width and a ninth of its height, centered vertically; on
        // 1080x1920 that is 918x213 at y = 960 - 106 = 854.
        int h = getWindowManager().getDefaultDisplay().getHeight() / 9;
        int disw = getWindowManager().getDefaultDisplay().getWidth();
        int w = (int) (disw * 0.85);
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(w, h, 0,
                (getWindowManager().getDefaultDisplay().getHeight() / 2) - (h / 2));
        view.setLayoutParams(lp);
        TextView text = (TextView) view.findViewById(R.id.reward_msg);

        // Screens 480 pixels wide or narrower get 14 sp text so the editor message fits.
        if (disw <= 480) {
            @SuppressWarnings("unused")
            int i = (int) (disw * 0.9);
            text.setTextSize(14.0f);
        }
        View reward_view = view.findViewById(R.id.reward_view);
        text.setText(hpd.getEditorMsg());

        view.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks the tap as handled by the banner and points currAbsLayout at this page's
                // overlay, so dismissRewardBar hides the right one and the pager's own callback is
                // ignored.
                reward_click = true;
                currAbsLayout = absLayout;
                dismissRewardBar();
            }
        });

        reward_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isConnected(context)) {
                    Toast.makeText(context, context.getString(R.string.network_is_unavailable), Toast.LENGTH_SHORT)
                            .show();
                } else {

                    tracer.trace("11010113");

                    // Set before either branch, because the tap also reaches the pager's show-bar
                    // callback.
                    reward_click = true;
                    Intent intent = new Intent();
                    if (!TextUtils.isEmpty(LoginActivity.getUserName(context))) {
                        intent.setClass(context, RewardEditorActivity.class);
                        intent.putExtra("MAGID", magId);
                        intent.putExtra("EDITORID", hpd.getEditorId());
                        intent.putExtra("PAGENUM", refreshCurrent);
                        intent.putExtra("REWARDTYPE", 1);
                        intent.putExtra("EDITOR_DES_STR", hpd.getEditorMsg());
                        context.startActivity(intent);
                    } else {
                        // Without a user name, the hot point is saved and login is started for
                        // result 1000; onActivityResult continues to the reward screen.
                        currPointData = hpd;
                        intent.setClass(context, LoginActivity.class);
                        startActivityForResult(intent, 1000);
                        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
                    }

                }
            }
        });
        absLayout.addView(view);
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the system status bar height resource; 0 when the platform does not define it.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public int getFrameTop() {

        // Top offset that centers the CONTENT_H image below the status bar: for 1920 - 1552 - 72 =
        // 296 the frame starts at 148.
        return (int) (Math.floor(screen_h - CONTENT_H - getStatusBarHeight()) / 2.0);
    }

    @SuppressLint("NewApi")
    private void setFrameView(HotPointData hpd, AbsoluteLayout absLayout) {
        // Frame hot points cover the page with a full-width PhotoView at the same height and top
        // offset as the page image, loaded asynchronously by Glide.
        PhotoView photoView = new PhotoView(context);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CONTENT_H, 0,
                getFrameTop());
        photoView.setLayoutParams(lp);
        photoView.setViewOnTop();
        Glide.with(context).load(hpd.getFrameImageUrl()).crossFade().into(photoView);
        absLayout.addView(photoView);
    }

    String[] pams;
    SharePreferencesUtil util;
    PopupWindow inputWindow;
    // Draft comment with blanks stripped, kept across popup openings and cleared on page change or
    // after a successful submit.
    protected String msg_content = "";

    // Builds the comment input popup once and reuses it; each call restores the draft, shows the
    // popup a third of the way down, and toggles the soft keyboard.
    public void makePopupWindow() {

        int screenH = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        int screenW = getWindow().getWindowManager().getDefaultDisplay().getWidth();

        if (inputWindow == null) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(
                    R.layout.pop_input_comments_layout, null);
            final RelativeLayout content = (RelativeLayout) layout.findViewById(R.id.content);
            RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) content.getLayoutParams();
            par.width = screenW;
            // Input panel spans the screen width with a height of 60% of it, for example 1080x648.
            par.height = (int) (screenW * 0.6);

            inputWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            inputWindow.setFocusable(true);
            inputWindow.setOutsideTouchable(true);
            inputWindow.setBackgroundDrawable(new BitmapDrawable());
            inputWindow.setAnimationStyle(R.style.EditCommentPopWindowAnimation);
            inputWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            edit = (EditText) layout.findViewById(R.id.edit_content);
            final TextView submit = (TextView) layout.findViewById(R.id.ok_button);
            TextView close = (TextView) layout.findViewById(R.id.close_button);
            // Setting a listener makes the panel clickable, so taps on it are consumed and do not
            // reach the backdrop's close handler.
            content.setOnClickListener(null);
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    closePop();
                }
            });
            edit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The submit button is enabled and highlighted only while the blank-stripped
                    // text is non-empty.
                    msg_content = Utils.replaceBlank(edit.getText().toString());
                    if (msg_content != null && msg_content.length() > 0) {
                        submit.setTextColor(getResources().getColor(R.color.title_select));
                        submit.setClickable(true);
                    } else {
                        submit.setTextColor(getResources().getColor(R.color.personal_data_line));
                        submit.setClickable(false);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    closePop();
                }
            });
            submit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!NetworkUtil.isConnected(context)) {
                        ToastUtil.showNetWorkErroToast(context, getString(R.string.network_is_unavailable), false);
                    } else {

                        // Comments shorter than 4 characters after stripping blanks are refused
                        // with a hint instead of being sent.
                        if (TextUtils.isEmpty(msg_content) || msg_content.length() < 4) {
                            ToastUtil.showToast(context, getString(R.string.subcomment_str), false);
                        } else {
                            int topic = refreshCurrent + 1;
                            // Sent fields: user id, "0", 1-based page as topic, magazine id, text
                            // and magazine title; the answer arrives in doTaskEvent.
                            params = new String[] { LoginActivity.getUserid(context), "0", topic + "", magId,
                                    msg_content, magTitle };
                            new AsyncSumbitCommentTask(MagazineDetailActivity.this, MagazineDetailActivity.this)
                                    .execute(params);
                        }

                    }
                }
            });

        }
        edit.setText(msg_content);
        inputWindow.showAtLocation(comment_button, Gravity.NO_GRAVITY, 0, screenH / 3);
        // toggleSoftInput flips the keyboard state, so this and closePop rely on the keyboard
        // being hidden before the popup opens.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void closePop() {
        if (inputWindow != null && inputWindow.isShowing()) {
            inputWindow.dismiss();
        }
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void LoginErroEvent(SHARE_MEDIA type) {

    }

    @Override
    public void LogoutEvent(SHARE_MEDIA type) {

    }

    @Override
    public void LogoutErroEvent(SHARE_MEDIA type) {

    }

    @Override
    public void shareEvent(SHARE_MEDIA type) {
        // A successful share triggers task 6 for the logged-in user and a confirmation toast.
        new AsyncDoTask(this, LoginActivity.getUserName(this), 6).execute();
        ToastUtil.showTextToast(this, "分享成功");

    }

    @Override
    public void shareErroEvent(SHARE_MEDIA type) {

    }

    // Fills commentsCount as 1-based page to comment sum. A null result or a parse error sets the
    // map to null, and the counter then shows "0" until a later fetch succeeds.
    @Override
    public void getEvent(JSONObject result) {

        if (result != null) {
            try {
                JSONArray array = result.getJSONArray("list");
                if (commentsCount == null) {
                    commentsCount = new HashMap<Integer, Integer>();
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = (JSONObject) array.get(i);
                    if (commentsCount != null) {
                        // optInt yields 0 for a missing topic or sum, so malformed items are
                        // stored under topic 0.
                        commentsCount.put(obj.optInt("topic"), obj.optInt("sum"));
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                commentsCount = null;
            }

        } else {
            commentsCount = null;
        }
        setCommentsInfo();

    }

    private void setCommentsInfo() {

        // Three outcomes: no data shows "0", a known page shows its count, and a page without
        // comments shows the invitation text.
        if (commentsCount == null) {
            comment_count_text.setText("0");
        } else if (commentsCount.containsKey(refreshCurrent + 1)) {
            comment_count_text.setText("" + String.valueOf(commentsCount.get(refreshCurrent + 1)));
        } else {
            comment_count_text.setText("抢沙发");
        }
    }

    @Override
    public void doTaskEvent(JSONObject result, String urlSuffix) {


        try {
            // Status 0 confirms the comment, runs task 7, clears the draft, closes the popup and
            // reloads the counts; 500 shows a server-error toast, and any other code shows the
            // server's own message.
            int code = result.getJSONObject("Contents").getInt("statuscode");
            String str = result.getJSONObject("State").getString("Msg");

            switch (code) {
            case 0:
                ToastUtil.showToast(this, "评论成功", false);
                new AsyncDoTask(this, LoginActivity.getUserName(this), 7).execute();
                msg_content = "";
                closePop();
                new AsyncGetCommentsInfo(this, this).execute(magId);
                break;
            case 500:
                ToastUtil.showToast(this, "服务器异常", false);
                break;
            default:
                ToastUtil.showToast(this, str, false);
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** umen各个平台的Type */
    SHARE_MEDIA Type = null;
    /** 分享的标题 */
    String sharetitle = "";
    /** 分享的内容 */
    String sharecontent = " ";
    /** 分享的链接 */
    String url = "";

    // Default share base; getTaggetUrl overwrites it before each share.
    String targetUrl = "http://m.magazine.example/mag/";
    // Query suffix appended only for the Sina share.
    String from = "&yk_from=4";
    String content = "We Love What We Want | HOT男人";

    // Handles every button of the share dialog: it records the share, builds the page URL and
    // calls the Umeng share for the chosen platform, then closes the dialog.
    private View.OnClickListener shareWeiboListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtil.showNetWorkErroToast(context, context.getString(R.string.network_is_unavailable), false);
                return;
            }

            // Statistics fields: user id, magazine, 1-based page, platform code (filled in per
            // platform below) and "1".
            pams = new String[] { LoginActivity.getUserid(context), magId, refreshCurrent + 1 + "", "0", "1" };// 类型

            // For magazine "42" on pager position 2 the URL becomes the base plus
            // "861_42_3?ty=1100098&hu=" and the stored uuid.
            url = getTaggetUrl()+"861_"+ magId+"_"+(refreshCurrent+1)+"?ty=1100098&hu="+uuid;
            
            switch (v.getId()) {
            // Backdrop and cancel only close the dialog.
            case R.id.layout:
            case R.id.informaiton_cancel_layout:
                disPouUpWindow();
                break;
            case R.id.ll_share_weibo:/* 新浪 */
            case R.id.my_magazine_sina_weibo:

                from = "&yk_from=4";
                url = url + from;
                Type = SHARE_MEDIA.SINA;
                // Platform codes for the statistics task are 4 for Sina, 2 for WeChat, 5 for QQ
                // and 1 for WeChat Moments; the QQ trace sends "3" instead.
                pams[3] = "4";
                sharetitle = Constant.yokasina;
                sharecontent = sharetitle+content;
                tracer.trace("1200102", magId, "" + (refreshCurrent + 1), "4", fromID);
                new AsyncStatisticalDataTask(MagazineDetailActivity.this).execute(pams);
                UmengUtil.getInstance().Share(MagazineDetailActivity.this, Type, url, getCurrentPagePath(), sharecontent,
                        sharetitle);
                break;
            case R.id.ll_share_weixin:/* 微信 */
            case R.id.my_magazine_weixin:
                pams[3] = "2";
                Type = SHARE_MEDIA.WEIXIN;
                sharetitle = magTitle.replace("##", "");
                
                sharecontent = content;
                tracer.trace("1200102", magId, "" + (refreshCurrent + 1), "2", fromID);
                new AsyncStatisticalDataTask(MagazineDetailActivity.this).execute(pams);
                UmengUtil.getInstance().Share(MagazineDetailActivity.this, Type, url, getCurrentPagePath(), sharecontent,
                        sharetitle);

                break;
            case R.id.ll_share_qq:/* qq */
            case R.id.my_qq_friend:
               
                Type = SHARE_MEDIA.QQ;
                pams[3] = "5";
                sharetitle = magTitle.replace("##", "");
                
                
                sharecontent = content;
                tracer.trace("1200102", magId, "" + (refreshCurrent + 1), "3", fromID);
                new AsyncStatisticalDataTask(MagazineDetailActivity.this).execute(pams);
                UmengUtil.getInstance().Share(MagazineDetailActivity.this, Type, url, getCurrentPagePath(), sharecontent,
                        sharetitle);

                break;
            case R.id.ll_share_friend:/* 微信朋友圈 */
            case R.id.my_magazine_weixin_friend:
                Type = SHARE_MEDIA.WEIXIN_CIRCLE;
                pams[3] = "1";
                sharetitle = magTitle.replace("##", "");
                sharecontent = content;
                tracer.trace("1200102", magId, "" + (refreshCurrent + 1), "1", fromID);
                new AsyncStatisticalDataTask(MagazineDetailActivity.this).execute(pams);
                UmengUtil.getInstance().Share(MagazineDetailActivity.this, Type, url, getCurrentPagePath(), sharecontent,
                        sharetitle);

                break;
            }
            // Closes the dialog after any button, including the ones that already closed it above.
            disPouUpWindow();
        }
    };
    NewDailyNewsInfoActivity.CustomDialog mShareDialog;

    // Dismisses the share dialog and forgets it so that the next share builds a new one.
    private void disPouUpWindow() {
        if (mShareDialog != null) {
            mShareDialog.dismiss();
            mShareDialog = null;
        }
    }

    // Creates a fresh share dialog each time with the link button hidden; shareWeiboListener
    // handles all its buttons.
    public void makePopupWindow_shrare() {
        mShareDialog = new NewDailyNewsInfoActivity.CustomDialog(context, R.style.share_dialog_style);
        mShareDialog.setButtonsOnClickListener(shareWeiboListener);
        mShareDialog.setIsLinkButtonNeedShow(false);
        mShareDialog.showDialog();
    }

    @Override
    public void LoginEvent(Map<String, String> data, SHARE_MEDIA type) {
        // When a platform login finishes for the platform that was being shared to, the pending
        // share is sent again with the stored URL, text and title.
        if (Type == type) {
            UmengUtil.getInstance().Share(MagazineDetailActivity.this, Type, url, getCurrentPagePath(), sharecontent,
                    sharetitle);
        }
    }

    @Override
    public void getUserInfoEvent(Map<String, String> data) {

    }

    @Override
    public void cancel() {
    }

}

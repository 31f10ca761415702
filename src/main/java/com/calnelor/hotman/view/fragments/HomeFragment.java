/*
 * Builds the home tab: a swipe-to-refresh list of recommended content whose header holds a looping
 * focus pager and a promo image, with banner ads mixed into both. onCreateView runs findView,
 * which wires the views, header, adapter and click handlers, and then initData. initData resets
 * paging, loads the focus pages and their ads, the promo image, and the first list page.
 * Pull-to-refresh, a login change and a tab re-click call initData again, while load-more calls
 * initListData for the next page. mList is shared with HomeListAdapter and rebuilt by sortList.
 * Actions that need a login store a request code in mItent so onActivityResult can resume them.
 */
package com.calnelor.hotman.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.adsame.main.AdListener;
import com.adsame.main.AdsameBannerAd;
import com.adsame.main.AdsameManager;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.CrowdfundingActivity;
import com.calnelor.hotman.activities.LiveGroupsListActivity;
import com.calnelor.hotman.activities.LoginActivity;
import com.calnelor.hotman.activities.MainActivity;
import com.calnelor.hotman.activities.NewDailyNewsInfoActivity;
import com.calnelor.hotman.activities.SelectionMagazineActivity;
import com.calnelor.hotman.activities.YokaAdWebView;
import com.calnelor.hotman.adapter.FocusCycleAdapter;
import com.calnelor.hotman.adapter.home.HomeListAdapter;
import com.calnelor.hotman.application.MagazineApplication;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.entities.home.HomeAndMagazineRecommentFocus;
import com.calnelor.hotman.entities.home.HomeArticles;
import com.calnelor.hotman.entities.home.HomeJokes;
import com.calnelor.hotman.entities.home.HomeListDto;
import com.calnelor.hotman.entities.home.HomeMagazine;
import com.calnelor.hotman.entities.home.HomeRecommend;
import com.calnelor.hotman.entities.home.HomeSoups;
import com.calnelor.hotman.entities.home.HomeSurvey;
import com.calnelor.hotman.entities.home.InformationFocusAllDto;
import com.calnelor.hotman.entities.home.InformationFocusDto;
import com.calnelor.hotman.network.http.cache.CacheDirectory;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.utils.CdnUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.view.avtivities.information.HomeMagazineStoreList;
import com.calnelor.hotman.widget.DeleteDialog;
import com.calnelor.hotman.widget.LoopViewPager;
import com.calnelor.hotman.widget.MySwipeRefreshLayout;
import com.calnelor.magazine.MagazineManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements MainActivity.TabButtonClickListener so the host can report a re-click on this tab
 * through CurrTabClickEvent, which scrolls to the top or refreshes.
 */
public class HomeFragment extends Fragment implements MainActivity.TabButtonClickListener {

    /**
     * Vertical slide animations built in initAnimation: one moves a view up by its full height,
     * the other brings it back down; mAnimationTime is their duration in milliseconds.
     */
    private Animation mTitileHiddenAction, mTitileShowAction;
    private int mAnimationTime = 500;
    // 适配器
    private HomeListAdapter adapter;
    //广告条滚动
    FocusCycleAdapter mFocusAdapter;
    // 当前页码
    private int mPn = 0;
    // 刷新listVIew
    private MySwipeRefreshLayout mPullListView;
    private ListView mListView;
    // list
    private List<HomeListDto> mList = new ArrayList<HomeListDto>();
    //页面是否可见
    private boolean mIsVisibleToUser = false;
    //投票哪个投票
    private int mSurvey = 0;
    //登录Dialog
    private DeleteDialog logoutDialog = null;
    // 登录标题
    private String mTitle;
    /**
     * Login request code set just before the login screen is started (HOME_VOTE_INTENT,
     * HOME_AV_INTENT or HOME_SELECTIONMAGAZINE_INTENT), so the result can be matched to the action
     * that needed it.
     */
    private int mItent;
    // 用户信息
    private String mUserId = "";
    // 投票问题
    private List<HomeSurvey> mHomeSurvey;
    //资源位Url
    public String mAvUrl;
    //AV
    private ImageView avHomeTopImageView;
    //Top Image
    private ImageView homeTopImageView;
    //滚动图片
    private LoopViewPager topFocusViewpager;
    //滚动图DOT
    public LinearLayout linearLayout_dots;
    //是否正在请求列表
    private boolean mRequestBoolean = false;
    //列表请求序号
    private int mRequestSeq = 0;
    /**
     * Captured in onAttach and used as the context everywhere, including in onCreateView, so
     * onAttach must run before any view is built.
     */
    private Activity mActivity;
    //是否第一次加载广告
    private boolean isfirstloadAd = true;
    //屏幕宽度
    private int item_width;
    //滚动图日记
    private InformationFocusAllDto mInformationFocusAllDto;
    /**
     * Set in onPause and read in onResume, so the timer-restart block in onResume only runs on
     * resumes that follow a pause, not on the first one.
     */
    private boolean isPause = false;
    /**
     * Time in milliseconds of the last focus-ad impression sent from onPageSelected; it limits
     * those impressions to one per 1000 ms.
     */
    protected long lasttime;

    /**
     * List ads (ids 117 and 118) received for the current first page; filled by the getListAds
     * listeners and placed into mList by insertAdToList.
     */
    private List<AdsameBannerAd> mAdList;
    /**
     * Focus-pager ads (ids 109 to 112) received so far; cleared on each getTopFocusAds call and
     * turned into topAdMap by insertAdToTopFocusList.
     */
    private List<AdsameBannerAd> focusAdList;
    /**
     * Maps a focus page index to its ad: 109 to 0, 110 to 1, 111 to 2, 112 to 3. FocusCycleAdapter
     * gets this map, and onPageSelected looks up the current index here to send an impression.
     */
    HashMap<Integer, AdsameBannerAd> topAdMap = new HashMap();
    /**
     * These codes go to startActivityForResult on the host activity; onActivityResult below acts
     * on them only when the result code is 1001.
     */
    public static final int HOME_VOTE_INTENT = 7117;//登录投票跳转请求码
    public static final int HOME_AV_INTENT = 7227;//登录资源位跳转请求码
    public static final int HOME_SELECTIONMAGAZINE_INTENT = 7337;//登录精选杂志跳转请求码
    public static final int MSG_WHAT_AD_READY = 1;
    /**
     * Stores the activity before calling super, so mActivity is ready for onCreateView and every
     * later callback.
     */
    public void onAttach(Activity activity) {
        this.mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.home_layout, container, false);
        WindowManager wm = (WindowManager) this.mActivity.getSystemService(Context.WINDOW_SERVICE);
        // Screen width in pixels drives every size here: the focus area is width by 2/3 width, the
        // promo strip is 0.24 of the width, and ads and CDN images are requested at this width.
        // For example, 1080 gives a 720 px focus area and a 259 px promo strip.
        this.item_width = wm.getDefaultDisplay().getWidth();
        // Remembered so setUserVisibleHint can tell when a different user has logged in and reload
        // the list for that user.
        mUserId = LoginActivity.getUserid(this.mActivity);
        // findView must come before initData, because initData uses mPullListView and the adapter
        // that findView creates; true lets the focus data start from cache.
        findView(rootView);
        initAnimation();
        initData(true);
        return rootView;
    }

    /**
     * Both animations translate only on Y relative to the view's own height: 0 to -1 hides the
     * title above its position, and -1 to 0 shows it again.
     */
    private void initAnimation() {
        // 隐藏
        mTitileHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        mTitileShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mTitileHiddenAction.setDuration(mAnimationTime);
        mTitileShowAction.setDuration(mAnimationTime);
    }

    /**
     * Result code 1001 is treated as a successful login. A vote is retried with the mHomeSurvey
     * and mSurvey saved before the prompt, after re-reading the user id. Both promo-related codes
     * rerun initAV with the stored mAvUrl.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (1001 == resultCode && requestCode == HOME_VOTE_INTENT) {
            mUserId = LoginActivity.getUserid(this.mActivity);
            setVote();
        }else if(1001 == resultCode && requestCode == HOME_AV_INTENT){
            initAV();
        }else if(1001 == resultCode && requestCode == HOME_SELECTIONMAGAZINE_INTENT){
            initAV();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clearing mRequestBoolean lets a refresh start a new first-page request even while another is
     * in flight. initListData then bumps mRequestSeq, so the older request's callbacks return
     * early.
     */
    private void initData(boolean iscache) {
        mRequestBoolean = false;
        mPn = 0;
        // Stops any load-more indicator left over from an earlier page request.
        mPullListView.setLoading(false);
        initTop(iscache);
        getAvData();
        initListData(true, mUserId);

    }

    /**
     * Binds the views, refresh and load-more listeners, the header, and every row click handler.
     * addHeadView runs before setAdapter, which older Android versions require for ListView header
     * views.
     */
    private void findView(View rootView) {
        this.homeTopImageView = (ImageView) rootView.findViewById(R.id.homeTopImageView);
        mPullListView = (MySwipeRefreshLayout) rootView.findViewById(R.id.homePullToRefreshListView);
        // 添加刷新动画
        mPullListView.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_bright);
        // A pull must travel 200 px before it counts as a refresh.
        mPullListView.setDistanceToTriggerSync(200);
        mPullListView.setSize(SwipeRefreshLayout.LARGE);
        // 添加下来滚动事件
        mListView = (ListView) rootView.findViewById(R.id.pull_down_list_view);
        // Position 0 is the header, so homeTopImageView stays hidden while the header is the first
        // visible item and appears once it scrolls away.
        mPullListView.setScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (firstVisibleItem == 0) {
                    homeTopImageView.setVisibility(View.GONE);
                } else {
                    homeTopImageView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Pull-to-refresh reloads the focus pages, ads, promo image and first list page, with
        // cache disabled for the focus request.
        mPullListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData(false);
            }
        });

        // Load-more asks for page mPn, which was advanced by the last successful list response.
        mPullListView.setOnLoadListener(new MySwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                initListData(false, mUserId);
            }
        });
        addHeadView();
        adapter = new HomeListAdapter(mActivity, mList);
        // Praise on a soup row. HomeListAdapter.DirySelect records soup IDs already praised, so
        // only unpraised soups send a request. On success the ID is recorded and the count is
        // bumped locally. On error nothing is recorded, so the user can try again.
        adapter.setOnDiryClickLitener(new HomeListAdapter.OnDiryClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The adapter position is used directly as the mList index; the row is expected to
                // hold a HomeSoups.
                final HomeListDto dto = mList.get(position);
                final HomeSoups homeSoups = (HomeSoups) dto.object;
                boolean result = null == HomeListAdapter.DirySelect.get(homeSoups.ID) ? false : true;
                if (!result) {
                    HttpRequestEngine.getInstance(mActivity).startHomeVoteRequest(new HttpRequestEngine.HttpListener<HomeRecommend>() {
                        @Override
                        public void Success(HomeRecommend results) {
                            HomeListAdapter.DirySelect.put(homeSoups.ID, true);
                            homeSoups.PraiseCount += 1;
                            Toast.makeText(MagazineApplication.context, "点赞成功", Toast.LENGTH_SHORT).show();
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void Error(VolleyError error) {
                            Toast.makeText(MagazineApplication.context, "点赞失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void Cache(HomeRecommend results) {}
                    }, homeSoups.ID);
                }
            }
        });
        // Left and right vote buttons differ only in the option index (0 or 1). The survey pair
        // and index are kept in fields so setVote can be retried after a login.
        adapter.setOnVoteLeftClickListener(new HomeListAdapter.OnVoteLeftClickListener() {
            @Override
            public void onClick(View view, int position) {
                HomeListDto dto = mList.get(position);
                List<HomeSurvey> mHomeSurveys = (List<HomeSurvey>) dto.object;
                mSurvey = 0;
                mHomeSurvey = mHomeSurveys;
                setVote();
            }
        });
        adapter.setOnVoteRightClickListener(new HomeListAdapter.OnVoteRightClickListener() {
            @Override
            public void onClick(View view, int position) {
                HomeListDto dto = mList.get(position);
                List<HomeSurvey> mHomeSurveys = (List<HomeSurvey>) dto.object;
                mSurvey = 1;
                mHomeSurvey = mHomeSurveys;
                setVote();
            }
        });

        // Article row: when offline, only a toast appears. Otherwise the article id, link and
        // cover go to NewDailyNewsInfoActivity with type 2, and a user action "5" is reported for
        // the article.
        adapter.setOnInforClickListener(new HomeListAdapter.OnInforClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (!NetworkUtil.isConnected(mActivity)) {
                    ToastUtil.showNetWorkErroToast(mActivity, mActivity.getResources().getString(R.string.network_is_unavailable),
                            false);

                } else {
                    HomeListDto dto = mList.get(position);
                    HomeArticles homeArticles = (HomeArticles) dto.object;
                    Intent intet = new Intent(mActivity, NewDailyNewsInfoActivity.class);
                    intet.putExtra("id", homeArticles.ArticleID);
                    intet.putExtra("url", homeArticles.LinkUrl);
                    intet.putExtra("imgurl", homeArticles.ConverImage);
                    HttpRequestEngine.getInstance(mActivity).submitUserAction("5", homeArticles.ArticleID);
                    intet.putExtra("type", 2);
                    mActivity.startActivity(intet);
                }
            }
        });
        // Joke row: the row holds the whole joke list, but only the first joke is opened, with
        // type 3, and reported as user action "6".
        adapter.setOnJokeClickListener(new HomeListAdapter.OnJokeClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (!NetworkUtil.isConnected(mActivity)) {
                    ToastUtil.showNetWorkErroToast(mActivity, mActivity.getResources().getString(R.string.network_is_unavailable),
                            false);

                } else {
                    HomeListDto dto = mList.get(position);
                    List<HomeJokes> homeJokes = (List<HomeJokes>) dto.object;
                    Intent intet = new Intent(mActivity, NewDailyNewsInfoActivity.class);
                    intet.putExtra("id", homeJokes.get(0).JID);
                    intet.putExtra("url", homeJokes.get(0).Url);
                    HttpRequestEngine.getInstance(mActivity).submitUserAction("6", homeJokes.get(0).ID);
                    intet.putExtra("type", 3);
                    mActivity.startActivity(intet);
                }
            }
        });
        // Magazine row: pos is the row's index in mList, while position is the magazine's index
        // inside that row's list; the chosen magazine's id, title and cover go to
        // HomeMagazineStoreList.
        adapter.setOnMagazineClickListener(new HomeListAdapter.OnMagazineClickListener() {
            @Override
            public void onClick(View view, int pos, int position) {
                if (!NetworkUtil.isConnected(mActivity)) {
                    ToastUtil.showNetWorkErroToast(mActivity, mActivity.getResources().getString(R.string.network_is_unavailable),
                            false);
                } else {
                    HomeListDto dto = mList.get(pos);
                    List<HomeMagazine> homeMagazines = (List<HomeMagazine>) dto.object;
                    Intent intet = new Intent(mActivity, HomeMagazineStoreList.class);
                    intet.putExtra("girlwaterfall_intent", homeMagazines.get(position).ID);
                    intet.putExtra("girlwaterfall_title_intent", homeMagazines.get(position).Title);
                    intet.putExtra("girlwaterfall_cover_rul", homeMagazines.get(position).CoverImage);
                    mActivity.startActivity(intet);
                }
            }
        });
        mListView.setAdapter(adapter);
    }

    /**
     * Requests the promo item with argument "3". A result with a non-empty image shows the strip
     * and makes a tap store addurl in mAvUrl and run initAV. Any other result hides the strip.
     * Errors and cached results are ignored, so the strip keeps its previous state then.
     */
    private void getAvData() {
        HttpRequestEngine.getInstance(mActivity).GetHomeAndMagazineTopRecommentRequest(
                new HttpRequestEngine.HttpListener<HomeAndMagazineRecommentFocus>() {
                    @Override
                    public void Success(final HomeAndMagazineRecommentFocus results) {
                        if (results != null && !TextUtils.isEmpty(results.image)) {

                            avHomeTopImageView.setVisibility(View.VISIBLE);
                            avHomeTopImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mAvUrl = results.addurl;
                                    initAV();
                                }
                            });
                            // The image URL is rewritten by CdnUtil for the screen width, with a
                            // placeholder shown until it loads.
                            Glide.with(MagazineApplication.context).load(CdnUtil.createCdnUrl(results.image, item_width)).placeholder(R.drawable.bg_home_list_av_default).crossFade().into(avHomeTopImageView);
                        } else {
                            avHomeTopImageView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void Error(VolleyError error) {

                    }

                    @Override
                    public void Cache(HomeAndMagazineRecommentFocus results) {

                    }
                }, "3");
    }

    /**
     * Chooses where a promo tap leads from markers in mAvUrl. The magazine marker needs a login
     * and opens SelectionMagazineActivity, or goes straight to login without a dialog. The
     * crowdfunding marker opens CrowdfundingActivity. Any other URL opens in YokaAdWebView. An
     * empty URL opens the live groups list, asking for a login through the dialog first.
     */
    private void initAV() {
        if (!TextUtils.isEmpty(mAvUrl)) {

            if (mAvUrl.contains("#h5magazinehotseperator")) {
                if (!TextUtils.isEmpty(LoginActivity.getUserid(mActivity))) {
                    // MagazineManager is initialised with the current user id before its activity
                    // starts.
                    MagazineManager.init("hotandroid", LoginActivity.getUserid(mActivity));

                    Intent intent = new Intent(mActivity, SelectionMagazineActivity.class);
                    startActivity(intent);

                } else {
                    mItent = HOME_SELECTIONMAGAZINE_INTENT;
                    Intent intent = new Intent();
                    intent.setClass(mActivity, LoginActivity.class);
                    mActivity.startActivityForResult(intent, mItent);
                    mActivity.overridePendingTransition(R.anim.slide_in_from_bottom,
                            R.anim.slide_out_to_bottom);
                }
            } else if (mAvUrl.contains("#crowdfundhotseperator")) {
                Intent intent = new Intent(mActivity, CrowdfundingActivity.class);
                // The text after the first marker is the crowdfunding id; for example,
                // "abc#crowdfundhotseperator42" splits into "abc" and "42".
                String[] str = mAvUrl.split("#crowdfundhotseperator");

                intent.putExtra(CrowdfundingActivity.crowdFuningId, str[1]);
                mActivity.startActivity(intent);
            } else {
                Intent intent = new Intent(this.mActivity, YokaAdWebView.class);
                intent.putExtra("webUrl", mAvUrl);
                startActivity(intent);
            }

        } else {
            if (!TextUtils.isEmpty(LoginActivity.getUserid(mActivity))) {
                Intent intent = new Intent(mActivity, LiveGroupsListActivity.class);
                startActivity(intent);
            } else {
                mItent = HOME_AV_INTENT;
                mTitle = "直播需要登录,是否需要登录";
                showLogoutDialog();
            }

        }

    }

    //上面滚动条
    private void addHeadView() {
        // The header is inflated without a parent, so its views get explicit layout params here.
        // The focus area is sized width by 2/3 width. The promo strip is stretched with FIT_XY to
        // 0.24 of the width and stays hidden until getAvData has an image.
        LayoutInflater globalInflater = (LayoutInflater) mActivity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View headView = globalInflater.inflate(R.layout.home_top_layout, null);
        View topView = headView.findViewById(R.id.focusHomeTopLinearLayout);

        topFocusViewpager = (LoopViewPager) topView.findViewById(R.id.viewpager_article_focus);
        linearLayout_dots = (LinearLayout) topView.findViewById(R.id.linearlayout_article_focus_dots);
        LinearLayout.LayoutParams focusmParams = new LinearLayout.LayoutParams(this.item_width, (this.item_width * 2 / 3));
        topView.setLayoutParams(focusmParams);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (this.item_width * 0.24));
        avHomeTopImageView = (ImageView) headView.findViewById(R.id.avHomeTopImageView);
        avHomeTopImageView.setLayoutParams(mParams);
        avHomeTopImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        avHomeTopImageView.setVisibility(View.GONE);
        mListView.addHeaderView(headView);
    }
    //滚动图点

    private void initLoopDot() {
        // Rebuilds one dot per focus item from scratch, with an 8 px spacer between dots and none
        // after the last. Old page listeners are cleared first, so only the listener bound to this
        // dots list stays attached after a rebuild.
        linearLayout_dots.removeAllViews();

        final ArrayList<ImageView> dots = new ArrayList<ImageView>();
        int size = mInformationFocusAllDto.list.size();
        for (int i = 0; i < size; i++) {
            ImageView image1 = new ImageView(mActivity);
            image1.setImageResource(R.drawable.btn_dot);
            linearLayout_dots.addView(image1);

            if (i != size - 1) {
                View view_divide = new View(mActivity);
                view_divide.setLayoutParams(new ViewGroup.LayoutParams(8, 1));
                linearLayout_dots.addView(view_divide);
            }

            dots.add(image1);
        }

        topFocusViewpager.clearOnPageChangeListeners();

        // The looping pager reports ever-growing page numbers, so onPageSelected takes the page
        // modulo the dot count. The current dot is disabled and the rest are enabled. If an ad is
        // mapped to that index and the tab is visible, one impression is sent, at most once per
        // second.
        topFocusViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                // For example, with 4 items page 201 maps to index 1, the second dot and topAdMap
                // key 1.
                int position = page % dots.size();
                for (int i = 0; i < dots.size(); i++) {
                    dots.get(i).setEnabled(i != position);
                }
                if (topAdMap.containsKey(position) && mIsVisibleToUser && (System.currentTimeMillis() - lasttime >= 1000)) {
                    lasttime = System.currentTimeMillis();
                    topAdMap.get(position).impression();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // 从中间位置开始，以便左右都能循环滑动
        topFocusViewpager.setCurrentItem(mInformationFocusAllDto.list.size() * 50);

    }

    //滚动图绘制
    private void initTopFousImageUI(InformationFocusAllDto results, boolean iscache) {
        // An empty or missing list returns early and leaves the current pager as it is. Each call
        // builds a new FocusCycleAdapter. Ads that arrived before the focus data are applied from
        // topAdMap here.
        if (results.list == null || results.list.size() == 0) {
            return;
        }
        mInformationFocusAllDto = results;
        // ShowTimeOther is in seconds; for example, 5 gives a 5000 ms flip interval, and zero or a
        // negative value falls back to 3000 ms.
        if (results.ShowTimeOther > 0) {
            topFocusViewpager.setTimeSpan(results.ShowTimeOther * 1000);
        }else{
            topFocusViewpager.setTimeSpan(3000);
        }
        // The pager starts at page size × 50 (200 for 4 items), which maps to index 0 and leaves
        // room to swipe both ways.
        mFocusAdapter = new FocusCycleAdapter (this, results.list);
        if(topAdMap.size()>0){
            mFocusAdapter.setAdFocus(topAdMap);
        }
        topFocusViewpager.setAdapter(mFocusAdapter);

        topFocusViewpager.startAutoFlowTimer();
        initLoopDot();
        // Only fresh network data adds the pass magazine page; cached data is drawn as stored.
        if (!iscache) {
            initTopPassMagazine(mFocusAdapter);
        }
    }

    /**
     * Requests the four focus banner ads, each sized like the focus area, after setting the
     * publisher id. A failed ad is removed from adIds. When the number received equals the number
     * still expected, insertAdToTopFocusList runs 250 ms later. Both callbacks check this because
     * the last reply may be a success or a failure.
     */
    private void getTopFocusAds() {
        final ArrayList<String> adIds = new ArrayList();
        adIds.add("109");
        adIds.add("110");
        adIds.add("111");
        adIds.add("112");
        if (focusAdList == null) {
            focusAdList = new ArrayList<AdsameBannerAd>();
        } else {
            focusAdList.clear();
        }
        AdsameManager.setPublishID("34");
        int size = adIds.size();
        for (int i = 0; i < size; i++) {
            AdsameBannerAd bannerAd = new AdsameBannerAd(mActivity, adIds.get(i),
                    this.item_width, this.item_width * 2 / 3, 0, true);
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onSwitchAd(AdsameBannerAd arg0) {
                }

                @Override
                public void onReceiveFailed(AdsameBannerAd ad, int errorCode) {
                    if (adIds.size() > 0 && ad != null && ad.getCid() != null) {
                        adIds.remove(ad.getCid());
                    }
                    // For example, if 109 fails and the other three arrive, adIds shrinks to 3 and
                    // the third success triggers insertion; if all four fail, the size check stops
                    // insertion.
                    if (focusAdList.size() > 0 && focusAdList.size() == adIds.size()) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                insertAdToTopFocusList();
                            }
                        }, 250);
                    }
                }

                @Override
                public void onReceiveAd(AdsameBannerAd ad) {
                    focusAdList.add(ad);
                    if (focusAdList.size() == adIds.size()) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                insertAdToTopFocusList();
                            }
                        }, 250);
                    }
                }

                @Override
                public void onReadyAd(final AdsameBannerAd ad) {
                    Log.e("", "DBG   onReadyAd ad.getid =  " + ad.getCid());
                    // Only the first time ad 109 is ready is an impression sent, after a 1 s
                    // delay; 109 maps to page index 0, the index the pager starts on.
                    if ("109".equals(ad.getCid()) && isfirstloadAd) {
                        isfirstloadAd = false;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ad.impression();
                            }
                        }, 1000);
                    }
                }

                @Override
                public boolean onClickAd(String clickUrl) {
                    // An ad click opens its URL in YokaAdWebView when online, or shows the offline
                    // toast; false is always returned to the ad SDK.
                    if (!NetworkUtil.isConnected(getActivity())) {
                        ToastUtil.showNetWorkErroToast(getActivity(), getActivity().getResources().getString(R.string.network_is_unavailable),
                                false);
                    } else {
                        Intent intent = new Intent(getActivity(), YokaAdWebView.class);
                        intent.putExtra("webUrl", clickUrl);
                        startActivity(intent);
                    }
                    return false;
                }

                @Override
                public void onAdsImpressed() {
                }
            });
        }

    }
    /**
     * Loads the focus pages with cache directory "2101", passing iscache through to the request
     * engine. A cached reply is drawn with iscache true and a network reply with false, so only
     * the network reply adds the pass magazine page.
     */
    private void initFocusDailys(boolean iscache){
        File cacheDirectory = CacheDirectory.getRequestCacheDirectory(mActivity, "2101", "2101");
        HttpRequestEngine.getInstance(mActivity).startInformationFocusRequest(
                new HttpRequestEngine.HttpListener<InformationFocusAllDto>() {
                    @Override
                    public void Success(InformationFocusAllDto results) {

                        if (results == null || results.list == null) {
                            return;
                        }
                        initTopFousImageUI(results, false);

                    }

                    @Override
                    public void Error(VolleyError error) {

                    }

                    @Override
                    public void Cache(InformationFocusAllDto results) {
                        initTopFousImageUI(results, true);
                    }
                }, InterfaceType.GET_MAGAZINEFOCUS, cacheDirectory, iscache);
    }
    /**
     * Ads and focus data load in parallel and either may finish first. If ads come first,
     * initTopFousImageUI applies topAdMap to the new adapter; if they come later,
     * insertAdToTopFocusList pushes them into the adapter already set.
     */
    private void initTop(boolean iscache) {
        getTopFocusAds();
        initFocusDailys(iscache);
    }


    /**
     * Puts the first pass-magazine result at the head of the focus pages as type "1000", falling
     * back to its url when it has no image. An earlier "1000" head entry is removed first, so
     * repeated refreshes keep only one. The adapter's pages and the dots are then rebuilt.
     */
    private void initTopPassMagazine(final FocusCycleAdapter adapter) {
        HttpRequestEngine.getInstance(mActivity).getPassMagazineRequest(new HttpRequestEngine.HttpListListener<InformationFocusDto>() {

            @Override
            public void Success(List<InformationFocusDto> results) {
                if (results != null && results.size() > 0) {
                    InformationFocusDto info = results.get(0);
                    info.type = "1000";
                    if (TextUtils.isEmpty(info.image)) {
                        info.image = info.url;
                    }
                    if (mInformationFocusAllDto.list.size() != 0) {
                        if ("1000".equals(mInformationFocusAllDto.list.get(0).type))
                            mInformationFocusAllDto.list.remove(0);
                        mInformationFocusAllDto.list.add(0, info);
                        adapter.setFocusPages(mInformationFocusAllDto.list);
                        initLoopDot();
                    }
                }
            }

            @Override
            public void Cache(InformationFocusDto results) {

            }

            @Override
            public void Error(VolleyError error) {

            }
        }, InterfaceType.GET_PASS_DAILY_NEWS);
    }

    /**
     * The pager host calls this when the tab is shown or hidden; before the view exists only the
     * flag is stored. When shown, the pager timer, analytics and push resume. If the logged-in
     * user is the same, only the promo refreshes. A different user clears the praise map, shows
     * the spinner and reloads everything without cache.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        Log.e("", "DBG  HomeFragment   setUserVisibleHint   mIsVisibleToUser =   " + mIsVisibleToUser);
        if (topFocusViewpager != null) {
            if (isVisibleToUser) {
                topFocusViewpager.startAutoFlowTimer();
                MobclickAgent.onResume(mActivity.getApplicationContext()); // 统计时长
                JPushInterface.onResume(mActivity.getApplicationContext());
                if (mUserId.equals(LoginActivity.getUserid(mActivity))) {
                    getAvData();
                } else {
                    mUserId = LoginActivity.getUserid(mActivity);
                    HomeListAdapter.DirySelect.clear();
                    mPullListView.setRefreshing(true);
                    initData(false);
                }
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                if (mFocusAdapter != null) {
                    int currindex = topFocusViewpager.getCurrentItem();
                    // The focus adapter is told the current page so it can handle an ad on that
                    // page.
                    mFocusAdapter.notifyAd(currindex);
                }
            } else {
                // When hidden, the auto-flip stops and analytics and push are paused.
                topFocusViewpager.stopAutoFlowTimer();
                MobclickAgent.onPause(mActivity.getApplicationContext()); // 统计时长
                JPushInterface.onPause(mActivity.getApplicationContext());
            }
        }
        if (null == adapter) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("", "DBG  HomeFragment   onResume   mIsVisibleToUser =   " + mIsVisibleToUser);
        // Restarts the pager and refreshes both adapters only when the tab is visible and a pause
        // came before; without the visibility check a hidden tab would start flipping again.
        if (topFocusViewpager != null && mIsVisibleToUser && isPause) {
            topFocusViewpager.startAutoFlowTimer();

            if (adapter != null)
                adapter.notifyDataSetChanged();
            if (mFocusAdapter != null) {
                int currindex = topFocusViewpager.getCurrentItem();
                mFocusAdapter.notifyAd(currindex);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the pause so the next onResume restarts the focus pager, then stops the pager and
        // pauses analytics and push.
        isPause = true;
        if (topFocusViewpager != null) {
            topFocusViewpager.stopAutoFlowTimer();
            JPushInterface.onPause(mActivity.getApplicationContext());
            MobclickAgent.onPause(mActivity.getApplicationContext());
        }
    }

    @SuppressWarnings("unchecked")
    private void initListData(boolean isCache, String userId) {
        File cacheDirectory = CacheDirectory.getRequestCacheDirectory(mActivity, "2120", "2120");
        if (mRequestBoolean) {
            mPullListView.setLoading(false);
            mPullListView.setRefreshing(false);
        } else {
            mRequestBoolean = true;
            final int seq = ++mRequestSeq;
            HttpRequestEngine.getInstance(mActivity).startRecommendListRequest(new HttpRequestEngine.HttpListener<HomeRecommend>() {
                @Override
                public void Success(HomeRecommend results) {
                    Log.d("HomeFragment", "Success");
                    if (seq != mRequestSeq) return;
                    // A first-page success also fetches the list ads, which are placed into the
                    // freshly built rows; then the page counter advances and the busy flag clears.
                    sortList(results);
                    if (mPn == 0) {
                        getListAds();
                    }
                    mPn++;
                    mRequestBoolean = false;
                }

                @Override
                public void Error(VolleyError error) {
                    if (seq != mRequestSeq) return;
                    mPullListView.setLoading(false);
                    mPullListView.setRefreshing(false);
                    mRequestBoolean = false;
                    if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                        ToastUtil.showNetWorkErroToast(MagazineApplication.context, MagazineApplication.context.getResources().getString(R.string.network_is_unavailable), false).show();
                    } else {
                        ToastUtil.showNetWorkErroToast(MagazineApplication.context, MagazineApplication.context.getResources().getString(R.string.network_is_unavailable), false).show();
                    }
                }

                @Override
                public void Cache(HomeRecommend results) {
                    Log.d("HomeFragment", "Cache");
                    if (mList.size() == 0) {
                        sortList(results);
                    }
                }
            }, mPn + "", userId, cacheDirectory, isCache);
        }
    }

    /**
     * Works like getTopFocusAds for the two list ads 117 and 118. insertAdToList runs at once,
     * without a delay, when the received count equals the ids still expected. Every ad that
     * becomes ready gets an impression after 1 s.
     */
    private void getListAds() {
        final ArrayList<String> adIds = new ArrayList();
        adIds.add("117");
        adIds.add("118");
        if (mAdList == null) {
            mAdList = new ArrayList<AdsameBannerAd>();
        } else {
            mAdList.clear();
        }
        AdsameManager.setPublishID("34");
        int size = adIds.size();
        for (int i = 0; i < size; i++) {
            AdsameBannerAd bannerAd = new AdsameBannerAd(mActivity, adIds.get(i),
                    this.item_width, this.item_width * 2 / 3, 0, true);
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onSwitchAd(AdsameBannerAd arg0) {
                }

                @Override
                public void onReceiveFailed(AdsameBannerAd ad, int errorCode) {
                    if (ad != null && ad.getCid() != null) {
                        adIds.remove(ad.getCid());
                    }
                    if (mAdList.size() > 0 && mAdList.size() == adIds.size()) {
                        insertAdToList();
                    }
                }

                @Override
                public void onReceiveAd(AdsameBannerAd ad) {
                    mAdList.add(ad);
                    if (mAdList.size() == adIds.size()) {
                        insertAdToList();
                    }
                }

                @Override
                public void onReadyAd(final AdsameBannerAd ad) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ad.impression();
                        }
                    }, 1000);
                }

                @Override
                public boolean onClickAd(String clickUrl) {
                    if (!NetworkUtil.isConnected(getActivity())) {
                        ToastUtil.showNetWorkErroToast(getActivity(), getActivity().getResources().getString(R.string.network_is_unavailable),
                                false);
                    } else {
                        Intent intent = new Intent(getActivity(), YokaAdWebView.class);
                        intent.putExtra("webUrl", clickUrl);
                        startActivity(intent);
                    }
                    return false;
                }

                @Override
                public void onAdsImpressed() {
                }
            });
        }

    }

    /**
     * On page 0 the spinner stops, the adapter's magazine state is reset and rows are replaced;
     * later pages are appended and stop the load-more indicator. Rows are added in this order: the
     * first soup only, one row per article, one survey row when there are exactly two options, one
     * magazine row and one jokes row. For example, 1 soup, 3 articles, 2 options, 5 magazines and
     * 4 jokes give 7 rows.
     */
    private void sortList(HomeRecommend results) {
        Log.d("HomeFragment", "sortList");
        if (mPn == 0) {
            mPullListView.setRefreshing(false);
            if (adapter != null)
                adapter.clearMagzine();
            mList.clear();
        } else {
            mPullListView.setLoading(false);
        }
        if (results != null) {
            if (results.soups != null && results.soups.size() != 0) {
                HomeListDto soupsDto = new HomeListDto();
                soupsDto.type = HomeListAdapter.TYPE.SOUPS;
                soupsDto.object = results.soups.get(0);// 只取第一条
                mList.add(soupsDto);
            }
            if (results.articles != null && results.articles.size() != 0) {
                for (int i = 0; i < results.articles.size(); i++) {
                    if (i == results.articles.size()) {
                        break;
                    }
                    HomeListDto articlesDto = new HomeListDto();
                    articlesDto.type = HomeListAdapter.TYPE.ARTICLES;
                    articlesDto.object = results.articles.get(i);
                    mList.add(articlesDto);
                }
            }
            // A survey is shown only with exactly two options, matching the left and right vote
            // buttons that use indexes 0 and 1.
            if (results.survey != null && results.survey.size() == 2) {
                HomeListDto surveyDto = new HomeListDto();
                surveyDto.type = HomeListAdapter.TYPE.SURVRY;
                List<HomeSurvey> mHomeSurveys = new ArrayList<HomeSurvey>();
                for (int i = 0; i < results.survey.size(); i++) {
                    mHomeSurveys.add(results.survey.get(i));
                }
                surveyDto.object = mHomeSurveys;
                mList.add(surveyDto);
            }
            if (results.magazine != null && results.magazine.size() != 0) {
                HomeListDto magazineDto = new HomeListDto();
                magazineDto.type = HomeListAdapter.TYPE.MAGAZINE;
                magazineDto.object = results.magazine;
                mList.add(magazineDto);
            }
            if (results.jokes != null && results.jokes.size() != 0) {
                for (int i = 0; i < 1; i++) {
                    if (results.jokes.size() == 0) {
                        break;
                    }
                    HomeListDto jokesDto = new HomeListDto();
                    jokesDto.type = HomeListAdapter.TYPE.JOKES;
                    jokesDto.object = results.jokes;
                    mList.add(jokesDto);
                }
            }
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Position 0 always inserts at the head. Any other position is used only when it is within the
     * list size and the row before it is not already an ad, so two ads never sit together and
     * out-of-range positions are dropped. For example, with 5 rows, position 3 inserts at index 3
     * unless index 2 is an ad.
     */
    private void insertAd(AdsameBannerAd ad, int position) {
        HomeListDto adDto = new HomeListDto();
        adDto.type = HomeListAdapter.TYPE.AD;
        adDto.object = ad;
        if (position != 0) {
            if (mList.size() >= position) {
                if (mList.get(position - 1).type != HomeListAdapter.TYPE.AD)
                    mList.add(position, adDto);
            }
        } else {
            mList.add(position, adDto);
        }

    }

    /**
     * Rebuilds topAdMap from the received focus ads by their ids. The adapter is read back from
     * the pager, and when focus data has not arrived yet it is null; the map is then applied later
     * by initTopFousImageUI.
     */
    private void insertAdToTopFocusList() {
        if (this.topAdMap.size() > 0) {
            this.topAdMap.clear();
        }
        for (AdsameBannerAd ad : this.focusAdList) {
            if ("109".equals(ad.getCid())) {
                this.topAdMap.put(Integer.valueOf(0), ad);
            } else if ("110".equals(ad.getCid())) {
                this.topAdMap.put(Integer.valueOf(1), ad);
            } else if ("111".equals(ad.getCid())) {
                this.topAdMap.put(Integer.valueOf(2), ad);
            } else if ("112".equals(ad.getCid())) {
                this.topAdMap.put(Integer.valueOf(3), ad);
            }
        }
        this.mFocusAdapter = (FocusCycleAdapter) this.topFocusViewpager.getAdapter();
        if (this.mFocusAdapter != null) {
            this.mFocusAdapter.setAdFocus(this.topAdMap);
            this.mFocusAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing until both rows and ads exist. Ad 117 goes after the soup plus up to two
     * articles. Ad 118 goes right after the magazine row when there are at most two articles,
     * after the third article when there are three, and otherwise after the fourth. Positions are
     * recomputed on the live list, so an ad already inserted shifts the next one.
     */
    private void insertAdToList() {
        if (mList == null || mList.size() <= 0 || mAdList == null
                || mAdList.size() <= 0) {
            return;
        }
        for (AdsameBannerAd ad : mAdList) {
            if ("117".equals(ad.getCid())) {
                int articleCount = getArticleCount();
                int i = articleCount < 2 ? articleCount : 2;
                int position = getSoupsCount() + i;
                insertAd(ad, position );
            } else if ("118".equals(ad.getCid())) {
                int articleCount = getArticleCount();
                int magazinePosition = getMagazinePosition();
                int position;
                if (articleCount <= 2) {
                    position = magazinePosition + 1;
                } else if (articleCount == 3) {
                    // For example, with soup, A1 to A5, survey, magazine and jokes, 117 lands at 3
                    // after A2. A4 is then at index 5, so 118 goes to 6.
                    position = getArticlePosition(3);
                } else {
                    position = getArticlePosition(4);
                }
                insertAd(ad, position);
            }
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Index of the first magazine row, or 0 when there is none, which sends ad 118 to position 1.
     */
    private int getMagazinePosition() {
        int position = 0;
        for (int i = 0; i < mList.size(); i++) {
            HomeListDto dto = mList.get(i);
            if (dto.type == HomeListAdapter.TYPE.MAGAZINE) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Index just after the pos-th article row, or 0 when there are fewer articles, which makes
     * insertAd put the ad at the head.
     */
    private int getArticlePosition(int pos) {
        int position = 0;
        int count = 0;
        for (int i = 0; i < mList.size(); i++) {
            HomeListDto dto = mList.get(i);
            if (dto.type == HomeListAdapter.TYPE.ARTICLES) {
                count++;
            }
            if (pos == count) {
                position = i + 1;
                break;
            }
        }
        return position;
    }

    /**
     * 1 when a soup row comes before the first survey row, otherwise 0; the loop stops at the
     * first soup found.
     */
    private int getSoupsCount() {
        int count = 0;
        for (HomeListDto dto : mList) {
            if (dto.type == HomeListAdapter.TYPE.SOUPS) {
                count++;
                break;
            }
            if (dto.type == HomeListAdapter.TYPE.SURVRY) {
                break;
            }
        }
        return count;
    }

    /**
     * Counts article rows up to the first survey row; ad rows are not counted, so earlier
     * insertions do not change it.
     */
    private int getArticleCount() {
        int count = 0;
        for (HomeListDto dto : mList) {
            if (dto.type == HomeListAdapter.TYPE.ARTICLES) {
                count++;
            }
            if (dto.type == HomeListAdapter.TYPE.SURVRY) {
                break;
            }
        }
        return count;
    }

    //投票
    private void setVote() {
        // When logged in, sends the vote for option mSurvey with its ID, SurveyID and the user id.
        // On success the chosen option gets one more like and is marked as surveyed, and both
        // options' UserNum rise by one so they stay equal. Without a login the vote request code
        // and prompt are stored and the login dialog opens.
        if (!TextUtils.isEmpty(LoginActivity.getUserid(mActivity))) {
            HttpRequestEngine.getInstance(mActivity).startHomeSurveyRequest(new HttpRequestEngine.HttpListener<HomeRecommend>() {
                @Override
                public void Success(HomeRecommend results) {
                    if (mHomeSurvey == null || mHomeSurvey.size() == 0 || adapter == null) {
                        return;
                    }
                    mHomeSurvey.get(mSurvey).LikeNum += 1;
                    mHomeSurvey.get(mSurvey).IsSurveyed = 1;
                    mHomeSurvey.get(0).UserNum += 1;
                    mHomeSurvey.get(1).UserNum += 1;
                    adapter.notifyDataSetChanged();
                    Toast.makeText(MagazineApplication.context, "投票成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void Error(VolleyError error) {
                    Toast.makeText(MagazineApplication.context, "投票失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void Cache(HomeRecommend results) {

                }
            }, mHomeSurvey.get(mSurvey).ID, mHomeSurvey.get(mSurvey).SurveyID, LoginActivity.getUserid(mActivity));
        } else {
            // 提示重新登录
            mItent = HOME_VOTE_INTENT;
            mTitle = "投票需要登录,是否登录";

            showLogoutDialog();
        }
    }

    /**
     * Builds the login prompt from mTitle. Login starts LoginActivity for result with the stored
     * mItent and a slide-from-bottom transition; no cancel handling is set here.
     */
    private void showLogoutDialog() {
        this.logoutDialog = new DeleteDialog();
        this.logoutDialog.DeleteDialogBuilder(this.mActivity);
        this.logoutDialog.setContentText(this.mTitle);
        this.logoutDialog.setOkText("登录");
        this.logoutDialog.setCancelButtonText("离开");
        this.logoutDialog.setOkButtonListener(new DeleteDialog.OkButtonListener() {
            @Override
            public void okOnClick() {
                Intent intent = new Intent();
                intent.setClass(mActivity, LoginActivity.class);
                mActivity.startActivityForResult(intent, mItent);
                mActivity.overridePendingTransition(R.anim.slide_in_from_bottom,
                        R.anim.slide_out_to_bottom);
            }
        });
    }

    /**
     * Created with no Looper argument, so it posts to the thread that constructed the fragment; it
     * runs the delayed ad insertions, impressions, scroll-to-top steps and tab refresh.
     */
    private Handler mHandler = new Handler() {
    };

    /**
     * Re-posts itself every 100 ms, scrolling toward position 0 each time, until the first visible
     * item is 0; the chain stops by itself once the top is reached.
     */
    private void scrollToTop() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListView != null && mListView.getFirstVisiblePosition() != 0) {
                    mListView.smoothScrollToPosition(0);
                    mHandler.postDelayed(this, 100);
                }
            }
        }, 100);
    }

    //>>>>>>>>>>>TabButtonClickListener>>>>>>>>>>>>>>>>>
    @Override
    public void CurrTabClickEvent(int index) {
        // 如果当前不是第一个item就将页面移到第一个item
        if (mListView != null && mListView.getFirstVisiblePosition() != 0) {
            // Anywhere below the first item, a re-click scrolls back to the top.
            scrollToTop();
        } else {
            // 如果第一个view没完全显示，或者第一个view没有不动，就都移到第一个
            if (mListView != null && mListView.getFirstVisiblePosition() == 0) {
                // At position 0, a first child whose top is exactly 0 means the list is fully at
                // the top, so the re-click refreshes; otherwise it only finishes the scroll.
                View firstVisibleItemView = mListView.getChildAt(0);
                if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
                    // 执行刷新，刷新的话的item自动到第一个
                    mPullListView.setRefreshing(true);

                    // The spinner is shown at once, and the reload starts 600 ms later.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mHandler.removeCallbacks(this);
                            initData(false);
                        }
                    }, 600);
                } else {
                    mListView.smoothScrollToPosition(0);
                }
            }
        }
    }

}

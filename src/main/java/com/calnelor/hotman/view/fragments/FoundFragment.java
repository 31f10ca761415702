/*
 * Builds a discovery screen: a list of paged topic rows, topped by a header that holds a looping
 * carousel and a horizontal strip of up to three feature cards with a trailing "see more" page.
 * loadData starts three requests with cache directories; their callbacks parse JSON into shared
 * lists or mFocusData and refresh the matching adapter. The carousel merges parsed focus items
 * with banner ads stored by slot in topAdMap, and it is rebuilt by updateFocusView from the cache
 * callback and again once every ad has loaded or failed. Visibility hints and onPause/onResume
 * start and stop the carousel timer and pause or resume the push and analytics SDKs. mPageIndex is
 * shared by the load-more paths and the topic request, which reads it when sent.
 */
package com.calnelor.hotman.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.adsame.main.AdListener;
import com.adsame.main.AdsameBannerAd;
import com.adsame.main.AdsameManager;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.MainActivity;
import com.calnelor.hotman.activities.NewDailyNewsInfoActivity;
import com.calnelor.hotman.activities.YokaAdWebView;
import com.calnelor.hotman.activities.ZhuantiListActivity;
import com.calnelor.hotman.adapter.FocusCycleAdapter;
import com.calnelor.hotman.entities.FoundHuati;
import com.calnelor.hotman.entities.FoundZhuanti;
import com.calnelor.hotman.entities.home.InformationFocusAllDto;
import com.calnelor.hotman.entities.home.InformationFocusDto;
import com.calnelor.hotman.network.http.cache.CacheDirectory;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.utils.BitmapUtil;
import com.calnelor.hotman.utils.DensityUtil;
import com.calnelor.hotman.utils.DeviceInfoUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.widget.LoopViewPager;
import com.calnelor.hotman.widget.MySwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现页面
 */
public class FoundFragment extends Fragment implements MainActivity.TabButtonClickListener {
    public static final String TAG = FoundFragment.class.getSimpleName();

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the fragment; it handles no messages and only runs the delayed impression posted
     * in onReadyAd.
     */
    private Handler mHandler = new Handler() {

    };

    /**
     * Kept from onAttach because onCreate and the ad and dot code need a context; it is available
     * even where getActivity is not yet used.
     */
    private Activity mActivity;
    /**
     * Screen width in pixels, read once in onCreate, used to size each banner ad as item_width by
     * two thirds of it (1080 gives a 1080 x 720 request).
     */
    private int item_width;

    private MySwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private ViewPager mViewPagerZhuanti;
    private LoopViewPager mFocusViewpager;
    private LinearLayout mIndicator;
    private View mHeaderView;
    private View mFooterView;
    private TextView mTvLoadMore;
    private ProgressBar mLoadProgress;

    private ZhuantiAdapter mZhuantiAdapter;
    private FocusCycleAdapter mFocusAdapter;
    private HuatiAdapter mHuatiAdapter;

    /**
     * Replaced as a whole by each createFocusData call, so updateFocusView always reads the latest
     * parse, whether it came from cache or from the network.
     */
    private InformationFocusAllDto mFocusData;
    /**
     * Holds at most three cards because showZhuantiList stops adding at three; ZhuantiAdapter
     * reads this list directly and adds one extra page after it.
     */
    private List<FoundZhuanti> mZhuantiList = new ArrayList<FoundZhuanti>();
    /**
     * Grows page by page; only showHuatiList running with mPageIndex 1 clears it, so a refresh
     * replaces the rows and later pages append.
     */
    private List<FoundHuati> mHuatiList = new ArrayList<FoundHuati>();

    /**
     * One-based page number sent with the topic request: raised before a load-more request,
     * lowered again on error, and set back to 1 by loadData.
     */
    private int mPageIndex = 1;
    /**
     * Mirrors the last setUserVisibleHint value; onResume and initLoopDot start the carousel timer
     * only when it is true.
     */
    private boolean mIsVisibleToUser = false;
    /**
     * Cleared when a page returns fewer than 20 rows or the focus request fails; the swipe
     * load-more listener refuses to page while it is false.
     */
    private boolean haveMoreData = true;
    /**
     * Set by onPause, so onResume restarts the carousel only after a real pause; the first resume
     * after creation skips that step.
     */
    private boolean isPause=false;

    /**
     * Footer tap: advances the page before requesting it, then swaps the label for a spinner;
     * showHuatiList or the request's Error callback swap them back. This listener is detached once
     * the last page is reached.
     */
    private View.OnClickListener footerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addPageIndex();
            requestHuatiData();
            mLoadProgress.setVisibility(View.VISIBLE);
            mTvLoadMore.setVisibility(View.GONE);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses mActivity rather than getActivity, relying on onAttach having run first.
        item_width = DeviceInfoUtil.getScreenWidth(mActivity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_found, container, false);
        // initView must run before loadData, because loadData writes to mFooterView and
        // mTvLoadMore, which only the footer setup in initView creates.
        initView(view);
        loadData();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause=true;
        // The pager is created in onCreateView, so this guards a pause that arrives before the
        // view exists; the SDK pause calls sit inside the same guard.
        if(mFocusViewpager!=null){
            mFocusViewpager.stopAutoFlowTimer();
            Context context = mActivity.getApplicationContext();
            JPushInterface.onPause(context);
            MobclickAgent.onPause(context);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the carousel only if the view exists, the fragment is the visible tab, and an
        // onPause has happened.
        if (mFocusViewpager != null && mIsVisibleToUser && isPause) {
            mFocusViewpager.startAutoFlowTimer();
            if (mFocusAdapter != null) {
                // Tells the adapter which pager item is showing so it can record the ad on that
                // page again after the pause.
                int currindex = mFocusViewpager.getCurrentItem();
                mFocusAdapter.notifyAd(currindex);
            }
        }
    }

    private void loadData() {
        // Restores the footer to its clickable "load more" state, because an earlier last page may
        // have removed its listener and greyed out the label.
        haveMoreData = true;
        mFooterView.setOnClickListener(footerClickListener);
        mTvLoadMore.setTextColor(getResources().getColor(R.color.normal_text_color));
        mTvLoadMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_load_more, 0);
        mTvLoadMore.setText("加载更多");

        // The header requests go out first; resetPageIndex must run before requestHuatiData so the
        // request asks for page 1 and its result clears the old rows.
        loadFocusData();
        loadZhuantiList();
        resetPageIndex();
        requestHuatiData();
    }

    private void loadZhuantiList() {
        // Cache location is derived from a pair of literal keys; the engine uses it to serve the
        // Cache callback before or alongside the network reply.
        File cacheDirectory = CacheDirectory.getRequestCacheDirectory(getActivity(), "2128", "2128");
        // Fresh and cached bodies are both passed to showZhuantiList; the Error callback does
        // nothing, so the cards from the last good response stay on screen.
        HttpRequestEngine.getInstance(getActivity()).getFoundZhuanti(new HttpRequestEngine.HttpListener<String>() {
            @Override
            public void Success(String results) {
                showZhuantiList(results);
            }

            @Override
            public void Error(VolleyError error) {

            }

            @Override
            public void Cache(String results) {
                showZhuantiList(results);
            }
        }, 1, 100, cacheDirectory);
    }

    /**
     * Only a non-empty array replaces the cards. The size check runs before each add, so the loop
     * stops once three cards are stored: a five-element array yields three cards. getString throws
     * on a missing pic, title, urllink or InformationId, which ends the loop but keeps the cards
     * added so far.
     */
    private void showZhuantiList(String results) {
        try {
            JSONArray array = new JSONArray(results);
            if (array.length() > 0) {
                mZhuantiList.clear();
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject object = array.getJSONObject(i);
                    FoundZhuanti zhuanti = new FoundZhuanti();
                    zhuanti.image = object.getString("pic");
                    zhuanti.title = object.getString("title");
                    // Missing id becomes 0 and missing ltype becomes 1; the click handler treats
                    // ltype 1 as an in-app news page.
                    zhuanti.id = object.optInt("id", 0);
                    zhuanti.url = object.getString("urllink");
                    zhuanti.ltype = object.optInt("ltype", 1);
                    zhuanti.InformationId = object.getString("InformationId");

                    if (mZhuantiList.size() == 3) {
                        break;
                    }
                    mZhuantiList.add(zhuanti);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter is set again and notified even when parsing failed, so the strip always
        // redraws from the current list plus its "see more" page.
        mViewPagerZhuanti.setAdapter(mZhuantiAdapter);
        mZhuantiAdapter.notifyDataSetChanged();
    }
    

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;

        if (mFocusAdapter != null) {
            if (isVisibleToUser) {
                mFocusViewpager.startAutoFlowTimer();
                MobclickAgent.onResume(mActivity.getApplicationContext());
                JPushInterface.onResume(mActivity.getApplicationContext());
                if (mFocusAdapter != null) {
                    mFocusAdapter.notifyDataSetChanged();
                }
                if (mFocusAdapter != null) {
                    int currindex = mFocusViewpager.getCurrentItem();
                    mFocusAdapter.notifyAd(currindex);
                }
            } else {
                mFocusViewpager.stopAutoFlowTimer();
                MobclickAgent.onPause(mActivity.getApplicationContext());
                JPushInterface.onPause(mActivity.getApplicationContext());
            }
        }
    }

    /**
     * 请求话题列表
     */
    private void requestHuatiData() {
        // The page number is read when the request is built, so callers must change mPageIndex
        // before calling.
        File cacheDirectory = CacheDirectory.getRequestCacheDirectory(getActivity(), "2129", "2129");
        HttpRequestEngine.getInstance(getActivity()).getFoundHuati(new HttpRequestEngine.HttpListener<String>() {
            @Override
            public void Success(String results) {
                showHuatiList(results);
            }

            @Override
            public void Error(VolleyError error) {
                // Rolls the page back so a retry asks for the same page again: if page 3 fails,
                // the index returns to 2, and the next tap requests 3 again. Page 1 is never
                // lowered.
                if (mPageIndex > 1) {
                    mPageIndex--;
                }
                // Stops both the pull and the load-more indicators and restores the footer label
                // after a failure.
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setLoading(false);
                mLoadProgress.setVisibility(View.GONE);
                mTvLoadMore.setVisibility(View.VISIBLE);
            }

            @Override
            public void Cache(String results) {
                // Cached bodies are shown only for the first page, so a cached copy can never be
                // appended under newer pages.
                if (mPageIndex == 1) {
                    showHuatiList(results);
                }
            }
        }, mPageIndex, cacheDirectory);
    }

    /**
     * Page 1 clears the list, and other pages append. Every field is read with opt methods, so a
     * missing key gives an empty string or 0 instead of aborting the row.
     */
    private void showHuatiList(String results) {
        if (mPageIndex == 1) {
            mHuatiList.clear();
        }
        JSONArray array = null;
        try {
            array = new JSONArray(results);
            if (array.length() > 0) {
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject object = array.getJSONObject(i);
                    FoundHuati huati = new FoundHuati();
                    huati.image = object.optString("pic");
                    huati.title = object.optString("title");
                    huati.url = object.optString("url");
                    huati.id = object.optInt("id", 0);
                    huati.tag = object.optString("tag");
                    huati.introduction = object.optString("introduction");
                    huati.commentcount = object.optInt("commentcount", 0);
                    huati.viewcount = object.optInt("viewcount", 0);
                    mHuatiList.add(huati);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Notifies even after a parse error, so the list reflects whatever rows were added.
        mHuatiAdapter.notifyDataSetChanged();

        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setLoading(false);
        mLoadProgress.setVisibility(View.GONE);
        mTvLoadMore.setVisibility(View.VISIBLE);

        // A page shorter than 20 rows, or an unparsable body, ends paging: 12 rows switches the
        // footer to a grey "no more" label with no click listener, while exactly 20 still allows
        // another page.
        if (array == null || array.length() < 20) {
            haveMoreData = false;
            mFooterView.setOnClickListener(null);
            mTvLoadMore.setText("没有更多了...");
            mTvLoadMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mTvLoadMore.setTextColor(Color.parseColor("#b8b8b8"));
        }
    }

    private void initView(View view) {
        mSwipeRefreshLayout = (MySwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mListView = (ListView) view.findViewById(R.id.list_view);

        // The header and footer are added before setAdapter, which older ListView versions
        // require. This offsets each row position by one.
        mListView.addHeaderView(initHeaderView());
        mListView.addFooterView(initFooterView());

        mHuatiAdapter = new HuatiAdapter();
        mListView.setAdapter(mHuatiAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳过头部和尾部
                if (position - 1 < 0 || position - 1 >= mHuatiList.size()) {
                    return;
                }
                FoundHuati huati = mHuatiList.get(position - 1);
                Intent intent = new Intent(getActivity(), NewDailyNewsInfoActivity.class);
                intent.putExtra("url", huati.url);
                // The id is sent as a string, matching the extra type used by the card click
                // handler.
                intent.putExtra("id", "" + huati.id);
                intent.putExtra("imgurl", huati.image);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
                R.color.holo_green_light, R.color.holo_blue_bright);
        mSwipeRefreshLayout.setDistanceToTriggerSync(200);
        // 0 is SwipeRefreshLayout's LARGE spinner size constant.
        mSwipeRefreshLayout.setSize(0);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads every section and restarts topic paging from page 1.
                loadData();
            }
        });

        mSwipeRefreshLayout.setOnLoadListener(new MySwipeRefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                // Swipe paging needs more than 25 rows and haveMoreData; otherwise the loading
                // flag is cleared at once so the indicator does not stay on. With 20 rows only the
                // footer tap can page.
                if (mHuatiList.size() > 25 && haveMoreData) {
                    addPageIndex();
                    requestHuatiData();
                } else {
                    mSwipeRefreshLayout.setLoading(false);
                }
            }
        });
    }

    /**
     * Inflated once and reused, so the footer views and their fields survive later calls.
     */
    private View initFooterView() {
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.found_footer_layout, null, false);
            mTvLoadMore = (TextView) mFooterView.findViewById(R.id.tv_load_more);
            mLoadProgress = (ProgressBar) mFooterView.findViewById(R.id.progress_bar);
            mFooterView.setOnClickListener(footerClickListener);
        }
        return mFooterView;
    }

    /**
     * The header views are inflated once, but both adapters are created anew on every call.
     */
    private View initHeaderView() {
        if (mHeaderView == null) {
            mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.found_header_layout, null, false);
            mViewPagerZhuanti = (ViewPager) mHeaderView.findViewById(R.id.viewpager_jingcai);

            mFocusViewpager = (LoopViewPager) mHeaderView.findViewById(R.id.infromationFocusViewFlow);
            mIndicator = (LinearLayout) mHeaderView.findViewById(R.id.infromationCircleFlowIndicator);

            mViewPagerZhuanti.setPageMargin(DensityUtil.dip2px(getActivity(), 8));
            // Keeps up to three cards on each side alive, so the few cards plus "see more" are not
            // rebuilt while scrolling.
            mViewPagerZhuanti.setOffscreenPageLimit(3);
            mViewPagerZhuanti.setOverScrollMode(View.OVER_SCROLL_NEVER);

            ViewGroup.LayoutParams params = mFocusViewpager.getLayoutParams();
            int screenW = getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth();
            // Carousel height is 45.3% of screen width, so a 1080-pixel-wide screen gives 489
            // pixels.
            params.height = (int) (screenW * 0.453);
        }
        mZhuantiAdapter = new ZhuantiAdapter();
        mFocusAdapter = new FocusCycleAdapter(this);
        return mHeaderView;
    }

    /**
     * On success, the parsed data is only shown after the ad round trip ends in
     * insertAdToTopFocusList; the cache path shows it at once with whatever ads topAdMap already
     * holds.
     */
    private void loadFocusData() {
        Log.d(TAG, "start load focus");
        File cacheDirectory = CacheDirectory.getRequestCacheDirectory(getActivity(), "2130", "2130");

        HttpRequestEngine.getInstance(mActivity).requestFoundFocus(new HttpRequestEngine.HttpListener<String>() {
            @Override
            public void Success(String results) {
                createFocusData(results);
                getTopFocusAds();
            }

            @Override
            public void Error(VolleyError error) {
                // A failure also clears haveMoreData, which blocks swipe paging until the next
                // loadData.
                ToastUtil.showNetWorkErroToast(getActivity(), mActivity.getResources().getString(R.string.network_is_unavailable), false);
                mSwipeRefreshLayout.setLoading(false);
                mSwipeRefreshLayout.setRefreshing(false);
                haveMoreData = false;
            }

            @Override
            public void Cache(String results) {
                createFocusData(results);
                updateFocusView(mFocusData);
            }
        }, cacheDirectory);
    }

    /**
     * mFocusData is replaced even when parsing fails. A missing Contents or list throws, leaving
     * an empty or partly filled list. A non-numeric ShowTimeOther throws NumberFormatException,
     * which the broad catch absorbs, leaving that field unassigned here.
     */
    private void createFocusData(String results) {
        InformationFocusAllDto dto = new InformationFocusAllDto();
        dto.list = new ArrayList<InformationFocusDto>();

        try {
            JSONObject object = new JSONObject(results);
            JSONObject contents = object.getJSONObject("Contents");
            JSONArray listObj = contents.getJSONArray("list");
            if (listObj != null && listObj.length() > 0) {
                for (int i = 0; i < listObj.length(); i++) {
                    JSONObject item = listObj.getJSONObject(i);
                    InformationFocusDto focus = new InformationFocusDto();
                    focus.title = item.optString("title");
                    focus.id = item.optString("id");
                    focus.addurl = item.optString("addurl");
                    focus.image = item.optString("image");
                    focus.ltype = item.optString("ltype");
                    focus.type = item.optString("type");
                    dto.list.add(focus);
                }
            }
            // The interval defaults to "4" when the key is absent; updateFocusView later converts
            // it to milliseconds.
            dto.ShowTimeOther = Integer.parseInt(contents.optString("ShowTimeOther", "4"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mFocusData = dto;
    }

    /**
     * 更新轮播控件
     *
     * @param results
     */
    private void updateFocusView(InformationFocusAllDto results) {
        // Shows the carousel if there is any focus item or any ad. The interval is in seconds: 4
        // becomes 4000 ms, and zero or a negative value falls back to 3000 ms.
        if ((results.list != null && results.list.size() != 0) || (topAdMap != null && topAdMap.size() > 0)) {
            mHeaderView.findViewById(R.id.infromationFocusViewFlow_layout).setVisibility(View.VISIBLE);
            mFocusAdapter.setFocusPages(results.list);
            if (results.ShowTimeOther > 0) {
                mFocusViewpager.setTimeSpan(results.ShowTimeOther * 1000);
            } else {
                mFocusViewpager.setTimeSpan(3000);
            }
            mFocusViewpager.startAutoFlowTimer();
            initLoopDot(results);
        } else {
            mHeaderView.findViewById(R.id.infromationFocusViewFlow_layout).setVisibility(View.GONE);
            // With nothing to show, the pager's adapter and page listeners are detached, but only
            // if it currently has an adapter and child views.
            if (mFocusViewpager.getAdapter() != null && mFocusViewpager.getChildCount() > 0) {
                mFocusViewpager.setAdapter(null);
                mFocusViewpager.clearOnPageChangeListeners();
            }
        }
    }

    /**
     * Builds one dot per carousel page, focus items plus filled ad slots, with an 8-pixel spacer
     * between neighbours: three pages give three dots and two spacers. A single page hides the
     * indicator, but the adapter is still attached.
     */
    private void initLoopDot(InformationFocusAllDto results) {
        Log.d(TAG, "init dot");
        mIndicator.removeAllViews();
        final ArrayList<ImageView> dots = new ArrayList<ImageView>();
        // 初始化指示器
        int focusSize = results.list.size();
        int focusAdSize = topAdMap.size();
        final int size = focusSize + focusAdSize;
        Log.d(TAG, "all size = " + size);
        if (size > 1) {
            mIndicator.setVisibility(View.VISIBLE);
            for (int i = 0; i < size; i++) {
                ImageView dot = new ImageView(mActivity);
                dot.setImageResource(R.drawable.btn_dot);
                mIndicator.addView(dot);
                if (i != size - 1) {
                    View view_divide = new View(mActivity);
                    view_divide.setLayoutParams(new ViewGroup.LayoutParams(8, 1));
                    mIndicator.addView(view_divide);
                }
                dots.add(dot);
            }
        } else {
            mIndicator.setVisibility(View.GONE);
        }

        mFocusViewpager.setAdapter(mFocusAdapter);
        // Clears old listeners first because this method runs on every update; otherwise each
        // rebuild would stack another listener holding its own dot list.
        mFocusViewpager.clearOnPageChangeListeners();
        mFocusViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                Log.d(TAG, "onPageSelected, posi = " + i);
                // 取除以图片集合的余数
                int position = 0;
                if (dots.size() > 0) {
                    // The looping pager reports ever-growing positions, so the remainder maps them
                    // onto a dot: with 5 dots, page 252 selects dot 2. The selected dot is set
                    // disabled and all others enabled.
                    position = i % dots.size();
                    for (int j = 0; j < dots.size(); j++) {
                        ImageView imageView = dots.get(j);
                        imageView.setEnabled(j != position);
                    }
                }

                // 广告展示
                if (isVisible()) {
                    mFocusAdapter.notifyAd(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // 初始位置为中间值，以循环
        mFocusViewpager.setCurrentItem(dots.size() * 50);
        // Matches the timer to the current visibility, since this can run while the tab is hidden.
        if (mIsVisibleToUser) {
            mFocusViewpager.startAutoFlowTimer();
        } else {
            mFocusViewpager.stopAutoFlowTimer();
        }
    }

    /**
     * Collects the ads that loaded in the current round; it is created once and cleared at the
     * start of each round.
     */
    private List<AdsameBannerAd> focusAdList;

    /**
     * One-shot flag so the delayed impression in onReadyAd is posted only once per fragment
     * instance.
     */
    private boolean isfirstloadAd = true;
    /**
     * Maps a carousel slot to its ad; it is rebuilt in insertAdToTopFocusList, passed to the
     * adapter, and counted by updateFocusView and initLoopDot.
     */
    HashMap<Integer, AdsameBannerAd> topAdMap = new HashMap<Integer, AdsameBannerAd>();

    /**
     * 请求发现页顶部广告列表
     */
    private void getTopFocusAds() {
        // A round ends when the number of received ads equals the number of ids still in adIds,
        // and each failure removes its id. With four ids and one failure, the round ends after
        // three receipts; if all four fail, both counts reach 0 and the carousel still rebuilds
        // without ads.
        Log.d(TAG, "start load ad");
        final ArrayList<String> adIds = new ArrayList<String>();
        adIds.add("963");
        adIds.add("964");
        adIds.add("965");
        adIds.add("966");
        if (focusAdList == null) {
            focusAdList = new ArrayList<AdsameBannerAd>();
        } else {
            focusAdList.clear();
        }
        // Sets the publisher id before any banner is created, because each banner starts its
        // request from its constructor.
        AdsameManager.setPublishID("34");
        int size = adIds.size();
        for (int i = 0; i < size; i++) {
            // Each banner is requested at screen width and two thirds of that height.
            AdsameBannerAd bannerAd = new AdsameBannerAd(mActivity, adIds.get(i),
                    item_width,
                    item_width * 2 / 3,
                    0,
                    true);
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onReceiveAd(AdsameBannerAd ad) {
                    Log.d(TAG, "onReceiveAd, cid = " + ad.getCid());
                    focusAdList.add(ad);
                    if (focusAdList.size() == adIds.size()) {
                        insertAdToTopFocusList();
                    }
                }

                @Override
                public void onSwitchAd(AdsameBannerAd ad) {

                }

                @Override
                public void onReceiveFailed(AdsameBannerAd ad, int i) {
                    Log.d(TAG, "onReceiveFailed, cid = " + ad.getCid());
                    if (adIds.size() > 0 && ad != null && ad.getCid() != null) {
                        adIds.remove(ad.getCid());
                    }
                    if (focusAdList.size() == adIds.size()) {
                        insertAdToTopFocusList();
                    }
                }

                @Override
                public void onReadyAd(AdsameBannerAd ad) {
                    // Only for the ad whose cid matches the literal, and only on its first ready
                    // event, an impression is recorded one second later through mHandler.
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
                public boolean onClickAd(String s) {
                    // A click with no connection shows a toast; otherwise the target URL opens in
                    // the in-app web view. Returning false is the listener's result to the ad
                    // library.
                    if (!NetworkUtil.isConnected(getActivity())) {
                        ToastUtil.showNetWorkErroToast(getActivity(), getActivity().getResources().getString(R.string.network_is_unavailable), false);
                    } else {
                        Intent intent = new Intent(getActivity(), YokaAdWebView.class);
                        intent.putExtra("webUrl", s);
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
     * 插入广告到顶部广告列表中
     */
    private void insertAdToTopFocusList() {
        // The map is rebuilt from scratch each round, so an ad that failed this time loses its
        // slot. Each of the four ids gets a fixed even slot (0, 2, 4, 6), in id order.
        Log.d(TAG, "get ad size = " + focusAdList.size());

        if (topAdMap.size() > 0) {
            topAdMap.clear();
        }

        for (AdsameBannerAd ad : focusAdList) {
            if ("963".equals(ad.getCid())) {
                topAdMap.put(0, ad);
            } else if ("964".equals(ad.getCid())) {
                topAdMap.put(2, ad);
            } else if ("965".equals(ad.getCid())) {
                topAdMap.put(4, ad);
            } else if ("966".equals(ad.getCid())) {
                topAdMap.put(6, ad);
            }
        }
        if (mFocusAdapter != null) {
            mFocusAdapter.setAdFocus(topAdMap);
        }

        // Redraws with the current mFocusData, which may come from the cache or from the fresh
        // response parsed just before this round started.
        updateFocusView(mFocusData);
    }

    private void resetPageIndex() {
        // Also re-enables paging, so a new first page can again reveal further pages.
        mPageIndex = 1;
        haveMoreData = true;
    }

    private void addPageIndex() {
        mPageIndex++;
    }

    /**
     * Pages are the stored cards plus one trailing "see more" page, so two cards give a count of 3
     * and position 2 is "see more".
     */
    private class ZhuantiAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return mZhuantiList.size() + 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.found_zhuanti_item, container, false);
            final ImageView image = (ImageView) view.findViewById(R.id.image);
            image.setClickable(false);
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            title.setClickable(false);

            // Any position at or past the card count is the trailing page, which opens the full
            // list screen.
            if (position >= mZhuantiList.size()) {// 尾部的“查看更多”
                title.setText("查看更多");
                title.setTextColor(Color.BLACK);
                title.setBackgroundColor(Color.TRANSPARENT);
                image.setBackgroundResource(R.drawable.found_zhuanti_last_item_bg);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mActivity, ZhuantiListActivity.class));
                    }
                });
            } else {
                final FoundZhuanti zhuanti = mZhuantiList.get(position);
                if (zhuanti != null) {
                    title.setText(zhuanti.title);

                    // Loads the card image as a bitmap and rounds its corners by 4 dp before
                    // showing it; the placeholder covers the wait.
                    Glide.with(FoundFragment.this.getActivity()).load(zhuanti.image).asBitmap().fitCenter().placeholder(R.drawable.list_item_image_default_bg_shape).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            image.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(resource, DensityUtil.dip2px(getActivity(), 4)));
                        }
                    });
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ltype 1 opens the in-app news page, with "-1" sent when
                            // InformationId is empty; every other ltype opens the URL in the web
                            // view.
                            if (zhuanti.ltype == 1) {
                                Intent intent = new Intent(getActivity(), NewDailyNewsInfoActivity.class);
                                intent.putExtra("url", zhuanti.url);
                                String informationId = zhuanti.InformationId;
                                if (TextUtils.isEmpty(informationId)) {
                                    informationId = "-1";
                                }
                                intent.putExtra("id", informationId);//ID
                                intent.putExtra("imgurl", zhuanti.image);
                                intent.putExtra("type", 5);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), YokaAdWebView.class);
                                intent.putExtra("webUrl", zhuanti.url);
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
            // The inflated view itself is the page key, which is why isViewFromObject compares by
            // identity and destroyItem removes the object directly.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public float getPageWidth(int position) {
            // Each card takes 45% of the pager width, so about two cards and the edge of a third
            // are visible at once.
            return 0.45f;
        }
    }

    /**
     * Rows map one-to-one onto mHuatiList; the header and footer are managed by ListView, not
     * counted here.
     */
    private class HuatiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mHuatiList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return mHuatiList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Row 0 uses its own layout. Both layouts share one view type, so a recycled view may
            // come from the other layout; the holder is stored under a tag keyed by its layout id,
            // and a view lacking the matching tag is inflated again.
            if (position == 0) {
                if (convertView == null || convertView.getTag(R.layout.found_list_first_item_layout) == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.found_list_first_item_layout, parent, false);
                    holder = new ViewHolder();
                    holder.image = (ImageView) convertView.findViewById(R.id.image);
                    holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                    holder.introduction = (TextView) convertView.findViewById(R.id.tv_introduction);
                    holder.count = (TextView) convertView.findViewById(R.id.tv_count);
                    convertView.setTag(R.layout.found_list_first_item_layout, holder);
                } else {
                    holder = (ViewHolder) convertView.getTag(R.layout.found_list_first_item_layout);
                }
            } else {
                if (convertView == null || convertView.getTag(R.layout.found_list_item_layout) == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.found_list_item_layout, parent, false);
                    holder = new ViewHolder();
                    holder.image = (ImageView) convertView.findViewById(R.id.image);
                    holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                    holder.introduction = (TextView) convertView.findViewById(R.id.tv_introduction);
                    holder.count = (TextView) convertView.findViewById(R.id.tv_count);
                    convertView.setTag(R.layout.found_list_item_layout, holder);
                } else {
                    holder = (ViewHolder) convertView.getTag(R.layout.found_list_item_layout);
                }
            }

            FoundHuati huati = mHuatiList.get(position);
            holder.title.setText(huati.title);
            holder.introduction.setText(huati.introduction);
            Glide.with(FoundFragment.this.getActivity()).load(huati.image).asBitmap().fitCenter().placeholder(R.drawable.list_item_image_default_bg_shape).into(holder.image);
            // Shows the comment count and view count together on one line.
            holder.count.setText(huati.commentcount + "人讨论  " + huati.viewcount + "人阅读");
            return convertView;
        }

        class ViewHolder {
            private ImageView image;
            private TextView title;
            private TextView introduction;
            private TextView count;
        }
    }

    @Override
    public void CurrTabClickEvent(int index) {
        if (mListView != null && mListView.getFirstVisiblePosition() != 0) {
            mListView.smoothScrollToPosition(0);
        } else if (mListView != null && mListView.getFirstVisiblePosition() == 0) {
            View firstVisibleItemView = mListView.getChildAt(0);
            if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
                mSwipeRefreshLayout.setRefreshing(true);
                loadData();
            } else {
                mListView.smoothScrollToPosition(0);
            }
        }
    }
}

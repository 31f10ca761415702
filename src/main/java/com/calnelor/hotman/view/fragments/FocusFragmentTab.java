/*
 * Shows one tab of a paged article list; when its "id" argument is 1, the list is headed by an
 * auto-advancing carousel of focus images with banner ads, and inline ads are placed among the
 * articles. initData resets paging and starts two independent loads. initListData feeds pages
 * through sortList into mList, which the list adapter renders. initTop loads carousel ads and
 * focus items, which meet in topAdMap and HomeFocusCycleAdapter. onCreate must receive the id
 * argument, and findView must run before initData because every callback writes into views it
 * creates. Pull-to-refresh and a tap on the already-selected tab reload page one; scrolling near
 * the end loads the next page.
 */
package com.calnelor.hotman.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.LoginActivity;
import com.calnelor.hotman.activities.MainActivity;
import com.calnelor.hotman.activities.YokaAdWebView;
import com.calnelor.hotman.adapter.HomeFocusCycleAdapter;
import com.calnelor.hotman.adapter.home.FocusFragmentTabAdapter;
import com.calnelor.hotman.application.MagazineApplication;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.entities.FocusInformationDto;
import com.calnelor.hotman.entities.home.HomeListTabDto;
import com.calnelor.hotman.entities.home.HomeRecommend;
import com.calnelor.hotman.entities.home.HomeSurvey;
import com.calnelor.hotman.entities.home.InformationFocusAllDto;
import com.calnelor.hotman.entities.home.InformationFocusDto;
import com.calnelor.hotman.network.http.cache.CacheDirectory;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.widget.DeleteDialog;
import com.calnelor.hotman.widget.LoopViewPager;
import com.calnelor.hotman.widget.MySwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the tab-button listener so CurrTabClickEvent can scroll the list to the top or, when
 * it is already at the top, refresh it.
 */
public class FocusFragmentTab extends Fragment implements MainActivity.TabButtonClickListener {

	private Activity mActivity;
	/**
	 * Duration in milliseconds shared by both title slide animations.
	 */
	private int mAnimationTime = 500;
	/**
	 * Next page number to request. initData resets it to 1 and each successful list response
	 * increments it; sortList reads it before the increment, so only the first page's response
	 * clears mList.
	 */
	private int mPn = 1 ;
	/**
	 * Rows backing the list adapter, mixing article rows and ad rows that are told apart by their
	 * type field.
	 */
	private List<HomeListTabDto> mList = new ArrayList<HomeListTabDto>();
	private FocusFragmentTabAdapter adapter;
	/**
	 * Inline list ads received in the current round; cleared at the start of each round.
	 */
	private List<AdsameBannerAd> mAdList;
	/**
	 * Carousel ads received in the current round; cleared at the start of each round.
	 */
	private List<AdsameBannerAd> focusAdList;
	private MySwipeRefreshLayout mPullListView;
	/**
	 * Mirrors the latest setUserVisibleHint value; gates carousel ad impressions and the timer
	 * restart in onResume.
	 */
	private boolean mIsVisibleToUser = false;

	/**
	 * Request code handed to the login screen when voting requires a login.
	 */
	private int mItent ;
	/**
	 * Index into mHomeSurvey of the option being voted on.
	 */
	private int mSurvey = 0;
	private String mTitle;
	private DeleteDialog logoutDialog = null;
	private List<HomeSurvey> mHomeSurvey;

	/**
	 * Request code that onActivityResult matches to retry a vote; also passed to the login screen.
	 */
	public static final int HOME_VOTE_INTENT = 7117;

	public ListView mListView;


	private LoopViewPager topFocusViewpager;
	public LinearLayout linearLayout_dots;
	/**
	 * Screen width in pixels; sets the header height (0.7 of it) and the ad size (2/3 of it).
	 */
	private int item_width;
	private InformationFocusAllDto mInformationFocusAllDto;
	/**
	 * Time of the last carousel ad impression, used to allow at most one per second.
	 */
	protected long lasttime;

	/**
	 * Tab id from the arguments. A value of 1 enables the carousel header and the inline ads, and
	 * the id also goes into the list cache key and the list request.
	 */
	private int selectID = -1;
	/**
	 * List count at which load-more last fired, so one list length triggers only one request;
	 * initData resets it to 0.
	 */
	private  int loadType=0;
	/**
	 * Lets onReadyAd schedule the first-slot impression only once per fragment instance.
	 */
	private boolean isfirstloadAd=true;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Precondition: the fragment must be created with an arguments bundle, otherwise this
		// dereference fails.
		Bundle arguments = getArguments();
		selectID = arguments.getInt("id");
	}
    @Override
    public void onAttach(Activity activity) {
        // Kept for system services, request contexts and dialogs used throughout the fragment.
        mActivity = activity;
        super.onAttach(activity);
    }

    /**
     * 初始化view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.focus_fragment_table_layout, container, false);
		// Width is measured before findView because addHeadView sizes the header from item_width.
		WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		item_width = wm.getDefaultDisplay().getWidth();

		findView(rootView);
        initAnimation();
        initData(true);
        // Posted so setRefreshing runs after the layout pass; sortList or the list Error callback
        // turns the spinner off.
        mPullListView.post(new Runnable() {
            @Override
            public void run() {
                mPullListView.setRefreshing(true);
            }
        });
        return rootView;
    }

	private void initAnimation() {
		// Hidden action slides the view up by its full height from its own position; the show
		// action does the reverse.
		mTitileHiddenAction = new  TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		mTitileShowAction = new  TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mTitileHiddenAction.setDuration(mAnimationTime);
		mTitileShowAction.setDuration(mAnimationTime);
	}

    /**
     * 初始化数据所需的方法
     * @param iscache true 使用缓存
     */
    private void initData(boolean iscache) {
		// Resets the load-more guard and the page number so the next list response replaces mList
		// instead of appending to it.
		loadType=0;
		mPn = 1;
		initListData(iscache);
		initTop(iscache);
    }

	/**
	 * 实例化view
	 * @param rootView
	 */
	private void findView(View rootView) {

		mPullListView = (MySwipeRefreshLayout) rootView.findViewById(R.id.homePullToRefreshListView);
		mPullListView.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light, android.R.color.holo_blue_bright);
		// The distance is in pixels; size 0 is SwipeRefreshLayout.LARGE.
		mPullListView.setDistanceToTriggerSync(200);
		mPullListView.setSize(0);
		mListView = (ListView)rootView.findViewById(R.id.pull_down_list_view);
		mPullListView.setScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when the last visible row is exactly the third from the end and the
				// count has grown since the last trigger; e.g. with 20 rows, last visible 17 sets
				// loadType to 20 and loads once, and cannot fire again until the count exceeds 20.
				int lastVisiableIndex = mListView.getLastVisiblePosition();
				if (lastVisiableIndex == mListView.getCount() - 3&&mListView.getCount()>loadType) {
					//执行加载更多数据方法
					loadType=mListView.getCount();
					initListData(false);
				}
			}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });
		mPullListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A user refresh skips the cache and reloads page one of the list and the
				// carousel.
				initData(false);
			}
		});
		//上拉加载更多
		mPullListView.setOnLoadListener(new MySwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Second load-more path driven by the layout's own footer; it waits one second,
                // then requests the current mPn page.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
						initListData(false);
					}
				}, 1000);
            }
        });
		// The header is added before setAdapter because older platform versions of ListView reject
		// headers added after an adapter is set.
		addHeadView();

		adapter = new FocusFragmentTabAdapter(mActivity , mList);
		mListView.setAdapter(adapter);

	}

    /**
     * 获取关注数据
     * @param bool true 使用缓存
     */
	private void initListData(final boolean bool) {
		// Cache directory keyed by a prefix plus selectID, so each tab caches its own list.
		File cacheDirectory = CacheDirectory.getRequestCacheDirectory(mActivity, "2131"+selectID, "2131"+selectID);
		// The Cache callback can deliver stored results before the network response; both go
		// through sortList.
		HttpRequestEngine.getInstance(mActivity).getFocusInformationRequest(new HttpRequestEngine.HttpListNewListener<FocusInformationDto>() {

			@Override
			public void Success(List<FocusInformationDto> results) {
				sortList(results);
				mPn++;
				// An empty network page during refresh or load-more tells the layout that no more
				// pages exist.
				if(!bool&&results.size() ==0){
					mPullListView.setNoMore();
				}
			}

			@Override
			public void Error(VolleyError error) {
				// Stops both spinners; mPn is not advanced, so the next attempt requests the same
				// page.
				ToastUtil.showNetWorkErroToast(MagazineApplication.context, MagazineApplication.context.getResources().getString(R.string.network_is_unavailable), false);
				mPullListView.setLoading(false);
				mPullListView.setRefreshing(false);
			}

			@Override
			public void Cache(List<FocusInformationDto> results) {
				// Cached results do not advance mPn, so the network response for page one still
				// replaces them.
				sortList(results);
			}
		},""+mPn,""+selectID,"",cacheDirectory,bool);
	}

	private void addHeadView() {
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the layout params below are set explicitly; e.g. 1080 px
		// wide gives a 756 px high header.
		View headView = inflater.inflate(R.layout.information_focus_layout, null);

        topFocusViewpager = (LoopViewPager)headView.findViewById(R.id.viewpager_article_focus);
		linearLayout_dots = (LinearLayout) headView.findViewById(R.id.linearlayout_article_focus_dots);
		AbsListView.LayoutParams focusmParams = new AbsListView.LayoutParams(item_width,(int)(item_width*0.7));
		headView.setLayoutParams(focusmParams);
		// The carousel views always exist and are always loaded, but they are only shown as a list
		// header for tab 1.
		if(selectID == 1){
			mListView.addHeaderView(headView);
		}
	}

	/**
	 * Rebuilds one dot per focus item with 8 px spacers between dots; requires
	 * mInformationFocusAllDto to be set.
	 */
	private void initLoopDot(){
		linearLayout_dots.removeAllViews();
		final ArrayList<ImageView> dots = new ArrayList<ImageView>();
		int size= mInformationFocusAllDto.list.size();
		for(int i =0; i<size;i++){
			ImageView dot = new ImageView(mActivity);
            dot.setImageResource(R.drawable.btn_dot);
			linearLayout_dots.addView(dot);
			if(i!=size-1){
				View view_divide = new View(mActivity);
				view_divide.setLayoutParams(new ViewGroup.LayoutParams(8, 1));
				linearLayout_dots.addView(view_divide);
			}
			dots.add(dot);
		}


		// Removes the earlier listener so a rebuild after initTopPassMagazine does not leave stale
		// dot lists reacting to page changes.
		topFocusViewpager.clearOnPageChangeListeners();
		topFocusViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int posi=0;
				if (dots.size() > 0) {
					// Maps the looping page position to a real item; e.g. with 4 items, position
					// 203 selects item 3, and that dot is the only disabled one.
					posi=position % dots.size();
					for (int i = 0; i < dots.size(); i++) {
						dots.get(i).setEnabled(i == posi ? false : true);
					}
				}
				// Records an impression for the ad mapped to this slot only while the tab is
				// visible and at least 1000 ms after the previous impression.
				if (topAdMap.containsKey(posi) && mIsVisibleToUser && (System.currentTimeMillis()-lasttime)>=1000) {
					lasttime = System.currentTimeMillis();
					topAdMap.get(posi).impression();
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Starts on a multiple of the item count so the modulo above maps it to item 0; e.g. 5
		// items start at page 250.
		topFocusViewpager.setCurrentItem(mInformationFocusAllDto.list.size()*50);

	}

	HomeFocusCycleAdapter mFocusAdapter;//首页适配器

    /**
     * Empty or missing lists are ignored. ShowTimeOther is in seconds and becomes milliseconds,
     * e.g. 4 gives 4000; zero or less falls back to 3 seconds.
     */
    private void initTopFousImageUI(InformationFocusAllDto results,boolean iscache){
        if(results.list !=null && results.list.size()!=0){
			mInformationFocusAllDto=results;
			if(results.ShowTimeOther>0)
				topFocusViewpager.setTimeSpan(results.ShowTimeOther*1000);
	        else
				topFocusViewpager.setTimeSpan(3000);

			mFocusAdapter = new HomeFocusCycleAdapter(this, results.list);
			// Attaches ads that arrived before the focus data; if they arrive later,
			// insertAdToTopFocusList attaches them instead.
			if (topAdMap.size() > 0) {
				mFocusAdapter.setAdFocus(topAdMap);
			}

            topFocusViewpager.setAdapter(mFocusAdapter);
			topFocusViewpager.startAutoFlowTimer();
			initLoopDot();

			// Only network results fetch the extra magazine entry, so a cache-then-network load
			// requests it once.
			if(!iscache){
				initTopPassMagazine(mFocusAdapter);
			}

		}
    }



	/**
	 * Requests one banner per carousel slot. A failure removes its id, which lowers the number of
	 * ads expected, and once the received count equals the remaining ids, insertAdToTopFocusList
	 * runs after 250 ms; e.g. 4 ids with 1 failure finish when 3 ads have arrived.
	 */
	private void getTopFocusAds() {
		final ArrayList<String> adIds = new ArrayList<String>();
		adIds.add("109");
		adIds.add("110");
		adIds.add("111");
		adIds.add("112");

		if (focusAdList == null) {
			focusAdList = new ArrayList<AdsameBannerAd>();
		} else {
			focusAdList.clear();
		}
		// The publish id is set before the banners are constructed.
		AdsameManager.setPublishID("34");
		int size = adIds.size();
		for(int i =0;i <size;i++){
			AdsameBannerAd dBanner = new AdsameBannerAd(mActivity,
					adIds.get(i), item_width,
					item_width * 2 / 3, 0,true);
			dBanner.setAdListener(new AdListener() {
				@Override
				public void onSwitchAd(AdsameBannerAd ad) {

				}

				@Override
				public void onReceiveFailed(final AdsameBannerAd ad, int errorCode) {
					if (adIds.size() > 0) {
						if (ad != null && ad.getCid() != null) {
							adIds.remove(ad.getCid());
						}
						if (focusAdList.size() == adIds.size()) {
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									insertAdToTopFocusList();
								}
							}, 250);
						}
					}
				}

				@Override
				public void onReceiveAd(final AdsameBannerAd ad) {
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
					Log.d("","CZZ   onReadyAd ad.getid =  "+ad.getCid());
					// Gives the first slot's ad a one-time impression one second after it is
					// ready, because the page-change listener only records impressions when the
					// page changes.
					if(ad.getCid()=="109" && isfirstloadAd){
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
				public boolean onClickAd(String url) {
					// When offline, a click shows the network toast; otherwise it opens the ad URL
					// in the in-app web view.
					if(!NetworkUtil.isConnected(getActivity( ))){
						ToastUtil.showNetWorkErroToast(MagazineApplication.context, MagazineApplication.context.getResources().getString(R.string.network_is_unavailable), false);
					}else{
						Intent linkIntent = new Intent(getActivity(), YokaAdWebView.class);
						linkIntent.putExtra("webUrl", url);
						startActivity(linkIntent);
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
	 * Fixed cache key for the focus list. Both Cache and Success render it, and the iscache flag
	 * lets initTopFousImageUI skip the magazine fetch for cached data.
	 */
	private void initFocusDailys(boolean iscache) {
		//关注导读接口
		File cacheDirectory = CacheDirectory.getRequestCacheDirectory(mActivity, "2101", "2101");
		HttpRequestEngine.getInstance(mActivity).startInformationFocusRequest(new HttpRequestEngine.HttpListener<InformationFocusAllDto>() {

			@Override
			public void Success(InformationFocusAllDto results) {
				if(results!=null && results.list!=null){
					initTopFousImageUI(results,false);
				}
			}

			@Override
			public void Error(VolleyError error) {
			}

			@Override
			public void Cache(InformationFocusAllDto results) {
				if(results!=null && results.list!=null){
					initTopFousImageUI(results,true);
				}
			}
		}, InterfaceType.GET_MAGAZINEFOCUS, cacheDirectory,iscache);
	}
	private void initTop(boolean iscache) {


		// Ads and focus items load concurrently and either may finish first, which is why both
		// paths hand topAdMap to the carousel adapter.
		getTopFocusAds();
		initFocusDailys(iscache);
	}

	/**
	 * Puts the first magazine result at the front of the carousel, tagged type "1000", with the
	 * image falling back to the url. Any existing "1000" entry at index 0 is replaced, so repeated
	 * refreshes keep a single one, and the dots are then rebuilt to match the new count.
	 */
	private void initTopPassMagazine(final HomeFocusCycleAdapter adapter){
		HttpRequestEngine.getInstance(mActivity).getPassMagazineRequest(new HttpRequestEngine.HttpListListener<InformationFocusDto>() {
			@Override
			public void Success(List<InformationFocusDto> results) {
				if(results!=null && results.size()>0){
					InformationFocusDto info = results.get(0);
					info.type = "1000";
					if(TextUtils.isEmpty(info.image))info.image = info.url;
					if(mInformationFocusAllDto.list.size() !=0){
						if("1000".equals(mInformationFocusAllDto.list.get(0).type)){
							mInformationFocusAllDto.list.remove(0);
						}
						mInformationFocusAllDto.list.add(0, info);
						adapter.setFocusPages(mInformationFocusAllDto.list);
						initLoopDot();
					}
				}
			}
			@Override
			public void Error(VolleyError error) {

			}
			@Override
			public void Cache(InformationFocusDto results) {

			}
		}, InterfaceType.GET_PASS_DAILY_NEWS);
	}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
		if(topFocusViewpager !=null){
        if(isVisibleToUser){
        	// On becoming visible, restarts the carousel, resumes the analytics and push session
        	// hooks, and refreshes the list and the ad on the current carousel page.
        	topFocusViewpager.startAutoFlowTimer();
			MobclickAgent.onResume(mActivity.getApplicationContext());
	        JPushInterface.onResume(mActivity.getApplicationContext());
	        if(adapter != null ){
	        	adapter.notifyDataSetChanged();
	        }
	        if(mFocusAdapter !=null){
				int currindex= topFocusViewpager.getCurrentItem();
		        mFocusAdapter.notifyAd(currindex);
			}
        }else{
        	topFocusViewpager.stopAutoFlowTimer();
			MobclickAgent.onPause(mActivity.getApplicationContext());
	        JPushInterface.onPause(mActivity.getApplicationContext());
        }
		}
        if(adapter == null){
        }
    }

	/**
	 * Set by the first onPause so onResume only restarts the carousel after a real pause; the
	 * first start comes from initTopFousImageUI.
	 */
	private boolean isPause =false;
	@Override
	public void onResume() {
		super.onResume();
		if(topFocusViewpager !=null && mIsVisibleToUser && isPause){
			topFocusViewpager.startAutoFlowTimer();

			if(adapter != null ){
				adapter.notifyDataSetChanged();
			}
			if(mFocusAdapter !=null){
				int currindex= topFocusViewpager.getCurrentItem();
				mFocusAdapter.notifyAd(currindex);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isPause =true;
		if(topFocusViewpager !=null){
			topFocusViewpager.stopAutoFlowTimer();
			JPushInterface.onPause(mActivity.getApplicationContext());
			MobclickAgent.onPause(mActivity.getApplicationContext());
		}


	}
	/**
	 * Requests the two inline list ads. It uses the same counting scheme as getTopFocusAds but
	 * inserts immediately, and each ready ad gets an impression one second later.
	 */
	private void getListAds() {
		final ArrayList<String> adIds = new ArrayList<String>();
		adIds.add("117");
		adIds.add("118");

		if (mAdList == null) {
			mAdList = new ArrayList<AdsameBannerAd>();
		} else {
			mAdList.clear();
		}
		AdsameManager.setPublishID("34");
		int size = adIds.size();
		for(int i =0;i <size;i++){
			AdsameBannerAd dBanner = new AdsameBannerAd(mActivity,
					adIds.get(i), item_width,
					item_width * 2 / 3, 0,true);
			dBanner.setAdListener(new AdListener() {
				@Override
				public void onSwitchAd(AdsameBannerAd ad) {

				}

				@Override
				public void onReceiveFailed(final AdsameBannerAd ad, int errorCode) {
					if (ad != null && ad.getCid() != null) {
						adIds.remove(ad.getCid());
					}
					if (mAdList.size() == adIds.size()) {
						insertAdToList();
					}
				}

				@Override
				public void onReceiveAd(final AdsameBannerAd ad) {
					mAdList.add(ad);
					if (mAdList.size() == adIds.size()) {
						insertAdToList();
					}
				}

				@Override
				public void onReadyAd(AdsameBannerAd ad) {
					final AdsameBannerAd readyAd = ad;
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							readyAd.impression();
						}
					}, 1000);
				}

				@Override
				public boolean onClickAd(String url) {
					if(!NetworkUtil.isConnected(getActivity( ))){
						ToastUtil.showNetWorkErroToast(MagazineApplication.context, MagazineApplication.context.getResources().getString(R.string.network_is_unavailable), false);
					}else{
						Intent linkIntent = new Intent(getActivity(), YokaAdWebView.class);
						linkIntent.putExtra("webUrl", url);
						startActivity(linkIntent);
					}
					return false;
				}

				@Override
				public void onAdsImpressed() {

				}
			});
		}
	}


	private  Animation mTitileHiddenAction;
	private  Animation mTitileShowAction;
	/**
	 * Stops the refresh spinner. Page one clears mList, while later pages stop the load-more
	 * footer. Each result is appended as an article row, and for tab 1 the inline ads are
	 * requested after page one is filled.
	 */
	private void sortList(List<FocusInformationDto> results) {
		mPullListView.setRefreshing(false);
		Log.d("HomeFragment", "sortList");
		if (mPn == 1 ) {
			mList.clear();
		}else{
			mPullListView.setLoading(false);
		}

		if (results == null ) {
			return ;
		}
		if(results != null && results.size() != 0){
			// Incrementing i before get(i-1) visits every result once, in order.
			for (int i = 0; i < results.size();) {
				if (results.size() == i) {
					break;
				}
				i++;
				FocusInformationDto articlesDto = results.get(i-1);
				HomeListTabDto articles = new HomeListTabDto();
				articles.type = FocusFragmentTabAdapter.TYPE.ARTICLES;
				articles.object = articlesDto;
				mList.add(articles);
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if(selectID == 1 && mPn == 1){
			getListAds();
		}
	}

	/**
	 * Inserts the ad before row pos unless that row is already an ad, so a repeated round does not
	 * stack ads. Requires pos to be a valid index.
	 */
	private void insertAd(AdsameBannerAd adBean, int pos) {
		HomeListTabDto adDto = new HomeListTabDto();
		adDto.type = FocusFragmentTabAdapter.TYPE.AD;
		adDto.object = adBean;
		if (mList.get(pos).type != FocusFragmentTabAdapter.TYPE.AD) {
			mList.add(pos, adDto);
		}
	}

	/**
	 * Maps a carousel slot index (0 to 3) to the ad received for that slot.
	 */
	HashMap<Integer,AdsameBannerAd> topAdMap = new HashMap<Integer, AdsameBannerAd>();
	/**
	 * Rebuilds the slot map from the received ads, then pushes it to the carousel adapter if one
	 * has been set.
	 */
	private void insertAdToTopFocusList() {
		if(topAdMap.size()>0){
			topAdMap.clear();
		}
		for (AdsameBannerAd adItem : focusAdList) {
			if (adItem.getCid() == "109") {
				topAdMap.put(0,adItem);
			} else if (adItem.getCid() == "110") {
				topAdMap.put(1,adItem);
			} else if (adItem.getCid() == "111") {
				topAdMap.put(2,adItem);
			} else if (adItem.getCid() == "112") {
				topAdMap.put(3,adItem);
			}
		}


		mFocusAdapter = (HomeFocusCycleAdapter)topFocusViewpager.getAdapter();
		if(mFocusAdapter !=null){
			mFocusAdapter.setAdFocus(topAdMap);
			mFocusAdapter.notifyDataSetChanged();
		}

	}
	/**
	 * The first id goes before the fifth article when there are more than 4, and the second before
	 * the ninth when there are more than 8. E.g. with 10 articles the first ad lands at row 4, and
	 * the second then lands at row 9, because the ad row is not counted.
	 */
	private void insertAdToList() {
		if (mList != null && mList.size() > 0 && mAdList != null && mAdList.size() > 0) {
			for (AdsameBannerAd adItem : mAdList) {
				if (adItem.getCid() == "117") {
					int artilceCount = getArticleCount();
					if (artilceCount > 4) {
						int pos = getArticlePosition(4);
                        insertAd(adItem, pos);
                    }
				} else if (adItem.getCid() == "118") {
					int artilceCount = getArticleCount();
					if (artilceCount > 8) {
						int pos = getArticlePosition(8);
						insertAd(adItem, pos);
					}
				}
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	//获取一篇文章在列表中的位置
	private int getArticlePosition(int articlePos) {
		// Returns the first row index that has articlePos article rows before it. It falls back to
		// 0 when there is no such row, which callers avoid by first checking getArticleCount.
		int articlePosition = 0;
		int articleCount = 0;
		for (int i = 0; i < mList.size(); i++) {
			HomeListTabDto adDto = mList.get(i);
			if (articlePos == articleCount) {
				articlePosition = i;
				break;
			} else if (adDto.type == FocusFragmentTabAdapter.TYPE.ARTICLES) {
				articleCount++;
			}
		}
		return articlePosition;
	}

	//获取文章数量
	private int getArticleCount() {
		int articleCount = 0;
		for (HomeListTabDto adDto : mList) {
			if (adDto.type == FocusFragmentTabAdapter.TYPE.ARTICLES) {
				articleCount++;
			}
		}
		return articleCount;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1001 on the vote request code retries the vote.
		if (1001 == resultCode && requestCode == HOME_VOTE_INTENT) {
			setVote();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * For a logged-in user with survey data, submits the vote for option mSurvey. On success it
	 * bumps that option's like count, marks it as surveyed and adds one user to entries 0 and 1,
	 * which requires at least two entries. Without a login it prepares the login prompt.
	 */
	private void setVote() {
		if (!TextUtils.isEmpty(LoginActivity.getUserid(mActivity))) {
			if (mHomeSurvey == null || mHomeSurvey.size() == 0) {
				return;
			}
			HttpRequestEngine.getInstance(mActivity).startHomeSurveyRequest(new HttpRequestEngine.HttpListener<HomeRecommend>() {
				@Override
				public void Success(HomeRecommend results) {
					if (mHomeSurvey == null || mHomeSurvey.size() == 0 || adapter == null) {
						return;
					} else {
						mHomeSurvey.get(mSurvey).LikeNum += 1;
						mHomeSurvey.get(mSurvey).IsSurveyed = 1;
						mHomeSurvey.get(0).UserNum += 1;
						mHomeSurvey.get(1).UserNum += 1;
						adapter.notifyDataSetChanged();
						Toast.makeText(MagazineApplication.context, "投票成功", Toast.LENGTH_SHORT).show();
					}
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
			mItent = HOME_VOTE_INTENT;
			mTitle = "投票需要登录,是否登录";
			showLogoutDialog();
		}
	}

	/**
	 * 提示登录
	 *
	 */
	private void showLogoutDialog() {
		// Builds the login prompt. OK starts LoginActivity for the result code in mItent, with a
		// slide-up transition.
		logoutDialog = new DeleteDialog();
		logoutDialog.DeleteDialogBuilder(mActivity);
		logoutDialog.setContentText(mTitle);
		logoutDialog.setOkText("登录");
		logoutDialog.setCancelButtonText("离开");
		logoutDialog.setOkButtonListener(new DeleteDialog.OkButtonListener() {
			@Override
			public void okOnClick() {
				Intent intent = new Intent();
				intent.setClass(mActivity, LoginActivity.class);
				mActivity.startActivityForResult(intent, mItent);
				mActivity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
			}
		});
	}

	/**
	 * 点击带动滚动
	 *
	 */
	private void scrollToTop() {
		// Reposts itself every 100 ms until the first visible row is 0, since a smooth scroll on a
		// long list can stop short of the top.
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

	@Override
	public void CurrTabClickEvent(int index) {
		// If not at the top, scrolls up. If the first row is flush with the top, shows the spinner
		// and reloads after 600 ms. Otherwise it only smooth-scrolls the remaining offset.
		if (mListView != null) {
			if(mListView.getFirstVisiblePosition() != 0){
				scrollToTop();
			}else{
				View firstVisibleItemView = mListView.getChildAt(0);
				if(firstVisibleItemView != null && firstVisibleItemView.getTop() == 0){
					//满足刷新的条件
					mPullListView.setRefreshing(true);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mHandler.removeCallbacks(this);
							initData(false);
						}
					},600);
				}else{
					mListView.smoothScrollToPosition(0);

				}
			}

		}

	}

	/**
	 * No-argument Handler bound to the looper of the thread creating the fragment; it runs every
	 * delayed task above.
	 */
	private Handler mHandler = new Handler() {


	};
}

/*
 * Shows a pull-to-refresh news list with a looping focus-image header and inserted ads.
 * onActivityCreated creates the stream-ad helper, wires the views in findViews and calls
 * onRefreshView, which resets paging and starts both the focus request (initTopData) and the list
 * request (initList). Each request can deliver cached data, used only while nothing is shown, and
 * then network data. List pages are flattened by getInformationList and merged by onListComplete,
 * with pn and mTime as the paging cursor for load-more. Banner ads from getTopFocusAds are keyed
 * to header slots in topAdMap and handed to the focus adapter, whether the ads or the focus data
 * arrive first.
 */
package com.calnelor.hotman.view.fragments;

import android.annotation.SuppressLint;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.adsame.main.AdListener;
import com.adsame.main.AdsameBannerAd;
import com.adsame.main.AdsameManager;
import com.android.volley.VolleyError;
import com.torrobex.sdk.StreamHelper;
import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.LoginActivity;
import com.calnelor.hotman.activities.MainActivity;
import com.calnelor.hotman.activities.NewDailyNewsInfoActivity;
import com.calnelor.hotman.activities.SelectionMagazineActivity;
import com.calnelor.hotman.activities.YokaAdWebView;
import com.calnelor.hotman.adapter.FocusCycleAdapter;
import com.calnelor.hotman.adapter.home.InformationListAdapter;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.entities.home.InformationAllDto;
import com.calnelor.hotman.entities.home.InformationDto;
import com.calnelor.hotman.entities.home.InformationFocusAllDto;
import com.calnelor.hotman.network.http.cache.CacheDirectory;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.utils.DeviceInfoUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.SharePreferencesUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.view.avtivities.information.GirlWaterfallActivity;
import com.calnelor.hotman.widget.LoopViewPager;
import com.calnelor.hotman.widget.MySwipeRefreshLayout;
import com.calnelor.magazine.MagazineManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InformationFragment extends Fragment implements MainActivity.TabButtonClickListener {
	
	// 准备好摘要和插屏广告
	public static final int MSG_WHAT_AD_READY = 100;

	/**
	 * Page counter. Zero means the next list response replaces mList instead of appending. It is
	 * incremented only after a successful network page has been merged.
	 */
	private int pn = 0;
	/**
	 * Backing list shared with InformationListAdapter. onADLoaded can insert a null entry here to
	 * reserve a row for a stream ad.
	 */
	private List<InformationDto> mList = new ArrayList<InformationDto>();
	private MySwipeRefreshLayout mPullToRefresh;
	private ListView mListView;
	private InformationListAdapter adapter;
	/**
	 * Created lazily by getTopView on the first non-empty focus response. While it is null, a
	 * focus header has not yet been added for the current view.
	 */
	private LoopViewPager topFocusViewpager;// 置顶焦点图
	/**
	 * Cursor sent with each list request. It takes the datestr of the last response and is cleared
	 * on refresh so the first page is fetched again.
	 */
	private String mTime;
	private LinearLayout mErrorLayout;
	/**
	 * This flag and mFocusError record a failed list or focus request. setErrorView reads both.
	 */
	private boolean mListError;
	private boolean mFocusError;
	/**
	 * Screen width in pixels. Focus header and banner heights are two thirds of it, e.g. 1080
	 * gives 720.
	 */
	private int item_width;
	public LinearLayout linearLayout_dots;
	private Activity mActivity;
	private TextView mFooterView;
	/**
	 * Index in mList where a stream ad may be inserted. It is set on the first page to the count
	 * of regular articles, so the ad lands before the girl and joke rows.
	 */
	private int mAvAdPostion;
	private SharePreferencesUtil util;
	/**
	 * Banner ads received in the current getTopFocusAds round. It is cleared at the start of each
	 * round.
	 */
	private List<AdsameBannerAd> focusAdList;
	/**
	 * First visible list position, updated on every scroll by InformationStreamHelper.
	 */
	int firstItem = -1;
	/**
	 * Created with the fragment on the main thread, so every delayed runnable posted here runs on
	 * that thread and may touch views.
	 */
	private Handler mHandler = new Handler() {
	};

	
	/**
	 * mActivity is already set here because onAttach runs before onCreateView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.information_layout, container, false);
		item_width = DeviceInfoUtil.getScreenWidth(mActivity);
		return view;
	}

	public void onAttach(Activity activity) {
		mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		util = new SharePreferencesUtil(mActivity, false);
		// A helper left from an earlier view is released before the replacement is made, so only
		// one helper stays registered.
		if (mStreamHelper != null) {
			mStreamHelper.release();
		}
		// The helper must exist before findViews, which registers it as the scroll listener, hands
		// it to the list adapter and sets its ad listener.
		mStreamHelper = new InformationStreamHelper(mActivity, mPlacement);
		// A recreated view needs its own focus header, so the pager of the old view is dropped.
		if (topFocusViewpager != null) {
			// Stops the old pager's timer. Nulling the field then makes getTopView inflate and add
			// a new focus header to the new list.
			topFocusViewpager.stopAutoFlowTimer();
		}
		topFocusViewpager = null;
		findViews();
		// Passing true lets the request engine refresh rather than rely on cache alone.
		onRefreshView(true);
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a return from login with these request and result codes and a non-empty user id,
		// the magazine manager is initialised for that user and the magazine selection screen
		// opens.
		if (1001 == resultCode && requestCode == 7337
				&& !TextUtils.isEmpty(LoginActivity.getUserid(mActivity))) {
			MagazineManager.init("YOUR_MAGAZINE_APP_ID", LoginActivity.getUserid(mActivity));
			Intent intent = new Intent(mActivity, SelectionMagazineActivity.class);
			startActivity(intent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Set by onPause. onResume restarts the pager and ads only once this is true.
	 */
	private boolean isPause=false;
	
	/**
	 * Stops the focus auto-scroll and pauses the stream helper while the fragment is not in the
	 * foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		isPause=true;
		Log.e("", "DBG   Information   pause");
		if (topFocusViewpager != null) {
			topFocusViewpager.stopAutoFlowTimer();
		}
		if (mStreamHelper != null) {

			mStreamHelper.onPause();
		}
	};

	
	/**
	 * Lets onReadyAd record its one delayed impression only once for the lifetime of the fragment.
	 */
	private boolean isfirstloadAd=true;
	
	@Override
	public void onResume() {
		super.onResume();
	
		Log.e("", "DBG  InformationFragment   onResume   mIsVisibleToUser =   "+mIsVisibleToUser);
		// All of the resume work needs the header to exist, the tab to be visible and an earlier
		// pause, so a first resume of a hidden tab does nothing.
		if (topFocusViewpager != null&&mIsVisibleToUser&&isPause) {
			topFocusViewpager.startAutoFlowTimer();
			
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

			if (mFocusAdapter != null) {
				int currindex = topFocusViewpager.getCurrentItem();
				mFocusAdapter.notifyAd(currindex);
			}
			
			if(mStreamHelper!=null){
			
				mStreamHelper.onResume();
			}
			
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mStreamHelper != null) {
			mStreamHelper.release();
			mStreamHelper = null;
		}
	};

	/**
	 * Runs after the view exists because it relies on getView(). It wires refresh, load-more, item
	 * clicks, the stream-ad listener, the adapter and the error-layout retry button.
	 */
	private void findViews() {
		mPullToRefresh = (MySwipeRefreshLayout) getView().findViewById(R.id.informaitonPullToRefreshListView);
		mPullToRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light, android.R.color.holo_blue_bright);
		// Pull distance needed to start a refresh; the value is passed straight to the refresh
		// layout.
		mPullToRefresh.setDistanceToTriggerSync(200);
		mPullToRefresh.setSize(SwipeRefreshLayout.LARGE);
		mListView = (ListView) getView().findViewById(R.id.pull_down_list_view);

		// 设置刷新监听
		mPullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData();
			}
		});
		// 设置加载的监听
		mPullToRefresh.setOnLoadListener(new com.calnelor.hotman.widget.MySwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				initList(false);
			}
		});

		// Taps are ignored while offline apart from a network toast.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!NetworkUtil.isConnected(mActivity)) {
					ToastUtil.showNetWorkErroToast(mActivity, mActivity.getResources().getString(R.string.network_is_unavailable), false);
				} else {
					// Header rows are subtracted so the position becomes an mList index. Positions
					// outside the data, such as a header or footer, are ignored.
					int n = position - mListView.getHeaderViewsCount();
					// Example: with one focus header, tapping position 1 opens mList.get(0).
					if (n >= 0 && n < mList.size()) {
						InformationDto info = mList.get(n);
						// Girl entries open the waterfall gallery with their id and title. Every
						// other entry opens the news detail screen with id, url and cover.
						if (info.flag == InformationDto.InformationFlag.GIRL) {
							Intent intent = new Intent(mActivity, GirlWaterfallActivity.class);
							intent.putExtra("girlwaterfall_intent", info.id);
							intent.putExtra("girlwaterfall_title_intent", info.title);
							mActivity.startActivity(intent);
						} else {
							Intent intet = new Intent(mActivity, NewDailyNewsInfoActivity.class);
							intet.putExtra("id", info.id);
							intet.putExtra("url", info.url);
							intet.putExtra("imgurl", info.cover);
							// Jokes are reported and opened with type 3, and all other articles
							// with type 2. The same code goes to submitUserAction and the intent.
							if (info.flag == InformationDto.InformationFlag.JOKE) {
								HttpRequestEngine.getInstance(mActivity).submitUserAction("3", info.id);
								intet.putExtra("type", 3);
							} else {
								HttpRequestEngine.getInstance(mActivity).submitUserAction("2", info.id);
								intet.putExtra("type", 2);
							}
							mActivity.startActivity(intet);
						}
					}
				}
			}
		});
		
		// 重新请求广告
		reLoadAd();
		
		if (mStreamHelper != null) {
			// Called by the stream helper when an ad is ready. The return value is the mList index
			// that was reserved, or -1 if no row was added.
			mStreamHelper.setListener(new StreamHelper.ADListener() {
				@Override
				public int onADLoaded(int n) {
					// An ad is placed only when the server flag stored by getShowAvAd is on and
					// the target slot is not already an ad.
					if (-1 != mAvAdPostion) {
						if (util.getBoolean("ad_av_show", false)) {
							int position = mAvAdPostion;
							if (!mStreamHelper.isAd(position)) {

								if (mList != null) {
									// A null entry shifts the following rows down by one and marks
									// the slot the adapter fills with the ad.
									mList.add(position, null);
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
									return position;
								}
							}
						}

					}
					return -1;
				}
			});
		}

		// The same helper gets scroll events from the list and from the refresh layout's own
		// scroll hook.
		mListView.setOnScrollListener(mStreamHelper);
		// 这种情况采用了onscroll方法单独处理
		mPullToRefresh.setScrollListener(mStreamHelper);
	
		adapter = new InformationListAdapter(mActivity, mList, mStreamHelper);
		mFooterView = (TextView) getFooterView();
		// A header added before setAdapter makes the list wrap the adapter in a header-aware
		// adapter. Removing it right after keeps that wrapper, so getTopView can add the focus
		// header later even on platform versions that accept headers only before setAdapter.
		mListView.addHeaderView(mFooterView);
		mListView.setAdapter(adapter);
		mListView.removeHeaderView(mFooterView);

		mErrorLayout = (LinearLayout) getView().findViewById(R.id.informationErrorLayout);
		Button mRefresh = (Button) mErrorLayout.findViewById(R.id.refreshButton);
		// The retry button repeats the full first-page refresh.
		mRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onRefreshView(true);
			}
		});
	}
	
	/**
	 * After a one-second delay, requests fresh stream ads and reloads the first page of focus and
	 * list data.
	 */
	private void refreshData() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mHandler.removeCallbacks(this);
				reLoadAd();
				onRefreshView(true);
			}
		}, 1000);
	}

	/**
	 * 请求广告
	 */
	private void reLoadAd() {
		// Drops ads already placed in the list and lets the helper request again. reLoadAd runs on
		// every pull refresh and on view setup.
		if (mStreamHelper != null) {
			mStreamHelper.clearAddedAd();
			mStreamHelper.setActive();

		}
	}

	/**
	 * Fetches the ad-visibility flag, hides the error layout and starts both requests from the
	 * first page. pn and mTime must be reset before initList runs because the request takes mTime
	 * as its cursor.
	 */
	private void onRefreshView(boolean refresh) {
		getShowAvAd();
		mErrorLayout.setVisibility(View.GONE);
		pn = 0;
		mTime = "";
		initTopData(refresh);
		initList(refresh);
	}

	/**
	 * 置顶焦点
	 */
	private void initTopData(boolean refresh) {
		// Cached focus data is used only while the list is still empty, so a later cache callback
		// cannot replace the header built from network data.
		File cacheDirectory = CacheDirectory.getRequestCacheDirectory(mActivity, "2102", "2102");
		HttpRequestEngine.getInstance(mActivity).startInformationFocusRequest(new HttpRequestEngine.HttpListener<InformationFocusAllDto>() {

			@Override
			public void Success(InformationFocusAllDto results) {
				getTopView(results);
				getTopFocusAds();
			}

			@Override
			public void Error(VolleyError error) {
				mFocusError = true;
				setErrorView();
			}

			@Override
			public void Cache(InformationFocusAllDto results) {
				// Cache data is used only if it has items and mList is empty.
				if (results != null && results.list != null && results.list.size() != 0 && mList.size() == 0) {
					getTopView(results);
				}
			}
		}, InterfaceType.GET_NEWDAILYSFOCUS,cacheDirectory,refresh);
	}

	/**
	 * 设置异常视图
	 */
	private void setErrorView() {
		// The full-screen error layout needs all of these: first page, both requests failed, no
		// focus header, and a list count of two. Any other failure shows only a toast.
		if (pn == 0 && mListError && mFocusError && mListView.getCount() == 2
				&& topFocusViewpager == null) {
			mErrorLayout.setVisibility(View.VISIBLE);
		} else {
			ToastUtil.showNetWorkErroToast(mActivity, mActivity.getResources().getString(R.string.network_is_unavailable), false);
		}
	}

	/**
	 * Latest non-empty focus response. initLoopDot sizes its dots from it.
	 */
	InformationFocusAllDto results;

	/**
	 * Empty or null focus lists are ignored, so an existing header keeps its old content.
	 */
	private void getTopView(InformationFocusAllDto results) {
		if (results.list != null && results.list.size() != 0) {
			this.results = results;
			// Inflates and adds the header only once per view. Later responses reuse the same
			// pager and only swap its adapter.
			if (topFocusViewpager == null) {
				LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View topView = inflater.inflate(R.layout.information_focus_layout, null);
				// Full width and a height of two thirds of the screen width.
				android.widget.AbsListView.LayoutParams focusmParams = new android.widget.AbsListView.LayoutParams(-1, item_width * 2 / 3);// 显示的大小
				topView.setLayoutParams(focusmParams);

				topFocusViewpager = (LoopViewPager) topView.findViewById(R.id.viewpager_article_focus);
				linearLayout_dots = (LinearLayout) topView.findViewById(R.id.linearlayout_article_focus_dots);
				mListView.addHeaderView(topView);
			}
			
			// ShowTimeOther is in seconds, e.g. 5 gives a 5000 ms auto-scroll interval. Zero or
			// less falls back to 3000 ms.
			if(results.ShowTimeOther>0){
				topFocusViewpager.setTimeSpan(results.ShowTimeOther*1000);
			}else{
				topFocusViewpager.setTimeSpan(3000);
			}

			mFocusAdapter = new FocusCycleAdapter(this,
					results.list);
			
			// If the banner ads finished before this response, they are applied to the new adapter
			// here; otherwise insertAdToTopFocusList applies them later.
			if(topAdMap.size()>0){
				mFocusAdapter.setAdFocus(topAdMap);
			}
			topFocusViewpager.setAdapter(mFocusAdapter);
			// The timer starts only for a visible tab. setUserVisibleHint starts it later
			// otherwise.
			if(mIsVisibleToUser){
				topFocusViewpager.startAutoFlowTimer();
			}
			initLoopDot();
		}
	}

	

	/**
	 * Rebuilds one dot per focus item, with 8-pixel spacers only between dots. It relies on
	 * results.list being non-empty, which getTopView checks.
	 */
	private void initLoopDot() {
		linearLayout_dots.removeAllViews();
		final ArrayList<ImageView> dots = new ArrayList<ImageView>();
		int size = results.list.size();
		for (int i = 0; i < size; i++) {
			ImageView dot = new ImageView(mActivity);
			 dot.setImageResource(R.drawable.btn_dot);
			linearLayout_dots.addView(dot);
			if(i != size -1 ){
				View view_divide = new View(mActivity);
				view_divide.setLayoutParams(new ViewGroup.LayoutParams(8, 1));
				linearLayout_dots.addView(view_divide);
			}
			dots.add(dot);
		}
		topFocusViewpager.clearOnPageChangeListeners();
		topFocusViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pageIndex) {
				// The looping pager reports large page indices, so the remainder picks the dot.
				// With 4 items, page 203 maps to dot 3.
				int position = pageIndex % (dots.size());
				for (int i = 0; i < dots.size(); i++) {
					// The current dot is the one disabled, so the dot drawable shows it by its
					// disabled state.
					dots.get(i).setEnabled(i !=  position);
				}
				
				// An ad filling the selected slot records an impression, but only while the tab is
				// visible.
				if(topAdMap.containsKey(position)&&mIsVisibleToUser){
					topAdMap.get(position).impression();
					Log.e("", "DBG   impression");
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
		// Starts far from index zero so the user can swipe backward at once. With 4 items it
		// starts at page 200, which maps to dot 0.
		topFocusViewpager.setCurrentItem(dots.size() * 50);
	}

	/**
	 * 列表
	 */
	private void initList(boolean refresh) {
		// Results from the same cache directory are offered through Cache before the network
		// response.
		File cacheDirectory = CacheDirectory.getRequestCacheDirectory(mActivity, "2098", "2098");
		HttpRequestEngine.getInstance(mActivity).startInformationListRequest(new HttpRequestEngine.HttpListener<InformationAllDto>() {

			@Override
			public void Success(InformationAllDto results) {
				// onListComplete must run before pn++ because it and getInformationList treat pn
				// == 0 as the first page to replace.
				onListComplete(getInformationList(results));
				// Only network success advances the page, so cached data never moves the cursor.
				pn++;
			}

			@Override
			public void Error(VolleyError error) {
				mPullToRefresh.setLoading(false);
				mPullToRefresh.setRefreshing(false);
				mListError = true;
				setErrorView();
			}

			@Override
			public void Cache(InformationAllDto results) {
				// Cached pages are shown only when nothing is listed and do not change pn.
				if (mList.size() == 0) {
					onListComplete(getInformationList(results));
				}
			}
		},mTime, cacheDirectory,refresh);
	}

	/**
	 * Flattens one response into display rows: alternating article flags, then the girl and joke
	 * entries if they have a cover. Its datestr becomes the next cursor and the footer text.
	 */
	private List<InformationDto> getInformationList(InformationAllDto data) {
		List<InformationDto> list = new ArrayList<InformationDto>();
		if (data.infolist != null && data.infolist.size() != 0) {
			for (int n = 0; n < data.infolist.size(); n++) {
				// Even indices get the FIRST flag and odd ones SECOND, e.g. five items give FIRST,
				// SECOND, FIRST, SECOND, FIRST.
				if (n % 2 == 0) {
					data.infolist.get(n).flag = InformationDto.InformationFlag.INFORLISTFIRST;
				} else {
					data.infolist.get(n).flag = InformationDto.InformationFlag.INFORLISTSECOND;
				}

				list.add(data.infolist.get(n));
			}
		}

		// Recorded only on the first page, before the girl and joke rows are appended. Ten
		// articles give an ad slot at 10.
		if (pn == 0) {
			mAvAdPostion = list.size();
		}

		// Girl and joke entries without a cover image are left out.
		if (data.girl != null && !TextUtils.isEmpty(data.girl.cover)) {
			data.girl.flag = InformationDto.InformationFlag.GIRL;
			list.add(data.girl);
		}

		if (data.joke != null && !TextUtils.isEmpty(data.joke.cover)) {
			data.joke.flag = InformationDto.InformationFlag.JOKE;
			list.add(data.joke);
		}

		if (!TextUtils.isEmpty(data.datestr)) {
			InformationDto dto = new InformationDto();
			dto.flag = InformationDto.InformationFlag.TIME;
			dto.tag = data.datestr;
			dto.title = getDate(dto.tag);
			// The raw datestr, not the formatted title, is stored as the cursor for the next
			// load-more request.
			mTime = dto.tag;
			if (isAdded()) {
				mFooterView.setText(getString(R.string.jinghuazazhi_titile, dto.title));
			}
		}
		return list;
	}

	/**
	 * footerview
	 * 
	 * @return
	 */
	@SuppressLint("ResourceAsColor")
	private View getFooterView() {
		// Builds the centered, padded text row used as the temporary header around setAdapter.
		// getInformationList later sets its text from datestr.
		TextView textView = new TextView(mActivity);
		textView.setLayoutParams(new AbsListView.LayoutParams(-1, -1));
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, 10, 0, 10);
		textView.setTextSize(17);
		textView.setTextColor(getResources().getColor(R.color.deep_black));
		textView.setBackgroundResource(R.color.white);
		return textView;
	}
	
	boolean mIsVisibleToUser=false;
	
	/**
	 * Called when the tab's visibility changes. Every action here needs the focus header to exist.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		mIsVisibleToUser = isVisibleToUser;
		// Becoming visible restarts auto-scroll, analytics and push tracking, list and focus ad
		// refreshes, and the stream helper. Becoming hidden pauses tracking and stops the timer.
		if (topFocusViewpager != null) {
			if (isVisibleToUser) {
				topFocusViewpager.startAutoFlowTimer();
				MobclickAgent.onResume(mActivity.getApplicationContext());
				JPushInterface.onResume(mActivity.getApplicationContext());
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (mFocusAdapter != null) {
					int currindex = topFocusViewpager.getCurrentItem();
					mFocusAdapter.notifyAd(currindex);
				}
				
				if(mStreamHelper!=null){
					mStreamHelper.onResume();
				}
				
			} else {
				MobclickAgent.onPause(mActivity.getApplicationContext());
				JPushInterface.onPause(mActivity.getApplicationContext());
				if (topFocusViewpager != null) {
					topFocusViewpager.stopAutoFlowTimer();
				}
			}
		}
	}

	/**
	 * Stops the refresh spinner in every case. A null page leaves mList unchanged.
	 */
	private void onListComplete(List<InformationDto> results) {
		mPullToRefresh.setRefreshing(false);
		if (results != null) {
			// The first page replaces mList. Later pages append and clear the load-more indicator.
			if (pn == 0) {
				mList.clear();
			} else {
				mPullToRefresh.setLoading(false);
			}
			mList.addAll(results);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Formats a date string split on "-". Three parts A-B-C give B, the month string, C and the
	 * day string. Any other shape, or a detached fragment, returns the input unchanged.
	 */
	private String getDate(String str) {
		if (isAdded()) {
			String[] string = str.split("-");
			if (string != null && string.length == 3) {
				str = string[1] + getString(R.string.month) + string[2] + getString(R.string.day);
			}
		}
		return str;
	}

	

	/**
	 * Stores whether stream ads may be inserted. "1" turns the flag on, any other result turns it
	 * off, and an error keeps the stored value.
	 */
	private void getShowAvAd() {
		HttpRequestEngine.getInstance(mActivity).startShowAvAdRequest(new HttpRequestEngine.HttpListener<String>() {

			@Override
			public void Success(String results) {
				if ("1".equals(results)) {
					util.putBoolean("ad_av_show", true);
				} else {
					util.putBoolean("ad_av_show", false);
				}
			}

			@Override
			public void Error(VolleyError error) {
			}

			@Override
			public void Cache(String results) {
			}
		});
	}

	/**
	 * Tapping the current tab scrolls a scrolled list back to the top. Only when the first row
	 * already sits exactly at the top does the tap start a refresh with the spinner shown.
	 */
	@Override
	public void CurrTabClickEvent(int index) {
		if (mListView != null && mListView.getFirstVisiblePosition() != 0) {
			mListView.smoothScrollToPosition(0);
		} else if (mListView != null && mListView.getFirstVisiblePosition() == 0) {
			View firstVisibleItemView = mListView.getChildAt(0);
			if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
				mPullToRefresh.setRefreshing(true);
				refreshData();
			} else {
				mListView.smoothScrollToPosition(0);
			}
		}
	}

	/**
	 * Maps a focus slot index from 0 to 3 to the banner ad shown in that slot.
	 * insertAdToTopFocusList fills it.
	 */
	HashMap<Integer,AdsameBannerAd> topAdMap=new HashMap<Integer,AdsameBannerAd>();
	/**
	 * Current focus pager adapter. It is replaced on each focus response and receives the ad map.
	 */
	FocusCycleAdapter mFocusAdapter;
	
	
	/**
	 * Requests one banner per ad id in adIds, sized like the focus header. When the number of
	 * received ads equals the number of ids still pending, insertAdToTopFocusList runs after 1200
	 * ms.
	 */
	@SuppressWarnings("unchecked")
	private void getTopFocusAds(){
		final List<String> adIds = new ArrayList<String>();
		adIds.add("113");
		adIds.add("114");
		adIds.add("115");
		adIds.add("116");	
		if(focusAdList==null){
			focusAdList = new ArrayList<AdsameBannerAd>();
		}else{
			focusAdList.clear();
		}
		AdsameManager.setPublishID("YOUR_ADSAME_PUBLISH_ID");
		// The loop bound is fixed before any callback can shrink adIds.
		final int size=adIds.size();
		for(int i =0 ; i< size ; i++){
			final AdsameBannerAd ad = new AdsameBannerAd(mActivity, adIds.get(i),item_width,item_width * 2 / 3,0, true);
			//设置广告接收监听
			ad.setAdListener(new  AdListener() {
						
						//广告播放时第一次到达某一广告显示即插入展示记录
						//广告播放时，每隔一固定时间，调用此方法一次，可统计所有已展示广告的记录
						@Override
						public void onSwitchAd(AdsameBannerAd ad){				
						}
						//广告请求失败时调用的广插播监听器接口
						@Override
						public void onReceiveFailed(AdsameBannerAd ad,int arg0) {	
							// A failed id is dropped from adIds, so the round can finish with
							// fewer ads. Example: four ids with one failure complete once three
							// ads are received.
							if(adIds.size()>0&&ad!=null&&ad.getCid()!=null){
								adIds.remove(ad.getCid());
								if(focusAdList.size()==adIds.size()){
									mHandler.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											insertAdToTopFocusList();
										}
									}, 1200);
								}
							}
						}
						//广告接收时调用的广插播监听器接口，在有广告和无广告都会调用此方法。可以通过这个数组好判断是否有广告
						@Override
						public void onReceiveAd(AdsameBannerAd ad) {
							// Every received ad counts toward completing the round, including ads
							// received before another id fails.
							focusAdList.add(ad);
							if(focusAdList.size()==adIds.size()){
								mHandler.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										insertAdToTopFocusList();
									}
								}, 1200);
							}
						}
						//广告播放时的是否显示监听器接口，为true时广告才显示
						@Override
						public void onReadyAd(final AdsameBannerAd ad) {
						    // Only the ad with this cid gets one delayed impression, guarded by
						    // isfirstloadAd.
						    if("109".equals(ad.getCid())&&isfirstloadAd){
						    	isfirstloadAd=false;
						    	mHandler.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										ad.impression();
									}
								}, 1000);
						    }
						}
						//广告点击时的监听器接口
						@Override
						public boolean onClickAd(String url) {
							// Offline taps show a toast. Otherwise the ad URL opens in the in-app
							// web view. Returning false is passed back to the ad SDK.
							if (!NetworkUtil.isConnected(getActivity())) {
								ToastUtil.showNetWorkErroToast(
										getActivity(),
										getActivity().getResources()
												.getString(
														R.string.network_is_unavailable),
										false);
							} else {
								Intent intent = new Intent(getActivity(),
										YokaAdWebView.class);
								intent.putExtra("webUrl", url);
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
	 * 将广告加入到对应的展示列表
	 */
	private void insertAdToTopFocusList(){
		// Rebuilds the slot map from the latest received ads. Each fixed cid goes to one slot, and
		// ads with other cids are skipped.
		if(topAdMap.size()>0){
			topAdMap.clear();
		}
		
		for (AdsameBannerAd ad : focusAdList) {
			if("113".equals(ad.getCid())){
				topAdMap.put(0, ad);
			}else if("114".equals(ad.getCid())){
				topAdMap.put(1, ad);
			}else if("115".equals(ad.getCid())){
				topAdMap.put(2, ad);
			}else if("116".equals(ad.getCid())){
				topAdMap.put(3, ad);
			}
		}
		
		// Uses the adapter the pager actually holds, so the ads reach the adapter from the latest
		// getTopView call. Nothing is applied if the header is not built yet.
		mFocusAdapter = topFocusViewpager != null ? (FocusCycleAdapter) topFocusViewpager.getAdapter() : null;
		if(mFocusAdapter!=null){
			mFocusAdapter.setAdFocus(topAdMap);
		}
	}

	/**
	 * Stream-ad helper that also serves as the list's scroll listener. It records scroll position
	 * for the fragment before delegating to StreamHelper.
	 */
	class InformationStreamHelper extends StreamHelper {

		/**
		 * True when the last or second-to-last row is on screen.
		 */
		boolean lastItemVisible;

		public InformationStreamHelper(Context context, String placement) {
			super(context, placement);

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			firstItem = firstVisibleItem;
			// Example: 20 rows, first visible 15 and 4 visible gives 19 >= 19, so it is true. An
			// empty list always gives false.
			lastItemVisible = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
			// The base class receives a first-visible index one lower than the list reports.
			super.onScroll(view, firstVisibleItem - 1, visibleItemCount, totalItemCount);

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			super.onScrollStateChanged(view, scrollState);

		}
	}

	/**
	 * Created in onActivityCreated and released in onDestroy. Every use checks it for null.
	 */
	private InformationStreamHelper mStreamHelper = null;
	/** Intowow摘要广告placement */
	private static final String mPlacement = "STREAM";
	    
}

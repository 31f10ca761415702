/*
 * Shows a pull-to-refresh list of jokes, with a popup to sort by latest or most popular, a share
 * panel that slides up for one item, and a double back press to exit. getNewData asks
 * FunScriptUtil for items and keeps the returned list in tempList. Results come back either as
 * message 5001/5002 on handler or through OnLoadSuccess/OnLoadFail, and both paths merge tempList
 * into showList according to actionType, so actionType must be set before each request. onPause
 * caches the list and scroll position, and onResume either restores from that cache or starts a
 * first load. Share clicks build text for UmengUtil.Share, and the shareEvent callback marks the
 * shared item.
 */
package com.calnelor.hotman.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;
import com.calnelor.ad.YokaBannerAdCreator;
import com.calnelor.hotman.R;
import com.calnelor.hotman.adapter.JokesAdapter;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.entities.FunScriptStruc;
import com.calnelor.hotman.pulldown.PullDownView;
import com.calnelor.hotman.utils.AsyncDoTask;
import com.calnelor.hotman.utils.CdnUtil;
import com.calnelor.hotman.utils.DeviceInfoUtil;
import com.calnelor.hotman.utils.DisplayUtil;
import com.calnelor.hotman.utils.FileUtil;
import com.calnelor.hotman.utils.FunScriptUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.Tracer;
import com.calnelor.hotman.utils.UmengUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * 段子列表
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class JokesActivity extends BaseActivity implements PullDownView.OnPullDownListener,
		FunScriptUtil.OnLoadJokesListener, UmengUtil.UmengCallBack {
	// Pull-to-refresh container; its pulls arrive in onRefresh and onMore, and
	// returnDataOpenRefresh ends its animations.
	private PullDownView mPullDownView;
	// Taken from mPullDownView in init rather than looked up in the layout.
	private ListView listView;
	/** 加载数据显示控件 */
	private ProgressBar progress_bar;
	/** 耗时统计 */
	private long startTiem;
	/** 耗时统计 */
	private long endTime;
	/** 用于控制下拉动作所耗时间,以达到加载数据过快，但动画未完成的矛盾 */
	private int sleepTiem;
	/** 分享成功的返回码 */
	public static final int RESULT_CODE = 1;
	/** 上下文指针 */
	public static JokesActivity mContext;
	/** 上一次拉动请求 */
	private int actionType = -1;
	/** 首次加载 */
	private static final int FIRST_LOAD = 1;
	/** 载新数据 */
	private static final int NEWDATA_LOAD = 2;
	/** 加载更多 */
	private static final int MOREDATA_LOAD = 3;
	/** 加载本地数据 */
	private static final int LOCAL_DATE = 4;
	/** 按发布时间查询 */
	private final String SORT_LATEST = "0";
	/** 按热门时间查询 */
	private final String SORT_MOST_POPULAR = "1";
	/** 请求类型 */
	private String sortType = SORT_LATEST;
	/** 当前要分享的段子 */
	private FunScriptStruc info;
	/** 存放数据 */
	private ArrayList<FunScriptStruc> showList;
	/** 存放加载更多时候的数据 */
	private ArrayList<FunScriptStruc> tempList;
	/** 存放第一次启动或下拉的数据 */
	private ArrayList<FunScriptStruc> newArrayList;
	/** 当前listview所返回的索引值 */
	private int currPosition = -1;

	// Built once in makePopupWindow; a click on the title shows or hides it.
	private PopupWindow sortPop;
	// The title TextView: clicks open the sort popup, and the banner ad is anchored to it once it
	// has a size.
	private TextView titleImage;
	/** 排序窗口中的“最新”按钮 */
	private ImageView joke_act_lastest;
	/** 排序窗口中的“最热”按钮 */
	private ImageView joke_act_most;
	// Rebuilt on a first or local load; other paths reuse it through changeData, so they assume a
	// first load has already happened.
	private JokesAdapter adapter;
	/** 分享的item的位置 */
	private int position;
	/** 分享成功的标识 */
	private boolean check = false;
	/** 为true时本次onResume/onPause跳过统计与缓存 */
	public static boolean flag = false;
	/** 加载更多时的条数 */
	private static String LOAD_MOREDATA_SIZE = "30";
	/** 点击的分享平台类型 */
	SHARE_MEDIA Type = null;
	// Sends event codes, sometimes with a formatted timestamp.
	private Tracer tracer;
	/** 分享分平台布局 */
	public LinearLayout weiboShareLayout;
	/** 分享框动画是否正在进行 */
	public boolean isStart = false;
	// Created lazily in getNewData, which also registers this activity as its load listener;
	// onRefresh may assign it as well.
	private FunScriptUtil funScriptUtil;
	// Share fields are overwritten by ClickListener on each platform click, and a case that does
	// not set one keeps the value from the previous click.
	String title = "";
	String content = "";
	String url = "";
	String from = "&yk_from=";

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The progress bar is hidden before any branch runs, whatever the outcome.
			progress_bar.setVisibility(View.GONE);
			switch (msg.what) {
			case 5001:
				// The same result is merged differently depending on which request produced it.
				switch (actionType) {
				case FIRST_LOAD:
					// Appends the first batch and creates a new adapter, then shows the footer so
					// that pulling up can load more.
					returnDataOpenRefresh();
					showList.addAll(tempList);
					adapter = new JokesAdapter(mContext, showList);
					listView.setAdapter(adapter);
					mPullDownView.setShowFooter();
					break;
				case NEWDATA_LOAD:
					returnDataOpenRefresh();
					adapter.clearLikeRecord();
					newArrayList.addAll(tempList);
					int size = newArrayList.size();
					// With 30 or more new items the old list is dropped and only the fresh batch
					// is shown; smaller batches are put in front of the existing items.
					if (size >= 30) {
						showList.clear();
					}
					// If the newest shown item has the same time as the last new item, the batch
					// is treated as already present and nothing changes.
					if (showList != null && showList.size() > 0 && size > 0) {
						if (showList
								.get(0)
								.getTime()
								.equals(newArrayList.get(size - 1).getTime())) {
							return;
						}
					}
					// Inserting at index i keeps the batch in its own order at the top: 5 new
					// items over 20 old ones fill indices 0 to 4, giving 25.
					for (int i = 0; i < size; i++) {
						showList.add(i, newArrayList.get(i));
					}
					adapter.changeData(showList);
					break;
				case MOREDATA_LOAD:
					// Appends the older items at the end; an empty batch makes the footer report
					// that there is no more data.
					if (tempList.size() > 0) {
						newArrayList.addAll(tempList);
						int count = newArrayList.size();
						for (int i = 0; i < count; i++) {
							showList.add(newArrayList.get(i));
						}
						mPullDownView.notifyDidMore();
						adapter.changeData(showList);
						
					} else {
						mPullDownView.noMore();
					}
					break;
				// showList was already replaced from the local cache in getNewData, so it is only
				// bound here when it has items.
				case LOCAL_DATE:
					if (showList != null && showList.size() > 0) {
						adapter = new JokesAdapter(mContext, showList);
						listView.setAdapter(adapter);
					}
				}
				break;
			// Ends the refresh animation. When offline with nothing shown, it binds an empty
			// adapter so the list still has one.
			case 5002:
				if (adapter != null) {
					adapter.clearLikeRecord();
				}
				returnDataOpenRefresh();
				if (!NetworkUtil.isConnected(mContext)) {
					if (showList == null || showList.size() == 0) {
						showList = new ArrayList<FunScriptStruc>();
						adapter = new JokesAdapter(mContext, showList);
						listView.setAdapter(adapter);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 *标识第一次跳出的时间 
	 */
	private long startExitTiem;
	/** 双击返回键退出 */
	private long endExitTime;
	private static final int EXIT_APPLICATION = 600;
	// Closes every activity and then removes cached images; the message is posted by a second back
	// press or, 500 ms later, by onDestroy.
	private Handler exitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EXIT_APPLICATION:
				exitAllActivities();
				FunScriptUtil.getInstance(mContext, handler).cleanLocalImg(true);
				break;
			}
		}

	};

	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks are ignored while the progress bar is visible, which is the case during a
			// sort-triggered load.
			if (progress_bar.getVisibility() == View.VISIBLE) {
				return;
			}
			switch (v.getId()) {
			case R.id.jokes_title_view:
				dismisShareLayout();
				if (sortPop.isShowing()) {
					sortPop.dismiss();
					return;
				}
				// Centres the popup horizontally and drops it 1.5 title-bar heights down: on a 720
				// px screen with a 302 px popup, x = 360 - 151 = 209.
				sortPop.showAtLocation(v, Gravity.NO_GRAVITY, DeviceInfoUtil.getScreenWidth() / 2 - sortPop.getWidth() / 2, (int) (1.5 * ((View) v.getParent())
						.getHeight()));
				break;

			}
		}
	};
	// Shortest time, in milliseconds, that a refresh animation stays on screen; used by
	// returnDataOpenRefresh.
	public static final int MINIMUM_SLEEP_TIEM = 1500;
	private final int CHECK_BANNER_AD = 601;
	private YokaBannerAdCreator adCreator;
	// Posted one second after each resume. It retries every second until the title view has a
	// size, then asks adCreator to show the ad anchored on it.
	private Handler checkBannerAd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_BANNER_AD:
				// 标题栏尚未完成布局时，稍后再检查
				if(titleImage.getWidth()==0&&titleImage.getHeight()==0){
					checkBannerAd.sendMessageDelayed(checkBannerAd.obtainMessage(CHECK_BANNER_AD), 1000);
					return;
				}
				adCreator.checkAndShow(5, mContext, YokaAdWebView.class, titleImage, null, null);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, because the handlers, listeners and init all read the static mContext.
		mContext = this;
		setContentView(R.layout.activity_jokes);
		tracer = new Tracer(mContext);
		adCreator = new YokaBannerAdCreator();
		init();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 统计用
		MobclickAgent.onResume(this);
		// 推送用
		JPushInterface.onResume(this);
		// When flag is true the trace is skipped, and it is then reset, so it suppresses only a
		// single resume.
		if (!flag) {
			String cs = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss")
					.format(new Date(System.currentTimeMillis()));
			tracer.trace("902", cs);
		}
		flag = false;
		UmengUtil.setListener(this);
		if (weiboShareLayout.getVisibility() == View.VISIBLE) {
			weiboShareLayout.setVisibility(View.GONE);
		}
		// A saved position with an empty list means onPause cleared it, so items are reloaded from
		// the local cache and the list scrolls back. With no saved position and no items, a first
		// load starts, falling back to local data and a hidden footer when offline.
		if (currPosition != -1 && showList.size() == 0) {
			showList = funScriptUtil.getLocalDate();
			if (adapter == null) {
				adapter = new JokesAdapter(mContext, showList);
				listView.setAdapter(adapter);
			} else {
				adapter.changeData(showList);
			}
			listView.setSelection(currPosition);
		} else if (currPosition == -1 && showList.size() == 0) {
			actionType = FIRST_LOAD;
			if (!NetworkUtil.isConnected(mContext)) {
				actionType = LOCAL_DATE;
				mPullDownView.setHideFooter();
			}
			getNewData(actionType);
		}
		// 为Listview缓存分享成功后的状态
		if (check && adapter != null) {
			adapter.notifyForwardSuccess(position);
			check = false;
		}
		// Refreshed on each resume because getImagePath builds CDN URLs from it.
		screenWidth = mContext.getWindowManager().getDefaultDisplay().getWidth();
		
		checkBannerAd.sendMessageDelayed(checkBannerAd.obtainMessage(CHECK_BANNER_AD), 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 统计用
		MobclickAgent.onPause(this);
		// 推送用
		JPushInterface.onPause(this);
		if (!flag) {
			if (showList != null && showList.size() > 0) {
				// Writes the local cache before the position is saved, so onResume can restore
				// both together.
				FunScriptUtil.getInstance(mContext, handler).makeLocalDate();
				// 关闭时缓存当前Listview索引
				currPosition = listView.getFirstVisiblePosition();

				// Frees a long list: 30 first items plus three load-more batches of 30 gives 120,
				// which is over 90 and is cleared; onResume then reloads it from the cache.
				if (showList.size() > 90) {
					showList.clear();
					adapter.changeData(showList);
					System.gc();
				}
			}
			String cs = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss")
					.format(new Date(System.currentTimeMillis()));
			tracer.trace("903", cs);
		}
		// Drops a pending banner check so that it cannot run while the activity is paused.
		checkBannerAd.removeMessages(CHECK_BANNER_AD);
		adCreator.closePop();
	}

	/**
	 * 当分享框显示时候，进行隐藏
	 */
	private void dismisShareLayout() {
		// Only animates a visible panel, and not while an animation is running, so a running slide
		// is not restarted.
		if (weiboShareLayout.getVisibility() == View.VISIBLE) {
			if (!isStart) {
				sharePlatformPopDownAnimation();
			}
		}
	}

	/**
	 * 设置listview
	 */
	private void init() {
		// Created before anything else because onResume reads showList.size() right away.
		showList = new ArrayList<FunScriptStruc>();
		DisplayMetrics DM = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(DM);
		mPullDownView = (PullDownView) findViewById(R.id.pull_down_view);
		mPullDownView.setBackgroundResource(R.color.neihanduanziback_color);
		mPullDownView.setOnPullDownListener(this);
		listView = mPullDownView.getListView();
		listView.setBackgroundResource(R.color.transparent);
		listView.setDivider(null);
		// The divider drawable is removed, but its height still leaves a 9 dp gap between items.
		listView.setDividerHeight(DisplayUtil.dipToPx(this, 9));
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false so that the touch still scrolls the list after closing the share
				// panel.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					dismisShareLayout();
				}
				return false;
			}
		});
		progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
		titleImage = (TextView) findViewById(R.id.jokes_title_view);
		titleImage.setOnClickListener(mListener);
		makePopupWindow(mContext);

		weiboShareLayout = (LinearLayout) findViewById(R.id.bottom_bar_top_part);
		// 分享平台监听
		ClickListener shareWeiboListener = new ClickListener();
		findViewById(R.id.my_magazine_sina_weibo).setOnClickListener(
				shareWeiboListener);

		findViewById(R.id.my_magazine_renren).setOnClickListener(
				shareWeiboListener);

		findViewById(R.id.my_magazine_weixin).setOnClickListener(
				shareWeiboListener);

		findViewById(R.id.my_magazine_weixin_friend).setOnClickListener(
				shareWeiboListener);

		findViewById(R.id.my_tencent_weibo).setOnClickListener(
				shareWeiboListener);

		findViewById(R.id.my_qq_friend).setOnClickListener(shareWeiboListener);
		
		findViewById(R.id.self_center_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent inent=new Intent(mContext, SelfCenterActivity.class);
				mContext.startActivity(inent);
				
			}
		});
	}

	private Animation platformAnimation;

	/**
	 * 创建分享界面显示动画片段
	 * 
	 * @param info
	 * @param position
	 */
	public void sharePlatformPopUpAnimation(FunScriptStruc info, int position) {
		// Stores the item and its position for ClickListener, LoginEvent and shareEvent. The panel
		// stays invisible until the slide ends, and isStart blocks dismissal meanwhile.
		this.info = info;
		this.position = position;
		weiboShareLayout.setVisibility(View.INVISIBLE);
		platformAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.share_platform_pop_up);
		platformAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isStart = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				weiboShareLayout.setVisibility(View.VISIBLE);
				isStart = false;

			}
		});
		weiboShareLayout.startAnimation(platformAnimation);
	}

	// Slides the panel out and sets it to GONE only when the animation ends.
	public void sharePlatformPopDownAnimation() {
		platformAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.share_platform_pop_down);
		platformAnimation
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						isStart = true;
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						weiboShareLayout.setVisibility(View.GONE);
						isStart = false;

					}
				});
		weiboShareLayout.startAnimation(platformAnimation);
	}

	/**
	 * 刷新返回数据
	 */
	private void returnDataOpenRefresh() {
		// Keeps the animation on screen for at least 1500 ms after startTiem. A 400 ms load sleeps
		// 1100 ms on a new thread before completing. startTiem is set only in onRefresh, so if it
		// is still 0 the elapsed time is huge and completion happens at once.
		endTime = System.currentTimeMillis();
		if ((endTime - startTiem) < MINIMUM_SLEEP_TIEM) {
			sleepTiem = (int) (MINIMUM_SLEEP_TIEM - (endTime - startTiem));
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(sleepTiem);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mPullDownView.notifyDidMore();
					mPullDownView.RefreshComplete();
				}
			}).start();
		} else {
			mPullDownView.notifyDidMore();
			mPullDownView.RefreshComplete();
		}
	}

	/**
	 * 按请求类型加载段子数据
	 * 
	 * @param actionType
	 */
	private void getNewData(int actionType) {
		// Clears results left from the previous request before a new one is made.
		if (newArrayList != null && newArrayList.size() != 0) {
			newArrayList.clear();
		}
		if (funScriptUtil == null) {
			funScriptUtil = FunScriptUtil.getInstance(mContext, handler);
			funScriptUtil.setOnLoadJokesListener(this);
		}
		switch (actionType) {
		case FIRST_LOAD:
			// A first load passes "first_request" in place of a time anchor.
			tempList = funScriptUtil.getNewDate("first_request", sortType);
			break;
		case NEWDATA_LOAD:
			newArrayList = new ArrayList<FunScriptStruc>();
			if (tempList != null) {
				tempList.clear();
			}
			if (showList != null && showList.size() > 0) {
				// Asks for items newer than the time of the top item; with an empty list, tempList
				// stays cleared.
				tempList = funScriptUtil.getNewDate(showList.get(0)
						.getTime(), sortType);
			}
			break;
		case MOREDATA_LOAD:
			// Asks for 30 items older than the id of the last shown item.
			adapter.clearLikeRecord();
			newArrayList = new ArrayList<FunScriptStruc>();
			tempList.clear();
			if (showList != null && showList.size() > 0) {
				tempList = funScriptUtil.getMoreDate(showList
						.get(showList.size() - 1).getId(), LOAD_MOREDATA_SIZE,
						sortType);
			}
			break;
		case LOCAL_DATE:
			// Reads the cache synchronously, then posts 5001 or 5002 itself so that the handler
			// binds the result.
			showList = new ArrayList<FunScriptStruc>();
			showList = funScriptUtil.getLocalDate();
			if (showList != null && showList.size() > 0) {
				handler.sendEmptyMessage(5001);
			} else {
				handler.sendEmptyMessage(5002);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A first press, or one more than 3 s after the last hint, shows the hint; a press
			// within 3 s exits. Presses at 10000 ms and 11500 ms differ by 1500 ms, so the second
			// one exits.
			startExitTiem=System.currentTimeMillis();
			if ((startExitTiem - endExitTime) > 3000) {
				Toast.makeText(JokesActivity.mContext,JokesActivity.mContext.getString(R.string.exit_app_hint), Toast.LENGTH_SHORT).show();
				endExitTime = System.currentTimeMillis();
			}else {
				exitHandler.sendEmptyMessageDelayed(EXIT_APPLICATION, 0);
			}

			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onRefresh() {
		// The offline toast does not stop the request below.
		if (!NetworkUtil.isAvailable(this)) {
			ToastUtil.showToast(this,
					getString(R.string.network_is_unavailable), false);
		}
		if (progress_bar.getVisibility() == View.GONE) {
			startTiem = System.currentTimeMillis();
			// An empty list takes a first load directly, without going through getNewData.
			if (showList == null || showList.size() == 0) {
				actionType = FIRST_LOAD;
				funScriptUtil = FunScriptUtil.getInstance(mContext, handler);
				tempList = funScriptUtil.getNewDate("first_request", sortType);
			} else {
				actionType = NEWDATA_LOAD;
				getNewData(actionType);
			}
		}
	}

	@Override
	public void onMore() {
		actionType = MOREDATA_LOAD;
		if (!NetworkUtil.isAvailable(this)) {
			ToastUtil.showToast(this,
					getString(R.string.network_is_unavailable), false);
		}
		// Skips the request while handler has a queued message whose what equals MOREDATA_LOAD.
		if (!handler.hasMessages(MOREDATA_LOAD)) {
			getNewData(actionType);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the share SDK's SSO handler for that request code, if there is one.
		UMSsoHandler ssoHandler = UmengUtil.getInstance().getController()
				.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// Sets check so that onResume can mark the shared item.
		if (resultCode == RESULT_CODE) {
			check = true;
		}
		
		if(requestCode== 1000&&resultCode == 1001){
			Intent inten=new Intent(JokesActivity.this,MyMessageActivity.class);
			startActivity(inten);
		}
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adCreator.closePop();
		if (showList != null) {
			showList.clear();
		}
		// Exit is delayed by 500 ms and runs through exitHandler.
		exitHandler.sendEmptyMessageDelayed(EXIT_APPLICATION, 500);
	}

	@Override
	public void OnLoadSuccess() {
		progress_bar.setVisibility(View.GONE);
		switch (actionType) {
		case FIRST_LOAD:
			returnDataOpenRefresh();
			showList.addAll(tempList);
			adapter = new JokesAdapter(mContext, showList);
			listView.setAdapter(adapter);
			mPullDownView.setShowFooter();
			break;
		case NEWDATA_LOAD:
			returnDataOpenRefresh();
			adapter.clearLikeRecord();
			newArrayList.addAll(tempList);
			int size = newArrayList.size();
			if (size >= 30) {
				showList.clear();
			}
			if (showList != null && showList.size() > 0 && size > 0) {
				if (showList.get(0)
						.getTime()
						.equals(newArrayList.get(size - 1).getTime())) {
					return;
				}
			}
			for (int i = 0; i < size; i++) {
				showList.add(i, newArrayList.get(i));
			}
			adapter.changeData(showList);
			break;
		case MOREDATA_LOAD:
			if (tempList.size() > 0) {
				newArrayList.addAll(tempList);
				int count = newArrayList.size();
				for (int i = 0; i < count; i++) {
					showList.add(newArrayList.get(i));
				}
				mPullDownView.notifyDidMore();
				adapter.changeData(showList);
				
			} else {
				mPullDownView.noMore();
			}
			break;
		case LOCAL_DATE:
			if (showList != null && showList.size() > 0) {
				adapter = new JokesAdapter(mContext, showList);
				listView.setAdapter(adapter);
			}
			break;
		}
	}

	@Override
	public void OnLoadFail() {
		progress_bar.setVisibility(View.GONE);
		if (adapter != null) {
			adapter.clearLikeRecord();
		}
		returnDataOpenRefresh();
		if (!NetworkUtil.isConnected(mContext)) {
			if (showList == null || showList.size() == 0) {
				showList = new ArrayList<FunScriptStruc>();
				adapter = new JokesAdapter(mContext, showList);
				listView.setAdapter(adapter);
			}
		}
	}

	/**
	 * 创建排序弹出窗口
	 * 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	private void makePopupWindow(Context context) {
		LinearLayout view_sorts = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_jokes_sort, null);
		ViewGroup.LayoutParams params_one = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		view_sorts.setLayoutParams(params_one);

		joke_act_lastest = (ImageView) view_sorts
				.findViewById(R.id.joke_act_lastest);
		joke_act_most = (ImageView) view_sorts
				.findViewById(R.id.joke_act_most);

		// The popup is 151 by 85 dp and focusable; a background drawable is set so that touches
		// outside it can dismiss it.
		sortPop = new PopupWindow(view_sorts, DisplayUtil.dipToPx(this, 151),
				DisplayUtil.dipToPx(this, 85), true);
		sortPop.setBackgroundDrawable(new BitmapDrawable());

		joke_act_lastest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NetworkUtil.isConnected(mContext)) {
					ToastUtil.showToast(
							mContext,
							mContext.getString(R.string.network_is_unavailable),
							false).show();
					sortPop.dismiss();
					return;
				}
				// Empties the list and shows the progress bar, which also makes title clicks and
				// refreshes ignored until the result arrives.
				showList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				progress_bar.setVisibility(View.VISIBLE);
				setSort(SORT_LATEST);
				sortPop.dismiss();
				// sortType is stored before getNewData, which passes it on with the request.
				sortType = SORT_LATEST;
				actionType = FIRST_LOAD;
				getNewData(actionType);
				tracer.trace("1101052");
			}

		});

		joke_act_most.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkUtil.isConnected(mContext)) {
					ToastUtil.showToast(
							mContext,
							mContext.getString(R.string.network_is_unavailable),
							false).show();
					sortPop.dismiss();
					return;
				}
				// Same sequence as the latest button, with the popular sort.
				showList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				progress_bar.setVisibility(View.VISIBLE);
				setSort(SORT_MOST_POPULAR);
				sortPop.dismiss();
				sortType = SORT_MOST_POPULAR;
				actionType = FIRST_LOAD;
				getNewData(actionType);
				tracer.trace("1101053");
			}
		});
		sortPop.setOutsideTouchable(true);
		// Marks latest as selected so the icons match the initial sortType.
		setSort(SORT_LATEST);// 默认选中按发布时间查询
	}

	/**
	 * 对弹出窗口控件的点击修改设计
	 * 
	 * @param type
	 */
	private void setSort(String type) {
		// Compares with the literal values of the sort constants; any other value leaves the icons
		// unchanged.
		if (type.equals("0")) {
			joke_act_lastest
					.setImageResource(R.drawable.joke_act_latest_click);
			joke_act_most
					.setImageResource(R.drawable.joke_act_most_popular_unclick);
		} else if (type.equals("1")) {
			joke_act_lastest
					.setImageResource(R.drawable.joke_act_latest_unclick);
			joke_act_most
					.setImageResource(R.drawable.joke_act_most_popular_click);
		}
	}

	/**
	 * 将分享内容截取为最多110个字符，内容为空时返回null
	 * 
	 * @param comment
	 * 
	 * @return
	 */
	public String splitString(String comment) {
		// A 150-character comment comes back as its first 110 characters, and null or "" comes
		// back as null.
		if (!TextUtils.isEmpty(comment)) {
			if (comment.length() > 110) {
				comment = comment.substring(0, 110);
			}
		} else {
			comment = null;
		}
		return comment;
	}

	/**
	 * 根据图片地址和屏幕宽度生成CDN地址，并返回对应的本地图片路径
	 * 
	 * @param info
	 * @return
	 */
	public String getImagePath(FunScriptStruc info) {
		// Rewrites the image URL for the current screen width and maps it to a file in the local
		// joke image folder; it returns null when no CDN URL is produced.
		String url = info.getImgUrl();
		String newurl = CdnUtil.createCdnUrl(url, (int) screenWidth);
		String imagePath = null;
		if (!TextUtils.isEmpty(newurl)) {
			String imageName = FileUtil.getFileName(newurl);
			imagePath = Directory.JOKES_LOCAL_IMG_FILE + imageName;
		}
		return imagePath;
	}

	private float screenWidth;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch-down outside the list closes the share panel and is consumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dismisShareLayout();
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	/**
	 * 分享点击监听事件
	 */
	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// When offline, only the toast is shown and nothing is shared.
			if (!NetworkUtil.isNetworkAvailable(mContext)) {
				ToastUtil.showToast(JokesActivity.this,
						getString(R.string.network_is_unavailable), false);
			} else {
				// info is null until the share panel has been opened for an item, and in that case
				// clicks do nothing.
				if (info != null) {
					switch (v.getId()) {

					case R.id.my_magazine_sina_weibo:
						// Text-style platforms put title, link, source suffix and comment into one
						// string; the second trace argument differs by platform.
						from = "&yk_from=4";
						Type = SHARE_MEDIA.SINA;
						title = "@SampleMag";
						url = info.getLink();
						content = title + url + from + " " + info.getComment();
						tracer.trace("11010123", "4");
						break;

					case R.id.my_magazine_weixin:
						Type = SHARE_MEDIA.WEIXIN;
						title = "分享来自 Sample Mag";
						content = info.getComment();
						url = info.getLink();
						tracer.trace("11010123", "2");
						break;

					case R.id.my_magazine_weixin_friend:
						if (!NetworkUtil
								.isNetworkAvailable(mContext)) {
							ToastUtil.showToast(JokesActivity.this,
									getString(R.string.network_is_unavailable),
									false);
							return;
						}
						Type = SHARE_MEDIA.WEIXIN_CIRCLE;
						title = "分享来自 Sample Mag";
						content = info.getComment();
						url = info.getLink();
						if (TextUtils.isEmpty(content)) {
							content = "点击查看大图";
						}
						tracer.trace("11010123", "1");
						break;

					case R.id.my_magazine_renren:
						from = "&yk_from=7";
						Type = SHARE_MEDIA.RENREN;
						title = "分享来自 Sample Mag";
						url = info.getLink();
						content = title + url + from + " " + info.getComment();
						tracer.trace("11010123", "7");
						break;

					case R.id.my_qq_friend:
						Type = SHARE_MEDIA.QQ;
						title = "分享来自 Sample Mag";
						content = info.getComment();
						url = info.getLink();
						tracer.trace("11010123", "5");
						break;

					case R.id.my_tencent_weibo:
						from = "&yk_from=6";
						Type = SHARE_MEDIA.TENCENT;
						title = "分享来自 Sample Mag";
						url = info.getLink();
						content = title + url + from + " " + info.getComment();
						tracer.trace("11010123", "6");
						break;
					}
					// Items without a comment share a fixed fallback text.
					if (TextUtils.isEmpty(content)) {
						content = "点击查看大图";
					}
					UmengUtil.getInstance().Share(mContext, Type, url,
							getImagePath(info), content, title);
				}

			}
		}
	}

	@Override
	public void LoginEvent(Map<String, String> value, SHARE_MEDIA type) {
		// After a login for the same platform as the last click, the share is retried. The text is
		// the comment cut to 110 characters followed by the link, or just the link when there is
		// no comment, and the title is the comment.
		if (Type == type && info != null) {
			UmengUtil
					.getInstance()
					.Share(mContext, Type, info.getLink(),
							getImagePath(info), (TextUtils.isEmpty(info.getComment()) ? "" : splitString(info.getComment()))+info.getLink(), info.getComment());
		}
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
		// Marks the shared item in the adapter at once, runs AsyncDoTask with the user name and 6,
		// then clears check so onResume does not mark it again.
		check = true;
		if (check && adapter != null) {
			adapter.notifyForwardSuccess(position);
		}
		new AsyncDoTask(JokesActivity.this,
				LoginActivity.getUserName(JokesActivity.this),
				6).execute();
		check = false;
		
	}

	@Override
	public void shareErroEvent(SHARE_MEDIA type) {

	}

	@Override
	public void getUserInfoEvent(Map<String, String> info) {
		
	}

	@Override
	public void cancel() {}
}

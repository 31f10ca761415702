/*
 * Shows a pager of daily news articles and loads each article's full content on demand. initData
 * reads the stored list, keeps only type-1 entries and finds the start page from the intent id.
 * LoadDailyNewSContentWithId then fetches that entry's detail, copies it into the shared DailyNews
 * object and rebuilds the pages around the current item. Page changes prefetch the neighbouring
 * details, and reaching the end appends the adjacent daily through
 * LoadDailyNewSPreviousorNextContent. The news list, adapter, progress dialog and isExit flag are
 * shared by the UI thread and these tasks, and a share popup hands the current item to UmengUtil.
 */
package com.calnelor.hotman.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;
import com.calnelor.ad.YokaBannerAdCreator;
import com.calnelor.hotman.R;
import com.calnelor.hotman.adapter.DailyNewsViewPagerAdapter;
import com.calnelor.hotman.database.NewDailysNewsDBUtil;
import com.calnelor.hotman.entities.DailyNews;
import com.calnelor.hotman.utils.AsyncDoTask;
import com.calnelor.hotman.utils.AsyncStatisticalDataTask;
import com.calnelor.hotman.utils.DailyNewsUtil;
import com.calnelor.hotman.utils.DailyReadStateRecord;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.Tracer;
import com.calnelor.hotman.utils.UmengUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * The activity is its own gesture listener, click listener for the share button, and UmengUtil
 * callback for login and share results.
 */
public class DailyNewsActivity extends BaseActivity implements
		OnGestureListener, OnClickListener, UmengUtil.UmengCallBack {
	private ViewPager viewPager;
	private DailyNewsViewPagerAdapter viewPageAdapter;
	private Context mContext;
	private ImageView share_button;
	private GestureDetector detector;
	private Button back;
	/**
	 * Set from the "position" extra, then replaced by the index of the intent id in the filtered
	 * list, which refreshViewPager uses to pick the first page.
	 */
	private int fristPosition;
	private PopupWindow share_pop;
	ProgressDialog dialog;
	/**
	 * Set in onDestroy so that tasks still running do not show dialogs or toasts, or touch the
	 * pager, after the activity is gone.
	 */
	private boolean isExit;
	private String currId;
	private static Toast singleToast;
	private YokaBannerAdCreator adCreator;
	/**
	 * Shared with the background tasks; reads in doInBackground and the clear in onDestroy both
	 * lock on the activity.
	 */
	ArrayList<DailyNews> news = null;
	/**
	 * Polls once a second until the pager has been laid out, so the banner ad is only placed over
	 * a pager that has a size.
	 */
	@SuppressLint("HandlerLeak")
	private Handler checkBannerAd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_BANNER_AD:
				// Only a pager with both width and height zero counts as not laid out yet; a
				// message is then posted again, so the check repeats until layout.
				if (viewPager.getWidth() == 0 && viewPager.getHeight() == 0) {
					checkBannerAd.sendMessageDelayed(
							checkBannerAd.obtainMessage(CHECK_BANNER_AD), 1000);
				} else {
					adCreator.checkAndShow(4, mContext, YokaAdWebView.class,
							viewPager, null, null);
				}
				break;
			}
		};
	};
	/**
	 * Compile-time constant, so the handler above can use it as a case label even though it is
	 * declared later.
	 */
	private final int CHECK_BANNER_AD = 601;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dailynews);
		mContext = this;
		// The activity passes itself as the listener, so the onDown, onFling and other gesture
		// overrides below receive the pager's touches.
		detector = new GestureDetector(this);
		adCreator = new YokaBannerAdCreator();
		tracer = new Tracer(mContext);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		initProgressDialog();
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		UmengUtil.setListener(this);
		// Pending checks are removed in onPause, so each resume starts a new one-second poll.
		checkBannerAd.sendMessageDelayed(
				checkBannerAd.obtainMessage(CHECK_BANNER_AD), 1000);
		// Runs on every resume; only the first run loads from the database, and later runs just
		// rebind the visible pages.
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
		// Drops the pending ad check so the handler does not act while the activity is paused.
		checkBannerAd.removeMessages(CHECK_BANNER_AD);
		// The read-state record is saved on a separate thread so that the pause callback does not
		// wait for it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				DailyReadStateRecord.getInstance(
						mContext.getApplicationContext()).saveData();
			}
		}).start();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		viewPager = (ViewPager) findViewById(R.id.dailynews_view_pager);
		back = (Button) findViewById(R.id.back);
		share_button = (ImageView) findViewById(R.id.share_button);
		share_button.setOnTouchListener(TouchDark);
		share_button.setOnClickListener(this);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The touch listener returns whatever the gesture detector returns, so onFling can react
		// to swipes at the pager edges.
		viewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
		MyOnPageChangeListener listener = new MyOnPageChangeListener();
		viewPager.setOnPageChangeListener(listener);

	}

	private void initProgressDialog() {
		// Builds the dialog only once, so repeated calls reuse the same instance; the back key can
		// cancel it, but touches outside it cannot.
		if (dialog == null) {
			dialog = new ProgressDialog(mContext);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(mContext.getResources().getString(
					R.string.loading_data));
		}
	}

	/**
	 * Filters the list in place so that it keeps only type-1 entries; null entries are left in the
	 * list.
	 */
	private void initDailyNews(ArrayList<DailyNews> dailys) {
		DailyNews daily;
		for (int i = 0; i < dailys.size(); i++) {
			daily = dailys.get(i);
			// For example, with types [1, 2, 2, 1], index 1 is removed and i steps back, so the
			// second 2 is checked at index 1 next, which leaves [1, 1].
			if (daily != null && daily.getType() != 1) {
				dailys.remove(i);
				// the next element has shifted into index i
				i--;
			}
		}
	}

	@SuppressLint("InflateParams")
	private void initData() {
		Intent intent = getIntent();
		fristPosition = intent.getIntExtra("position", 0);
		currId = intent.getStringExtra("id");
		// A null adapter means this is the first load, so the list comes from the database and
		// only the start page's content is fetched.
		if (viewPageAdapter == null) {
			news = NewDailysNewsDBUtil.getInstance(mContext)
					.selectAllDailyNews();
			initDailyNews(news);
			// When the id is not found, the search returns 0, so the pager opens on the first
			// entry.
			fristPosition = findIndexWithId(currId, news);
			loadDailyNewContentWithId(news, fristPosition);
		} else {
			refreshViewPager(viewPager.getCurrentItem());
		}
	}

	private void loadDailyNewContentWithId(ArrayList<DailyNews> news,
			int position) {
		// Without a connection, only a toast is shown and no task starts, so the page stays
		// without content until a later call.
		if (!NetworkUtil.isConnected(mContext)) {
			showSingleToast(mContext.getResources().getString(
					R.string.network_is_unavailable));
		} else {
			LoadDailyNewSContentWithId loadRefushContentTask = new LoadDailyNewSContentWithId(
					mContext, news, position);
			loadRefushContentTask.execute();
		}
	}

	/**
	 * Linear search by id over the shared list; returns null when no entry matches.
	 */
	DailyNews findDailyNewsWithId(String id) {
		DailyNews item;
		for (int i = 0; i < news.size(); i++) {
			item = news.get(i);
			if (id.equals(item.getId())) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Fetches one entry's detail on a background thread, writes it into the existing DailyNews
	 * object, then rebinds the pages around the current item.
	 */
	class LoadDailyNewSContentWithId extends
			AsyncTask<Void, String, Void> {
		private ArrayList<DailyNews> news;
		Context context;
		private int position;

		LoadDailyNewSContentWithId(Context context,
				ArrayList<DailyNews> news, int position) {
			this.news = news;
			this.context = context;
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog appears for the first load (no adapter yet) or when the requested
			// position is the page in view; background prefetches of other positions stay silent.
			if ((!isExit && dialog != null && !dialog.isShowing() && position == viewPager
					.getCurrentItem())
					|| (!isExit && dialog != null && !dialog.isShowing() && viewPageAdapter == null)) {
				dialog.show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			DailyNews item = null;
			boolean loadResulet = true;
			// Takes the activity lock so that onDestroy cannot clear the list while an entry is
			// being picked.
			synchronized (DailyNewsActivity.this) {
				// Stops early for an empty list, or when a position is beyond the adapter's count.
				if (news == null || news.size() == 0
						|| (viewPageAdapter != null && position >= viewPageAdapter
								.getCount()))
					return null;
				if (viewPageAdapter != null) {
					item = viewPageAdapter.getItem(position);
				} else {
					// Before the adapter exists, the position indexes the filtered list; if that
					// entry is not type 1, the entry with the intent id is used instead.
					item = news.get(position);
					if (item.getType() != 1) {
						item = findDailyNewsWithId(currId);
					}
				}
			}
			if (item != null) {
				DailyNewsUtil util = new DailyNewsUtil(context);
				DailyNews backItem = util.getCurrentDailyNewsDetail(item
						.getId());
				if (backItem != null) {
					// The detail is copied into the object the list or adapter already holds, so
					// the adapter sees the new content without any new item being added.
					setDialyData(item, backItem);
				} else {
					loadResulet = false;
				}
			}
			// A failed fetch is reported through publishProgress because the toast has to be shown
			// on the UI thread.
			if (!loadResulet && !isExit) {
				publishProgress(mContext.getResources().getString(
						R.string.weibo_loading_failed));
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			ToastUtil.showToast(mContext, values[0], false);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// After the dialog is dismissed, the pages are refreshed around the current item,
			// whichever position was loaded.
			if (dialog != null && !isExit && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (!isExit) {
				refreshViewPager(viewPager.getCurrentItem());
			}
		}
	}

	/**
	 * Copies only the list date, title, first/last flags and the daily news body; other fields of
	 * the source object keep their values.
	 */
	private void setDialyData(DailyNews srcDaily, DailyNews dataDaily) {
		srcDaily.setListDate(dataDaily.getListDate());
		srcDaily.setTitle(dataDaily.getTitle());
		srcDaily.setIsFirst(dataDaily.getIsFirst());
		srcDaily.setIsLast(dataDaily.getIsLast());
		srcDaily.setDailyNews(dataDaily.getDailyNews());
	}

	/**
	 * Returns the index of the first entry whose id matches, or 0 when none does.
	 */
	private int findIndexWithId(String id, ArrayList<DailyNews> dailys) {
		for (int i = 0; i < dailys.size(); i++) {
			if (id.equals(dailys.get(i).getId())) {
				return i;
			}
		}
		return 0;
	}

	@SuppressLint("NewApi")
	private void refreshViewPager(int index) {
		// On the first call the adapter is built over the shared list and the pager jumps to the
		// start entry, found again by id in the adapter's own data.
		if (viewPageAdapter == null) {
			viewPageAdapter = new DailyNewsViewPagerAdapter(mContext, news,
					viewPager);
			viewPager.setAdapter(viewPageAdapter);
			if (news != null && news.size() > fristPosition) {
				String id = news.get(fristPosition).getId();
				int first = findIndexWithId(id, viewPageAdapter.getData());
				viewPager.setCurrentItem(first);
				// When the start is index 0, the detail of index 1 is also fetched, so the next
				// page has content before the user swipes.
				if (first == 0) {
					loadDailyNewContentWithId(news, 1);
				}
			}
		} else {
			// Later calls rebind the current page and its two neighbours; the pages are found by
			// their Integer position tag, and pages not currently built are skipped.
			View view = viewPager.findViewWithTag(index);
			if (view != null) {
				viewPageAdapter.initChildView(view, index);
			}
			if (index < viewPageAdapter.getCount() - 1) {
				int nextPosition = index + 1;
				View nextView = viewPager.findViewWithTag(nextPosition);
				if (nextView != null) {
					viewPageAdapter.initChildView(nextView, nextPosition);
				}
			}
			if (index > 0) {
				int previousPosition = index - 1;
				View previousView = viewPager.findViewWithTag(previousPosition);
				if (previousView != null) {
					viewPageAdapter.initChildView(previousView, previousPosition);
				}
			}
		}
	}

	public class MyOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int selectedPage) {
			// The current item is read from the pager rather than from the callback argument; each
			// neighbour without content gets its own load task.
			int position = viewPager.getCurrentItem();
			DailyNews currItem = viewPageAdapter.getItem(position);
			if (currItem != null && currItem.getDailyNews() == null) {
				loadDailyNewContentWithId(news, position);
			}
			if (position - 1 >= 0) {
				DailyNews lastItem = viewPageAdapter.getItem(position - 1);
				if (lastItem != null && lastItem.getDailyNews() == null) {
					loadDailyNewContentWithId(news, position - 1);
					tracer.trace("1101084", lastItem.getId(), lastItem.getListDate());
				}
			}
			// When the current page is the last one and its isLast flag is not "0", the next daily
			// is appended quietly, with no dialog; a flag of "0" means there is nothing more to
			// load.
			if (position + 1 < viewPageAdapter.getCount()) {
				DailyNews nextItem = viewPageAdapter.getItem(position + 1);
				if (nextItem != null && nextItem.getDailyNews() == null) {
					loadDailyNewContentWithId(news, position + 1);
				}
			} else if (currItem != null
					&& position + 1 == viewPageAdapter.getCount()
					&& !"0".equals(currItem.getIsLast())) {
				loadAddItemDailyNews(position, currItem, false);
				tracer.trace("1101085", currItem.getId(), currItem.getListDate());
			}
		}

	}

	private void showSingleToast(String text) {
		// One static toast is reused so quick repeats replace the text instead of queueing. It is
		// created with the application context.
		if (singleToast == null) {
			singleToast = Toast.makeText(mContext.getApplicationContext(), text, Toast.LENGTH_SHORT);
			singleToast.setGravity(Gravity.CENTER, 0, 0);
		}
		singleToast.setText(text);
		singleToast.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set before cleanup so that task callbacks finishing after this point skip their UI work.
		isExit = true;
		adCreator.closePop();
		if (viewPageAdapter != null && viewPager != null) {
			viewPageAdapter.clearAllViewCache(viewPager,
					viewPager.getCurrentItem());
		}
		// Clearing under the activity lock makes a running doInBackground see an empty list and
		// return early.
		synchronized (this) {
			if (news != null) {
				news.clear();
			}
		}
	}

	/**
	 * The down, scroll, tap and fling callbacks all return false, so the detector does not consume
	 * these events and the pager still pages normally.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int currPosition = viewPager.getCurrentItem();
		// A negative horizontal velocity is a swipe toward the next page, and a positive one is a
		// swipe toward the previous page.
		if (velocityX < 0) {
			// An isLast of "0" on the current item means no further daily exists, so only the
			// "last" toast is shown.
			if ("0".equals(viewPageAdapter.getItem(currPosition).getIsLast())) {
				ToastUtil.showToast(mContext,
						mContext.getString(R.string.daily_last), false);
			} else {
				// A swipe past the last loaded page starts the append and shows the dialog, so the
				// task's onPostExecute will report a failure and move to the new page.
				if (currPosition == viewPageAdapter.getCount() - 1
						&& !"0".equals(viewPageAdapter
								.getItem(currPosition).getIsLast())) {
					loadAddItemDailyNews(currPosition,
							viewPageAdapter.getItem(currPosition), true);
					if (dialog != null && !dialog.isShowing())
						dialog.show();
				}
			}
		} else if (velocityX > 0) {
			if (viewPager.getCurrentItem() == 0) {
				ToastUtil.showToast(mContext,
						mContext.getString(R.string.daily_frist), false);
			}
		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	private void loadAddItemDailyNews(int position, DailyNews dailynews,
			boolean isNext) {
		// Starts a new append task only when none is running (or the last one was cancelled) and
		// the activity is not exiting, so at most one append is in flight.
		if (!NetworkUtil.isConnected(mContext)) {
			showSingleToast(mContext.getResources().getString(
					R.string.network_is_unavailable));
		} else if ((loadAddItem == null
				|| loadAddItem.getStatus() != Status.RUNNING || loadAddItem
					.isCancelled()) && !isExit) {
			loadAddItem = new LoadDailyNewSPreviousorNextContent(mContext,
					position, dailynews, isNext);
			loadAddItem.execute();
		}
	}

	/**
	 * The most recent append task, kept so that loadAddItemDailyNews can check its status before
	 * starting another.
	 */
	LoadDailyNewSPreviousorNextContent loadAddItem = null;

	/**
	 * Fetches the daily next to the given entry, using getPreviousDailyNewsDetail on its id, and
	 * inserts the result one position after it.
	 */
	class LoadDailyNewSPreviousorNextContent extends
			AsyncTask<Void, Void, DailyNews> {
		private DailyNews currentDailyNews;
		int position = -1;
		Context context;
		boolean isReload;

		LoadDailyNewSPreviousorNextContent(Context context, int position,
				DailyNews news, boolean isNext) {
			this.currentDailyNews = news;
			this.context = context;
			this.position = position;
			this.isReload = isNext;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected DailyNews doInBackground(Void... params) {
			DailyNews dailyNews = null;
			if (currentDailyNews != null) {
				DailyNewsUtil util = new DailyNewsUtil(context);
				dailyNews = util.getPreviousDailyNewsDetail(currentDailyNews
						.getId());
			}
			return dailyNews;
		}

		@Override
		protected void onPostExecute(DailyNews result) {
			super.onPostExecute(result);
			if (!isCancelled() && !isExit) {
				if (result != null) {
					// The result goes in at position + 1; for example, with 5 pages and position
					// 4, it becomes page index 5.
					addDataRefreshViewPager(result, position + 1);
				} else {
					// The failure toast is shown only when the dialog is up, which is the
					// fling-triggered path, so failed background appends stay silent.
					if (dialog != null && dialog.isShowing()) {
						ToastUtil.showToast(mContext, mContext.getResources()
								.getString(R.string.weibo_loading_failed),
								false);
					}
				}
				// The dialog is up only for a fling-triggered load, and in that case the pager
				// moves to the last page, where the new entry now sits.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					if (viewPager.getCurrentItem() != viewPageAdapter
							.getCount() - 1) {
						viewPager.setCurrentItem(viewPageAdapter.getCount() - 1);
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first cancels a showing progress dialog, and only a second press closes the
		// activity; repeated key events are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			} else {
				finish();
			}
			return true;
		}
		return false;
	}

	/**
	 * The adapter inserts the item itself, so the shared list and adapter data are not changed
	 * here.
	 */
	private void addDataRefreshViewPager(DailyNews addDaily, int index) {
		viewPageAdapter.addItem(addDaily, index);
	}

	/************************* umeng share start*************************/
	SHARE_MEDIA Type = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_button:
			makePopupWindow();
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result of a single sign-on login back to the handler registered for this
		// request code, if there is one.
		UMSsoHandler ssoHandler = UmengUtil.getInstance().getController()
				.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@SuppressLint("InflateParams")
	public void makePopupWindow() {
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout share_layout = (LinearLayout) inflater.inflate(
				R.layout.layout_share_pop, null);
		ClickListener shareWeiboListener = new ClickListener();
		share_layout.findViewById(R.id.my_magazine_sina_weibo)
				.setOnClickListener(shareWeiboListener);
		share_layout.findViewById(R.id.my_magazine_renren).setOnClickListener(
				shareWeiboListener);
		share_layout.findViewById(R.id.my_magazine_weixin).setOnClickListener(
				shareWeiboListener);
		share_layout.findViewById(R.id.my_magazine_weixin_friend)
				.setOnClickListener(shareWeiboListener);
		share_layout.findViewById(R.id.my_tencent_weibo).setOnClickListener(
				shareWeiboListener);
		share_layout.findViewById(R.id.my_qq_friend).setOnClickListener(
				shareWeiboListener);
		Drawable d = share_layout.getBackground();
		d.getIntrinsicHeight();
		// The popup height is taken from the intrinsic height of the share layout's background
		// drawable.
		int height = d.getIntrinsicHeight();
		int width = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		share_layout.setLayoutParams(params);
		// The popup is the screen width minus 40 and is placed at x = 20, so it has a 20-pixel
		// margin on each side.
		share_pop = new PopupWindow(share_layout, width - 40, height);

		// A background drawable together with outside-touchable lets a tap outside the popup
		// dismiss it.
		share_pop.setBackgroundDrawable(new BitmapDrawable());
		share_pop.setOutsideTouchable(true);
		share_pop.setAnimationStyle(R.style.SharePopWindowAnimation);
		int h = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		// Example: a screen 1280 high with a 300-high popup puts its top edge at y = 1280 - 300 +
		// 20 = 1000.
		share_pop.showAtLocation(viewPager, Gravity.NO_GRAVITY, 20, h
				- share_pop.getHeight() + 20);

	}

	/**
	 * Share text fields kept between clicks; a button that does not set title keeps the title set
	 * by an earlier click.
	 */
	String title = "";
	String content = "";
	String url = "";

	@Override
	public void LoginEvent(Map<String, String> value, SHARE_MEDIA Type) {
		// Called after a platform login; it shares only when the platform is the one last chosen
		// in the popup, sending the current item's title followed by its URL.
		if (Type == this.Type) {
			DailyNews item = viewPageAdapter.getItem(viewPager
					.getCurrentItem());
			String url = item.getShare_url();
			String imagepath = item.getShare_image_url();
			if (!TextUtils.isEmpty(url)) {
				UmengUtil.getInstance().Share(this, this.Type, url, imagepath,
						item.getTitle() + url, item.getTitle());
			}
		}
	}

	@Override
	public void LoginErroEvent(SHARE_MEDIA Type) {
	}

	@Override
	public void LogoutEvent(SHARE_MEDIA Type) {
	}

	@Override
	public void LogoutErroEvent(SHARE_MEDIA Type) {
	}

	@Override
	public void shareEvent(SHARE_MEDIA Type) {
		// Runs after a successful share, for the logged-in user name, with the action code 6.
		AsyncDoTask task = new AsyncDoTask(this,
				LoginActivity.getUserName(this), 6);
		task.execute();
	}

	@Override
	public void shareErroEvent(SHARE_MEDIA Type) {
	}

	String[] pams;
	Tracer tracer;
	/**
	 * Suffix appended to the content for the Sina, Renren and Tencent buttons; it stays a field,
	 * so the last value set remains for later clicks.
	 */
	String from = "&yk_from=4";

	class ClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (!NetworkUtil.isNetworkAvailable(mContext)) {

				ToastUtil.showToast(mContext,
						getString(R.string.network_is_unavailable), false);
			} else {
				DailyNews item = viewPageAdapter.getItem(viewPager
						.getCurrentItem());
				// Statistics arguments are user id, item id, an empty value, a platform code and
				// "0"; each case writes the platform code into slot 3.
				pams = new String[] {
						LoginActivity.getUserid(mContext),
						item.getId(), "", "0", "0" };
				switch (v.getId()) {
				case R.id.my_magazine_sina_weibo:
					from = "&yk_from=4";
					Type = SHARE_MEDIA.SINA;
					title = "@SampleMagazine ";
					// The text is the title, a fixed link label and the share URL, with the source
					// suffix appended at the very end.
					content = (title + item.getTitle() + ">>>原文链接： " + item
							.getShare_url()) + from;
					url = item.getShare_url();
					pams[3] = "4";
					tracer.trace("11010122", "4");
					break;
				case R.id.my_magazine_renren:
					from = "&yk_from=7";
					Type = SHARE_MEDIA.RENREN;
					content = (item.getTitle() + ">>>原文链接： " + item.getShare_url()) + from;
					url = item.getShare_url();
					pams[3] = "7";
					tracer.trace("11010122", "7");
					break;
				case R.id.my_magazine_weixin:
					Type = SHARE_MEDIA.WEIXIN;
					title = item.getTitle();
					content = item.getContents();
					url = item.getShare_url();
					pams[3] = "2";
					tracer.trace("11010122", "2");
					break;
				case R.id.my_magazine_weixin_friend:
					Type = SHARE_MEDIA.WEIXIN_CIRCLE;
					title = item.getTitle();
					content = item.getContents();
					url = item.getShare_url();
					pams[3] = "1";
					tracer.trace("11010122", "1");
					break;
				case R.id.my_tencent_weibo:
					from = "&yk_from=6";
					Type = SHARE_MEDIA.TENCENT;
					content = (item.getTitle() + ">>>原文链接： " + item.getShare_url()) + from;
					url = item.getShare_url();
					pams[3] = "6";
					tracer.trace("11010122", item.getId(), "6");
					break;
				case R.id.my_qq_friend:
					Type = SHARE_MEDIA.QQ;
					title = item.getTitle();
					content = item.getContents();
					url = item.getShare_url();
					pams[3] = "5";
					tracer.trace("11010122", "5");
					break;
				// This case sets no platform code, so slot 3 keeps its default "0".
				case R.id.my_Qzone:
					Type = SHARE_MEDIA.QZONE;
					title = item.getTitle();
					content = item.getContents();
					url = item.getShare_url();
					tracer.trace("11010122", "");
					break;
				}
				// This local variable shadows the url field; it is this value that decides below
				// whether a share happens.
				String url = item.getShare_url();
				String imagepath = item.getShare_image_url();
				// Empty content is replaced with a fixed placeholder prompt, so the share text is
				// never blank.
				if (TextUtils.isEmpty(content)) {
					content = "点击查看详情";
				}
				if (share_pop.isShowing()) {
					share_pop.dismiss();
				}
				// The statistics record is sent for every click that gets this far, before the
				// share and even when the share URL is empty.
				new AsyncStatisticalDataTask(mContext).execute(pams);
				if (!TextUtils.isEmpty(url)) {
					UmengUtil.getInstance().Share(DailyNewsActivity.this, Type,
							url, imagepath, content, title);

				}
			}
		}
	}

	@Override
	public void getUserInfoEvent(Map<String, String> info) {
	}

	@Override
	public void cancel() {}

}

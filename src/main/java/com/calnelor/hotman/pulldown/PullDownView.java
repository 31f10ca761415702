/*
 * The header is a zero-height child laid out above the list, and a pull only changes its layout
 * height. Touch interception decides when a drag belongs to the header rather than to the list.
 * The list's own scroll callback drives load-more through the footer row. Callers must answer each
 * onRefresh with RefreshComplete and each onMore with notifyDidMore or noMore, because the busy
 * flags those calls clear block any further call of the same kind.
 */
package com.calnelor.hotman.pulldown;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnelor.hotman.widget.PinnedSectionListView;

/**
 * A list with pull-down refresh and load-more at the end. Pulling the list down from its top
 * past the header height and letting go calls onRefresh until RefreshComplete(); reaching the
 * footer calls onMore until notifyDidMore() or noMore().
 */
public class PullDownView extends LinearLayout implements AbsListView.OnScrollListener {

	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	private ListView mListView;
	private LinearLayout mHeader;
	private TextView mHeaderText;
	private ProgressBar mHeaderProgress;
	private LinearLayout mFooter;
	private TextView mFooterText;
	private ProgressBar mFooterProgress;
	private OnPullDownListener mListener;

	private String headStr = "加载中...";
	private String footStr = "加载中...";
	private int headerHeight;
	private int touchSlop;
	private float downY;
	private boolean isPulling = false;
	private boolean isRefreshing = false;
	private boolean isLoadingMore = false;
	private boolean hasMore = true;
	private boolean headerEnabled = true;
	private boolean footerShown = true;
	private int scrollState = SCROLL_STATE_IDLE;
	/**
	 * Row total at the last onMore call, or -1 before any; onScroll uses it so that an unchanged
	 * list at rest does not ask twice.
	 */
	private int lastMoreTotal = -1;

	public PullDownView(Context context) {
		this(context, null);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = context.getResources().getDisplayMetrics().density;
		// 50 dp in pixels, for example 100 px at density 2. It is both the release threshold and
		// the open height while refreshing.
		headerHeight = (int) (50 * density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeader = new LinearLayout(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderText = new TextView(context);
		mHeaderText.setTextColor(Color.GRAY);
		mHeaderText.setPadding((int) (8 * density), 0, 0, 0);
		mHeader.addView(mHeaderProgress);
		mHeader.addView(mHeaderText);
		// Height 0 hides the header until a pull sets it.
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		mListView = new PinnedSectionListView(context);
		mListView.setOnScrollListener(this);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mFooter = new LinearLayout(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setMinimumHeight(headerHeight);
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterText = new TextView(context);
		mFooterText.setTextColor(Color.GRAY);
		mFooterText.setPadding((int) (8 * density), 0, 0, 0);
		mFooter.addView(mFooterProgress);
		mFooter.addView(mFooterText);
		// Added as a non-selectable footer row, so it counts in totalItemCount and in
		// getFooterViewsCount.
		mListView.addFooterView(mFooter, null, false);
		setFooterState();
	}

	public ListView getListView() {
		return mListView;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mListener = listener;
	}

	/**
	 * The new text appears the next time setHeaderHeight runs while a refresh is on.
	 */
	public void setheadStr(String str) {
		headStr = str;
	}

	public void setfootStr(String str) {
		footStr = str;
		setFooterState();
	}

	/**
	 * 刷新完成: closes the header.
	 */
	public void RefreshComplete() {
		isRefreshing = false;
		// Collapses the header to height 0; with isRefreshing already false, the label goes back
		// to the pull prompt.
		setHeaderHeight(0);
	}

	/**
	 * 加载更多完成: more can be loaded again.
	 */
	public void notifyDidMore() {
		isLoadingMore = false;
		hasMore = true;
		setFooterState();
	}

	/**
	 * 没有更多: load-more stops until notifyDidMore().
	 */
	public void noMore() {
		isLoadingMore = false;
		hasMore = false;
		setFooterState();
	}

	/**
	 * Turns pull-down refresh off.
	 */
	public void setHideHeader() {
		headerEnabled = false;
		setHeaderHeight(0);
	}

	public void setHideFooter() {
		if (footerShown) {
			footerShown = false;
			mListView.removeFooterView(mFooter);
		}
	}

	public void setShowFooter() {
		if (!footerShown) {
			footerShown = true;
			mListView.addFooterView(mFooter, null, false);
		}
	}

	private void setFooterState() {
		mFooterProgress.setVisibility(isLoadingMore ? VISIBLE : GONE);
		mFooterText.setText(isLoadingMore ? footStr : hasMore ? "上拉加载更多" : "没有更多了");
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
		lp.height = height;
		mHeader.setLayoutParams(lp);
		mHeaderProgress.setVisibility(isRefreshing ? VISIBLE : GONE);
		if (isRefreshing) {
			mHeaderText.setText(headStr);
		} else {
			// The label flips once the dragged height reaches headerHeight, the same test the
			// release uses in onTouchEvent.
			mHeaderText.setText(height >= headerHeight ? "松开刷新" : "下拉刷新");
		}
	}

	/**
	 * At the top only when the first row is visible and not scrolled above the list's top padding;
	 * an empty list counts as at the top.
	 */
	private boolean isListAtTop() {
		return mListView.getFirstVisiblePosition() == 0
				&& (mListView.getChildCount() == 0 || mListView.getChildAt(0).getTop() >= mListView.getPaddingTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// No pull while the header is disabled, while a refresh runs, or without a listener to
		// call.
		if (!headerEnabled || isRefreshing || mListener == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			isPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a downward move beyond the touch slop, made while the list is at its top,
			// starts a pull; upward moves leave the list scrolling.
			if (ev.getY() - downY > touchSlop && isListAtTop()) {
				isPulling = true;
			}
			break;
		default:
			break;
		}
		// Once this is true, the rest of the gesture comes to onTouchEvent instead of the list.
		return isPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isPulling) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// The header follows at half the finger distance: at density 2, a 240 px drag gives
			// 120 px, which is past the 100 px threshold.
			setHeaderHeight((int) Math.max(0, (ev.getY() - downY) / 2));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isPulling = false;
			// The height last set by a move decides the outcome. 120 px starts the refresh and
			// opens the header to exactly headerHeight; 80 px would fold it shut.
			if (mHeader.getLayoutParams().height >= headerHeight) {
				isRefreshing = true;
				setHeaderHeight(headerHeight);
				mListener.onRefresh();
			} else {
				setHeaderHeight(0);
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only when the footer row itself shows below at least one data row, and the list has grown
		// or the user scrolls: a layout pass after a failed page asks again only on a scroll.
		int dataRows = totalItemCount - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount();
		// Example: 20 rows plus the footer give a total of 21. When the footer row comes into
		// view, onMore runs and 21 is stored. If notifyDidMore follows without new rows, only a
		// drag or a fling calls onMore again.
		if (footerShown && hasMore && !isLoadingMore && mListener != null && dataRows > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount
				&& (totalItemCount != lastMoreTotal || scrollState != SCROLL_STATE_IDLE)) {
			lastMoreTotal = totalItemCount;
			isLoadingMore = true;
			setFooterState();
			mListener.onMore();
		}
	}
}

/*
 * The header is the list's first header row, and its layout height is its visible height.
 * onTouchEvent grows it on downward moves at the top, and on release either starts a refresh or
 * folds it. The list registers itself as its own scroll listener, forwards each callback to any
 * listener set from outside, then checks for load-more. The mPullRefreshing and mPullLoading flags
 * keep each callback from running again until the caller ends it.
 */
package com.calnelor.hotman.pulldown;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnelor.hotman.widget.PLA_AdapterView;

/**
 * ListView of the picture walls with a pull-down refresh header (XListViewHeader) and a
 * load-more footer. Pulling the top down past the header height calls onRefresh until
 * stopRefresh(); reaching the footer calls onLoadMore until stopLoadMore(). noMoreData() stops
 * load-more until a new adapter or a new pull refresh. Without a listener neither gesture acts.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private XListViewHeader mHeaderView;
	private LinearLayout mFooterView;
	private TextView mFooterText;
	private ProgressBar mFooterProgress;
	private IXListViewListener mListener;
	/**
	 * The outside listener; the list itself stays registered with the platform, and this listener
	 * is called from onScroll and onScrollStateChanged.
	 */
	private OnScrollListener mScrollListener;

	/**
	 * -1 means no gesture is being tracked.
	 */
	private float mLastY = -1;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	private boolean mNoMore = false;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = new XListViewHeader(context);
		addHeaderView(mHeaderView, null, false);

		float density = context.getResources().getDisplayMetrics().density;
		mFooterView = new LinearLayout(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setMinimumHeight((int) (50 * density));
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterText = new TextView(context);
		mFooterText.setTextColor(Color.GRAY);
		mFooterText.setPadding((int) (8 * density), 0, 0, 0);
		mFooterView.addView(mFooterProgress);
		mFooterView.addView(mFooterText);
		addFooterView(mFooterView, null, false);
		setFooterState();
		// Goes to the superclass directly, because the override below only stores an outside
		// listener.
		super.setOnScrollListener(this);
	}

	public XListViewHeader getHeaderView() {
		return mHeaderView;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		mScrollListener = listener;
	}

	/**
	 * A new adapter is a new first page, so load-more works again.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		mNoMore = false;
		mPullLoading = false;
		super.setAdapter(adapter);
		setFooterState();
	}

	/**
	 * position counts the header row, as for a ListView; parent is null (this list is no
	 * PLA_AdapterView).
	 */
	public void setOnItemClickListener(final PLA_AdapterView.OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(null, view, position, id);
			}
		});
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// A running refresh keeps its open header; only an idle one folds away.
		if (!enable && !mPullRefreshing) {
			mHeaderView.setVisiableHeight(0);
		}
	}

	/**
	 * Marks a refresh as running (the header shows it open) or ends it like stopRefresh().
	 */
	public void setPullRefreshing(boolean refreshing) {
		if (refreshing) {
			mPullRefreshing = true;
			mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
			mHeaderView.setVisiableHeight(mHeaderView.contentHeight);
		} else {
			stopRefresh();
		}
	}

	public void setRefreshTime(String time) {
		// Writes the header's time line directly; the field is package-visible for this.
		mHeaderView.mTimeText.setText("最后更新：" + time);
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		mHeaderView.setState(XListViewHeader.STATE_NORMAL);
		mHeaderView.setVisiableHeight(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		setFooterState();
	}

	/**
	 * 没有更多数据
	 */
	public void noMoreData() {
		mPullLoading = false;
		mNoMore = true;
		setFooterState();
	}

	private void setFooterState() {
		mFooterProgress.setVisibility(mPullLoading ? VISIBLE : GONE);
		mFooterText.setText(mPullLoading ? "正在加载..." : mNoMore ? "没有更多了" : "上拉加载更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move without a tracked down starts counting from here, so its delta is 0.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes the move only at the first row, and only when it is already open or
			// the finger goes down, so an upward move can fold it again.
			if (mEnablePullRefresh && !mPullRefreshing && mListener != null && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				// The header opens at half the finger's speed.
				int height = (int) (mHeaderView.getVisiableHeight() + deltaY / 2);
				mHeaderView.setVisiableHeight(height);
				// Ready once the visible height is above the content height, for example above 180
				// px at density 3.
				mHeaderView.setState(height > mHeaderView.contentHeight ? XListViewHeader.STATE_READY
						: XListViewHeader.STATE_NORMAL);
				// Keeps the first row in place while the header grows; returning true stops the
				// list from also scrolling on this move.
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// On release with the header partly open, a height above contentHeight starts a
			// refresh and anything less folds it to 0. At density 3, a 181 px header refreshes and
			// a 180 px header does not.
			if (!mPullRefreshing && mHeaderView.getVisiableHeight() > 0) {
				if (mHeaderView.getVisiableHeight() > mHeaderView.contentHeight && mListener != null) {
					// A new refresh is a new first page, so the end-of-data state is cleared
					// before the header opens.
					mNoMore = false;
					setFooterState();
					setPullRefreshing(true);
					mListener.onRefresh();
				} else {
					mHeaderView.setVisiableHeight(0);
				}
			}
			break;
		default:
			break;
		}
		// Every event still reaches the ListView, except a move the header took above.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// Header and footer rows are left out, so an empty adapter never triggers load-more.
		int dataRows = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
		// No total is stored here, so after stopLoadMore each scroll callback that shows the last
		// row calls onLoadMore again.
		if (!mPullLoading && !mNoMore && mListener != null && dataRows > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			mPullLoading = true;
			setFooterState();
			mListener.onLoadMore();
		}
	}
}

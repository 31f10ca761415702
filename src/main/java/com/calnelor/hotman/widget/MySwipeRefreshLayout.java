package com.calnelor.hotman.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * SwipeRefreshLayout around a ListView that also loads more: pulling up while the list shows its
 * last row calls OnLoadListener.onLoad once, until setLoading(false). The layout takes the list's
 * OnScrollListener and passes every scroll event on to the one given to setScrollListener.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

	public interface OnLoadListener {
		void onLoad();
	}

	private ListView mListView;
	private OnLoadListener mOnLoadListener;
	private AbsListView.OnScrollListener mScrollListener;
	private boolean isLoading = false;
	private boolean canLoad = true;
	private boolean noMore = false;
	private boolean pulledUp = false;
	private float downY;
	private int touchSlop;

	public MySwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * A refresh clears setNoMore: one the screen starts (a tap on its tab) here, a pull-down one
	 * before the listener reloads.
	 */
	@Override
	public void setRefreshing(boolean refreshing) {
		if (refreshing) {
			noMore = false;
		}
		super.setRefreshing(refreshing);
	}

	@Override
	public void setOnRefreshListener(final OnRefreshListener listener) {
		super.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				noMore = false;
				listener.onRefresh();
			}
		});
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	public void setScrollListener(AbsListView.OnScrollListener listener) {
		mScrollListener = listener;
	}

	/**
	 * false ends the current load, so the next pull-up at the bottom loads again.
	 */
	public void setLoading(boolean loading) {
		isLoading = loading;
	}

	/**
	 * false stops load-more until it is turned on again.
	 */
	public void canLoadMore(boolean can) {
		canLoad = can;
	}

	/**
	 * 没有更多数据: ends the current load and stops load-more until the next refresh.
	 */
	public void setNoMore() {
		isLoading = false;
		noMore = true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mListView == null) {
			mListView = findListView(this);
			if (mListView != null) {
				mListView.setOnScrollListener(this);
			}
		}
	}

	private ListView findListView(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ListView) {
				return (ListView) child;
			}
			if (child instanceof ViewGroup) {
				ListView list = findListView((ViewGroup) child);
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	/**
	 * Asks the list itself, so a list wrapped in another layout still scrolls up before a refresh.
	 */
	@Override
	public boolean canChildScrollUp() {
		if (mListView != null) {
			return mListView.canScrollVertically(-1);
		}
		return super.canChildScrollUp();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulledUp = false;
			break;
		case MotionEvent.ACTION_MOVE:
			pulledUp = downY - ev.getY() > touchSlop;
			loadIfAtBottom();
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void loadIfAtBottom() {
		if (!pulledUp || isLoading || !canLoad || noMore || mOnLoadListener == null || mListView == null
				|| mListView.getAdapter() == null || mListView.getCount() == 0) {
			return;
		}
		if (mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
			isLoading = true;
			// One pull-up loads one page.
			pulledUp = false;
			mOnLoadListener.onLoad();
		}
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
		// A fling after a pull-up can reach the last row after the finger is lifted.
		loadIfAtBottom();
	}
}

/*
 * Shows adapter pages side by side in a row one view wide, with only the current page and its two
 * neighbours kept as child views. A swipe scrolls the row; on release a Scroller slides it to a
 * neighbour or back, and when the slide ends the current index moves and the children are rebuilt
 * with the scroll reset to 0. The auto-flow Runnable uses the same snap to turn forward, and every
 * rebuild and scroll is passed to the FlowIndicator.
 */
package com.calnelor.hotman.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * Horizontal carousel over an adapter, one page wide per view. It keeps the current page and one
 * on each side, follows swipes, turns on by itself every timeSpan ms once startAutoFlowTimer is
 * called, and tells its FlowIndicator. The side buffer is the number of real pictures, which the
 * indicator shows when the adapter repeats them endlessly.
 */
public class ViewFlow extends AdapterView<Adapter> {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	private int mCurrentIndex;
	/** Adapter position of the first child view. */
	private int mFirstIndex;
	private int mSideBuffer;
	private long mTimeSpan = 3000;
	private boolean mAutoFlow;
	private FlowIndicator mIndicator;
	private ListView mListView;
	private Scroller mScroller;
	private Handler mHandler = new Handler();
	private int mTouchSlop;
	private float mLastX, mDownX, mDownY;
	private boolean mDragging;
	/** -1 or 1 while snapping to a neighbour page, 0 while snapping back. */
	private int mSnapDirection;

	/**
	 * Turns one page forward unless it is on the last page or a finger is dragging, and reposts
	 * itself each time, so it keeps ticking until removed in onDetachedFromWindow.
	 */
	private Runnable mAutoFlowRunnable = new Runnable() {
		@Override
		public void run() {
			if (mAdapter != null && mCurrentIndex + 1 < mAdapter.getCount() && !mDragging) {
				snapTo(1);
			}
			mHandler.postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		mCurrentIndex = 0;
		resetViews();
	}

	@Override
	public View getSelectedView() {
		// The current page's child index is mCurrentIndex - mFirstIndex: current 5 with first 4
		// gives child 1, current 0 with first 0 gives child 0.
		return getChildAt(mCurrentIndex - mFirstIndex);
	}

	@Override
	public void setSelection(int position) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		// Clamped to the adapter's range: position 10 with 4 items becomes 3, -2 becomes 0.
		mCurrentIndex = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
		resetViews();
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		mIndicator.setViewFlow(this);
		notifySwitched();
	}

	/**
	 * The list this carousel sits in: it may not take a horizontal swipe away from the carousel.
	 */
	public void setListView(ListView listView) {
		mListView = listView;
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
		if (mIndicator instanceof View) {
			((View) mIndicator).requestLayout();
		}
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		// Removing any pending run first means repeated calls leave a single timer.
		mHandler.removeCallbacks(mAutoFlowRunnable);
		mHandler.postDelayed(mAutoFlowRunnable, mTimeSpan);
	}

	/**
	 * Number of pages the indicator shows: the side buffer, or the adapter's count without one.
	 */
	int getViewsCount() {
		if (mSideBuffer > 0) {
			return mSideBuffer;
		}
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	/**
	 * Asks the adapter for fresh views (no convertView) for current-1 to current+1 within range:
	 * current 0 of 5 gives children 0 and 1, current 4 of 5 gives 3 and 4.
	 */
	private void resetViews() {
		removeAllViewsInLayout();
		if (mAdapter != null) {
			mFirstIndex = Math.max(0, mCurrentIndex - 1);
			int to = Math.min(mAdapter.getCount() - 1, mCurrentIndex + 1);
			for (int i = mFirstIndex; i <= to; i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					// onMeasure reads each child's layout params height, so a child without params
					// gets match-parent ones.
					lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, lp, true);
			}
		}
		// After a rebuild the current page is laid out at x = 0, so the scroll goes back to 0 to
		// keep it on screen.
		scrollTo(0, 0);
		requestLayout();
		invalidate();
		notifySwitched();
	}

	private void notifySwitched() {
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrentIndex);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Pages sit side by side around the current one, which starts at x = 0.
			int page = mFirstIndex + i - mCurrentIndex;
			// Width 480, first 4, current 5: child 0 spans -480 to 0, child 1 spans 0 to 480,
			// child 2 spans 480 to 960.
			child.layout(page * width, 0, page * width + width, child.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			// The gesture is taken only when the horizontal move passes the touch slop and exceeds
			// the vertical move; from then on the list and the parent may not take it back.
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
				if (mListView != null) {
					mListView.requestDisallowInterceptTouchEvent(true);
				}
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		default:
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			// A touch during a slide ends it at once and commits its page change before the new
			// drag starts.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
				finishSnap();
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			mDragging = true;
			// Moving the finger left raises scrollX, which brings the next page in from the right.
			scrollBy((int) (mLastX - ev.getX()), 0);
			mLastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Width 480 gives 160: released at scrollX 200 with a next page it slides forward, at
			// -100 it slides back to the current page.
			int third = getWidth() / 3;
			if (getScrollX() > third && mAdapter != null && mCurrentIndex + 1 < mAdapter.getCount()) {
				snapTo(1);
			} else if (getScrollX() < -third && mCurrentIndex > 0) {
				snapTo(-1);
			} else {
				snapTo(0);
			}
			mDragging = false;
			return true;
		default:
			return true;
		}
	}

	private void snapTo(int direction) {
		mSnapDirection = direction;
		int target = direction * getWidth();
		// Slides from wherever the drag left the scroll to -width, 0 or width over 400 ms;
		// mSnapDirection is kept for finishSnap.
		mScroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 400);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		} else if (mSnapDirection != 0) {
			// The slide is over: move the index and rebuild around the new page.
			finishSnap();
		}
	}

	private void finishSnap() {
		if (mSnapDirection != 0) {
			// The new page now sits at x = 0 after the rebuild, which matches where the slide
			// ended, so the change does not jump.
			mCurrentIndex += mSnapDirection;
			mSnapDirection = 0;
			resetViews();
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoFlow) {
			// The timer only restarts if startAutoFlowTimer was called earlier; mAutoFlow stays
			// true while detached.
			startAutoFlowTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(mAutoFlowRunnable);
	}
}

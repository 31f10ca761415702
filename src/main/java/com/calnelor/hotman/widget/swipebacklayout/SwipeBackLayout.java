/*
 * Takes the Activity's content root out of the DecorView, puts it inside this FrameLayout and puts
 * this layout back in its place. A ViewDragHelper tracks only the left edge: an edge drag captures
 * the content and moves it right, and on release it settles either fully off-screen or back at 0.
 * When the content's left edge reaches the full width, the Activity finishes with no window
 * animation; scrollToFinishActivity starts the same slide without a touch.
 */
package com.calnelor.hotman.widget.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 包住 Activity 内容的布局: 从屏幕左边缘向右拖动内容，超过一定距离或向右快速滑动松手后，
 * 内容滑出屏幕并关闭该 Activity。
 */
public class SwipeBackLayout extends FrameLayout {

	// 松手时拖过宽度的比例超过此值即关闭
	private static final float SCROLL_THRESHOLD = 0.3f;

	private Activity mActivity;

	private View mContentView;

	/**
	 * Last left edge the drag helper gave the content, read back by onLayout.
	 */
	private int mContentLeft;

	private boolean mEnable = true;

	private ViewDragHelper mDragHelper;

	public SwipeBackLayout(Context context) {
		super(context);
		// Edge tracking is what makes onEdgeDragStarted fire for touches that begin at the left
		// edge.
		mDragHelper = ViewDragHelper.create(this, new DragCallback());
		mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
	}

	/**
	 * 把 Activity 的内容从 DecorView 移到本布局中，再把本布局放回 DecorView。
	 * 在 setContentView 之后(onPostCreate)调用。
	 */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// The DecorView's first child is the content root; it is removed before being added here
		// because a view can have only one parent.
		View decorChild = decor.getChildAt(0);
		decor.removeView(decorChild);
		addView(decorChild);
		mContentView = decorChild;
		decor.addView(this);
	}

	public void setEnableGesture(boolean enable) {
		mEnable = enable;
	}

	/**
	 * 把内容滑出屏幕并关闭 Activity
	 */
	public void scrollToFinishActivity() {
		// With no content or no width yet there is nothing to slide, so the Activity is finished
		// directly.
		if (mContentView == null || getWidth() == 0) {
			if (mActivity != null) {
				mActivity.finish();
			}
			return;
		}
		// Moves the content to x = width; computeScroll drives the slide and onViewPositionChanged
		// finishes the Activity when it arrives.
		mDragHelper.smoothSlideViewTo(mContentView, getWidth(), 0);
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mEnable) {
			return false;
		}
		return mDragHelper.shouldInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mEnable) {
			return false;
		}
		mDragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A relayout during a drag keeps the content where the finger left it.
		if (mContentView != null && mContentLeft != 0) {
			mContentView.offsetLeftAndRight(mContentLeft - mContentView.getLeft());
		}
	}

	@Override
	public void computeScroll() {
		// Keeps calling until the settle or slide started by the helper reaches its target.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Only a drag that starts at the left edge moves the content.
			return false;
		}

		@Override
		public void onEdgeDragStarted(int edgeFlags, int pointerId) {
			if (mContentView != null) {
				mDragHelper.captureChildView(mContentView, pointerId);
			}
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return child.getWidth();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// The content moves only rightwards and never past its width: with width 720, -30
			// becomes 0 and 800 becomes 720.
			return Math.min(child.getWidth(), Math.max(left, 0));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			mContentLeft = left;
			// The isFinishing check stops later frames at the same position from finishing twice.
			if (left >= changedView.getWidth() && mActivity != null && !mActivity.isFinishing()) {
				mActivity.finish();
				mActivity.overridePendingTransition(0, 0);
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			int width = releasedChild.getWidth();
			// Any rightward speed, or a left edge beyond 30% of the width, goes off-screen: with
			// width 720, released at 300 with no speed gives 720, at 100 gives 0.
			int left = (xvel > 0 || releasedChild.getLeft() > width * SCROLL_THRESHOLD) ? width : 0;
			mDragHelper.settleCapturedViewAt(left, 0);
			invalidate();
		}
	}
}

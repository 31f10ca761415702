package com.calnelor.hotman.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Pager of the magazine pages. Besides paging it reports a single tap through ShowBarListener
 * (show or hide the bars), finds a page's image by its position tag, and lets a zoomed page
 * (GirlViewImage) pull its neighbour pages in or switch to them.
 */
public class YokaViewPager extends ViewPager {

	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public interface ShowBarListener {
		void isShowDetialListener(boolean isShow);
	}

	private ShowBarListener showBarListener;
	private float downX, downY;
	private long downTime;
	private int touchSlop;

	public YokaViewPager(Context context) {
		this(context, null);
	}

	public YokaViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnShowBarListener(ShowBarListener listener) {
		showBarListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downTime = ev.getEventTime();
			break;
		case MotionEvent.ACTION_UP:
			// 单击: little movement and shorter than a long press
			if (showBarListener != null && Math.abs(ev.getX() - downX) < touchSlop
					&& Math.abs(ev.getY() - downY) < touchSlop
					&& ev.getEventTime() - downTime < ViewConfiguration.getLongPressTimeout()) {
				showBarListener.isShowDetialListener(true);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The image of an instantiated page, found by its position tag; null when that page is not
	 * built.
	 */
	public ImageView getPositionView(int position) {
		View view = findViewWithTag(position);
		return view instanceof ImageView ? (ImageView) view : null;
	}

	/**
	 * Puts a page back to its unzoomed state. Setting the same drawable again makes a zooming
	 * image view fit it anew.
	 */
	public void setPositionViewNormal(int position) {
		ImageView view = getPositionView(position);
		if (view != null) {
			view.setImageDrawable(view.getDrawable());
		}
		resetNearViewLoaction();
	}

	/**
	 * A zoomed page dragged past a third of its width: dex < 0 goes to the previous page, dex > 0
	 * to the next.
	 */
	public void switchView(int dex) {
		resetNearViewLoaction();
		setCurrentItem(getCurrentItem() + (dex < 0 ? -1 : 1));
	}

	/**
	 * Moves the neighbour page by dex along with the zoomed page's edge: the previous page when
	 * isLeft, else the next page.
	 */
	public void ajustNearViewLoaction(boolean isLeft, int dex) {
		int width = getWidth();
		if (width == 0) {
			return;
		}
		int side = isLeft ? -1 : 1;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int page = Math.round((child.getLeft() - getScrollX()) / (float) width);
			if (page == side) {
				child.setTranslationX(-dex);
			}
		}
	}

	public void resetNearViewLoaction() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setTranslationX(0);
		}
	}
}

/*
 * A header row whose layout height can shrink to zero while its content keeps a fixed height of
 * contentHeight. XListView sets both the height and the state text as a pull goes on.
 */
package com.calnelor.hotman.pulldown;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh header of XListView: a state line and the last refresh time. Only its bottom
 * part shows while its visible height is below the content height.
 */
public class XListViewHeader extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	private LinearLayout mContent;
	private ProgressBar mProgress;
	private TextView mStateText;
	TextView mTimeText;
	/**
	 * 60 dp in pixels: the height the content always keeps, and XListView's refresh threshold.
	 */
	int contentHeight;

	public XListViewHeader(Context context) {
		super(context);
		// Bottom gravity pins the content to the bottom edge, so a smaller height cuts off its
		// top.
		setGravity(Gravity.BOTTOM);
		float density = context.getResources().getDisplayMetrics().density;
		contentHeight = (int) (60 * density);

		mContent = new LinearLayout(context);
		mContent.setGravity(Gravity.CENTER);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mContent.addView(mProgress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding((int) (8 * density), 0, 0, 0);
		mStateText = new TextView(context);
		mStateText.setTextColor(Color.GRAY);
		mTimeText = new TextView(context);
		mTimeText.setTextColor(Color.GRAY);
		mTimeText.setTextSize(12);
		texts.addView(mStateText);
		texts.addView(mTimeText);
		mContent.addView(texts);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, contentHeight));
		// List-row layout params with height 0, so the header starts hidden; setVisiableHeight and
		// getVisiableHeight write and read this height.
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setState(STATE_NORMAL);
	}

	/**
	 * 0 下拉刷新, 1 松开刷新, 2 正在刷新
	 */
	public void setState(int state) {
		mProgress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
		mStateText.setText(state == STATE_REFRESHING ? "正在加载..." : state == STATE_READY ? "松开刷新数据" : "下拉刷新");
	}

	public void setVisiableHeight(int height) {
		android.view.ViewGroup.LayoutParams lp = getLayoutParams();
		// Negative heights, such as from an upward move past closed, are clamped to 0.
		lp.height = Math.max(height, 0);
		setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		return getLayoutParams().height;
	}
}

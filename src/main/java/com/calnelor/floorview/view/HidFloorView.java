package com.calnelor.floorview.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * FloorView that folds a long chain: with more than four floors it shows the first floor, a bar
 * "展开隐藏的N层楼" and the last two floors; a tap on the bar shows them all.
 */
public class HidFloorView extends FloorView {

	private static final int SHOW_FIRST = 1;
	private static final int SHOW_LAST = 2;

	public HidFloorView(Context context) {
		super(context);
	}

	public HidFloorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void init(final OnFloorclickListener listener, final int position) {
		int n = comments.size();
		if (n <= SHOW_FIRST + SHOW_LAST + 1) {
			super.init(listener, position);
			return;
		}
		removeAllViews();
		for (int i = 0; i < SHOW_FIRST; i++) {
			addFloor(i, listener, position);
		}
		TextView hidden = new TextView(getContext());
		hidden.setText("展开隐藏的" + (n - SHOW_FIRST - SHOW_LAST) + "层楼");
		hidden.setTextColor(Color.parseColor("#999999"));
		hidden.setGravity(Gravity.CENTER);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		hidden.setPadding(pad, pad, pad, pad);
		hidden.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HidFloorView.super.init(listener, position);
			}
		});
		addView(hidden);
		for (int i = n - SHOW_LAST; i < n; i++) {
			addFloor(i, listener, position);
		}
		nest();
	}
}

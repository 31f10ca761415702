package com.calnelor.hotman.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * LinearLayout that shows every row of an adapter (the chapter strip of the magazine reader),
 * laid out in the orientation its layout gives.
 */
public class ChapterLayout extends LinearLayout {

	public ChapterLayout(Context context) {
		super(context);
	}

	public ChapterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Builds the rows once, when the adapter is set.
	 */
	public void setAdapter(BaseAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}

	public void clear() {
		removeAllViews();
	}
}

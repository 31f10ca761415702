package com.calnelor.hotman.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * AdapterView base whose item click listener the picture walls (pulldown.XListView) take.
 */
public abstract class PLA_AdapterView<T extends Adapter> extends AdapterView<T> {

	public interface OnItemClickListener {
		/**
		 * position counts the list's header rows.
		 */
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

package com.calnelor.hotman.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar that hands out its thumb, so a label can follow the thumb's bounds.
 */
public class MySeekBar extends SeekBar {

	public MySeekBar(Context context) {
		super(context);
	}

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Drawable getSeekBarThumb() {
		return getThumb();
	}
}

/*
 * Acts as a ViewPager, except that touch dispatch swallows IllegalArgumentException and
 * ArrayIndexOutOfBoundsException from the superclass. In that case the event is reported as not
 * handled.
 */
package com.calnelor.hotman.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageInfoViewPager extends ViewPager {

	public ImageInfoViewPager(Context context) {
		super(context);
	}

	public ImageInfoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean bool = false;
		try {
			bool = super.dispatchTouchEvent(ev);
		} catch (IllegalArgumentException e) {
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		return bool;
	}
}

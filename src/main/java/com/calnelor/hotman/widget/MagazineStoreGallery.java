/*
 * Replaces the Gallery's momentum fling with a single arrow-key step, so a swipe of any speed
 * moves exactly one item.
 */
package com.calnelor.hotman.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery of the store's ad pictures that moves one picture per fling.
 */
@SuppressWarnings("deprecation")
public class MagazineStoreGallery extends Gallery {

	public MagazineStoreGallery(Context context) {
		super(context);
	}

	public MagazineStoreGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A rightward fling (positive velocity) sends DPAD_LEFT for the previous picture, and a
		// leftward one sends DPAD_RIGHT; super.onFling is never called, so no momentum scroll
		// runs.
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}

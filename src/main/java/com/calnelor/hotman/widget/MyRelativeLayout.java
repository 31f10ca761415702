package com.calnelor.hotman.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of an input window: it shrinks when the soft keyboard opens and grows when it closes, and
 * tells InputWindowListener.
 */
public class MyRelativeLayout extends RelativeLayout {

	public interface InputWindowListener {
		void show();

		void hidden();
	}

	private InputWindowListener listener;

	public MyRelativeLayout(Context context) {
		super(context);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(InputWindowListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener == null || oldh == 0 || h == oldh) {
			return;
		}
		if (h < oldh) {
			listener.show();
		} else {
			listener.hidden();
		}
	}
}

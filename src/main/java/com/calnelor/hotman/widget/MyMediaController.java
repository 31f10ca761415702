package com.calnelor.hotman.widget;

import android.content.Context;
import android.widget.MediaController;

/**
 * MediaController of the video ad: the ad cannot be paused or sought, so the controls never show.
 */
public class MyMediaController extends MediaController {

	public MyMediaController(Context context) {
		super(context);
	}

	@Override
	public void show(int timeout) {
	}
}

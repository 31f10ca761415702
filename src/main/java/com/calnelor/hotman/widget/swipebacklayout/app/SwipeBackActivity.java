/*
 * Gives an activity a SwipeBackLayout that is built in onCreate and attached in onPostCreate,
 * after the content view is set. The SwipeBackActivityBase methods all forward to that one layout.
 */
package com.calnelor.hotman.widget.swipebacklayout.app;

import android.os.Bundle;

import com.calnelor.hotman.activities.BaseActivity;
import com.calnelor.hotman.widget.swipebacklayout.SwipeBackLayout;

/**
 * 可从左边缘右滑关闭的页面。其余公共方法(标题、退出、Activity 栈)来自 BaseActivity。
 */
public class SwipeBackActivity extends BaseActivity implements SwipeBackActivityBase {

	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is built here but only attached in onPostCreate, so the forwarding methods
		// need onCreate to have run first, or they find it null.
		mSwipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The content view exists only now, after the subclass's setContentView.
		mSwipeBackLayout.attachToActivity(this);
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		return mSwipeBackLayout;
	}

	@Override
	public void setSwipeBackEnable(boolean enable) {
		mSwipeBackLayout.setEnableGesture(enable);
	}

	@Override
	public void scrollToFinishActivity() {
		mSwipeBackLayout.scrollToFinishActivity();
	}
}

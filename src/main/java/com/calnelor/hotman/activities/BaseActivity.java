/*
 * Every subclass instance registers itself with ActivityManager in onCreate and unregisters in
 * onDestroy, so the exit helpers can reach each open page. The class also offers a shared
 * press-darkening touch listener, a typed getter for the application object and a title setter
 * that tolerates layouts without the common title bar.
 */
package com.calnelor.hotman.activities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.application.MagazineApplication;
import com.calnelor.tracer.Tracer;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有页面的基类: 维护应用的 Activity 栈，提供标题栏和退出等公共方法。
 */
public class BaseActivity extends FragmentActivity {

    /**
     * 点击流统计(MainActivity 创建并使用)
     */
    protected Tracer tracer;

    protected Map<String, String> tracermap = new HashMap<String, String>();

    /**
     * 应用进入后台的时间和标志
     */
    protected long closeTime;

    protected boolean background;

    /**
     * 按下时把图片按钮调暗，抬起后恢复；不消费事件，点击照常触发
     */
    protected View.OnTouchListener TouchDark = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v instanceof ImageView) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((ImageView) v).setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    ((ImageView) v).clearColorFilter();
                }
            }
            // Returning false leaves the event unconsumed, so the view's own click still fires
            // after the tint changes; CANCEL also clears the tint so a press dragged off the view
            // does not stay dark.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getActivityManagerInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Only removes the entry: popActivity would call finish whenever isFinishing is false,
        // which is the case when the system destroys the activity for a configuration change.
        ActivityManager.getActivityManagerInstance().removeActivity(this);
        super.onDestroy();
    }

    public MagazineApplication getAppLiction() {
        return (MagazineApplication) getApplication();
    }

    /**
     * 设置公共标题栏(R.id.public_title)的文字
     */
    public void setPageTitle(String title) {
        TextView titleView = (TextView) findViewById(R.id.public_title);
        // The null check lets pages whose layout has no public_title view call this without
        // crashing.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * 关闭当前页面并移出 Activity 栈
     */
    public void exitCurrentActivity(Activity activity) {
        ActivityManager.getActivityManagerInstance().popActivity(activity);
    }

    /**
     * 关闭所有页面，退出应用
     */
    public void exitAllActivities() {
        ActivityManager.getActivityManagerInstance().popAllActivity();
    }
}

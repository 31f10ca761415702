/*
 * Lazily created singleton wrapping a Stack of activities; entries are finished either one at a
 * time or top-first until the stack is empty, and entries removed only from onDestroy are never
 * finished here.
 */
package com.calnelor.hotman.activities;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用自己的 Activity 栈: BaseActivity 创建时入栈、销毁时出栈，退出应用时逐个 finish。
 */
public class ActivityManager {

    private static ActivityManager sInstance;

    private final Stack<Activity> mActivityStack = new Stack<Activity>();

    private ActivityManager() {
    }

    /**
     * Synchronized so two threads making the first call cannot each create their own instance and
     * stack.
     */
    public static synchronized ActivityManager getActivityManagerInstance() {
        if (sInstance == null) {
            sInstance = new ActivityManager();
        }
        return sInstance;
    }

    public void pushActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    /**
     * 出栈并关闭该 Activity
     */
    public void popActivity(Activity activity) {
        if (activity != null) {
            mActivityStack.remove(activity);
            // Skips finish for an activity that is already finishing, so a page closing itself is
            // not finished twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 只出栈，不 finish(在 onDestroy 中调用)
     */
    public void removeActivity(Activity activity) {
        mActivityStack.remove(activity);
    }

    /**
     * 关闭栈中所有 Activity
     */
    public void popAllActivity() {
        // The loop ends because popActivity removes the peeked top entry before finishing it, so
        // the stack shrinks by one each round; the later onDestroy removal then finds nothing left
        // to remove.
        while (!mActivityStack.isEmpty()) {
            popActivity(mActivityStack.peek());
        }
    }

    public int getActivityCount() {
        return mActivityStack.size();
    }
}

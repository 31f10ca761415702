/*
 * Wraps a d instance, built from the object b.a returns for the activity plus a placement id, and
 * forwards every call to it. The calls cover lifecycle (start, stop, setActive, destroy), requests
 * for an ad view by page position, and ViewPager page-change events. Each forwarding method checks
 * the helper for null first, and the requestAD variants return null when there is none.
 */
package com.torrobex.sdk;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torrobex.sdk.b.b;
import com.torrobex.sdk.c.d;

/**
 * Registering an instance as a ViewPager's OnPageChangeListener lets the three page callbacks at
 * the end of the class reach the helper.
 */
public class ContentADHelper implements ViewPager.OnPageChangeListener {

    /**
     * Assigned once in the constructor, and no method here sets it back to null, so the null
     * checks only cover the field's initial value.
     */
    private d helper = null;

    public ContentADHelper(Activity activity, String placementId) {

        b broker = b.a(activity);
        helper = new d(broker, activity, placementId);
    }

    /**
     * destroy and the three requestAD variants share this object's lock, so a destroy cannot run
     * while a request is being served. start, stop, setActive and the page callbacks take no lock.
     */
    public synchronized void destroy() {

        if (helper != null) {
            helper.a();
        }
    }

    public void setActive() {

        if (helper != null) {
            helper.b();
        }
    }

    public synchronized View requestAD(int curPos) {

        if (helper != null) {
            return helper.a(curPos);
        }

        return null;
    }

    public synchronized View requestAD(int curPos, boolean visited) {

        if (helper != null) {
            return helper.a(curPos, visited);
        }

        return null;
    }

    /**
     * The three requestAD overloads differ only in which arguments they pass on: position alone,
     * position with the visited flag, or position, direction and visited flag.
     */
    public synchronized View requestAD(int curPos, int direction, boolean visited) {

        if (helper != null) {
            return helper.a(curPos, direction, visited);
        }

        return null;
    }

    public void start() {

        if (helper != null) {
            helper.c();
        }
    }

    public void stop() {

        if (helper != null) {
            helper.d();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        if (helper != null) {
            helper.b(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        if (helper != null) {
            helper.a(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {

        if (helper != null) {
            helper.c(position);
        }
    }
}

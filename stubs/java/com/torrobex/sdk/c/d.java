// Stand-in for the torrobex ad SDK internals (not served by any registry): a pager ad helper with no ads.
package com.torrobex.sdk.c;

import android.app.Activity;
import android.view.View;

import com.torrobex.sdk.b.b;

public class d {

    public d(b broker, Activity activity, String placementId) {
    }

    public void a() {
    }

    public void b() {
    }

    /** The ad view for a page: none. */
    public View a(int position) {
        return null;
    }

    public View a(int position, boolean visited) {
        return null;
    }

    public View a(int position, int direction, boolean visited) {
        return null;
    }

    public void c() {
    }

    public void d() {
    }

    public void b(int state) {
    }

    public void a(int position, float offset, int offsetPixels) {
    }

    public void c(int position) {
    }
}

// Stand-in for the torrobex ad SDK internals (not served by any registry): base of the ad types.
package com.torrobex.sdk;

import android.graphics.Rect;
import android.os.Looper;

public abstract class Ad {

    /** The ad id of the last load; 0 means "any ad". */
    protected long a = 0;

    /** True on the main thread, where a callback can be delivered directly. */
    protected boolean a() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public abstract int getAdId();

    public abstract String getEngageUrl();

    public abstract boolean hasVideoContent();

    public abstract void setSize(Rect size);

    public abstract Rect getSize();
}

// Stand-in for the Baidu Map SDK v1 (not served by any registry): maps kept in memory, nothing drawn from a map service.
package com.baidu.mapapi;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** Markers at points; subclasses supply the items through size() and createItem(). */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable mDefaultMarker;
    private final List<Item> mItems = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        mDefaultMarker = defaultMarker;
    }

    /** Sets the marker's bounds so its bottom centre sits on the point. */
    protected static Drawable boundCenterBottom(Drawable marker) {
        int w = marker.getIntrinsicWidth();
        int h = marker.getIntrinsicHeight();
        marker.setBounds(new Rect(-w / 2, -h, w - w / 2, 0));
        return marker;
    }

    /** Reads the items from the subclass; call after they change. */
    protected final void populate() {
        mItems.clear();
        int n = size();
        for (int i = 0; i < n; i++) {
            mItems.add(createItem(i));
        }
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /** Called when item i is tapped; returns true when handled. */
    protected boolean onTap(int i) {
        return false;
    }
}

// Stand-in for the Baidu Map SDK v1 (not served by any registry): maps kept in memory, nothing drawn from a map service.
package com.baidu.mapapi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** A map area that keeps its overlays; no tiles are drawn. */
public class MapView extends ViewGroup {

    private final List<Overlay> mOverlays = new ArrayList<Overlay>();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }
}

// Stand-in for the Baidu Map SDK v1 (not served by any registry): maps kept in memory, nothing drawn from a map service.
package com.baidu.mapapi;

import android.content.Context;

/** The user's position on a map; no fix is ever available here. */
public class MyLocationOverlay extends Overlay {

    private boolean mEnabled;

    public MyLocationOverlay(Context context, MapView mapView) {
    }

    public boolean enableMyLocation() {
        mEnabled = true;
        return true;
    }
}

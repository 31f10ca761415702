// Stand-in for the Baidu Map SDK v1 (not served by any registry): maps kept in memory, nothing drawn from a map service.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    /** Binds the screen's maps to manager; true when it is set up. */
    public boolean initMapActivity(BMapManager manager) {
        return manager != null;
    }

    protected abstract boolean isRouteDisplayed();
}

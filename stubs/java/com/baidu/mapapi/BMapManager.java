// Stand-in for the Baidu Map SDK v1 (not served by any registry): maps kept in memory, nothing drawn from a map service.
package com.baidu.mapapi;

import android.app.Application;

public class BMapManager {

    private final MKLocationManager mLocationManager = new MKLocationManager();
    private boolean mStarted;

    public BMapManager(Application app) {
    }

    /** Accepts any key. */
    public boolean init(String key, MKGeneralListener listener) {
        return true;
    }

    public MKLocationManager getLocationManager() {
        return mLocationManager;
    }

    public boolean start() {
        mStarted = true;
        return true;
    }

    public boolean stop() {
        mStarted = false;
        return true;
    }

    public void destroy() {
        mStarted = false;
    }
}

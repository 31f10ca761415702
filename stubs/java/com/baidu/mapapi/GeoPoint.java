// Stand-in for the Baidu Map SDK v1 (not served by any registry): maps kept in memory, nothing drawn from a map service.
package com.baidu.mapapi;

/** A point in microdegrees. */
public class GeoPoint {

    private final int mLatitudeE6;
    private final int mLongitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        mLatitudeE6 = latitudeE6;
        mLongitudeE6 = longitudeE6;
    }
}

package com.calnelor.hotman.utils;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.calnelor.hotman.activities.LoginActivity;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.network.Network;

import java.util.HashMap;

/**
 * 获取GPS工具类
 */
public class GpsUtil {

    private Context context;

    private OnGpsInfoCallback gpsCallback;

    public GpsUtil(Context context) {
        this.context = context;
    }

    public void startGetGPSAsyncTask(OnGpsInfoCallback callback) {
        // This is a shared field, so a later call sends the result of a task still running to the
        // newer callback.
        gpsCallback = callback;
        String type = NetworkUtil.getCurrentNetworkTypeName(context);
        // When offline, the callback gets null synchronously on the caller's thread, and no task
        // is started.
        if (type == null || !NetworkUtil.isConnected(context)) {
            if (callback != null) {
                callback.onRusult(null);
            }
            return;
        }
        GpsTask task = new GpsTask();
        task.execute();
    }

    /**
     * Runs on the caller's thread and returns null when offline or when there is no usable fix.
     */
    public LocationInfo getGPSLocationInfo() {
        String type = NetworkUtil.getCurrentNetworkTypeName(context);
        if (type == null || !NetworkUtil.isConnected(context)) {
            return null;
        }
        return getGpsInfo();
    }

    public void submitGPSAsyncTask() {
        String type = NetworkUtil.getCurrentNetworkTypeName(context);
        if (type == null || !NetworkUtil.isConnected(context)) {
            return;
        }
        SubmitGpsTask task = new SubmitGpsTask();
        task.execute();
    }

    private LocationInfo getGpsInfo() {
        LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        Location location = null;
        String provider = mgr.getBestProvider(criteria, true);
        if (provider != null) {
            location = mgr.getLastKnownLocation(provider);
        }
        // If the best enabled provider has no cached fix, fall back to the network provider's
        // cached fix. No new location is ever requested.
        if (location == null) {
            location = mgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        LocationInfo info = null;
        // A fix with latitude or longitude exactly 0 counts as no fix, so callers get null rather
        // than a zero coordinate.
        if (location != null && (location.getLatitude() != 0 && location.getLongitude() != 0)) {
            info = new LocationInfo();
            info.latitude = location.getLatitude();
            info.longitude = location.getLongitude();
        }
        return info;
    }

    class GpsTask extends AsyncTask<Void, Void, LocationInfo> {

        @Override
        protected LocationInfo doInBackground(Void... voids) {
            return getGpsInfo();
        }

        @Override
        protected void onPostExecute(LocationInfo o) {
            if (!isCancelled() && gpsCallback != null) {
                gpsCallback.onRusult(o);
            }

            super.onPostExecute(o);
        }
    }

    class SubmitGpsTask extends MyAsyncTask<Void, Void, String> {

        LocationInfo info;

        @Override
        protected String doInBackground(Void... voids) {
            info = getGpsInfo();
            if (info != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("userid", LoginActivity.getUserid(context));
                // Longitude comes first, e.g. "116.4,39.9" for longitude 116.4 and latitude 39.9.
                map.put("lnglat", info.longitude + "," + info.latitude);
                Network network = Network.getInstance();
                String ret = network.requestByPostMethod(context, map, null, InterfaceType.SUBMIT_LOCATION);
                return ret;
            }
            return null;
        }

        /**
         * The server reply is ignored.
         */
        @Override
        protected void onPostExecute(String s) {
        }
    }

    public class LocationInfo {
        public double latitude;
        public double longitude;
    }

    public interface OnGpsInfoCallback {
        void onRusult(LocationInfo info);
    }
}

/*
 * Keeps one Volley RequestQueue for the whole process: the first getInstance call builds it, and
 * each later call returns that same helper, whatever context it passes.
 */
package com.calnelor.hotman.network.http.request;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 持有全应用共用的 Volley 请求队列
 */
public class VolleyHelper
{
    private static VolleyHelper sInstance;

    private RequestQueue mRequestQueue;

    private VolleyHelper(Context context)
    {
        // The application context keeps the queue from holding an Activity.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so that two threads making the first call at once cannot build two queues.
     */
    public static synchronized VolleyHelper getInstance(Context context)
    {
        if (sInstance == null)
        {
            sInstance = new VolleyHelper(context);
        }
        return sInstance;
    }

    public RequestQueue getRequestQueue()
    {
        return mRequestQueue;
    }
}

// Stand-in for the Tencent AV (QAVSDK) live video SDK (not served by any registry): rooms and members in memory, no video.
package com.tencent.av.sdk;

import android.os.Handler;
import android.os.Looper;

/** A member in a room. */
public class AVEndpoint {

    /** Told when requested views are ready; result 0 is success. */
    public static class RequestViewListCompleteCallback {
        protected void OnComplete(String[] identifierList, int count, int result) {
        }
    }

    private final String mId;

    AVEndpoint(String id) {
        mId = id;
    }

    /** Asks for the members' views; they are granted at once (no picture is rendered). */
    public static boolean requestViewList(final String[] identifierList, AVView[] viewList, final int count,
            final RequestViewListCompleteCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.OnComplete(identifierList, count, 0);
                }
            });
        }
        return true;
    }
}

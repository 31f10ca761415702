// Stand-in for the Adsame ad SDK (not served by any registry): a full-screen ad that never arrives.
package com.adsame.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class AdsameFullAd {

    public AdsameFullAd(Context context, String cid) {
    }

    public void setCloseButton(int resId) {
    }

    /** No ad service: the listener hears onFailedFullAd on the main looper. */
    public void setFullAdListener(final FullAdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailedFullAd(AdsameBannerAd.NO_AD);
            }
        });
    }

    public void show(ViewGroup container) {
    }
}

// Stand-in for the Adsame ad SDK (not served by any registry): a banner View that never receives an ad.
package com.adsame.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdsameBannerAd extends FrameLayout {

    /** Error code reported when no ad is served. */
    public static final int NO_AD = -1;

    private String mCid;

    public AdsameBannerAd(Context context) {
        super(context);
    }

    public AdsameBannerAd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdsameBannerAd(Context context, String cid, int width, int height) {
        super(context);
        mCid = cid;
    }

    public AdsameBannerAd(Context context, String cid, int width, int height, int style, boolean autoShow) {
        this(context, cid, width, height);
    }

    public String getCid() {
        return mCid;
    }

    /** No ad service: the listener hears onReceiveFailed on the main looper. */
    public void setAdListener(final AdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveFailed(AdsameBannerAd.this, NO_AD);
            }
        });
    }

    public void impression() {
    }
}

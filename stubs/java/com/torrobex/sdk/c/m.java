// Stand-in for the torrobex ad SDK internals (not served by any registry): an interstitial that never loads.
package com.torrobex.sdk.c;

import android.content.Context;
import android.graphics.Rect;

import com.torrobex.sdk.AdError;
import com.torrobex.sdk.InterstitialAd;
import com.torrobex.sdk.b.b;

public class m {

    private InterstitialAd.__InterstitialAdListener mListener;
    private Rect mSize;

    public m(b broker, Context context, String placementId) {
    }

    public void a(InterstitialAd.__InterstitialAdListener listener) {
        mListener = listener;
    }

    /** Whether the SDK is ready: never, without an ad service. */
    public boolean a() {
        return false;
    }

    /** Load: no ad is served, so the listener hears a no-fill error. */
    public void a(long adId) {
        if (mListener != null) {
            mListener.onError(AdError.NO_FILL_ERROR);
        }
    }

    public void c() {
    }

    public void b(boolean autoClose) {
    }

    public void a(int width, int height) {
    }

    public void b() {
        mListener = null;
    }

    public void d() {
    }

    public int getAdId() {
        return 0;
    }

    public String getEngageUrl() {
        return null;
    }

    public boolean hasVideoContent() {
        return false;
    }

    public void setSize(Rect size) {
        mSize = size;
    }

    public Rect getSize() {
        return mSize;
    }
}

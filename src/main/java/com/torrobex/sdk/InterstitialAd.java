/*
 * Exposes an interstitial ad to the app and hands loading, showing, closing and sizing to an m
 * instance. That instance is created from the object b.a returns for the context, along with the
 * placement id. setAdListener wraps the app's InterstitialAdListener in an internal
 * __InterstitialAdListener that it passes to adImpl. Each wrapper method adds this ad as the first
 * argument and either calls the app listener at once or posts the call to a Handler on the
 * context's main looper. Exceptions thrown by the app listener are caught and passed to
 * utility.b.a, and callbacks that arrive while no listener is set are dropped.
 */
package com.torrobex.sdk;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;

import com.torrobex.sdk.b.b;
import com.torrobex.sdk.c.m;

public class InterstitialAd extends Ad {

    /**
     * Internal callback shape handed to adImpl. It mirrors InterstitialAdListener method for
     * method but without the Ad argument, which the wrapper built in setAdListener supplies.
     */
    public interface __InterstitialAdListener {
        public void onError(AdError error);
        public void onAdLoaded();
        public void onInterstitialDisplayed();
        public void onInterstitialDismissed();
        public void onAdClicked();
        public void onAdImpression();
        public void onAdMute();
        public void onAdUnmute();
        public void onVideoStart();
        public void onVideoEnd();
        public void onVideoProgress(int passed, int total);
    }

    /**
     * Public callback interface for apps. Every method receives the InterstitialAd that fired it,
     * either on the thread that invoked the wrapper or later on the main looper, depending on the
     * dispatch check in each wrapper method.
     */
    public interface InterstitialAdListener {
        public void onError(Ad ad, AdError error);
        public void onAdLoaded(Ad ad);
        public void onInterstitialDisplayed(Ad ad);
        public void onInterstitialDismissed(Ad ad);
        public void onAdClicked(Ad ad);
        public void onAdImpression(Ad ad);
        public void onAdMute(Ad ad);
        public void onAdUnmute(Ad ad);
        public void onVideoStart(Ad ad);
        public void onVideoEnd(Ad ad);
        public void onVideoProgress(Ad ad, int passed, int total);
    }

    /**
     * Bound to the main looper in the constructor and used only to post listener calls that are
     * not delivered directly.
     */
    private Handler handler = null;
    private m adImpl = null;
    /**
     * The wrapper reads this field on every callback rather than capturing it. As a result,
     * setAdListener(null) or destroy stops any callback that has not yet reached its null check.
     */
    private InterstitialAdListener listener = null;

    /**
     * Public constructor
     *
     * @param context       the context whose main looper is used for delivering callbacks
     * @param placementId   publisher's placement id
     */
    public InterstitialAd(Context context, String placementId) {

        // getMainLooper returns the process's main looper, so posted callbacks run on the main
        // thread whichever thread constructs the ad.
        handler = new Handler(context.getMainLooper());
        b broker = b.a(context);
        // The context and placement id go straight to the m instance; this class keeps no copy of
        // either.
        adImpl = new m(broker, context, placementId);
    }

    /**
     * Set the listener will be invoked for all the callbacks relative to the interstitial ad events
     * @param listener the listener, or null to remove it
     */
    public void setAdListener(InterstitialAdListener listener) {

        // Stored before the wrapper is built, so loadAd's error path and every wrapper method see
        // the new listener immediately.
        this.listener = listener;

        if (listener == null) {
            // The cast gives the null the __InterstitialAdListener type, which selects that
            // overload of adImpl.a.
            adImpl.a((__InterstitialAdListener)null);
        } else {

            // A fresh wrapper is created and handed to adImpl.a on each non-null call. The wrapper
            // has no state of its own and always reaches the app through the listener field.
            __InterstitialAdListener adListener = new __InterstitialAdListener() {

                @Override
                public void onError(final AdError error) {

                    // This check runs on the invoking thread. A call that passes it and is then
                    // posted will read the field again when it runs.
                    if (InterstitialAd.this.listener != null) {

                        // Direct delivery happens only when the field a, which loadAd sets to the
                        // requested ad id, is 0 and a() returns true. For example, loadAd(42) sets
                        // a to 42, so every callback for that load is posted to the main looper.
                        // With loadAd() the result depends on a().
                        if (a == 0 && a()) {
                            try {
                                InterstitialAd.this.listener.onError(InterstitialAd.this, error);
                            } catch (Exception e) {
                                // Exceptions from the app's listener go to utility.b.a and are
                                // swallowed, so they never propagate back to whoever called the
                                // wrapper.
                                com.torrobex.sdk.utility.b.a(e);
                            }
                        } else {
                            // Posting queues the call on the main looper. It runs after this
                            // method returns, in order with other messages posted to that looper.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The listener field is read again when the runnable runs,
                                        // so a listener set between posting and running receives
                                        // the call instead of the one that passed the earlier
                                        // check.
                                        InterstitialAd.this.listener.onError(InterstitialAd.this, error);
                                    } catch (Exception e) {
                                        com.torrobex.sdk.utility.b.a(e);
                                    }
                                }
                            });
                        }
                    }
                }

                // The remaining wrapper methods repeat onError's pattern with a different target
                // method. Any change to the dispatch rule or exception handling has to be made in
                // all eleven.
                @Override
                public void onAdLoaded() {

                    if (InterstitialAd.this.listener != null) {

                        if (a == 0 && a()) {
                            try {
                                InterstitialAd.this.listener.onAdLoaded(InterstitialAd.this);
                            } catch (Exception e) {
                                com.torrobex.sdk.utility.b.a(e);
                            }
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        InterstitialAd.this.listener.onAdLoaded(InterstitialAd.this);
                                    } catch (Exception e) {
                                        com.torrobex.sdk.utility.b.a(e);
                                    }
                                }
                            });
                        }
                    }
                }

                // Display and dismissal callbacks follow the same rule. With a non-zero ad id they
                // always arrive asynchronously, even if adImpl fires them on the main thread.
                @Override
                public void onInterstitialDisplayed() {

                    if (InterstitialAd.this.listener != null) {

                        if (a == 0 && a()) {
                            try {
                                InterstitialAd.this.listener.onInterstitialDisplayed(InterstitialAd.this);
                            } catch (Exception e) {
                                com.torrobex.sdk.utility.b.a(e);
                            }
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        InterstitialAd.this.listener.onInterstitialDisplayed(InterstitialAd.this);
                                    } catch (Exception e) {
                                        com.torrobex.sdk.utility.b.a(e);
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onInterstitialDismissed() {

                    if (InterstitialAd.this.listener != null) {

                        if (a == 0 && a()) {
                            try {
                                InterstitialAd.this.listener.onInterstitialDismissed(InterstitialAd.this);
                            } catch (Exception e) {
                                com.torrobex.sdk.utility.b.a(e);
                            }
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        InterstitialAd.this.listener.onInterstitialDismissed(InterstitialAd.this);
                                    } catch (Exception e) {
                                        com.torrobex.sdk.utility.b.a(e);
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onAdClicked() {

                    if (InterstitialAd.this.listener != null) {

                        if (a == 0 && a()) {
                            try {
                                InterstitialAd.this.listener.onAdClicked(InterstitialAd.this);
                            } catch (Exception e) {
                                com.torrobex.sdk.utility.b.a(e);
                            }
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        InterstitialAd.this.listener.onAdClicked(InterstitialAd.this);
                                    } catch (Exception e) {
                                        com.torrobex.sdk.utility.b.a(e);
                                    }
                                }
                            });
                        }
                    }
                }

                // The impression callback is dispatched the same way. Like the others, it is
                // silently dropped if no listener is set when adImpl fires it.
                @Override
                public void onAdImpression() {

                    if (InterstitialAd.this.listener != null) {

                        if (a == 0 && a()) {
                            try {
                                InterstitialAd.this.listener.onAdImpression(InterstitialAd.this);
                            } catch (Exception e) {
                                com.torrobex.sdk.utility.b.a(e);
                            }
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        InterstitialAd.this.listener.onAdImpression(InterstitialAd.this);
                                    } catch (Exception e) {
                                        com.torrobex.sdk.utility.b.a(e);
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onAdMute() {

                    if (InterstitialAd.this.listener != null) {

                        if (a == 0 && a()) {
                            try {
                                InterstitialAd.this.listener.onAdMute(InterstitialAd.this);
                            } catch (Exception e) {
                                com.torrobex.sdk.utility.b.a(e);
                            }
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        InterstitialAd.this.listener.onAdMute(InterstitialAd.this);
                                    } catch (Exception e) {
                                        com.torrobex.sdk.utility.b.a(e);
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onAdUnmute() {

                    if (InterstitialAd.this.listener != null) {

                        if (a == 0 && a()) {
                            try {
                                InterstitialAd.this.listener.onAdUnmute(InterstitialAd.this);
                            } catch (Exception e) {
                                com.torrobex.sdk.utility.b.a(e);
                            }
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        InterstitialAd.this.listener.onAdUnmute(InterstitialAd.this);
                                    } catch (Exception e) {
                                        com.torrobex.sdk.utility.b.a(e);
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onVideoStart() {

                    if (InterstitialAd.this.listener != null) {

                        if (a == 0 && a()) {
                            try {
                                InterstitialAd.this.listener.onVideoStart(InterstitialAd.this);
                            } catch (Exception e) {
                                com.torrobex.sdk.utility.b.a(e);
                            }
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        InterstitialAd.this.listener.onVideoStart(InterstitialAd.this);
                                    } catch (Exception e) {
                                        com.torrobex.sdk.utility.b.a(e);
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onVideoEnd() {

                    if (InterstitialAd.this.listener != null) {

                        if (a == 0 && a()) {
                            try {
                                InterstitialAd.this.listener.onVideoEnd(InterstitialAd.this);
                            } catch (Exception e) {
                                com.torrobex.sdk.utility.b.a(e);
                            }
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        InterstitialAd.this.listener.onVideoEnd(InterstitialAd.this);
                                    } catch (Exception e) {
                                        com.torrobex.sdk.utility.b.a(e);
                                    }
                                }
                            });
                        }
                    }
                }

                // passed and total are final so the anonymous runnable can capture them. They are
                // forwarded unchanged, so passed 3 and total 15 reach the app as (this, 3, 15).
                @Override
                public void onVideoProgress(final int passed, final int total) {

                    if (InterstitialAd.this.listener != null) {

                        if (a == 0 && a()) {
                            try {
                                InterstitialAd.this.listener.onVideoProgress(InterstitialAd.this, passed, total);
                            } catch (Exception e) {
                                com.torrobex.sdk.utility.b.a(e);
                            }
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        InterstitialAd.this.listener.onVideoProgress(InterstitialAd.this, passed, total);
                                    } catch (Exception e) {
                                        com.torrobex.sdk.utility.b.a(e);
                                    }
                                }
                            });
                        }
                    }
                }
            };
            // Only the wrapper is registered with adImpl; the app listener is reached solely
            // through it.
            adImpl.a(adListener);
        }
    }

    /**
     * Load a new ad
     */
    public void loadAd() {

        // Loading with id 0 means this call always goes through the readiness check in
        // loadAd(long).
        loadAd(0);
    }

    /**
     * Load a new ad; reports SDK_INIT_NOT_READY_ERROR when adId is 0 and the SDK is not ready
     */
    public void loadAd(long adId) {

        // Stored before the check so that the wrapper's dispatch test sees this load's id,
        // including for the error reported below.
        this.a = adId;

        // With id 0, adImpl.a() must return true or the load is refused with
        // SDK_INIT_NOT_READY_ERROR. A non-zero id skips the check and goes straight to
        // adImpl.a(adId).
        if (a == 0 && !adImpl.a()) {

            if (listener != null) {
                // This error goes straight to the app listener on the calling thread, bypassing
                // the wrapper and its handler. There is no try/catch here, so an exception from
                // the listener propagates to the loadAd caller.
                listener.onError(InterstitialAd.this, AdError.SDK_INIT_NOT_READY_ERROR);
            }

        } else {

            adImpl.a(adId);
        }
    }

    /**
     * Show the interstitial ad
     */
    public void show() {
        // show() and show(width, height) call different adImpl methods. Sizing goes through here
        // as two ints but through setSize as a Rect.
        adImpl.c();
    }

    /**
     * Auto close the interstitial ad once it is engaged
     * @param enable whether to close automatically
     */
    public void setAutoCloseWhenEngaged(boolean enable) {

        // The flag is passed straight to adImpl.b(boolean); this class does not store it.
        adImpl.b(enable);
    }

    /**
     * Show the interstitial ad with specific size
     * @param width
     * @param height
     */
    public void show(int width, int height) {

        adImpl.a(width, height);
    }

    /**
     * The listener is cleared after adImpl.b() runs, so callbacks fired from then on stop at their
     * null check.
     */
    public void destroy() {
        adImpl.b();
        listener = null;
    }

    /**
     * Unlike destroy, close leaves the listener set, so later callbacks can still reach the app.
     */
    public void close() {
        adImpl.d();
    }

    /**
     * The Ad overrides keep no state here: the id, engage URL, video flag and size all come from
     * adImpl.
     */
    @Override
    public int getAdId() {
        return adImpl.getAdId();
    }

    @Override
    public String getEngageUrl() {
        return adImpl.getEngageUrl();
    }

    @Override
    public boolean hasVideoContent() {
        return adImpl.hasVideoContent();
    }

    /**
     * The Rect is handed to adImpl and not kept here, so getSize returns whatever adImpl reports.
     */
    @Override
    public void setSize(Rect size) {
        adImpl.setSize(size);
    }

    @Override
    public Rect getSize() {
        return adImpl.getSize();
    }
}

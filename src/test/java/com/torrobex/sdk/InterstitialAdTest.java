package com.torrobex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The torrobex ads on their stand-in: no ad arrives, and the caller hears so. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    @Test
    public void noAdArrivesAndTheErrorReachesTheListener() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        InterstitialAd ad = new InterstitialAd(a, "placement");
        ad.setAdListener((InterstitialAd.InterstitialAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{InterstitialAd.InterstitialAdListener.class},
                (p, m, args) -> events.add(m.getName() + (m.getName().equals("onError") ? " " + args[1] : ""))));
        ad.loadAd(); // the SDK is not ready: told at once
        ad.loadAd(7); // a given ad: no fill, told on the main looper
        Robolectric.flushForegroundThreadScheduler();
        assertEquals(List.of("onError " + AdError.SDK_INIT_NOT_READY_ERROR, "onError " + AdError.NO_FILL_ERROR), events);
        ad.destroy();

        ContentADHelper content = new ContentADHelper(a, "placement");
        assertNull(content.requestAD(0)); // the list goes on without an ad view
        content.destroy();
    }
}

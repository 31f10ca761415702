package com.calnelor.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calnelor.hotman.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Boot and load ads: read from the stand-in, stored, the one in date chosen, and the load ad shown with its pings. */
@RunWith(RobolectricTestRunner.class)
public class YokaBootAdResolverTest {

    /** A Wi-Fi network as a device reports it (the host's default network has no type name, which the ad code reads). */
    static void onWifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    @Test
    public void adsAreStoredAndOnlyTheOneInDateIsChosen() {
        TestHost.server();
        onWifi();
        Context app = RuntimeEnvironment.getApplication();
        File[] stored = new File(VariableParameter.AD_PATH).listFiles(); // what a launch stored before
        for (int i = 0; stored != null && i < stored.length; i++) {
            stored[i].delete();
        }
        assertNull(new YokaBootAdCollector().getActiveAdStruc()); // nothing stored yet

        new YokaBootAdResolver().getAd(app);
        File load = new File(VariableParameter.AD_PATH + VariableParameter.LOAD_DEADLINE_ARRAY);
        TestHost.waitFor("the load ads", () -> load.length() > 0 && new File(VariableParameter.AD_PATH + "sample3.png").exists());
        assertTrue(new File(VariableParameter.AD_PATH + "sample1.png").exists());

        assertEquals("boot1", new YokaBootAdCollector().getActiveAdStruc().getAdId()); // boot0 is out of date
        assertEquals("boot1", new YokaBootAndLoadAdCollector().getActiveAdStruc(VariableParameter.BOOT_DEADLINE_ARRAY).getAdId());
        YokaBootAdStruc ad = new YokaBootAndLoadAdCollector().getActiveAdStruc(VariableParameter.LOAD_DEADLINE_ARRAY);
        assertEquals("load1", ad.getAdId());
        assertEquals(TestHost.server().baseUrl() + "/h5/article3.html", ad.getLinkUrl());
        assertEquals(false, new File(VariableParameter.AD_PATH + "boot0.out").exists()); // expired ads are removed

        // the loading screen plays the load ad: its show ping, and on a touch its click ping and the ad page
        long shows = pings("/trace", "ad=load1", "event=show"), clicks = pings("/trace", "ad=load1", "event=click");
        long shown = pings("123", "articleId=load1", "pointId=24"), clicked = pings("123", "articleId=load1", "pointId=25");
        android.app.Activity loading = TestHost.launch(new android.content.Intent(app, com.calnelor.hotman.activities.LoadingMagazineActivity.class)
                .putExtra("magId", "1001").putExtra("url", TestHost.server().baseUrl() + "/fashion/content.ashx?afid=1001"));
        TestHost.waitFor("the show pings", () -> pings("/trace", "ad=load1", "event=show") == shows + 1 && pings("123", "articleId=load1", "pointId=24") == shown + 1);
        long t = android.os.SystemClock.uptimeMillis();
        loading.findViewById(com.calnelor.hotman.R.id.videoView).dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        TestHost.waitFor("the click pings", () -> pings("/trace", "ad=load1", "event=click") == clicks + 1 && pings("123", "articleId=load1", "pointId=25") == clicked + 1);
        assertEquals(TestHost.server().baseUrl() + "/h5/article3.html", shadowOf(loading).getNextStartedActivity().getStringExtra("webUrl"));
    }

    private static long pings(String hi, String... parts) {
        return TestHost.server().requests().stream().filter(s -> s.startsWith(hi + " "))
                .filter(s -> java.util.Arrays.stream(parts).allMatch(s::contains)).count();
    }
}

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

/** Boot and load ads: read from the stand-in, stored, and the one in date chosen. */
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
    }
}

/*
 * Tests how SelectionMagazineActivity handles being offline. With no active network, the web view
 * is hidden and an error image shows; tapping that image while still offline only shows a toast.
 * Once a network is set, the same tap brings the web view back. online() fakes connectivity
 * through the shadow ConnectivityManager, and the magazine library is set up before launch.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.magazine.MagazineManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectionMagazineActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    private static void online(boolean on) {
        // A connected Wi-Fi NetworkInfo makes the device look online; passing null leaves no
        // active network, which reads as offline.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void showsTheH5MagazineOnlineAndRetriesOffline() {
        // the caller (MainInfoFragment) sets up the H5 magazine for the logged-in user
        MagazineManager.init("hotandroid", TestHost.logIn("13200000005", "secret5"));
        // Going offline before launch means the screen sees no network from the start.
        online(false);
        SelectionMagazineActivity a = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), SelectionMagazineActivity.class));
        assertEquals(View.GONE, a.findViewById(R.id.webview).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.net_erro_image).getVisibility());
        a.findViewById(R.id.net_erro_image).performClick();
        assertEquals(a.getString(R.string.network_error_content), ShadowToast.getTextOfLatestToast());
        // The network comes back, but it is the retry tap below that is asserted to bring back the
        // web view.
        online(true);
        a.findViewById(R.id.net_erro_image).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.webview).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.net_erro_image).getVisibility());
        // Calling init first keeps the library's not-initialised toast from showing when the web
        // view opens.
        assertNotEquals("请初始化 SDK 信息", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.back_button).performClick();
        org.junit.Assert.assertTrue(a.isFinishing());
    }
}

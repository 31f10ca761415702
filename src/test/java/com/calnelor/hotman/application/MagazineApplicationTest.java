/*
 * Checks what MagazineApplication sets up at start and how Network reports a connection timeout. A
 * request runs on its own thread, as the app's tasks make them, against a local socket that
 * accepts nothing. The toast shadow then counts how often the network notice is shown.
 */
package com.calnelor.hotman.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.network.Network;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MagazineApplicationTest {

    private Context mApp;

    @Before
    public void setUp() {
        TestHost.server();
        mApp = RuntimeEnvironment.getApplication();
    }

    @Test
    public void atStartItKeepsTheContextAndADeviceUuidForTheRequests() {
        assertSame(mApp, MagazineApplication.context);
        // The device id stored in YOKA_SP under "uuid" must be exactly 32 lowercase hex digits.
        assertTrue(mApp.getSharedPreferences("YOKA_SP", Context.MODE_PRIVATE).getString("uuid", "").matches("[0-9a-f]{32}"));
    }

    /** A request from a worker thread, as the app's tasks make them; its answer. */
    private String request(String url) throws Exception {
        // Starting from "unset" rather than null lets the caller tell a request that returned null
        // from a thread that never stored anything.
        AtomicReference<String> result = new AtomicReference<>("unset");
        Thread t = new Thread(() -> result.set(Network.getInstance().requestByPostMethod(mApp, new HashMap<String, String>(),
                url, InterfaceType.ACHIEVE_MAGAZINE_CONTENT)));
        t.start();
        TestHost.waitFor("the request", () -> !t.isAlive());
        return result.get();
    }

    @Test
    public void aConnectTimeoutShowsTheNetworkNoticeOnceIn7Seconds() throws Exception {
        // A server whose queue is full: connections time out.
        ServerSocket full = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // The two connections that are never accepted fill the backlog of one set above, so the
        // request's own connect is expected to wait until it times out.
        for (int i = 0; i < 2; i++) {
            new Socket().connect(new InetSocketAddress("127.0.0.1", full.getLocalPort()), 500);
        }
        int timeout = Network.CONNECTION_TIME_OUT;
        // 300 ms keeps each timeout short; the old value is restored in finally so later tests get
        // the normal timeout.
        Network.CONNECTION_TIME_OUT = 300;
        // No notice in the last 7 s.
        ReflectionHelpers.setStaticField(Network.class, "lasttime", -7000L);
        try {
            String url = "http://127.0.0.1:" + full.getLocalPort() + "/content.xml";
            assertNull(request(url));
            assertEquals(mApp.getString(R.string.network_is_not_good), ShadowToast.getTextOfLatestToast());
            // The second timeout comes well within 7 s of the first, so the toast count must stay
            // at one.
            assertNull(request(url));
            assertEquals(1, ShadowToast.shownToastCount());
        } finally {
            Network.CONNECTION_TIME_OUT = timeout;
            full.close();
        }
    }
}

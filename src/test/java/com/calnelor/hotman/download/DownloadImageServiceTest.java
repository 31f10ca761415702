/*
 * Runs DownloadImageService as a Robolectric-built service on the Intent the loading screen
 * started, and reads its progress back through DownloadContentProvider. The main test pauses the
 * download thread at its first change notification and starts the service a second time, which
 * stops the download. A third start resumes it, and the test then checks the saved page images.
 */
package com.calnelor.hotman.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.activities.LoadingMagazineActivityTest;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.database.DownloadManagerDBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadImageServiceTest {

    @Before
    public void setUp() {
        TestHost.server();
        TestHost.freshDatabase();
    }

    /** The issue's download state and page count, read through the provider. */
    static int[] progress(String magId) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DownloadContentProvider.MAGAZINE_CONTENT_URI,
                null, "MAG_ID=?", new String[]{magId}, null);
        // The result of moveToFirst is not checked, so the issue's row must exist or reading the
        // columns fails.
        c.moveToFirst();
        // Going by the states these tests wait for, 0 marks downloading, 1 finished, and 3 stopped
        // by a repeated start.
        int[] p = {c.getInt(c.getColumnIndex("MAG_CLICK_STATE")), c.getInt(c.getColumnIndex("MAG_PAGES_COUNT"))};
        c.close();
        return p;
    }

    /** Runs the download the loading screen started, to its end; the service's controller. */
    public static ServiceController<DownloadImageService> download(Intent start) {
        // It is public and static so other tests can run a download to its end. waitFor polls the
        // state until it reads 1.
        ServiceController<DownloadImageService> service = Robolectric.buildService(DownloadImageService.class, start).create().startCommand(0, 1);
        TestHost.waitFor("the download", () -> progress(start.getStringExtra("magId"))[0] == 1);
        return service;
    }

    @Test
    public void downloadsTheIssueAndASecondStartStopsIt() throws Exception {
        LoadingMagazineActivityTest.loadFreeIssue();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // hold the download thread when it marks the issue as downloading (the store listens to that)
        CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
        Uri store = Uri.withAppendedPath(DownloadContentProvider.MAGAZINE_CONTENT_URI, "2013");
        // With a null Handler the observer is called on the thread that notifies the change, so
        // blocking inside onChange holds that thread itself.
        RuntimeEnvironment.getApplication().getContentResolver().registerContentObserver(store, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                // Only the first change from a non-main thread while the issue is still
                // downloading (state 0) is held; later notifications pass straight through. The
                // release wait is capped at 20 s so the thread cannot stay blocked for good.
                if (Looper.myLooper() != Looper.getMainLooper() && held.getCount() > 0 && progress("1001")[0] == 0) {
                    held.countDown();
                    try {
                        release.await(20, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });
        ServiceController<DownloadImageService> service = Robolectric.buildService(DownloadImageService.class, start).create().startCommand(0, 1);
        TestHost.waitFor("the download to begin", () -> held.getCount() == 0);
        // The second start arrives while the thread is held mid-download. It must stop the issue
        // (state 3) and drop it from the download manager's table before the thread moves on.
        service.withIntent(start).startCommand(0, 2);
        assertEquals(3, progress("1001")[0]);
        assertFalse(DownloadManagerDBUtil.getInstance(RuntimeEnvironment.getApplication()).isExistId("1001"));
        release.countDown();
        // a third start resumes it to the end
        service.withIntent(start).startCommand(0, 3);
        TestHost.waitFor("the download", () -> progress("1001")[0] == 1);
        // A page count of 3 matches the three p_ images checked below, alongside the two t_
        // images.
        assertEquals(3, progress("1001")[1]);
        for (String f : new String[]{"t_001", "t_002", "p_001", "p_002", "p_003"}) {
            assertTrue(f, new File(Directory.MAGAZINES + "/1001/" + f + ".jpg").length() > 0);
        }
    }
}

/*
 * Robolectric tests of LoadingMagazineActivity, reached from the store screen
 * MagazineStoreFragmentTest opens, with the local server running and a fresh database.
 * loadFreeIssue taps the first store item, follows the loading screen it starts and waits until
 * that screen finishes. Other test classes reuse it to get a downloaded issue. The tests check the
 * editor line shown, the reader intent and the DownloadImageService start for issue 1001, and a
 * failure toast for an issue that may not be read.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.download.DownloadImageService;
import com.calnelor.hotman.view.fragments.MagazineStoreFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadingMagazineActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
        // Each test starts from an empty database, so no issue is already stored and loading goes
        // to the server.
        TestHost.freshDatabase();
    }

    /** From the store, taps the free issue and runs the loading screen it opens until it is done. */
    public static LoadingMagazineActivity loadFreeIssue() {
        // A connected Wi-Fi network is reported first, so the store and the loading screen see a
        // usable connection.
        MagazineStoreFragmentTest.network(ConnectivityManager.TYPE_WIFI, true);
        MainActivity main = MagazineStoreFragmentTest.openStore();
        // Empties the queue of activities the main screen has already started, so the next started
        // activity is the one the tap opens.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        MagazineStoreFragmentTest.tap(0);
        LoadingMagazineActivity loading = TestHost.follow(main);
        // The loading screen finishes once the issue's data has been handled, and only then are
        // its started activity and service read.
        TestHost.waitFor("the issue's XML", loading::isFinishing);
        return loading;
    }

    @Test
    public void loadsTheIssueStartsItsDownloadAndOpensTheReader() {
        LoadingMagazineActivity loading = loadFreeIssue();
        String line = ((TextView) loading.findViewById(R.id.des_text)).getText().toString();
        // The editor line shown must be non-empty and appear somewhere in the editor.json asset.
        // The line itself is not pinned, only where it comes from.
        assertTrue(line, line.length() > 0 && new com.calnelor.hotman.utils.ReadAssetsUtil(loading).readFile("editor.json").contains(line));
        Intent reader = shadowOf(loading).getNextStartedActivity();
        assertEquals(MagazineDetailActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("1001", reader.getStringExtra("magId"));
        assertEquals("Test issue 1", reader.getStringExtra("magTitle"));
        // magTotalNum is an int extra; 3 is the page count of issue 1001 in the server's data.
        assertEquals(3, reader.getIntExtra("magTotalNum", 0));
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadImageService.class.getName(), download.getComponent().getClassName());
        assertEquals("1001", download.getStringExtra("magId"));
    }

    @Test
    public void anIssueTheUserMayNotReadFailsToLoad() {
        MagazineStoreFragmentTest.network(ConnectivityManager.TYPE_WIFI, true);
        MagazineStoreFragmentTest.openStore();
        // issue 2 is not bought: the stand-in gives no XML, the screen says so and closes
        LoadingMagazineActivity loading = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), LoadingMagazineActivity.class)
                .putExtra("magId", "1002").putExtra("url", TestHost.server().baseUrl() + "/fashion/content.ashx?afid=1002"));
        TestHost.waitFor("the failure", loading::isFinishing);
        assertEquals("下载失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(loading).getNextStartedActivity());
    }
}

/*
 * A Robolectric test of MagazineStoreActivity, the older issue store, with the local server, a
 * fresh database, Wi-Fi reported as connected and external storage mounted. It waits for the
 * pull-down list to hold the three issues and lays the list out by hand so its row views exist. It
 * checks the first two rows' texts, then taps a cover in each and expects no activity to start.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.pulldown.PullDownView;
import com.calnelor.hotman.view.fragments.MagazineStoreFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MagazineStoreActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
        TestHost.freshDatabase();
    }

    @Test
    public void oldStoreListsTheIssuesAndTapsDoNotCrash() {
        MagazineStoreFragmentTest.network(ConnectivityManager.TYPE_WIFI, true);
        // External storage is reported as mounted before launch, so the store sees usable storage.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        MagazineStoreActivity store = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), MagazineStoreActivity.class));
        PullDownView pull = (PullDownView) store.findViewById(R.id.pull_down_magazine_old_view);
        assertEquals(View.VISIBLE, pull.getVisibility());
        ListView list = pull.getListView();
        // The list adapter is a HeaderViewListAdapter because of the top image header; the wrapped
        // adapter holds only the issues, so 3 means all three loaded.
        TestHost.waitFor("the issues", () -> ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 3);
        // Measuring and laying out gives the ListView real child views to read. Child 0 is the
        // header, so issues start at child 1.
        list.measure(1080, 4000);
        list.layout(0, 0, 1080, 4000);
        // the top image header, then the issues
        View first = list.getChildAt(1);
        assertEquals("Test issue 1", ((TextView) first.findViewById(R.id.mag_title)).getText().toString());
        assertEquals("Test issue 2", ((TextView) list.getChildAt(2).findViewById(R.id.book_date)).getText().toString());
        // Empties the activities started so far, so the final check sees only what the two cover
        // taps start.
        while (shadowOf(store).getNextStartedActivity() != null) {
        }
        first.findViewById(R.id.mag_cover).performClick();
        list.getChildAt(2).findViewById(R.id.cover_imageview).performClick();
        assertEquals(null, shadowOf(store).getNextStartedActivity());
    }
}

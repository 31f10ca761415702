package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recommended apps from the stand-in; a tap opens the store page and is recorded. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationListActivityTest {

    @Test
    public void recommendedAppsAreListedAndATapIsRecorded() {
        TestHost.server();
        ApplicationListActivity a = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), ApplicationListActivity.class));
        ListView list = (ListView) a.findViewById(R.id.new_settings_listview);
        // Loading is asynchronous, so the looper is pumped until the adapter holds both rows.
        TestHost.waitFor("the app list", () -> list.getAdapter().getCount() == 2);
        assertEquals("Test app 2", ((com.calnelor.hotman.entities.ApplicationInfo) list.getAdapter().getItem(1)).getTitle());

        // The count is taken before the tap, so the final wait proves exactly one new request for
        // this row, whatever earlier tests sent.
        long records = NewDailyNewsInfoActivityShareTest.requests("200", "recommandid=2");
        // Position 1 is the second row, the same "Test app 2" item asserted above.
        list.performItemClick(null, 1, 1);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(TestHost.server().baseUrl() + "/h5/article1.html", store.getDataString());
        TestHost.waitFor("the click record", () -> NewDailyNewsInfoActivityShareTest.requests("200", "recommandid=2") == records + 1);
    }
}

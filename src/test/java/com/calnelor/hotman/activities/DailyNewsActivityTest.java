/*
 * Runs AsyncGetFocusDailyNews so the app stores the news it gets from the test server, then opens
 * DailyNewsActivity on news id 101 and checks that its pager shows the stored detail as a single
 * page.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.utils.AsyncGetFocusDailyNews;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older daily news pager, started directly on the news the app stored from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DailyNewsActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    @Test
    public void pagesTheStoredNewsWithTheirDetail() {
        boolean[] stored = {false};
        // The callback only sets a flag; the wait below holds the launch until the news are
        // stored, because the pager works on what the app stored.
        new AsyncGetFocusDailyNews(RuntimeEnvironment.getApplication(), news -> stored[0] = true, false).execute((String) null);
        TestHost.waitFor("the news to be stored", () -> stored[0]);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DailyNewsActivity.class);
        i.putExtra("id", "101");
        DailyNewsActivity a = TestHost.launch(i);
        ViewPager pager = (ViewPager) a.findViewById(R.id.dailynews_view_pager);
        // TestHost.texts gathers the text shown in the pager's views, and the detail's body text
        // must be among it.
        TestHost.waitFor("the detail", () -> pager.getAdapter() != null && TestHost.texts(pager).contains("Placeholder text"));
        assertEquals(1, pager.getAdapter().getCount());
    }
}

/*
 * Shows InformationFragment through HomeFragmentTest's helpers. One test waits for a news row and
 * clicks it as a list item, expecting NewDailyNewsInfoActivity with id "101" and type 2. The other
 * clicks position 0, the focus header, and expects no activity to start.
 */
package com.calnelor.hotman.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.activities.NewDailyNewsInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older news list, shown in a plain FragmentActivity (no screen of the app hosts it). */
@RunWith(RobolectricTestRunner.class)
public class InformationFragmentTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    @Test
    public void listsTheDaysNewsAndOpensAnItem() {
        FragmentActivity a = HomeFragmentTest.host(new InformationFragment());
        ListView list = (ListView) a.findViewById(R.id.pull_down_list_view);
        TestHost.waitFor("the news", () -> HomeFragmentTest.row(list, "Test article 1") >= 0);
        // row() counts headers, so its index can be passed to performItemClick as it is.
        list.performItemClick(null, HomeFragmentTest.row(list, "Test article 1"), 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(NewDailyNewsInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("101", open.getStringExtra("id"));
        assertEquals(2, open.getIntExtra("type", 0));
    }

    @Test
    public void aTapOnTheFocusHeaderOpensNothing() {
        FragmentActivity a = HomeFragmentTest.host(new InformationFragment());
        ListView list = (ListView) a.findViewById(R.id.pull_down_list_view);
        TestHost.waitFor("the news", () -> HomeFragmentTest.row(list, "Test article 1") >= 0);
        // The header is waited for on its own so that position 0 is the header and not the first
        // article row.
        TestHost.waitFor("the focus header", () -> list.getHeaderViewsCount() > 0);
        list.performItemClick(null, 0, 0);
        // Null means no start was recorded at all after the header click.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}

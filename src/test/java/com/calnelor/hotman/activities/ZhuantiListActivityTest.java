/*
 * Opens the topic list screen, waits for its rows to arrive, then checks two taps. Tapping a row
 * must send the topic's URL, id and type to NewDailyNewsInfoActivity, and tapping the footer must
 * start nothing.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** All special topics, as the found tab's 专题 strip opens them; a tap opens the topic page. */
@RunWith(RobolectricTestRunner.class)
public class ZhuantiListActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    @Test
    public void listsTheSpecialTopicsAndOpensOne() {
        ZhuantiListActivity all = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), ZhuantiListActivity.class));
        ListView list = (ListView) all.findViewById(R.id.listview);
        // The ListView counts its footer, so it is subtracted: two topics plus the footer give a
        // count of 3, and the wait ends when 3 - 1 equals 2.
        TestHost.waitFor("the topics", () -> list.getCount() - list.getFooterViewsCount() == 2);
        assertEquals("Test special topic 2", ((android.widget.TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_title)).getText().toString());
        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(all).getNextStartedActivity();
        assertEquals(NewDailyNewsInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(TestHost.server().baseUrl() + "/h5/special2.html", open.getStringExtra("url"));
        assertEquals("102", open.getStringExtra("id"));
        assertEquals(5, open.getIntExtra("type", 0));
        // With topics at positions 0 and 1, position 2 is the footer. The row's start was already
        // taken by getNextStartedActivity, so null here means the footer tap started nothing.
        list.performItemClick(null, 2, 0); // the footer
        assertEquals(null, shadowOf(all).getNextStartedActivity());
    }
}

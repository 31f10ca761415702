/*
 * Robolectric tests that collect items through the article page's collect button and then drive
 * MyCollectsActivity to check its listing, tab switching, opening and deleting. Each test logs a
 * fresh user in and collects through NewDailyNewsInfoActivityTest.article. It waits until
 * NewDailyNewsInfoActivityTest.collected reports "1" for that id, so the list is read only after
 * the backend holds the collect. The list loads asynchronously, so every read goes through
 * TestHost.waitFor on the titles helper. Deletes are confirmed by polling the collected state back
 * to "0".
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** My collects: what the article pages collected, by kind; opening and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectsActivityTest {

    @Before
    public void setUp() {
        // Runs before each test, so the backend that logins, collects and lists talk to is up
        // before any of them.
        TestHost.server();
    }

    /**
     * Reads the title of each data row by asking the adapter to build a fresh row view, so no
     * layout is needed. Footer views are subtracted so a trailing footer is not read as a row: a
     * count of 4 with 1 footer loops i = 0..2.
     */
    private static List<String> titles(ListView list) {
        List<String> t = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            t.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        return t;
    }

    @Test
    public void listsCollectedArticlesByKindOpensAndDeletesThem() {
        String userid = TestHost.logIn("13300000011", "pw0011");
        // Items 101 and 103 end up on different tabs, 101 on the default one and 103 on the
        // gallery tab, so the pair shows that the list filters by kind.
        for (String[] a : new String[][]{{"101", "article1.html"}, {"103", "article3.html"}}) {
            NewDailyNewsInfoActivity page = NewDailyNewsInfoActivityTest.article(a[0], a[1]);
            page.findViewById(R.id.collect_button).performClick();
            // Waiting after each click keeps the second collect from racing the first; the lambda
            // captures the loop's array and the user id.
            TestHost.waitFor("the collect", () -> "1".equals(NewDailyNewsInfoActivityTest.collected(userid, a[0])));
        }
        MyCollectsActivity mine = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyCollectsActivity.class));
        ListView list = (ListView) mine.findViewById(R.id.listView);
        // The first load arrives after launch, so the wait is on the row count; asserting at once
        // would read an empty adapter.
        TestHost.waitFor("the articles", () -> titles(list).size() == 1);
        assertEquals(List.of("Test article 1"), titles(list));

        list.performItemClick(null, 0, 0);
        // Position 0 is the only row on this tab, and its click starts an intent carrying id 101
        // and type 2.
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals("101", open.getStringExtra("id"));
        assertEquals(2, open.getIntExtra("type", 0));

        mine.findViewById(R.id.tv_image_tab).performClick(); // galleries
        TestHost.waitFor("the galleries", () -> titles(list).equals(List.of("Test gallery 3")));
        // Calls the long-click listener directly with a freshly built row view, because the list
        // is never laid out; the delete dialog it opens is then reached through ShadowDialog.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok).performClick();
        // The backend delete is awaited first and the list after it, because the list shrinks only
        // once the delete has answered.
        TestHost.waitFor("the delete", () -> "0".equals(NewDailyNewsInfoActivityTest.collected(userid, "103")));
        TestHost.waitFor("the emptied list", () -> titles(list).isEmpty());
        // Deleting 103 must leave the other collect in place.
        assertEquals("1", NewDailyNewsInfoActivityTest.collected(userid, "101"));
    }

    @Test
    public void deletesTheRowsSelectedInEditMode() {
        String userid = TestHost.logIn("13300000012", "pw0012");
        // Item 104 reuses article2.html as its page, and its row is titled by its own id, as the
        // order check below shows.
        for (String[] a : new String[][]{{"101", "article1.html"}, {"102", "article2.html"}, {"104", "article2.html"}}) {
            NewDailyNewsInfoActivity page = NewDailyNewsInfoActivityTest.article(a[0], a[1]);
            page.findViewById(R.id.collect_button).performClick();
            TestHost.waitFor("the collect", () -> "1".equals(NewDailyNewsInfoActivityTest.collected(userid, a[0])));
        }
        MyCollectsActivity mine = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyCollectsActivity.class));
        ListView list = (ListView) mine.findViewById(R.id.listView);
        TestHost.waitFor("the articles", () -> titles(list).size() == 3);
        // Newest collect first: 104, 102, then 101.
        assertEquals(List.of("Test article 4", "Test article 2", "Test article 1"), titles(list));

        mine.findViewById(R.id.edit_button).performClick();
        // After edit_button, item clicks select rows instead of opening them; positions 0 and 1
        // are items 104 and 102.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 0);
        mine.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok).performClick();
        // Only 102 is polled on the backend; the list check below also covers 104.
        TestHost.waitFor("the delete", () -> "0".equals(NewDailyNewsInfoActivityTest.collected(userid, "102")));
        TestHost.waitFor("the shortened list", () -> titles(list).size() == 1);
        assertEquals(List.of("Test article 1"), titles(list));
    }
}

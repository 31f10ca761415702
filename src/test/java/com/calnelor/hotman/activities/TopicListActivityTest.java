/*
 * Tests TopicListActivity as an article page opens it through specialTopicAll with a tag. It
 * checks the titles listed for a known tag, the article a row opens, and an empty list for an
 * unknown tag. The tests wait for the list's footer to appear before reading any titles.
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

import java.util.ArrayList;
import java.util.List;

/** The articles of a tag, as an article page's specialTopicAll bridge opens them. */
@RunWith(RobolectricTestRunner.class)
public class TopicListActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    private static List<String> titles(ListView list) {
        List<String> t = new ArrayList<>();
        // Counts only data rows: footers are subtracted so getView is never asked for them. For
        // example, four articles plus one footer give a count of 5 and four titles.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            t.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.homeListInforTitleTextView)).getText().toString());
        }
        return t;
    }

    private static TopicListActivity open(String tag) {
        // Article 101's page makes the bridge call, and the activity it starts is followed as the
        // topic list.
        NewDailyNewsInfoActivity page = NewDailyNewsInfoActivityTest.article("101", "article1.html");
        page.specialTopicAll(tag);
        return TestHost.follow(page);
    }

    @Test
    public void listsTheTagsArticlesAndOpensOne() {
        TopicListActivity topics = open("sample");
        ListView list = (ListView) topics.findViewById(R.id.list_view);
        TestHost.waitFor("the articles", () -> list.getFooterViewsCount() == 1);
        assertEquals(List.of("Test article 1", "Test article 2", "Test gallery 3", "Test article 4"), titles(list));
        // Position 3 is the fourth row, Test article 4, which must open article 104 with type 2.
        list.performItemClick(null, 3, 0);
        Intent open = shadowOf(topics).getNextStartedActivity();
        assertEquals(NewDailyNewsInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("104", open.getStringExtra("id"));
        assertEquals(2, open.getIntExtra("type", 0));

        // An unknown tag still ends with the footer, but with no rows above it.
        ListView none = (ListView) open("no-such-tag").findViewById(R.id.list_view);
        TestHost.waitFor("the end of the list", () -> none.getFooterViewsCount() == 1);
        assertEquals(List.of(), titles(none));
    }
}

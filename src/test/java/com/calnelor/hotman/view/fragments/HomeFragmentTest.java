/*
 * Shows HomeFragment in a bare FragmentActivity, waits for the recommended article row and clicks
 * it. It then checks the started NewDailyNewsInfoActivity intent. The static helpers are
 * package-visible and are also used by InformationFragmentTest. One attaches a fragment, one finds
 * a list position by its text, and one finds the view inside a row that handles clicks.
 */
package com.calnelor.hotman.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.activities.NewDailyNewsInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older home list, shown in a plain FragmentActivity (no screen of the app hosts it). */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    /** The fragment shown in a FragmentActivity. */
    static FragmentActivity host(Fragment f) {
        // A new activity for every call; setup() runs it to resumed before the fragment is added.
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        // Runs the add at once, so the fragment's views exist when this returns and findViewById
        // on the activity finds them.
        a.getSupportFragmentManager().executePendingTransactions();
        return a;
    }

    /** The row of the list (headers counted) whose texts hold text, -1 if none. */
    static int row(ListView list, String text) {
        // Each position is built with getView from the list's own adapter, headers included, so
        // the index can be given straight to ListView methods; with one header, the first article
        // row is 1.
        for (int i = 0; i < list.getCount(); i++) {
            if (TestHost.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** The first view under v that listens to clicks. */
    static View clickable(View v) {
        // Depth-first, parent before children: v itself wins if it has a listener, then the first
        // match among its children in order; a view with no listener and no children yields null.
        if (v.hasOnClickListeners()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = clickable(((ViewGroup) v).getChildAt(i));
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void listsTheRecommendedArticleAndOpensIt() {
        FragmentActivity a = host(new HomeFragment());
        ListView list = (ListView) a.findViewById(R.id.pull_down_list_view);
        TestHost.waitFor("the recommended article", () -> row(list, "Test article 1") >= 0);
        // The click goes to the first listening view inside a freshly built row, not through the
        // ListView's item click.
        clickable(list.getAdapter().getView(row(list, "Test article 1"), null, list)).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(NewDailyNewsInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("101", open.getStringExtra("id"));
        assertEquals(2, open.getIntExtra("type", 0));
    }
}

/*
 * Opens MainActivity, selects radio1 and finds the FoundFragment it shows. It waits until the
 * topic list, the special-topic pager and the carousel are all filled, since each is filled by its
 * own reply. It then checks their texts. Finally it clicks one item of each and checks the intent
 * recorded for each click.
 */
package com.calnelor.hotman.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.activities.MainActivity;
import com.calnelor.hotman.activities.NewDailyNewsInfoActivity;
import com.calnelor.hotman.activities.ZhuantiListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The found tab: the carousel, the first special topics and the discussion topics, and where they lead. */
@RunWith(RobolectricTestRunner.class)
public class FoundFragmentTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    /**
     * Builds the pager item at position in a scratch FrameLayout through the adapter, so pages off
     * screen can be read and clicked without swiping.
     */
    private static View page(ViewPager pager, int position) {
        return (View) pager.getAdapter().instantiateItem(new FrameLayout(pager.getContext()), position);
    }

    @Test
    public void showsTheStandInsTopicsAndOpensThem() {
        MainActivity main = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.radio1).performClick();
        FoundFragment found = null;
        // Keeps the last FoundFragment in the manager's list; if none is attached, found stays
        // null and getView() below throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            found = f instanceof FoundFragment ? (FoundFragment) f : found;
        }
        View root = found.getView();
        ListView list = (ListView) root.findViewById(R.id.list_view);
        ViewPager zhuanti = ReflectionHelpers.getField(found, "mViewPagerZhuanti");
        ViewPager focus = ReflectionHelpers.getField(found, "mFocusViewpager");
        // The list's count of 4 covers more than the two topic rows read below, and the carousel
        // must have more than one page so slot 1 exists.
        TestHost.waitFor("the topics", () -> list.getCount() == 4 && zhuanti.getAdapter() != null && zhuanti.getAdapter().getCount() == 3
                && focus.getAdapter() != null && focus.getAdapter().getCount() > 1);
        List<String> topics = new ArrayList<>();
        // Topics are read at positions 1 and 2; position 0 is skipped.
        for (int i = 1; i < 3; i++) {
            topics.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title)).getText().toString());
        }
        assertEquals(List.of("Test topic 1", "Test topic 2"), topics);
        assertEquals("Test special topic 1", TestHost.texts(page(zhuanti, 0)).get(0));
        // The special-topic pager has three pages: two topics, then at index 2 the page whose
        // first text is the expected "more" label, which opens ZhuantiListActivity.
        assertEquals("查看更多", TestHost.texts(page(zhuanti, 2)).get(0));

        ShadowActivity shadow = shadowOf(main);
        // performItemClick with a null view calls the list's item click listener directly;
        // position 2 is the second topic, opened with id "402" and type 1.
        list.performItemClick(null, 2, 0);
        Intent open = shadow.getNextStartedActivity();
        assertEquals(NewDailyNewsInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("402", open.getStringExtra("id"));
        assertEquals(1, open.getIntExtra("type", 0));

        // The page view itself is clicked, not a child; a special topic opens with type 5, unlike
        // type 1 for list topics.
        page(zhuanti, 1).performClick();
        open = shadow.getNextStartedActivity();
        assertEquals("102", open.getStringExtra("id"));
        assertEquals(5, open.getIntExtra("type", 0));
        page(zhuanti, 2).performClick();
        assertEquals(ZhuantiListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        page(focus, 1).findViewById(R.id.informationFocusImageView).performClick();
        open = shadow.getNextStartedActivity();
        assertEquals(NewDailyNewsInfoActivity.class.getName(), open.getComponent().getClassName());
        // Carousel slot 1 opens a page URL under the server's baseUrl.
        assertEquals(TestHost.server().baseUrl() + "/h5/special2.html", open.getStringExtra("url"));
    }
}

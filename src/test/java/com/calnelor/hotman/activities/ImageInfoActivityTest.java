/*
 * A Robolectric test that an article's reloadImg call with three pictures opens ImageInfoActivity.
 * The pager holds all three and starts on the checked one, and its counter follows page changes.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An article's pictures in a pager, as the page's reloadImg bridge opens them, starting at the tapped one. */
@RunWith(RobolectricTestRunner.class)
public class ImageInfoActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    @Test
    public void showsThePicturesFromTheTappedOne() {
        String base = TestHost.server().baseUrl();
        // Opens the article page that reloadImg is called on.
        NewDailyNewsInfoActivity page = NewDailyNewsInfoActivityTest.article("101", "article1.html");
        // Three pictures; only the second has ischeck "true", which sets the start page.
        page.reloadImg("[{\"src\":\"" + base + "/img/sample1.png\",\"width\":\"64\",\"height\":\"48\",\"ischeck\":\"false\"},{\"src\":\"" + base
                + "/img/sample2.png\",\"width\":\"64\",\"height\":\"48\",\"ischeck\":\"true\"},{\"src\":\"" + base + "/img/sample3.png\",\"width\":\"64\",\"height\":\"48\",\"ischeck\":\"false\"}]");
        ImageInfoActivity images = TestHost.follow(page);
        ViewPager pager = (ViewPager) images.findViewById(R.id.inforImageViewPager);
        TextView index = (TextView) images.findViewById(R.id.test_index);
        assertEquals(3, pager.getAdapter().getCount());
        // The zero-based page 1 shows as the one-based "2/3"; moving to page 2 shows "3/3".
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", index.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
    }
}

/*
 * Checks that the shared YokaDailynewsAndJokesAdControl loads each category's ads from the test
 * server asynchronously. It also checks that each category's ads are stored under that category
 * only.
 */
package com.calnelor.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calnelor.hotman.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The daily-news and jokes ads: each category's list from the stand-in, kept apart. */
@RunWith(RobolectricTestRunner.class)
public class YokaDailynewsAndJokesAdControlTest {

    @Test
    public void eachCategoryKeepsItsOwnAds() {
        TestHost.server();
        YokaDailynewsAndJokesAdControl control = YokaDailynewsAndJokesAdControl.getInstance();
        control.getAds(RuntimeEnvironment.getApplication(), YokaDailynewsAndJokesAdControl.JOKESAD);
        // getAds returns before the list arrives, so the test polls until the jokes list is set.
        TestHost.waitFor("the jokes ads", () -> control.getJokesAds() != null);
        assertEquals(1, control.getJokesAds().size());
        assertEquals("12", control.getJokesAds().get(0).getId());
        // Only the jokes category has been requested at this point, so the recommend list is
        // expected to stay null.
        assertNull(control.getRecommendAds());

        control.getAds(RuntimeEnvironment.getApplication(), YokaDailynewsAndJokesAdControl.DAILYNEWSAD);
        // This is a second request on the same instance, for the daily category, which must fill
        // its own list.
        TestHost.waitFor("the daily news ads", () -> control.getDailyAds() != null);
        assertEquals("Test daily news ad", control.getDailyAds().get(0).getTitle());
    }
}

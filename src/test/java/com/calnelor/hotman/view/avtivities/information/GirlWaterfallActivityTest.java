/*
 * Logs a user in, uploads one picture, then opens GirlWaterfallActivity with the extra "5". It
 * checks that the screen shows that picture's nickname and rating count. newest() re-reads the
 * first entry of the server's picture list each time it is called, so values can be compared
 * before and after each click. The first rating click must raise the count to 1 on screen and on
 * the server. A second click, on the other rating view, must be refused with a toast and leave the
 * server's likenum unchanged.
 */
package com.calnelor.hotman.view.avtivities.information;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GirlWaterfallActivityTest {

    /**
     * Runs before each test, so the server from TestHost.server() is there before the activity
     * sends its first request.
     */
    @Before
    public void setUp() {
        TestHost.server();
    }

    /** The newest picture of the girls page as the stand-in gives it. */
    private static JSONObject newest() {
        // Returns element 0 of Contents.girllist from the "2099" call with id "5", the same value
        // the activity is launched with; every call asks the server again, so later calls see
        // ratings made since.
        return JSON.parseObject(TestHost.call("2099", "id", "5")).getJSONObject("Contents").getJSONArray("girllist").getJSONObject(0);
    }

    /**
     * The cast throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(GirlWaterfallActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theGirlsPageShowsTheNewestPictureAndTakesOneRating() {
        TestHost.logIn("13400000301", "pwd301");
        TestHost.uploadPicture("rate me");
        GirlWaterfallActivity a = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), GirlWaterfallActivity.class)
                .putExtra(GirlWaterfallActivity.GIRLWATERFALL_INTENT, "5").putExtra(GirlWaterfallActivity.GIRLWATERFALL_TITLE_INTENT, "Girls"));
        // The pager's adapter being set marks the end of the list load; reading the texts before
        // that could see them still empty.
        TestHost.waitFor("the girls", () -> ((ViewPager) a.findViewById(R.id.informationGirlsImageViewPager)).getAdapter() != null);
        // Kept from before any click, so its likenum can be compared after the refused second
        // rating.
        JSONObject girl = newest();
        assertEquals("nick0301", text(a, R.id.informationGirlTextView));
        assertEquals(girl.getString("mengnum"), text(a, R.id.informationGirlsLovelyNumTextView));

        a.findViewById(R.id.informationGirlsLovelyNumTextView).performClick();
        // The count changes after an asynchronous reply, so the view is polled; the next line
        // checks that the server now stores 1 as well.
        TestHost.waitFor("the rating", () -> "1".equals(text(a, R.id.informationGirlsLovelyNumTextView)));
        assertEquals("1", newest().getString("mengnum"));
        // one rating per picture
        a.findViewById(R.id.informationGirlsBeautyNumTextView).performClick();
        assertEquals("已经点赞过了", ShadowToast.getTextOfLatestToast());
        // A fresh newest() must still report the likenum captured before any click, so the refused
        // tap sent no rating.
        assertEquals(girl.getString("likenum"), newest().getString("likenum"));
    }
}

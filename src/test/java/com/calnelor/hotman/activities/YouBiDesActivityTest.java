/*
 * Checks that the "me" tab of MainActivity, once a test account has logged in, routes each
 * gold-related entry to its own screen. Each tap is judged by the next activity Intent recorded on
 * the main screen's shadow. The first one is also followed, to check the page text it shows.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YouBiDesActivityTest {

    @Before
    public void setUp() {
        // The result is unused; the call is made before each test so the server is in place before
        // any screen starts.
        TestHost.server();
    }

    /** Taps an entry of the "me" tab and returns the screen it started. */
    private static String tap(Activity main, int id) {
        // getNextStartedActivity removes one recorded start per call, so this empty loop drains
        // every start the main screen made on its own. The peek below then sees only the start
        // this click caused and leaves it in place for TestHost.follow.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen started by itself
        }
        main.findViewById(id).performClick();
        return shadowOf(main).peekNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theMeTabsGoldEntriesOpenTheirScreens() {
        EveryDayTaskActivityTest.logIn("13700000071", "youbi12");
        MainActivity main = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The tab's views are polled for, so gold_des is not looked up until it exists.
        TestHost.waitFor("the me tab", () -> main.findViewById(R.id.gold_des) != null);
        assertEquals(YouBiDesActivity.class.getName(), tap(main, R.id.gold_des));
        YouBiDesActivity des = TestHost.follow(main);
        // The description screen must show the youbi_des_content string as its page text.
        assertEquals(des.getString(R.string.youbi_des_content), ((TextView) des.findViewById(R.id.text_page_content)).getText().toString());
        assertEquals(BuyGoldActivity.class.getName(), tap(main, R.id.buy_gold));
        assertEquals(EveryDayTaskActivity.class.getName(), tap(main, R.id.take_gold));
        assertEquals(MyRewardRecordActivity.class.getName(), tap(main, R.id.my_reccord_item));
        assertEquals(MyCorwdFundingActivity.class.getName(), tap(main, R.id.my_crowdfunding_item));
    }
}

/*
 * Tests the start paths of WelcomeActivity. A first start shows a five-page guide whose last page
 * opens MainActivity. Later starts skip the guide, open MainActivity after 1.5 s, and load the
 * server configuration into the Constant statics and the ads into storage. Push starts forward by
 * their type, and the result differs when the app is running, meaning an ActivityManager screen is
 * open. The guide can be replayed from the settings, and the back key can close the screen or skip
 * the wait. guideSeen() runs the guide once and empties the stack, so the next launch counts as a
 * later start with the app not running.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.common.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
        // No screen of an earlier test is still open: the app is not running.
        ActivityManager.getActivityManagerInstance().popAllActivity();
    }

    private static Intent welcome() {
        return new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
    }

    /** Taps the button of the guide's last page. */
    private static void lastPage(WelcomeActivity w) {
        ViewPager guide = (ViewPager) w.findViewById(R.id.view_pager);
        // Passing false jumps to the last page at once, without a smooth scroll.
        guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
        TestHost.waitFor("the last page", () -> button(guide) != null);
        button(guide).performClick();
    }

    private static View button(ViewPager guide) {
        // Only the page views the pager has created are scanned; the first visible button_image is
        // returned, or null when none is visible yet.
        for (int i = 0; i < guide.getChildCount(); i++) {
            View b = guide.getChildAt(i).findViewById(R.id.button_image);
            if (b.getVisibility() == View.VISIBLE) {
                return b;
            }
        }
        return null;
    }

    /** This version's guide was seen at an earlier start, and that start's screens are closed. */
    private static void guideSeen() {
        WelcomeActivity first = TestHost.launch(welcome());
        lastPage(first);
        assertEquals(MainActivity.class.getName(), next(first));
        ActivityManager.getActivityManagerInstance().popAllActivity();
    }

    private static String next(WelcomeActivity w) {
        Intent i = shadowOf(w).getNextStartedActivity();
        // Returns null when the screen started no activity.
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void theFirstStartShowsTheGuideWhoseLastPageOpensTheApp() {
        WelcomeActivity w = TestHost.launch(welcome());
        ViewPager guide = (ViewPager) w.findViewById(R.id.view_pager);
        assertTrue(guide.isShown());
        assertEquals(5, guide.getAdapter().getCount());
        lastPage(w);
        assertEquals(MainActivity.class.getName(), next(w));
        assertTrue(w.isFinishing());
    }

    @Test
    public void laterStartsLoadTheConfigurationAndOpenTheAppAfterTheWait() {
        guideSeen();
        // The statics are cleared first, so the values checked later can only have come from the
        // configuration the server returned.
        Constant.MaxRewardGold = 0;
        Constant.MaxRandomRewardGold = 0;
        Constant.MinRandomRewardGold = 0;
        Constant.BASIS_URL = "";
        WelcomeActivity w = TestHost.launch(welcome());
        assertFalse(w.findViewById(R.id.view_pager).isShown());
        // The ad stand-in has no ad: the app opens after 1.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(next(w));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), next(w));
        assertTrue(w.isFinishing());
        TestHost.waitFor("the configuration", () -> Constant.MaxRewardGold == 100);
        assertEquals(10, Constant.MaxRandomRewardGold);
        assertEquals(1, Constant.MinRandomRewardGold);
        assertEquals(TestHost.server().baseUrl(), Constant.BASIS_URL);
        // the boot/load and banner ads are fetched and stored for the screens that show them
        TestHost.waitFor("the ads", () -> new java.io.File(com.calnelor.ad.VariableParameter.AD_PATH
                + com.calnelor.ad.VariableParameter.LOAD_DEADLINE_ARRAY).length() > 0
                && TestHost.server().requests().stream().anyMatch(r -> r.startsWith("2026 ")));
    }

    @Test
    public void aPushStartForwardsByItsType() {
        guideSeen();
        // App not running, an article push: after the wait, the app and the article above it.
        WelcomeActivity w = TestHost.launch(welcome().putExtra("fromPush", true).putExtra("push_id", "131050").putExtra("type", 4));
        TestHost.waitFor("the app", () -> shadowOf(w).peekNextStartedActivity() != null);
        // The host hands back the last started first.
        Intent article = shadowOf(w).getNextStartedActivity();
        assertEquals(NewDailyNewsInfoActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("131050", article.getStringExtra("id"));
        assertEquals(4, article.getIntExtra("type", -1));
        // A push passes an empty url to the article screen.
        assertEquals("", article.getStringExtra("url"));
        // MainActivity was started before the article, so it comes out second.
        assertEquals(MainActivity.class.getName(), next(w));
        // The server log shows the push callback, request 21, with the push id as asubscribeid and
        // atype 1.
        TestHost.waitFor("the push callback", () -> TestHost.server().requests().contains("21 {asubscribeid=131050, atype=1} {}"));

        // App running (one of its screens is open): a magazine push opens the magazine tab at once.
        ActivityManager.getActivityManagerInstance().popAllActivity();
        // With the stack emptied, this one open screen makes the app count as running.
        TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class));
        WelcomeActivity w9 = TestHost.launch(welcome().putExtra("fromPush", true).putExtra("push_id", "131051").putExtra("type", 9));
        assertTrue(w9.isFinishing());
        MainActivity main = TestHost.follow(w9);
        // A type 9 push opens MainActivity on page index 2.
        assertEquals(2, main.mViewPager.getCurrentItem());
        WelcomeActivity w4 = TestHost.launch(welcome().putExtra("fromPush", true).putExtra("push_id", "131052").putExtra("type", 4));
        Intent direct = shadowOf(w4).getNextStartedActivity();
        assertEquals(NewDailyNewsInfoActivity.class.getName(), direct.getComponent().getClassName());
        assertEquals("131052", direct.getStringExtra("id"));
        // While the app is running, an article push starts only the article and no MainActivity.
        assertNull(next(w4));
        // A start from the launcher while running just closes.
        WelcomeActivity again = TestHost.launch(welcome());
        assertTrue(again.isFinishing());
        assertNull(next(again));
    }

    @Test
    public void aPushOfAnotherTypeOpensTheAppAfterTheWait() {
        guideSeen();
        // App not running, a push neither of type 4 nor 9: after the wait, the app.
        WelcomeActivity w = TestHost.launch(welcome().putExtra("fromPush", true).putExtra("push_id", "131053").putExtra("type", 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(w.isFinishing());
        assertEquals(MainActivity.class.getName(), next(w));
    }

    @Test
    public void anArticlePushOpensTheArticleOfItsId() {
        // The app is running, so each article push opens its article directly and follow() picks
        // it up.
        TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class)); // the app is running
        for (String[] push : new String[][]{{"101", "/h5/article1.html"}, {"102", "/h5/article2.html"}}) {
            NewDailyNewsInfoActivity a = TestHost.follow(TestHost.launch(welcome().putExtra("fromPush", true).putExtra("push_id", push[0]).putExtra("type", 4)));
            // Push id 101 must load /h5/article1.html and 102 must load /h5/article2.html from the
            // server.
            TestHost.waitFor("article " + push[0], () -> (TestHost.server().baseUrl() + push[1]).equals(NewDailyNewsInfoActivityTest.web(a).getLastLoadedUrl()));
        }
    }

    @Test
    public void fromSettingsTheGuideIsReplayedAndCloses() {
        guideSeen();
        WelcomeActivity w = TestHost.launch(welcome().putExtra("fromSetting", true));
        assertTrue(w.findViewById(R.id.view_pager).isShown());
        lastPage(w);
        assertTrue(w.isFinishing());
        // From the settings, the last page closes the guide without starting MainActivity.
        assertNull(next(w));

        // Back there closes the guide; on a normal start it skips the wait.
        WelcomeActivity back = TestHost.launch(welcome().putExtra("fromSetting", true));
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());
        // Emptying the stack makes the next launch a normal start with the app not running.
        ActivityManager.getActivityManagerInstance().popAllActivity();
        WelcomeActivity skip = TestHost.launch(welcome());
        skip.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // idle() runs queued main-looper work without moving the clock, so MainActivity here comes
        // from the back key and not from the 1.5 s wait.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), next(skip));
    }
}

/*
 * Robolectric tests of the entrance ad screen. fetch() runs FetchEntranceAd against the test
 * server and waits until its listener has an ad. show() wraps that ad in the intent that
 * EntranceAdActivity is launched with, and traces() counts the recorded requests that match given
 * parts. Each test launches the activity through TestHost. It then checks the screen started next,
 * by a click or by the timer, and that the activity finishes.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.database.EntranceAdDBUtil;
import com.calnelor.hotman.entities.EntranceAd;
import com.calnelor.hotman.utils.FetchEntranceAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The entrance ad: fetched from the stand-in, stored, shown for its time, traced, clicked. */
@RunWith(RobolectricTestRunner.class)
public class EntranceAdActivityTest {

    private Context mApp;

    @Before
    public void setUp() {
        // Called before each test so the server exists before any fetch or launch; mApp is the
        // Robolectric application used for preferences, the database and intents.
        TestHost.server();
        mApp = RuntimeEnvironment.getApplication();
    }

    private EntranceAd fetch() {
        // A one-slot array, because the anonymous listener can capture only effectively final
        // locals; onSuccess writes the ad into slot 0.
        final EntranceAd[] got = new EntranceAd[1];
        FetchEntranceAd task = new FetchEntranceAd(mApp);
        task.setOnFetchAdListener(new FetchEntranceAd.OnFetchAdListener() {
            @Override
            public void onSuccess(EntranceAd ea) {
                got[0] = ea;
            }

            // A failed fetch does nothing, so got[0] stays null and the wait below never sees its
            // condition met.
            @Override
            public void onFail() {
            }
        });
        task.execute();
        // execute() returns at once, so the ad is read only after the listener has filled the
        // slot.
        TestHost.waitFor("the entrance ad", () -> got[0] != null);
        return got[0];
    }

    private static Intent show(Context c, EntranceAd ad) {
        // The third test launches without this extra to take the path with no ad.
        return new Intent(c, EntranceAdActivity.class).putExtra("entranceAd", ad);
    }

    private static long traces(String... parts) {
        // Passes the fixed first argument "127" and the given parts on as filters to
        // NewDailyNewsInfoActivityShareTest.requests.
        return NewDailyNewsInfoActivityShareTest.requests("127", parts);
    }

    @Test
    public void fetchedAdIsStoredShownTracedAndOpensItsLinkOnClick() {
        EntranceAd ad = fetch();
        String base = TestHost.server().baseUrl();
        assertEquals(base + "/h5/article1.html", ad.getLinkurl());
        // The fetch stores the ad's time, 3000, under entrance_ad_show_time; the third test's 2900
        // and 3100 ms checks rest on this value.
        assertEquals("3000", mApp.getSharedPreferences("YOKA_SP", Context.MODE_PRIVATE).getString("entrance_ad_show_time", ""));
        EntranceAdDBUtil db = EntranceAdDBUtil.getInstance(mApp);
        assertTrue(db.insertOrUpdate(ad));
        // insertOrUpdate must succeed, and the row must then be found by the id "1".
        assertTrue(db.exists("1"));

        // Counts taken before launch, so the waits below look for exactly one new show trace
        // (pointId=7) and one new click trace (pointId=8), whatever earlier tests sent.
        long shows = traces("advid=1", "pointId=7"), clicks = traces("advid=1", "pointId=8");
        EntranceAdActivity a = TestHost.launch(show(mApp, ad));
        assertNotNull(((android.widget.ImageView) a.findViewById(R.id.entrance_ad_bg)).getDrawable());
        // Both a request matching advid and pointId and a /trace request carrying event=show must
        // arrive.
        TestHost.waitFor("the show trace", () -> traces("advid=1", "pointId=7") == shows + 1
                && NewDailyNewsInfoActivityShareTest.requests("/trace", "event=show") > 0);

        // The click opens EntranceAdWebViewActivity with the ad's link as "url" and finishes this
        // screen.
        a.findViewById(R.id.entrance_ad_bg).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EntranceAdWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(base + "/h5/article1.html", next.getStringExtra("url"));
        assertTrue(a.isFinishing());
        TestHost.waitFor("the click trace", () -> traces("advid=1", "pointId=8") == clicks + 1
                && NewDailyNewsInfoActivityShareTest.requests("/trace", "event=click") > 0);
    }

    @Test
    public void adOfAnUnknownTypeOpensTheHomeScreenOnClick() {
        EntranceAd ad = fetch();
        // With ptype changed to "4", the same click falls back to MainActivity instead of the web
        // view.
        ad.setPtype("4");
        EntranceAdActivity a = TestHost.launch(show(mApp, ad));
        a.findViewById(R.id.entrance_ad_bg).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void adGoesOnToTheHomeScreenAfterItsTimeAndWithoutAnAdAtOnce() {
        EntranceAdActivity a = TestHost.launch(show(mApp, fetch()));
        // 2900 ms is just under the 3000 ms show time, so nothing may have started; 200 ms more
        // makes 3100 ms, and MainActivity must then start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(null, shadowOf(a).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Without an entranceAd extra the activity goes to MainActivity and finishes, with no
        // wait.
        EntranceAdActivity none = TestHost.launch(new Intent(mApp, EntranceAdActivity.class));
        assertEquals(MainActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
        assertTrue(none.isFinishing());
    }
}

/*
 * Checks that banner ads fetched from the test server reach YokaBannerAdControl. It then checks
 * that YokaBannerAdCreator turns them into pop-up windows sized from the ad and loading the ad
 * page, and that page 3 filters its ads by two parameters. Finally it checks that a tap followed
 * by a link opens YokaAdWebView with that link and the banner type, and closes the window.
 */
package com.calnelor.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.activities.YokaAdWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Banner ads: read from the stand-in per page, shown in a window, a tap opening the ad page. */
@RunWith(RobolectricTestRunner.class)
public class YokaBannerAdCreatorTest {

    @Test
    public void bannerOfAPageIsShownAndATapOpensTheAdPage() {
        TestHost.server();
        YokaBootAdResolverTest.onWifi();
        new YokaBannerAdResolver().getAd(RuntimeEnvironment.getApplication());
        // getAd returns before the ads arrive, so the test polls until getAdArray(3) is non-null
        // before building any window.
        TestHost.waitFor("the banner ads", () -> YokaBannerAdControl.getInstance().getAdArray(3) != null);
        // A plain activity built by Robolectric serves as the host, so the activities it starts
        // are recorded for the checks below.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();

        YokaBannerAdCreator creator = new YokaBannerAdCreator();
        ArrayList<YokaBannerAdPopWin> wins = creator.check(1, a, YokaAdWebView.class, "", "");
        assertEquals(1, wins.size());
        assertEquals("320", wins.get(0).getAds().getWidth()); // decimals cut
        assertEquals(320, wins.get(0).getPop().getWidth());
        WebView web = (WebView) wins.get(0).getPop().getContentView().findViewById(R.id.wbview);
        String url = TestHost.server().baseUrl() + "/h5/special1.html";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // page 3 shows only the ads whose params match the page
        assertEquals(0, creator.check(3, a, YokaAdWebView.class, "mag1", "6").size());
        assertEquals(1, creator.check(3, a, YokaAdWebView.class, "mag1", "5").size());

        // a tap, then the page's link: the ad page opens in the app's browser
        long t = SystemClock.uptimeMillis();
        // The down event comes before the link load, as in a real tap. The assertions then expect
        // that link to start the ad activity.
        web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "?go=1");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(YokaAdWebView.class.getName(), next.getComponent().getClassName());
        assertEquals(url + "?go=1", next.getStringExtra("webUrl"));
        assertEquals(YokaAdType.BANNER_AD, next.getIntExtra("adTpye", -1));
        // Once the ad page has been opened, the banner window must no longer be showing.
        assertTrue(!wins.get(0).getPop().isShowing());
    }
}

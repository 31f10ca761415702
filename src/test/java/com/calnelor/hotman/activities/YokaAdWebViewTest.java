/*
 * Tests the ad and link browser screen. Each test launches it with an Intent that carries the page
 * URL and, for ads only, an ad type, then clicks its close and share buttons. Robolectric shadows
 * report what the WebView last loaded, which popup window is newest and which activity was
 * started, so each assertion reads the effect of a click without real rendering.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app browser for ads and links. */
@RunWith(RobolectricTestRunner.class)
public class YokaAdWebViewTest {

    private String mUrl;

    @Before
    public void setUp() {
        // The URL is rebuilt before each test from the server's base URL, so every test points at
        // a page served there.
        mUrl = TestHost.server().baseUrl() + "/h5/article2.html";
    }

    private YokaAdWebView open(int adType) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), YokaAdWebView.class);
        i.putExtra("webUrl", mUrl);
        // An adType of zero or less leaves the "adTpye" extra out entirely, which is how open(0)
        // stands for a plain link rather than an ad.
        if (adType > 0) {
            i.putExtra("adTpye", adType);
        }
        return TestHost.launch(i);
    }

    private static String loaded(YokaAdWebView a) {
        return shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void welcomeAdPageLoadsItsUrlAndClosesToTheHomeScreen() {
        YokaAdWebView a = open(1);
        assertEquals(mUrl, loaded(a));
        a.findViewById(R.id.ad_webview_close).performClick();
        // Ad type 1 must hand over to MainActivity before finishing, while the link case below
        // expects no started activity at all.
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        YokaAdWebView link = open(0); // a plain link just closes
        link.findViewById(R.id.ad_webview_close).performClick();
        assertEquals(null, shadowOf(link).getNextStartedActivity());
        assertTrue(link.isFinishing());
    }

    @Test
    public void shareButtonUsesThePageShareDataWhenThePageHasIt() {
        YokaAdWebView a = open(0);
        a.findViewById(R.id.ad_webview_share).performClick(); // plain page: the app's own share list
        PopupWindow menu = popup();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.my_magazine_weixin).performClick();
        assertFalse(menu.isShowing());

        // Before this call the share button shows the app's popup. After it, the same click loads
        // a javascript: URL that asks the page for its data, and the list shows only once
        // getShareData has received the JSON.
        a.checkJS("function"); // the page defines shareDataFun: ask it for its share data
        a.findViewById(R.id.ad_webview_share).performClick();
        assertEquals("javascript:shareDataFun()", loaded(a));
        a.getShareData("{\"title\":\"Ad title\",\"link\":\"" + mUrl + "?s=1\",\"imgUrl\":\"\",\"desc\":\"\"}");
        // The share list is polled with waitFor here instead of being checked at once.
        TestHost.waitFor("the share list", () -> popup().isShowing());
    }
}

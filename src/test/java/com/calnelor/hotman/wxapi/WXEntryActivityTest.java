/*
 * Launches each callback activity with a bare intent that carries no SDK data, and checks that it
 * has already called finish by the time launch returns.
 */
package com.calnelor.hotman.wxapi;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.wbapi.WBShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The callback screens the WeChat and Weibo SDKs start: they hand the answer on and close. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void callbackScreensCloseAfterTheSdkCallsBack() {
        TestHost.server();
        Intent wx = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.calnelor.hotman.wxapi.WXEntryActivity");
        // The explicit type argument fixes the activity type that the generic launch returns.
        // WXEntryActivity is in this same package, so it needs no import.
        assertTrue(TestHost.<WXEntryActivity>launch(wx).isFinishing());
        Intent wb = new Intent(RuntimeEnvironment.getApplication(), WBShareActivity.class);
        assertTrue(TestHost.<WBShareActivity>launch(wb).isFinishing());
    }
}

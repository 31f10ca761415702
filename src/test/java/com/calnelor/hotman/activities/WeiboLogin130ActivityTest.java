/*
 * WeiboLogin130Activity shows each platform's link state through the background drawable of its
 * entry, which linked() reads by resource id. setUp removes any Sina and Tencent authorization
 * through UMShareAPI, so every test starts with both entries unlinked. A link happens when
 * UMShareAPI.setNextResult has queued a sign-in result before the click. When the NickName
 * preference "key" holds 1, the Tencent entry is the login account and cannot be unlinked.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The linked accounts screen: link through the sign-in stand-in, unlink through the dialog. */
@RunWith(RobolectricTestRunner.class)
public class WeiboLogin130ActivityTest {

    private Context mApp;

    @Before
    public void setUp() {
        TestHost.server();
        mApp = RuntimeEnvironment.getApplication();
        for (SHARE_MEDIA p : new SHARE_MEDIA[]{SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT}) {
            UMShareAPI.get(mApp).deleteOauth(null, p, null); // no platform left signed in by other tests
        }
    }

    private static boolean linked(WeiboLogin130Activity a, int id) {
        // Only account_onbind_background counts as linked; any other background counts as
        // unlinked.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.account_onbind_background;
    }

    private static void unlinkThroughDialog(WeiboLogin130Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok).performClick();
    }

    @Test
    public void linkThenUnlinkSina() {
        WeiboLogin130Activity a = TestHost.launch(new Intent(mApp, WeiboLogin130Activity.class));
        assertEquals(false, linked(a, R.id.sina_weibo_entry));

        // The queued uid and name become the result of the Sina sign-in started by the next click.
        UMShareAPI.setNextResult(Map.of("uid", "s1", "name", "sina user"));
        a.findViewById(R.id.sina_weibo_entry).performClick();
        TestHost.waitFor("sina linked", () -> linked(a, R.id.sina_weibo_entry));

        unlinkThroughDialog(a, R.id.sina_weibo_entry);
        TestHost.waitFor("sina unlinked", () -> !linked(a, R.id.sina_weibo_entry));
    }

    @Test
    public void cancelledSignInLinksNothingAndTheLoginAccountStaysLinked() {
        WeiboLogin130Activity a = TestHost.launch(new Intent(mApp, WeiboLogin130Activity.class));
        a.findViewById(R.id.tencent_weibo_entry).performClick(); // the stand-in cancels
        TestHost.waitFor("the cancel", () -> true);
        assertEquals(false, linked(a, R.id.tencent_weibo_entry));

        // logged in with Tencent (type 1): its link cannot be undone here
        mApp.getSharedPreferences("NickName", Context.MODE_PRIVATE).edit().putInt("key", 1).commit();
        try {
            WeiboLogin130Activity b = TestHost.launch(new Intent(mApp, WeiboLogin130Activity.class));
            UMShareAPI.setNextResult(Map.of("uid", "t1"));
            b.findViewById(R.id.tencent_weibo_entry).performClick();
            TestHost.waitFor("tencent linked", () -> linked(b, R.id.tencent_weibo_entry));
            b.findViewById(R.id.tencent_weibo_entry).performClick();
            // A click on the linked login entry shows a toast instead of the unlink dialog.
            assertEquals(b.getString(R.string.bunengjiebang), ShadowToast.getTextOfLatestToast());
            assertEquals(true, linked(b, R.id.tencent_weibo_entry));
        } finally {
            // The key is removed in finally so later tests never inherit the login type, even when
            // an assertion fails.
            mApp.getSharedPreferences("NickName", Context.MODE_PRIVATE).edit().remove("key").commit();
        }
    }
}

/*
 * Tests the settings screen. The wifi entry toggles a stored download preference. Clearing the
 * cache depends on the external storage state. The feedback, more-information and guide entries
 * start their screens. Login state decides the rest. Logged out, the logout button is invisible
 * and the account entry starts nothing. Logged in, the account entry opens UserSettingActivity,
 * and a confirmed logout clears the stored user id and the cached user info and then closes the
 * screen. The helpers app, confirm and text come from other activity tests.
 */
package com.calnelor.hotman.activities;

import static com.calnelor.hotman.activities.LoginActivityTest.app;
import static com.calnelor.hotman.activities.UserSettingActivityTest.confirm;
import static com.calnelor.hotman.activities.UserSettingActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.utils.ShareAndStringUtil;
import com.calnelor.hotman.widget.FileCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class NewSettingsActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    private static NewSettingsActivity open() {
        return TestHost.launch(new Intent(app(), NewSettingsActivity.class));
    }

    @Test
    public void wifiSwitchClearCacheAndTheEntriesLoggedOut() throws Exception {
        NewSettingsActivity s = open();
        assertEquals(View.INVISIBLE, s.findViewById(R.id.logout_button).getVisibility());
        // The stored value is read first because it can start either way; two clicks must flip it
        // and then flip it back.
        boolean before = new ShareAndStringUtil(app()).getDownloadRuler();
        s.findViewById(R.id.wifi_click).performClick();
        assertEquals(!before, new ShareAndStringUtil(app()).getDownloadRuler());
        s.findViewById(R.id.wifi_click).performClick();
        assertEquals(before, new ShareAndStringUtil(app()).getDownloadRuler());

        // without a mounted card nothing is cleared
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With the card removed, the clear still ends with the size label at 0MB, and the toast
        // reports that no SD card was found.
        s.findViewById(R.id.clear_local_image).performClick();
        confirm();
        // The label is polled because the answer arrives after the click returns.
        TestHost.waitFor("the answer", () -> text(s, R.id.cache_size).equals("0MB"));
        assertEquals("没有检测到SD卡", ShadowToast.getTextOfLatestToast());
        // with the card mounted, the saved news pages go
        File page = new File(Directory.DAILY_NEWS_PATH, "page.html");
        page.getParentFile().mkdirs();
        new FileOutputStream(page).close();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        s.findViewById(R.id.clear_local_image).performClick();
        confirm();
        TestHost.waitFor("the cache to be cleared", () -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.exists());

        s.findViewById(R.id.feedback_button).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        s.findViewById(R.id.more_information_button).performClick();
        // follow returns the SettingsActivity that the more-information entry started, so its
        // guide entry can be clicked in turn.
        SettingsActivity more = TestHost.follow(s);
        more.findViewById(R.id.settings_guide).performClick();
        Intent guide = shadowOf(more).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), guide.getComponent().getClassName());
        // The welcome screen gets fromSetting=true, which tells it that it was opened from
        // settings.
        assertTrue(guide.getBooleanExtra("fromSetting", false));
        // no account settings without a user
        s.findViewById(R.id.user_setting).performClick();
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void logoutClearsTheUserAndCloses() {
        TestHost.logIn("13600000601", "logout61");
        // Cached user info is written first so the test can see that logout removes it.
        FileCache.getInstance().savaUserInfoJsonData("{\"nickname\":\"nick0601\"}");
        NewSettingsActivity s = open();
        assertEquals(View.VISIBLE, s.findViewById(R.id.logout_button).getVisibility());
        s.findViewById(R.id.user_setting).performClick();
        assertEquals(UserSettingActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        s.findViewById(R.id.logout_button).performClick();
        confirm();
        TestHost.waitFor("the logout", s::isFinishing);
        // After logout the stored user id reads as an empty string and the cached user info as
        // null.
        assertEquals("", LoginActivity.getUserid(app()));
        assertNull(FileCache.getInstance().getUserInfoJson("USERINFOJSON"));
    }
}

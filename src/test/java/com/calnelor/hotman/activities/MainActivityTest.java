/*
 * Robolectric tests of MainActivity with the local server running. They switch the four tabs with
 * the bottom radio buttons and check the theme colours and icons. Two back presses close the app.
 * An update check must open UpdateVersionActivity for older installed versions. A logged-in
 * returning user must get the start-app task once. Server traffic is counted by filtering
 * TestHost.server().requests() on a request code prefix. The update test depends on call order:
 * the launch's own check must finish before versions are changed and checks are forced.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.entities.UpdateEntity;
import com.calnelor.hotman.utils.CheckUpdateUtil;
import com.calnelor.hotman.view.fragments.FocusFragment;
import com.calnelor.hotman.view.fragments.FoundFragment;
import com.calnelor.hotman.view.fragments.MagazineStoreFragment;
import com.calnelor.hotman.view.fragments.MainInfoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The Robolectric application, read fresh in each setUp.
     */
    private Context mApp;

    @Before
    public void setUp() {
        TestHost.server();
        mApp = RuntimeEnvironment.getApplication();
    }

    private MainActivity launch() {
        return TestHost.launch(new Intent(mApp, MainActivity.class));
    }

    private int checkRequests() {
        // Server requests are logged as strings starting with their code and a space; this counts
        // those with code "10".
        return (int) TestHost.server().requests().stream().filter(r -> r.startsWith("10 ")).count();
    }

    private int doTaskRequests() {
        // Counts requests with code "2051", the one the start-app task sends.
        return (int) TestHost.server().requests().stream().filter(r -> r.startsWith("2051 ")).count();
    }

    /** The installed app is this version. */
    private void installed(String version) throws Exception {
        PackageManager pm = mApp.getPackageManager();
        PackageInfo info = pm.getPackageInfo(mApp.getPackageName(), 0);
        // Changes the version name of the app's own package and reinstalls it through the package
        // manager shadow, so version checks read the new name.
        info.versionName = version;
        shadowOf(pm).installPackage(info);
    }

    /** The app's next update check, as at a later start; the screen it opened, or null. */
    private Intent check(MainActivity main) {
        int before = checkRequests();
        // Removing version_check from hotman_setting lets automaticCheckUpdate run as if the app
        // had just started.
        mApp.getSharedPreferences("hotman_setting", 0).edit().remove("version_check").commit();
        new CheckUpdateUtil(main, true).automaticCheckUpdate();
        TestHost.waitFor("the check", () -> checkRequests() > before);
        // After the request arrives, a full second of wall time passes for the answer to be
        // handled before the started activity is read.
        long end = System.currentTimeMillis() + 1000;
        TestHost.waitFor("the check's answer", () -> System.currentTimeMillis() > end);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void theBottomBarSwitchesTheFourTabsThemedFromTheThemeCallAndBackTwiceLeaves() {
        int tasks = doTaskRequests();
        MainActivity main = launch();
        FragmentPagerAdapter pages = (FragmentPagerAdapter) main.mViewPager.getAdapter();
        Class<?>[] tabs = {FocusFragment.class, FoundFragment.class, MagazineStoreFragment.class, MainInfoFragment.class};
        int[] buttons = {R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio0};
        for (int b : buttons) {
            main.findViewById(b).performClick();
            // Maps each button to its tab index. Buttons are clicked in the order radio1, radio2,
            // radio3, radio0, so every tab is left and entered once and the loop ends on tab 0.
            int tab = b == R.id.radio0 ? 0 : b == R.id.radio1 ? 1 : b == R.id.radio2 ? 2 : 3;
            assertEquals(tab, main.mViewPager.getCurrentItem());
            assertEquals(tabs[tab], pages.getItem(tab).getClass());
            assertTrue(((RadioButton) main.findViewById(b)).isChecked());
        }

        RadioButton home = (RadioButton) main.findViewById(R.id.radio0);
        int[] checked = {android.R.attr.state_checked};
        // The checked text colour comes from the theme call, so the test waits until it is
        // #E4393C; unchecked text stays #888888.
        TestHost.waitFor("the theme", () -> home.getTextColors().getColorForState(checked, 0) == Color.parseColor("#E4393C"));
        assertEquals(Color.parseColor("#888888"), home.getTextColors().getColorForState(new int[]{}, 0));
        // The icons are the theme's images, by state.
        StateListDrawable icon = (StateListDrawable) home.getCompoundDrawables()[1];
        // The top compound drawable is a StateListDrawable whose checked state holds a
        // Glide-loaded image, not a bundled resource.
        assertTrue(icon.getStateDrawable(icon.findStateDrawableIndex(checked)) instanceof GlideDrawable);
        // No one is logged in: no start-app task was sent.
        assertEquals(tasks, doTaskRequests());

        // Back twice (the key as the activity receives it).
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the exit hint. The second must finish the screen and
        // leave no activity in ActivityManager's list.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(ShadowToast.showedToast(main.getString(R.string.exit_app_hint)));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        TestHost.waitFor("the app to close", main::isFinishing);
        assertEquals(0, ActivityManager.getActivityManagerInstance().getActivityCount());
    }

    @Test
    public void theUpdateCheckOpensTheUpdateScreenWhenTheStandInHasANewerVersion() throws Exception {
        MainActivity main = launch();
        // The launch's own update check writes version_check. Waiting for it keeps that check from
        // mixing with the forced checks below.
        TestHost.waitFor("the first check", () -> mApp.getSharedPreferences("hotman_setting", 0).contains("version_check"));
        // 1.0 is the newest: nothing opens.
        assertFalse(mApp.getSharedPreferences("hotman_setting", 0).getBoolean("version_check", true));
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // With 0.9 installed the check offers an optional update (update type 1, mode 1) to 1.0,
        // with the server's URL and notes.
        installed("0.9");
        Intent optional = check(main);
        assertEquals(UpdateVersionActivity.class.getName(), optional.getComponent().getClassName());
        UpdateEntity update = (UpdateEntity) optional.getSerializableExtra("updateEntity");
        assertEquals(1, update.getUpdate());
        assertEquals("1.0", update.getVersion());
        assertEquals(TestHost.server().baseUrl() + "/apk/hotman_1.0.apk", update.getUrl());
        assertEquals("Test release notes", update.getDescription());
        assertEquals(1, optional.getIntExtra("mode", -1));
        // An optional update is offered again only after its 7 days.
        assertEquals(null, check(main));

        // With 0.4 installed the same check reports update type 2 instead of the optional type 1.
        installed("0.4");
        Intent forced = check(main);
        assertEquals(2, ((UpdateEntity) forced.getSerializableExtra("updateEntity")).getUpdate());
    }

    @Test
    public void theStartAppTaskPaysAReturningUserOnce() {
        String phone = "13100000101";
        TestHost.signUp(phone, "start1", "starter");
        // Storing the phone as the user name makes the app start as a returning, logged-in user,
        // which triggers the start-app task.
        LoginActivity.setUserName(mApp, phone);
        MainActivity main = launch();
        // The wait stops once the account's gold reaches 55, which only happens after the task's
        // reward has been added.
        TestHost.waitFor("the start-app gold", () -> TestHost.gold(phone, "start1") == 55);
        TestHost.waitFor("the task's notice", () -> ShadowToast.getLatestToast() != null
                && ShadowToast.getLatestToast().getView() != null);
        // The task notice is a toast with a custom view whose message_str names the task and its
        // reward.
        assertEquals("Open the app\t\t+5", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message_str)).getText().toString());
    }
}

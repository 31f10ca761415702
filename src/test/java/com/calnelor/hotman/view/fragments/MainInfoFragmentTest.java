/*
 * Robolectric tests for the fourth tab of MainActivity, the fragment that shows the account header
 * and the entries to the user's screens. open selects the tab and waits until the fragment is
 * resumed. The tests then read its labels through text, click its views, and check which activity
 * the click started by reading the next intent the activity's shadow recorded. The first test
 * starts logged out and goes through the login screen. The second starts logged in and matches
 * each entry to its screen, then checks the two result paths the fragment handles.
 */
package com.calnelor.hotman.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.activities.BuyGoldActivity;
import com.calnelor.hotman.activities.EditMainInfoActivity;
import com.calnelor.hotman.activities.EveryDayTaskActivity;
import com.calnelor.hotman.activities.LoginActivity;
import com.calnelor.hotman.activities.MainActivity;
import com.calnelor.hotman.activities.MyCollectsActivity;
import com.calnelor.hotman.activities.MyCommentActivityNew;
import com.calnelor.hotman.activities.MyCorwdFundingActivity;
import com.calnelor.hotman.activities.MyMagazinesActivity;
import com.calnelor.hotman.activities.MyMessageActivity;
import com.calnelor.hotman.activities.MyRewardRecordActivity;
import com.calnelor.hotman.activities.NewSettingsActivity;
import com.calnelor.hotman.activities.SelectionMagazineActivity;
import com.calnelor.hotman.activities.YouBiDesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainInfoFragmentTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    /** MainActivity with its fourth tab ("我的") selected; the tab's fragment. */
    static MainInfoFragment open(MainActivity main) {
        main.setSelectButton(3);
        // The null check comes first, so isResumed is never called on a fragment that has not been
        // added yet. Waiting for the resumed state means getView is set before text and
        // findViewById use it.
        TestHost.waitFor("the fourth tab", () -> tab(main) != null && tab(main).isResumed());
        return tab(main);
    }

    /**
     * Scans the support manager's fragments and returns the first MainInfoFragment. It returns
     * null while the tab's fragment has not been added, which is the case open polls through.
     */
    private static MainInfoFragment tab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainInfoFragment) {
                return (MainInfoFragment) f;
            }
        }
        return null;
    }

    /**
     * The id must name a TextView, or a subclass such as EditText, inside the fragment's view; any
     * other view type throws ClassCastException here.
     */
    static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns. Each call therefore sees
     * only what was queued since the last one, and it gives null when the click started nothing,
     * so the assertion then fails on null.
     */
    private static Class<?> clickAndGetStarted(Activity main, Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : classOf(next);
    }

    /**
     * Expects an explicit intent that names its component. The checked ClassNotFoundException is
     * rethrown unchecked so that callers need no throws clause.
     */
    private static Class<?> classOf(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void loggedOutTheEntryLogsInAndThenOpensAndTheHeaderShowsTheUser() {
        TestHost.signUp("13600000101", "secret101", "Header101");
        MainActivity main = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        MainInfoFragment f = open(main);
        // The logged-out state shows the fixed label in the header and hides the gold row entirely
        // (GONE, not INVISIBLE).
        assertEquals("未登录", text(f, R.id.homeMenuLoginTextView));
        assertEquals(View.GONE, f.getView().findViewById(R.id.user_gold_info_layout).getVisibility());

        // While logged out, this entry is expected to start LoginActivity instead of the comment
        // screen; follow hands that activity back for the form to be filled.
        f.getView().findViewById(R.id.my_comment_item).performClick();
        LoginActivity login = TestHost.follow(main);
        ((EditText) login.findViewById(R.id.et_uname)).setText("13600000101");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("secret101");
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishing itself marks that the sign-in went through. Only after that
        // is its result returned to main.
        TestHost.waitFor("the login", login::isFinishing);
        TestHost.returnResult(login, main);
        // Once the login result is back, the fragment goes on to the screen that was first
        // requested, here the comment list.
        assertEquals(MyCommentActivityNew.class, classOf(shadowOf(main).getNextStartedActivity()));

        // The nickname given at sign-up and the account's gold reach the header later, so both are
        // polled rather than asserted at once. The gold label must equal that number in decimal.
        TestHost.waitFor("the nickname", () -> "Header101".equals(text(f, R.id.homeMenuLoginTextView)));
        TestHost.waitFor("the gold of the stand-in", () -> text(f, R.id.user_gold_count).equals("" + TestHost.gold("13600000101", "secret101")));
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.user_gold_info_layout).getVisibility());
        assertEquals("还没有个人简介", text(f, R.id.homeMenuLogindes));
    }

    @Test
    public void loggedInEachEntryOpensItsScreen() {
        TestHost.logIn("13600000102", "secret102");
        MainActivity main = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        MainInfoFragment f = open(main);
        // Empties the queue of started intents, so the first clickAndGetStarted sees only the
        // intent its own click started.
        shadowOf(main).clearNextStartedActivities();
        assertEquals(EditMainInfoActivity.class, clickAndGetStarted(main, f, R.id.homeMenuLoginTextView));
        assertEquals(MyCollectsActivity.class, clickAndGetStarted(main, f, R.id.my_information_item));
        assertEquals(MyCommentActivityNew.class, clickAndGetStarted(main, f, R.id.my_comment_item));
        assertEquals(MyRewardRecordActivity.class, clickAndGetStarted(main, f, R.id.my_reccord_item));
        assertEquals(BuyGoldActivity.class, clickAndGetStarted(main, f, R.id.buy_gold));
        assertEquals(EveryDayTaskActivity.class, clickAndGetStarted(main, f, R.id.take_gold));
        assertEquals(MyCorwdFundingActivity.class, clickAndGetStarted(main, f, R.id.my_crowdfunding_item));
        assertEquals(SelectionMagazineActivity.class, clickAndGetStarted(main, f, R.id.my_selection_magazine));
        assertEquals(NewSettingsActivity.class, clickAndGetStarted(main, f, R.id.setting_button));
        assertEquals(YouBiDesActivity.class, clickAndGetStarted(main, f, R.id.gold_des));
        // a login that comes back on request 1000 opens the messages
        f.onActivityResult(1000, 1001, null);
        assertEquals(MyMessageActivity.class, classOf(shadowOf(main).getNextStartedActivity()));

        // my magazines answers RESULT_OK to go to the store: the third tab
        f.getView().findViewById(R.id.my_magazine_item).performClick();
        Intent mags = shadowOf(main).getNextStartedActivity();
        assertEquals(MyMagazinesActivity.class, classOf(mags));
        shadowOf(main).receiveResult(mags, Activity.RESULT_OK, null);
        // Index 2 of the view pager is the third tab.
        assertEquals(2, main.mViewPager.getCurrentItem());
    }
}

/*
 * Tests SelfCenterActivity, the user centre, both logged out and logged in. Logged out, the
 * unlogin layout shows, the comments entry leads to LoginActivity and settings open without a
 * login. Logged in, the screen shows the nickname, phone number and gold, and each entry opens its
 * own screen. Logging out through the confirm dialog brings back the logged-out layout and clears
 * the stored user id.
 */
package com.calnelor.hotman.activities;

import static com.calnelor.hotman.activities.LoginActivityTest.app;
import static com.calnelor.hotman.activities.UserSettingActivityTest.confirm;
import static com.calnelor.hotman.activities.UserSettingActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelfCenterActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    /**
     * Clicks the view with the given id and returns the class name of the activity it started; it
     * throws a NullPointerException if nothing was started.
     */
    private static String started(SelfCenterActivity c, int id) {
        c.findViewById(id).performClick();
        return shadowOf(c).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedOutTheEntriesAskForALogin() {
        SelfCenterActivity c = TestHost.launch(new Intent(app(), SelfCenterActivity.class));
        assertEquals(View.VISIBLE, c.findViewById(R.id.unlogin_layout).getVisibility());
        assertEquals(LoginActivity.class.getName(), started(c, R.id.my_comment_layout));
        assertEquals(NewSettingsActivity.class.getName(), started(c, R.id.set_button));
    }

    @Test
    public void loggedInShowsTheUserOpensItsEntriesAndLogsOut() {
        TestHost.logIn("13600000801", "center81");
        SelfCenterActivity c = TestHost.launch(new Intent(app(), SelfCenterActivity.class));
        TestHost.waitFor("the user", () -> text(c, R.id._username).equals("nick0801"));
        assertEquals("13600000801", text(c, R.id.selfcenter_username));
        // The expected text is built from the server's balance each time the wait checks it; for
        // example, a balance of 30 must show as "30优币".
        TestHost.waitFor("the gold", () -> text(c, R.id.selfcenter_account_pay).equals(TestHost.gold("13600000801", "center81") + "优币"));
        assertEquals(MyCommentsActivity.class.getName(), started(c, R.id.my_comment_layout));
        assertEquals(EditMainInfoActivity.class.getName(), started(c, R.id.my_data_rl));
        assertEquals(MyMessageActivity.class.getName(), started(c, R.id.my_message_rl));
        assertEquals(EveryDayTaskActivity.class.getName(), started(c, R.id.day_task_bt));

        // Logout asks first: confirm() answers the dialog, and the layout only switches after
        // that, which is why the next step waits.
        c.findViewById(R.id.unlogin_bt).performClick();
        confirm();
        TestHost.waitFor("the logout", () -> c.findViewById(R.id.unlogin_layout).getVisibility() == View.VISIBLE);
        // An empty stored user id is how the test sees that the login was cleared.
        assertEquals("", LoginActivity.getUserid(app()));
    }
}

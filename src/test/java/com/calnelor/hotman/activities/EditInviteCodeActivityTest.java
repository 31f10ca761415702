/*
 * Robolectric tests of entering an inviter's code, run against the test server. device sets the
 * Android ID the app reads, submit clears the toasts before typing a code and tapping ok, and
 * waitToast waits until a given toast is the latest. The first test reaches the screen from the
 * daily task list and checks that the invite task pays once. The second launches the screen
 * directly with task id 1 and state 0 and checks the codes that are refused.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.common.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditInviteCodeActivityTest {

    private static final String PWD = "invite1";

    @Before
    public void setUp() {
        TestHost.server();
    }

    /** A device of its own: the stand-in pays one invite per device. */
    private static void device(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    private static void submit(EditInviteCodeActivity a, String code) {
        // Clearing first stops a toast left by the previous submit from satisfying the next wait.
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.eidt_code)).setText(code);
        a.findViewById(R.id.ok).performClick();
    }

    private static void waitToast(String text) {
        TestHost.waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theInvitersCodePaysTheInviteTaskOnce() {
        TestHost.signUp("13700000021", PWD, "inviter");
        EveryDayTaskActivityTest.logIn("13700000022", PWD);
        device("device-13700000022");
        EveryDayTaskActivity tasks = EveryDayTaskActivityTest.openTasks();
        // Row 1 of the task list opens EditInviteCodeActivity, which follow returns.
        EveryDayTaskActivityTest.tap(tasks, 1);
        EditInviteCodeActivity a = TestHost.follow(tasks);
        submit(a, "13700000021");
        TestHost.waitFor("the code to be taken", a::isFinishing);
        assertEquals(EveryDayTaskActivity.Invite_result, shadowOf(a).getResultCode());
        assertEquals("任务完成，成功赚取20优币", ShadowToast.getTextOfLatestToast());
        // The invitee goes from 55 to 75, the 20 named in the toast, and the inviter ends at 70.
        assertEquals(75, TestHost.gold("13700000022", PWD));
        assertEquals(70, TestHost.gold("13700000021", PWD));

        // A second try, launched directly with the same task extras, is refused and leaves the
        // inviter's balance unchanged.
        EditInviteCodeActivity again = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), EditInviteCodeActivity.class)
                .putExtra(Constant.Task_ID, 1).putExtra(Constant.Task_State, 0));
        submit(again, "13700000021");
        waitToast("该任务已经做过");
        assertFalse(again.isFinishing());
        assertEquals(70, TestHost.gold("13700000021", PWD));
    }

    @Test
    public void anEmptyCodeOrAnUnknownInviterIsRefused() {
        EveryDayTaskActivityTest.logIn("13700000023", PWD);
        device("device-13700000023");
        EditInviteCodeActivity a = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), EditInviteCodeActivity.class)
                .putExtra(Constant.Task_ID, 1).putExtra(Constant.Task_State, 0));
        submit(a, "  ");
        // The blank code is refused with no wait, so a code of spaces only is rejected before any
        // server call.
        assertEquals("邀请码不能为空", ShadowToast.getTextOfLatestToast());
        submit(a, "13799999999");
        waitToast("邀请人不存在");
        submit(a, "13700000023");
        waitToast("不能填写自己");
        assertFalse(a.isFinishing());
        // None of the three refusals changed the balance of 55.
        assertEquals(55, TestHost.gold("13700000023", PWD));
    }
}

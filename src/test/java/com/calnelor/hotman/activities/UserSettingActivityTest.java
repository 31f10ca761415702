/*
 * Tests the account settings screens against the TestHost server: showing the account and binding
 * and unbinding QQ, changing the password through the NewSettingsActivity, UserSettingActivity and
 * UpdatePasswordActivity chain, the checks on the old password and on the format of the new one,
 * and a two-step change of phone number. The helpers app, des, toast and type come from
 * LoginActivityTest. TestHost.call reads server-side state by calling a numbered request with a
 * des-encoded body and looking at its statecode. Each test logs in with its own phone number, so
 * no two tests share an account.
 */
package com.calnelor.hotman.activities;

import static com.calnelor.hotman.activities.LoginActivityTest.app;
import static com.calnelor.hotman.activities.LoginActivityTest.des;
import static com.calnelor.hotman.activities.LoginActivityTest.toast;
import static com.calnelor.hotman.activities.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.umeng.socialize.UMShareAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks OK in the confirmation dialog shown last. */
    static void confirm() {
        // This relies on the latest dialog containing a delete_ok view.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok).performClick();
    }

    @Test
    public void showsTheAccountAndBindsAndUnbindsQq() {
        TestHost.logIn("13600000301", "setpw301");
        UserSettingActivity s = TestHost.launch(new Intent(app(), UserSettingActivity.class));
        // The account loads after launch, so the test waits for the username before reading the
        // other fields.
        TestHost.waitFor("the account", () -> text(s, R.id.tv_username).equals("13600000301"));
        // The middle four digits are masked: 13600000301 becomes 136****0301.
        assertEquals("136****0301", text(s, R.id.tv_phone));
        assertEquals("未绑定", text(s, R.id.tv_qq_nick));

        Map<String, String> qq = new HashMap<>();
        qq.put("uid", "qq301");
        qq.put("name", "QQ Three");
        // This queues the uid and name that the next QQ sign-in returns; uid qq301 is then looked
        // up through request 4104 as sourceId with userType 1.
        UMShareAPI.setNextResult(qq);
        s.findViewById(R.id.qq_bind_switch).performClick();
        TestHost.waitFor("the QQ nickname", () -> text(s, R.id.tv_qq_nick).equals("QQ Three"));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(TestHost.call("4104", "userInfo", des("{\"userType\":\"1\",\"sourceId\":\"qq301\"}")).contains("\"statecode\":1"));

        // A click while QQ is bound asks for confirmation, and confirm() accepts it.
        s.findViewById(R.id.qq_bind_switch).performClick();
        confirm();
        TestHost.waitFor("the unbind", () -> text(s, R.id.tv_qq_nick).equals("未绑定"));
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changingThePasswordLogsOutAndClosesTheSettings() {
        TestHost.logIn("13600000302", "setpw302");
        NewSettingsActivity settings = TestHost.launch(new Intent(app(), NewSettingsActivity.class));
        settings.findViewById(R.id.user_setting).performClick();
        UserSettingActivity s = TestHost.follow(settings);
        s.findViewById(R.id.ll_update_pwd).performClick();
        UpdatePasswordActivity pwd = TestHost.follow(s);
        type(pwd, R.id.et_input_pwd_old, "setpw302");
        type(pwd, R.id.et_input_pwd, "newpw302");
        pwd.findViewById(R.id.btn_next).performClick();
        TestHost.waitFor("the change", pwd::isFinishing);
        // Each returnResult passes a finished screen's result back to the screen that opened it.
        // UserSettingActivity then finishes with RESULT_CODE_UPDATE_SUCCESS, and
        // NewSettingsActivity finishes in turn.
        TestHost.returnResult(pwd, s);
        assertEquals(UserSettingActivity.RESULT_CODE_UPDATE_SUCCESS, shadowOf(s).getResultCode());
        assertTrue(s.isFinishing());
        TestHost.returnResult(s, settings);
        assertTrue(settings.isFinishing());
        // An empty stored userid shows the user was logged out.
        assertEquals("", LoginActivity.getUserid(app()));
        // The next test expects statecode 2 for correct unchanged credentials, so 2 here shows the
        // new password is accepted.
        assertTrue(TestHost.call("4034", "userinfo", des("{\"username\":\"13600000302\",\"pwd\":\"newpw302\"}")).contains("\"statecode\":2"));
    }

    @Test
    public void updatePasswordChecksTheOldPasswordAndTheFormat() {
        String userid = TestHost.logIn("13600000303", "setpw303");
        UpdatePasswordActivity pwd = TestHost.launch(new Intent(app(), UpdatePasswordActivity.class));
        type(pwd, R.id.et_input_pwd_old, "wrong303");
        type(pwd, R.id.et_input_pwd, "newpw303");
        pwd.findViewById(R.id.btn_next).performClick();
        toast("旧密码不正确");
        type(pwd, R.id.et_input_pwd_old, "setpw303");
        // Each attempt has one bad field only, so each toast is tied to one check: first a wrong
        // old password, then a two-letter new password.
        type(pwd, R.id.et_input_pwd, "no");
        pwd.findViewById(R.id.btn_next).performClick();
        toast("密码格式不正确");
        assertFalse(pwd.isFinishing());
        // The rejected attempts leave the user logged in and the old password valid.
        assertEquals(userid, LoginActivity.getUserid(app()));
        assertTrue(TestHost.call("4034", "userinfo", des("{\"username\":\"13600000303\",\"pwd\":\"setpw303\"}")).contains("\"statecode\":2"));
        pwd.findViewById(R.id.tv_forget_pwd).performClick();
        // Forgot password opens a screen with the sign_up extra set to 2.
        assertEquals(2, shadowOf(pwd).getNextStartedActivity().getIntExtra("sign_up", 0));
    }

    @Test
    public void changeThePhoneWithTheCodeSentToTheNewOne() {
        TestHost.logIn("13600000304", "setpw304");
        UserSettingActivity s = TestHost.launch(new Intent(app(), UserSettingActivity.class));
        s.findViewById(R.id.ll_phone).performClick();
        UpdatePhoneActivity phone = TestHost.follow(s);
        // Three attempts follow: a wrong password, then the number already bound, then a valid new
        // number.
        type(phone, R.id.et_input_number, "13600000305");
        type(phone, R.id.et_input_pwd, "wrong304");
        phone.findViewById(R.id.btn_next).performClick();
        toast("旧密码不正确");
        type(phone, R.id.et_input_number, "13600000304");
        type(phone, R.id.et_input_pwd, "setpw304");
        phone.findViewById(R.id.btn_next).performClick();
        toast("手机号码与已绑定的号码相同");
        type(phone, R.id.et_input_number, "13600000305");
        phone.findViewById(R.id.btn_next).performClick();
        TestHost.waitFor("the second step", () -> shadowOf(phone).peekNextStartedActivity() != null);
        UpdatePhoneFinishActivity finish = TestHost.follow(phone);
        assertEquals("136****0305", text(finish, R.id.tv_phone));
        // The server records the code it sent to the new number.
        String code = TestHost.server().lastCode("13600000305");
        // After this reset only toasts shown from here on are recorded, so the wrong-code check
        // sees only its own toast.
        ShadowToast.reset();
        // The wrong code always differs from the real one: 000000, or 111111 when the real code is
        // 000000.
        type(finish, R.id.et_input_number, code.equals("000000") ? "111111" : "000000");
        finish.findViewById(R.id.btn_next).performClick();
        toast("验证码错误");
        type(finish, R.id.et_input_number, code);
        finish.findViewById(R.id.btn_next).performClick();
        TestHost.waitFor("the change", finish::isFinishing);
        TestHost.returnResult(finish, phone);
        assertTrue(phone.isFinishing());
        TestHost.returnResult(phone, s);
        // A fresh settings screen reloads the account, so the masked new number proves the server
        // stored it.
        UserSettingActivity shown = TestHost.launch(new Intent(app(), UserSettingActivity.class));
        TestHost.waitFor("the new phone", () -> text(shown, R.id.tv_phone).equals("136****0305"));
    }
}

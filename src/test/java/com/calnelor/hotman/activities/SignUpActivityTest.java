/*
 * Tests the phone-code flows of SignUpActivity, whose mode is chosen by its sign_up extra:
 * registering, resetting a password from LoginActivity and binding a phone. It also tests
 * SetPasswordActivity for an old account. getCode and next drive the two steps of the code screen
 * and read the issued code from the server object. loginState logs in through call 4034, with the
 * user info passed through des(), so each test can check on the server which password now works.
 * Screens hand results back through TestHost.returnResult, and the asserts follow the result codes
 * from the last screen back to the first.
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

import com.alibaba.fastjson.JSON;
import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    /** Types the phone, asks for a code and waits for the stand-in to issue it; the code. */
    private static String getCode(SignUpActivity a, String phone) {
        // Toasts are reset so that toast() sees only what this request shows.
        ShadowToast.reset();
        type(a, R.id.et_input_number, phone);
        a.findViewById(R.id.btn_get_code).performClick();
        toast("发送成功");
        // The code is read from the server object rather than assumed, so no test depends on its
        // value.
        return TestHost.server().lastCode(phone);
    }

    private static void next(Activity a, String code) {
        ShadowToast.reset();
        type(a, R.id.et_input_code, code);
        a.findViewById(R.id.btn_next).performClick();
    }

    private static int loginState(String phone, String pwd) {
        // Builds the user info JSON by hand from the phone and password. The statecode is what
        // these tests compare: 2 after a password was just set, 1 for an account never created,
        // and 5 for a password replaced by a reset.
        return JSON.parseObject(TestHost.call("4034", "userinfo", des("{\"username\":\"" + phone + "\",\"pwd\":\"" + pwd + "\"}")))
                .getJSONObject("Contents").getIntValue("statecode");
    }

    @Test
    public void registerFromLoginCreatesTheAccountAndLogsIn() {
        LoginActivity login = TestHost.launch(new Intent(app(), LoginActivity.class));
        login.findViewById(R.id.tv_to_sign_up).performClick();
        SignUpActivity signUp = TestHost.follow(login);
        // The finish screen starts only after the code is checked, so the test waits for the next
        // started activity before following it.
        next(signUp, getCode(signUp, "13600000201"));
        TestHost.waitFor("the finish screen", () -> shadowOf(signUp).peekNextStartedActivity() != null);
        SignUpFinishActivity finish = TestHost.follow(signUp);
        assertEquals("13600000201", finish.getIntent().getStringExtra("phone"));
        type(finish, R.id.et_input_nickname, "Newcomer");
        type(finish, R.id.et_input_pwd, "newpass1");
        finish.findViewById(R.id.btn_next).performClick();
        TestHost.waitFor("the account", finish::isFinishing);
        // Results go back one screen at a time, from finish to sign-up and then from sign-up to
        // login, which finishes with the new user stored.
        assertEquals(SignUpFinishActivity.RESULT_CODE_SUCCESS, shadowOf(finish).getResultCode());
        TestHost.returnResult(finish, signUp);
        assertEquals(SignUpActivity.RESULT_CODE_SIGN_UP, shadowOf(signUp).getResultCode());
        TestHost.returnResult(signUp, login);
        assertTrue(login.isFinishing());
        assertEquals("Newcomer", LoginActivity.getNickName(app()));
        assertEquals(2, loginState("13600000201", "newpass1"));
        // The stored user id must match the id the server gives for the new phone and password.
        assertEquals(JSON.parseObject(TestHost.call("4034", "userinfo", des("{\"username\":\"13600000201\",\"pwd\":\"newpass1\"}")))
                .getJSONObject("Contents").getString("userid"), LoginActivity.getUserid(app()));
    }

    @Test
    public void registerRefusesABadPhoneAWrongCodeATakenPhoneAndABadPassword() {
        TestHost.signUp("13600000202", "taken22", "Taken");
        // sign_up 1 opens the screen for registering directly, without going through the login
        // screen.
        SignUpActivity signUp = TestHost.launch(new Intent(app(), SignUpActivity.class).putExtra("sign_up", 1));
        type(signUp, R.id.et_input_number, "12345");
        signUp.findViewById(R.id.btn_get_code).performClick();
        // Five digits fail the format check; a phone that is already registered is refused next.
        toast("手机号格式不正确");
        type(signUp, R.id.et_input_number, "13600000202");
        signUp.findViewById(R.id.btn_get_code).performClick();
        toast("该手机号已经被注册");
        String code = getCode(signUp, "13600000203");
        // Picks a six-digit code that is sure to differ from the issued one: 111111 if the issued
        // code is 000000, otherwise 000000.
        next(signUp, code.equals("000000") ? "111111" : "000000");
        toast("验证码不正确");
        next(signUp, "");
        toast("验证码不能为空");
        // None of the failed steps may start the next screen.
        assertEquals(null, shadowOf(signUp).peekNextStartedActivity());

        // The finish screen is opened on its own for a phone that never got an account. The
        // three-letter password fails the format check, the screen stays open, and loginState
        // gives 1.
        SignUpFinishActivity finish = TestHost.launch(new Intent(app(), SignUpFinishActivity.class).putExtra("phone", "13600000203"));
        type(finish, R.id.et_input_nickname, "Short");
        type(finish, R.id.et_input_pwd, "abc");
        finish.findViewById(R.id.btn_next).performClick();
        toast("密码格式不正确");
        assertFalse(finish.isFinishing());
        assertEquals(1, loginState("13600000203", "abc"));
    }

    @Test
    public void resetPasswordWithTheCodeGivesANewPassword() {
        TestHost.signUp("13600000204", "oldpass4", "Forgetful");
        LoginActivity login = TestHost.launch(new Intent(app(), LoginActivity.class));
        login.findViewById(R.id.tv_forget_pwd).performClick();
        SignUpActivity reset = TestHost.follow(login);
        // The forgot-password link opens the same screen with sign_up 2.
        assertEquals(2, reset.getIntent().getIntExtra("sign_up", 0));
        String code = getCode(reset, "13600000204");
        next(reset, code.equals("000000") ? "111111" : "000000");
        toast("验证码不正确");
        // A wrong code leaves the old password working.
        assertEquals(2, loginState("13600000204", "oldpass4"));
        next(reset, code);
        TestHost.waitFor("the success screen", () -> shadowOf(reset).peekNextStartedActivity() != null);
        ResetPwdSuccessActivity done = TestHost.follow(reset);
        // The success screen shows the phone masked, keeping the first three and last four digits:
        // 136****0204.
        assertTrue(((TextView) done.findViewById(R.id.tv_info)).getText().toString().contains("136****0204"));
        // Once the right code is entered, the old password no longer logs in.
        assertEquals(5, loginState("13600000204", "oldpass4"));
        done.findViewById(R.id.btn_to_login).performClick();
        TestHost.returnResult(done, reset);
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        assertTrue(reset.isFinishing());

        // In reset mode, a phone with no account is refused with a toast.
        SignUpActivity unknown = TestHost.launch(new Intent(app(), SignUpActivity.class).putExtra("sign_up", 2));
        type(unknown, R.id.et_input_number, "13600000299");
        unknown.findViewById(R.id.btn_get_code).performClick();
        toast("账户不存在");
    }

    @Test
    public void bindPhoneOfAnAccountLoggingIn() {
        // as LoginActivity starts it when the login answers that the account needs a phone
        TestHost.signUp("13600000205", "bindpw5", "Binder");
        // sign_up 3, with a username and pwd, binds the new phone 13600000206 to the existing
        // account.
        SignUpActivity bind = TestHost.launch(new Intent(app(), SignUpActivity.class).putExtra("sign_up", 3)
                .putExtra("username", "13600000205").putExtra("pwd", "bindpw5"));
        String code = getCode(bind, "13600000206");
        next(bind, code);
        TestHost.waitFor("the bind", bind::isFinishing);
        // The result carries the account's nickname back, and the new phone now logs in with the
        // old password.
        assertEquals(SignUpActivity.RESULT_CODE_BIND_PHONE, shadowOf(bind).getResultCode());
        assertEquals("Binder", shadowOf(bind).getResultIntent().getStringExtra("nickname"));
        assertEquals(2, loginState("13600000206", "bindpw5"));
    }

    @Test
    public void setPasswordOfAnOldAccount() {
        // as LoginActivity starts it for a bound platform account without a password
        String userid = TestHost.signUp("13600000207", "first77", "Old");
        // uid and OLD_ACCOUNT tell the screen which account gets the password; on success, the
        // phone logs in with the new password.
        SetPasswordActivity set = TestHost.launch(new Intent(app(), SetPasswordActivity.class)
                .putExtra("uid", userid).putExtra("account_type", SetPasswordActivity.OLD_ACCOUNT));
        type(set, R.id.et_input_pwd, "second7");
        set.findViewById(R.id.btn_next).performClick();
        TestHost.waitFor("the password", set::isFinishing);
        assertEquals(SetPasswordActivity.RESULT_CODE_SUCCESS, shadowOf(set).getResultCode());
        assertEquals(2, loginState("13600000207", "second7"));
    }
}

/*
 * Robolectric tests of LoginActivity against the local server. Accounts are created through
 * TestHost.signUp, and the screen's fields are filled and its buttons clicked as a user would. The
 * tests check the result code 1001 and the stored userid and nickname after a phone login, the
 * toasts for refused input, and both QQ paths. The QQ paths are binding a phone with an SMS code
 * and password on SignUpActivity and SetPasswordActivity, and logging in directly once bound. The
 * protocol link opening UserProtocolActivity is covered too. Results flow back screen by screen
 * through TestHost.returnResult, innermost first.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.umeng.socialize.UMShareAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Waits for the toast with this text. */
    static void toast(String text) {
        // Compares against the latest toast, so a toast shown earlier with the same text would end
        // the wait at once. submit resets the toasts first for that reason.
        TestHost.waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static LoginActivity submit(LoginActivity login, String user, String pwd) {
        // Clearing earlier toasts lets each later toast wait or showedToast check match only what
        // this click produced.
        ShadowToast.reset();
        type(login, R.id.et_uname, user);
        type(login, R.id.et_pwd, pwd);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    private static LoginActivity open() {
        return TestHost.launch(new Intent(app(), LoginActivity.class));
    }

    @Test
    public void loginWithPhoneAndPasswordKeepsTheUserAndAnswers1001() {
        String userid = TestHost.signUp("13600000001", "secret1", "Loginer");
        LoginActivity login = submit(open(), "13600000001", "secret1");
        TestHost.waitFor("the login to finish", login::isFinishing);
        // 1001 is the result code the login screen finishes with after a successful login.
        assertEquals(1001, shadowOf(login).getResultCode());
        assertEquals(userid, LoginActivity.getUserid(app()));
        assertEquals("Loginer", LoginActivity.getNickName(app()));
        assertTrue(ShadowToast.showedToast("登录成功"));
    }

    @Test
    public void wrongPasswordUnknownUserAndEmptyFieldsAreRefused() {
        TestHost.signUp("13600000002", "secret2", "Refused");
        LoginActivity login = open();
        submit(login, "13600000002", "wrong22");
        toast("密码错误");
        submit(login, "13600000098", "secret2");
        toast("用户名不存在");
        // An empty password is refused before any server answer, with its own toast.
        submit(login, "13600000002", "");
        toast("用户名或密码不能为空");
        assertFalse(login.isFinishing());
        // After three refused tries no user is stored; the stored userid reads as the empty
        // string.
        assertEquals("", LoginActivity.getUserid(app()));
    }

    /**
     * A QQ sign-in result with uid, name, iconurl and accessToken keys, all derived from uid.
     * "qq3" gives name "QQ qq3" and token "token-qq3". Each test hands it to
     * UMShareAPI.setNextResult before tapping the QQ button.
     */
    private static Map<String, String> qqUser(String uid) {
        Map<String, String> m = new HashMap<>();
        m.put("uid", uid);
        m.put("name", "QQ " + uid);
        m.put("iconurl", "");
        m.put("accessToken", "token-" + uid);
        return m;
    }

    @Test
    public void qqLoginBindsAPhoneFirstThenLogsInDirectly() {
        // first QQ sign-in: not bound, so the phone is bound with a code and a password is set
        UMShareAPI.setNextResult(qqUser("qq3"));
        LoginActivity login = open();
        login.findViewById(R.id.qq_login_button).performClick();
        TestHost.waitFor("the bind screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        SignUpActivity bind = TestHost.follow(login);
        // sign_up 4 is the extra the login screen sets when it opens SignUpActivity for binding.
        assertEquals(4, bind.getIntent().getIntExtra("sign_up", 0));
        type(bind, R.id.et_input_number, "13600000003");
        bind.findViewById(R.id.btn_get_code).performClick();
        // The server records the code it sent to each number, so the test reads it back instead of
        // receiving an SMS.
        TestHost.waitFor("the code", () -> TestHost.server().lastCode("13600000003") != null);
        type(bind, R.id.et_input_code, TestHost.server().lastCode("13600000003"));
        bind.findViewById(R.id.btn_next).performClick();
        TestHost.waitFor("the password screen", () -> shadowOf(bind).peekNextStartedActivity() != null);
        SetPasswordActivity setPwd = TestHost.follow(bind);
        type(setPwd, R.id.et_input_pwd, "qqpass3");
        setPwd.findViewById(R.id.btn_next).performClick();
        TestHost.waitFor("the password to be set", setPwd::isFinishing);
        // Passes each finished screen's result to the one below it in order: password screen to
        // bind screen, then bind screen to login. Each receiver is expected to finish in turn.
        TestHost.returnResult(setPwd, bind);
        assertTrue(bind.isFinishing());
        TestHost.returnResult(bind, login);
        assertTrue(login.isFinishing());
        String userid = LoginActivity.getUserid(app());
        assertFalse(userid.isEmpty());
        // The "4034" request sends the new phone and password as JSON encrypted by des. Its answer
        // must name the stored userid, so the password set through QQ binding belongs to that same
        // account.
        assertTrue(TestHost.call("4034", "userinfo", des("{\"username\":\"13600000003\",\"pwd\":\"qqpass3\"}")).contains("\"userid\":\"" + userid + "\""));

        // the same QQ account again: bound, logged in at once
        LoginActivity.clear(app());
        UMShareAPI.setNextResult(qqUser("qq3"));
        LoginActivity again = open();
        again.findViewById(R.id.qq_login_button).performClick();
        TestHost.waitFor("the second QQ login", again::isFinishing);
        assertEquals(1001, shadowOf(again).getResultCode());
        assertEquals(userid, LoginActivity.getUserid(app()));
    }

    @Test
    public void qqLoginBoundToThePhoneOfAnExistingAccountLogsIntoIt() {
        String userid = TestHost.signUp("13600000004", "secret4", "Owner");
        UMShareAPI.setNextResult(qqUser("qq4"));
        LoginActivity login = open();
        login.findViewById(R.id.qq_login_button).performClick();
        TestHost.waitFor("the bind screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        SignUpActivity bind = TestHost.follow(login);
        type(bind, R.id.et_input_number, "13600000004");
        ShadowToast.reset();
        bind.findViewById(R.id.btn_get_code).performClick();
        toast("发送成功");
        type(bind, R.id.et_input_code, TestHost.server().lastCode("13600000004"));
        bind.findViewById(R.id.btn_next).performClick();
        // The phone already belongs to an account, so the bind screen finishes after the code
        // without opening the password screen.
        TestHost.waitFor("the bind", bind::isFinishing);
        TestHost.returnResult(bind, login);
        assertTrue(login.isFinishing());
        assertEquals(userid, LoginActivity.getUserid(app()));
        assertEquals("Owner", LoginActivity.getNickName(app()));
    }

    @Test
    public void cancelledQqSignInStaysOnTheScreen() {
        // A null next result stands for a cancelled QQ sign-in; the screen must neither finish nor
        // start another activity.
        UMShareAPI.setNextResult(null);
        LoginActivity login = open();
        login.findViewById(R.id.qq_login_button).performClick();
        TestHost.waitFor("the cancel", () -> true);
        assertFalse(login.isFinishing());
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void theProtocolLinkOpensTheUserProtocol() {
        LoginActivity login = open();
        android.widget.TextView link = (android.widget.TextView) login.findViewById(R.id.protocol_tv);
        android.text.Spanned text = (android.text.Spanned) link.getText();
        // The protocol text is a Spanned whose first ClickableSpan is the link, and clicking it
        // directly avoids needing touch coordinates.
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(link);
        UserProtocolActivity protocol = TestHost.follow(login);
        assertEquals(app().getString(R.string.user_protocol_content),
                ((android.widget.TextView) protocol.findViewById(R.id.text_page_content)).getText().toString());
    }

    /**
     * Wraps DesUtil.encrypt, whose checked exceptions become RuntimeExceptions so callers can use
     * it inside expressions.
     */
    static String des(String s) {
        try {
            return com.calnelor.hotman.utils.DesUtil.encrypt(s);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

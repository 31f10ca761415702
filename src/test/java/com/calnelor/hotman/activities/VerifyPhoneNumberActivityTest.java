/*
 * Tests VerifyPhoneNumberActivity. Requesting a code sends it to the TestHost server, which
 * records it per number in lastCode. Entering that code finishes the screen with result code 22
 * and the number under VERIFY_CELLPHONE. A malformed number, an empty code and a wrong code each
 * draw a toast, and the screen stays open.
 */
package com.calnelor.hotman.activities;

import static com.calnelor.hotman.activities.LoginActivityTest.app;
import static com.calnelor.hotman.activities.LoginActivityTest.toast;
import static com.calnelor.hotman.activities.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerifyPhoneNumberActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    @Test
    public void theCodeSentToThePhoneVerifiesIt() {
        TestHost.logIn("13600000401", "verify41");
        VerifyPhoneNumberActivity v = TestHost.launch(new Intent(app(), VerifyPhoneNumberActivity.class));
        type(v, R.id.verify_input_cellphone, "13600000402");
        v.findViewById(R.id.verify_get_code).performClick();
        TestHost.waitFor("the code", () -> TestHost.server().lastCode("13600000402") != null);
        // The get-code button is disabled once a code has been sent.
        assertFalse(v.findViewById(R.id.verify_get_code).isEnabled());
        type(v, R.id.verify_input_code, TestHost.server().lastCode("13600000402"));
        v.findViewById(R.id.verify_commit).performClick();
        TestHost.waitFor("the check", v::isFinishing);
        assertEquals(22, shadowOf(v).getResultCode());
        // The verified number comes back in the result intent.
        assertEquals("13600000402", shadowOf(v).getResultIntent().getStringExtra(VerifyPhoneNumberActivity.VERIFY_CELLPHONE));
    }

    @Test
    public void aWrongCodeAnEmptyCodeAndABadNumberAreRefused() {
        TestHost.logIn("13600000403", "verify43");
        VerifyPhoneNumberActivity v = TestHost.launch(new Intent(app(), VerifyPhoneNumberActivity.class));
        // The seven-digit number is rejected before any request, so the server records no code for
        // it.
        type(v, R.id.verify_input_cellphone, "1360000");
        v.findViewById(R.id.verify_get_code).performClick();
        toast("手机号码有误");
        assertNull(TestHost.server().lastCode("1360000"));
        type(v, R.id.verify_input_cellphone, "13600000404");
        v.findViewById(R.id.verify_get_code).performClick();
        TestHost.waitFor("the code", () -> TestHost.server().lastCode("13600000404") != null);
        String code = TestHost.server().lastCode("13600000404");
        // After this reset only the toasts that follow are recorded.
        ShadowToast.reset();
        // Committing with the code field still empty.
        v.findViewById(R.id.verify_commit).performClick();
        toast("请填写验证码");
        // The wrong code always differs from the real one: 000000, or 111111 when the real code is
        // 000000.
        type(v, R.id.verify_input_code, code.equals("000000") ? "111111" : "000000");
        v.findViewById(R.id.verify_commit).performClick();
        toast("验证码有误,请重新输入");
        assertFalse(v.isFinishing());
    }
}

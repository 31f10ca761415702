/*
 * Robolectric tests of supporting a crowdfunding project with gold, run against the test server.
 * open launches CrowdfundingActivity for a project id and waits until the support button has text.
 * supportWithPhone then walks through the phone check that the support tap starts for a result,
 * entering a wrong code before the real one and handing the result back to the project screen. The
 * tests cover a successful support and its entry in the user's project list, and the gates for
 * login and balance.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.utils.RewardEditorUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Objects;

@RunWith(RobolectricTestRunner.class)
public class CrowdfundingActivityTest {

    private static final String PWD = "crowd12";

    @Before
    public void setUp() {
        TestHost.server();
    }

    /** A project as the home focus and the lists open it. */
    private static CrowdfundingActivity open(String id) {
        CrowdfundingActivity a = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), CrowdfundingActivity.class)
                .putExtra(CrowdfundingActivity.crowdFuningId, id));
        // The support button's text is set from the loaded project, so non-empty text marks the
        // load as done.
        TestHost.waitFor("the project", () -> support(a).getText().length() > 0);
        return a;
    }

    private static TextView support(CrowdfundingActivity a) {
        return (TextView) a.findViewById(R.id.crowdfunding_dashang);
    }

    private static void waitToast(String text) {
        // showedToast matches any toast shown since the last reset, not only the latest one.
        TestHost.waitFor("the toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** Taps support, verifies phone in VerifyPhoneNumberActivity (a wrong code first) and hands its result back. */
    private static void supportWithPhone(CrowdfundingActivity a, String phone) {
        support(a).performClick();
        ShadowActivity.IntentForResult verify = shadowOf(a).getNextStartedActivityForResult();
        // 21 is the request code of the phone check; the verifier answers with result code 22,
        // which is then passed to the project screen.
        assertEquals(21, verify.requestCode);
        VerifyPhoneNumberActivity v = TestHost.launch(verify.intent);
        ((EditText) v.findViewById(R.id.verify_input_cellphone)).setText(phone);
        String old = TestHost.server().lastCode(phone);
        v.findViewById(R.id.verify_get_code).performClick();
        // Waits until the server's last code for this phone changes, so a code left from an
        // earlier request is never used.
        TestHost.waitFor("the SMS code", () -> !Objects.equals(old, TestHost.server().lastCode(phone)));
        // The wrong code typed next is sure to differ from the real one: "111111" if the real code
        // is "000000", otherwise "000000".
        String code = TestHost.server().lastCode(phone);
        ((EditText) v.findViewById(R.id.verify_input_code)).setText(code.equals("000000") ? "111111" : "000000");
        v.findViewById(R.id.verify_commit).performClick();
        waitToast("验证码有误,请重新输入");
        // A wrong code leaves the verifier open.
        assertFalse(v.isFinishing());
        ((EditText) v.findViewById(R.id.verify_input_code)).setText(code);
        // With the real code entered, the verifier finishes with result 22.
        v.findViewById(R.id.verify_commit).performClick();
        TestHost.waitFor("the phone to be verified", v::isFinishing);
        assertEquals(22, shadowOf(v).getResultCode());
        // Clearing the toasts here keeps the wrong-code toast out of later waitToast checks.
        ShadowToast.reset();
        // Passes the verifier's result intent to the project screen as if the verifier had
        // returned, which carries on the support.
        shadowOf(a).receiveResult(verify.intent, 22, shadowOf(v).getResultIntent());
    }

    @Test
    public void supportingAProjectWithAVerifiedPhoneSpendsGoldAndListsIt() {
        EveryDayTaskActivityTest.logIn("13700000061", PWD);
        CrowdfundingActivity a = open("1");
        // Project 1 asks 10 gold, shown with its price in yuan.
        assertEquals("立即支持10优币 ( 1.0元 )", support(a).getText().toString());
        // The past projects sit in the list's footer.
        assertEquals(1, ((ListView) a.findViewById(R.id.list_view)).getFooterViewsCount());

        supportWithPhone(a, "13700000061");
        waitToast("已成功支付");
        TestHost.waitFor("the project to reload", () -> support(a).getText().toString().startsWith("已支持"));
        // The user ends at 45, which is 55 less the project's 10.
        assertEquals(45, TestHost.gold("13700000061", PWD));
        support(a).performClick();
        // A second support is refused locally with the already-participated toast, checked with no
        // wait.
        assertEquals("已参与过此次众筹，请勿重复提交", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.my_crowdfunding).performClick();
        MyCorwdFundingActivity mine = TestHost.follow(a);
        ListView list = (ListView) mine.findViewById(R.id.listView_crowdfuning);
        TestHost.waitFor("my projects", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Test project 1", ((TextView) row.findViewById(R.id.crowdfuning_title_item)).getText().toString());
        row.performClick();
        // Tapping the row opens the project again by its id, "1".
        assertEquals("1", shadowOf(mine).getNextStartedActivity().getStringExtra(CrowdfundingActivity.crowdFuningId));
    }

    @Test
    public void supportNeedsALoginAndEnoughGold() {
        CrowdfundingActivity a = open("2");
        support(a).performClick();
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        // A visitor's support tap starts LoginActivity for a result with request code 31.
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(31, login.requestCode);
        EveryDayTaskActivityTest.logIn("13700000062", PWD);
        // After logging in, result code 1001 is passed back with no data.
        shadowOf(a).receiveResult(login.intent, 1001, null);

        // Spend 50 of the 55 gold on a tip: 5 are left, the project asks 10.
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("0", new RewardEditorUtil(app).reward_editor(LoginActivity.getUserName(app), 1, "1001", 1, "", "50", "801", 1)[0]);
        supportWithPhone(a, "13700000062");
        waitToast("余额不足");
        // The refused support leaves the 5 gold untouched.
        assertEquals(5, TestHost.gold("13700000062", PWD));

        MyCorwdFundingActivity mine = TestHost.launch(new Intent(app, MyCorwdFundingActivity.class));
        View none = mine.findViewById(R.id.crowdfuning_no_data);
        // With no supported project, the list screen shows its no-data view.
        TestHost.waitFor("the empty list", () -> none.getVisibility() == View.VISIBLE);
    }
}

/*
 * Robolectric tests of the gold purchase screen, run against the local test server that
 * TestHost.server() starts before each test. open logs a phone in, launches BuyGoldActivity and
 * waits until its list holds two packages. buy taps the buy button of one row, and dialogText
 * gathers the text of the showing dialogs that carry the dele_dialog_content view. Each test uses
 * its own phone number, so the gold read back from the server reflects that test's taps alone.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.pay.MobileSecurePayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuyGoldActivityTest {

    private static final String PWD = "gold123";

    @Before
    public void setUp() {
        TestHost.server();
    }

    /** Logs phone in and opens the gold packages, as the "me" tab does. */
    private BuyGoldActivity open(String phone) {
        TestHost.logIn(phone, PWD);
        BuyGoldActivity a = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), BuyGoldActivity.class));
        ListView list = (ListView) a.findViewById(R.id.listView);
        // The wait ends only at exactly two rows, and the tests use positions 0 and 1; if the
        // package count changes, this condition must change with it.
        TestHost.waitFor("the gold packages", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return a;
    }

    /** Taps the buy button of a package row. */
    private static void buy(ListView list, int position) {
        // getView with a null convertView builds a fresh row from the adapter, so the click
        // reaches the row's listener without the list laying out any children.
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(R.id.button_buy_icon).performClick();
    }

    /** The text of the delete-style dialogs on screen. */
    private static String dialogText() {
        StringBuilder texts = new StringBuilder();
        // The texts of all matching dialogs are joined, so a comparison against one message passes
        // only when exactly one such dialog shows that text.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.dele_dialog_content) != null) {
                texts.append(((TextView) d.findViewById(R.id.dele_dialog_content)).getText());
            }
        }
        return texts.toString();
    }

    @Test
    public void buyingAPackageMakesAnOrderThatStaysUnpaid() {
        BuyGoldActivity a = open("13700000001");
        int gold = TestHost.gold("13700000001", PWD);
        ListView list = (ListView) a.findViewById(R.id.listView);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("×300", ((TextView) row.findViewById(R.id.text_gold)).getText().toString());
        assertEquals("¥30", ((TextView) row.findViewById(R.id.text_rmb)).getText().toString());
        // Clearing the static order number first means the isEmpty check below proves this tap
        // created an order; if none were made, that check would throw on null.
        BuyGoldActivity.ordernumber = null;
        buy(list, 1);
        String failed = a.getString(R.string.pay_failure_title);
        // Without setNextPaid the payment ends in the failure dialog, and the wait holds until
        // that dialog alone shows pay_failure_title.
        TestHost.waitFor("the payment to fail", () -> failed.equals(dialogText()));
        assertFalse(BuyGoldActivity.ordernumber.isEmpty());
        // The server balance equals the one read before the tap, so the failed payment credited
        // nothing.
        assertEquals(gold, TestHost.gold("13700000001", PWD));
    }

    @Test
    public void aPaidOrderIsCheckedButTheServerAddsNoGoldForIt() {
        BuyGoldActivity a = open("13700000002");
        int gold = TestHost.gold("13700000002", PWD);
        // goldCount is the count the app holds locally; comparing it before and after shows the
        // app adding 60 while the server balance stays put.
        int shown = LoginActivity.goldCount;
        // Makes the next payment report as paid, so the flow goes on to the server's gold check.
        MobileSecurePayer.setNextPaid(true);
        buy((ListView) a.findViewById(R.id.listView), 0);
        // Alipay's 9000 and the signature check pass; the stand-in holds no payment, so it refuses the gold.
        TestHost.waitFor("the gold check", () -> "购买失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(shown + 60, LoginActivity.goldCount);
        assertEquals(gold, TestHost.gold("13700000002", PWD));
    }

    @Test
    public void theAgreementLinkOpensTheUserProtocol() {
        BuyGoldActivity a = open("13700000003");
        a.findViewById(R.id.user_protocol).performClick();
        // follow returns the activity the tap started, and that page's body must equal the
        // user_protocol_content string.
        UserProtocolActivity p = TestHost.follow(a);
        assertEquals(p.getString(R.string.user_protocol_content),
                ((TextView) p.findViewById(R.id.text_page_content)).getText().toString());
    }
}

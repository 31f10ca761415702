/*
 * Tests tipping an editor from RewardEditorActivity, as a reader page opens it. Each test logs in
 * its own user and waits until the page shows the editor, the gold balance and the default tip. It
 * then presses the reward button through reward() and checks the toast, the balance on screen and
 * the balance the server reports through TestHost.gold. Both tests tip issue 1002 and editor 802,
 * so they share one list of tip records.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.entities.EditorInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RewardEditorActivityTest {

    /**
     * One password for the accounts of both tests.
     */
    private static final String PWD = "reward1";

    @Before
    public void setUp() {
        TestHost.server();
    }

    /** What a reader page's reward hotspot gives: issue 1002, its editor 802, page 3. */
    static Intent fromReaderPage(String magId, String editorId) {
        // Page 3, reward type 1 and the description are fixed; only the issue and the editor come
        // from the caller.
        return new Intent(RuntimeEnvironment.getApplication(), RewardEditorActivity.class).putExtra("MAGID", magId)
                .putExtra("EDITORID", editorId).putExtra("PAGENUM", 3).putExtra("REWARDTYPE", 1)
                .putExtra("EDITOR_DES_STR", "Thanks for page 3");
    }

    /** Opens the page and waits for the editor and the balance, as read from the stand-in. */
    static RewardEditorActivity open(Intent intent, String editor, int gold) {
        RewardEditorActivity a = TestHost.launch(intent);
        TestHost.waitFor("the editor", () -> editor.equals(a.editor_name.getText().toString()));
        TestHost.waitFor("the balance", () -> ("我的优币：" + gold).equals(a.my_gold.getText().toString()));
        // isfirstin clears once the page has set its default tip; the tests press reward only
        // after that.
        TestHost.waitFor("the default tip", () -> !a.isfirstin);
        return a;
    }

    private static void reward(RewardEditorActivity a) {
        // Resetting toasts keeps showedToast from matching a toast left by an earlier press, and
        // zeroing lastClick makes each call count as a fresh press.
        ShadowToast.reset();
        a.lastClick = 0;
        a.reward_button.performClick();
    }

    @Test
    public void aTipFromAReaderPageSpendsGoldAndListsTheRecord() {
        EveryDayTaskActivityTest.logIn("13700000031", PWD);
        RewardEditorActivity a = open(fromReaderPage("1002", "802"), "Test editor 2", 55);
        reward(a);
        // Worked numbers: the balance is 55 and the default tip is 40, so after the tip the
        // balance is 55 - 40 = 15, both on screen and on the server.
        TestHost.waitFor("the tip", () -> a.adapter != null && a.adapter.getCount() >= 1 && ShadowToast.showedToast("打赏成功 -40优币"));
        assertEquals("我的优币：15", a.my_gold.getText().toString());
        assertEquals(15, TestHost.gold("13700000031", PWD));
        // Opened again, the page lists the record the stand-in keeps.
        RewardEditorActivity again = open(fromReaderPage("1002", "802"), "Test editor 2", 15);
        TestHost.waitFor("the records", () -> again.adapter != null && again.adapter.getCount() > 0);
        EditorInfo record = null;
        // Keeps the last row written by nick0031, this test's user, and passes over rows written
        // by anyone else.
        for (int i = 0; i < again.adapter.getCount(); i++) { // other tests tip this page too
            EditorInfo r = (EditorInfo) again.adapter.getItem(i);
            record = "nick0031".equals(r.getName()) ? r : record;
        }
        // If no row matched, record is still null and this line throws instead of failing an
        // assert.
        assertEquals("40", record.getRewardnum());
    }

    @Test
    public void aTipAboveTheBalanceIsRefusedAndTooLittleGoldLeadsToBuying() {
        EveryDayTaskActivityTest.logIn("13700000032", PWD);
        RewardEditorActivity a = open(fromReaderPage("1002", "802"), "Test editor 2", 55);
        int records = a.adapter.getCount();
        // Progress 50 asks for more than the 55 held, so the tip is refused and neither the
        // balance nor the record count changes.
        a.seekBar.setProgress(50);
        reward(a);
        TestHost.waitFor("the refusal", () -> ShadowToast.showedToast("打赏失败"));
        assertEquals(55, TestHost.gold("13700000032", PWD));
        assertEquals(records, a.adapter.getCount());

        // Progress 35 gives the tip of 45 named in the wait: 55 - 45 = 10 left.
        a.seekBar.setProgress(35);
        reward(a);
        TestHost.waitFor("the tip of 45", () -> "我的优币：10".equals(a.my_gold.getText().toString()));
        // 10 left cannot pay the least tip: the page offers to buy gold instead of asking the stand-in.
        reward(a);
        // The offer comes as a dialog showing the youbibuzu string; its OK button starts
        // BuyGoldActivity, and the server balance stays at 10.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.youbibuzu), ((TextView) d.findViewById(R.id.dele_dialog_content)).getText().toString());
        d.findViewById(R.id.delete_ok).performClick();
        assertEquals(BuyGoldActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(10, TestHost.gold("13700000032", PWD));
    }
}

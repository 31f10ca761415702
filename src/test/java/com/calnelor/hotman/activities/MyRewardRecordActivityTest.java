/*
 * Exercises the tip-history screen under Robolectric against the test server, which setUp starts
 * before each test. One test logs in, places two tips through RewardEditorUtil, and then opens the
 * screen. The screen must list the tips newest first under a totals line, and a click on a tip's
 * row must start RewardEditorActivity with the tipped editor's id and type. A second account with
 * no tips must get the empty background instead of the list.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.utils.RewardEditorUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyRewardRecordActivityTest {

    /**
     * Both tests share this password, but each logs in with its own phone number, so one account's
     * tips never appear in the other's history.
     */
    private static final String PWD = "record1";

    @Before
    public void setUp() {
        TestHost.server();
    }

    private static MyRewardRecordActivity open() {
        return TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyRewardRecordActivity.class));
    }

    @Test
    public void myTipsAreListedNewestFirstAndOpenTheirEditor() {
        EveryDayTaskActivityTest.logIn("13700000051", PWD);
        Context app = RuntimeEnvironment.getApplication();
        RewardEditorUtil util = new RewardEditorUtil(app);
        // Each call must answer "0" in the first element of its result before the screen opens;
        // the amounts "20" and "15" are the two values the totals line adds up, 20 + 15 = 35.
        assertEquals("0", util.reward_editor(LoginActivity.getUserName(app), 1, "1001", 1, "", "20", "801", 1)[0]);
        assertEquals("0", util.reward_editor(LoginActivity.getUserName(app), 1, "1002", 4, "", "15", "802", 1)[0]);

        MyRewardRecordActivity a = open();
        // The list fills asynchronously, so the test polls until the adapter exists and holds both
        // tips.
        TestHost.waitFor("my tips", () -> a.adapter != null && a.adapter.getCount() == 2);
        assertEquals("您总计打赏过2次，共打赏35优币", a.userinfo.getText().toString());
        // Asking the adapter for row 0 without a convert view builds the row fresh; it must be the
        // later tip, for editor 2 with amount 15.
        View newest = a.adapter.getView(0, null, a.listview);
        assertEquals("Test editor 2", ((TextView) newest.findViewById(R.id.name_text)).getText().toString());
        assertEquals("15", ((TextView) newest.findViewById(R.id.gold_text)).getText().toString());

        // The row under the header of the second tip opens that editor's page.
        shadowOf(a.listview).performItemClick(2);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RewardEditorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("801", next.getStringExtra("EDITORID"));
        assertEquals(1, next.getIntExtra("TYPE", 0));
    }

    @Test
    public void withoutTipsTheEmptyPageShows() {
        EveryDayTaskActivityTest.logIn("13700000052", PWD);
        MyRewardRecordActivity a = open();
        // With no tips, the visibility flips: the empty background turns visible and the pull-down
        // list becomes INVISIBLE rather than GONE.
        TestHost.waitFor("the empty page", () -> a.norecorder_background.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, a.mPullDownView.getVisibility());
    }
}

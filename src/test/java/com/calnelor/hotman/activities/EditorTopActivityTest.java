/*
 * Robolectric tests of an issue's editor ranking and the screens it links to, run against the test
 * server. The main test first tips editor 803 30 gold for issue 1002 through RewardEditorUtil. It
 * then goes from that editor's tip page to the ranking, from the ranking row to the editor's fans,
 * and from the fans page back to a tip page for the same editor. The second test opens the ranking
 * of issue 1001 directly and follows its help button.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.entities.EditorInfo;
import com.calnelor.hotman.utils.RewardEditorUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditorTopActivityTest {

    private static final String PWD = "editor1";

    @Before
    public void setUp() {
        TestHost.server();
    }

    @Test
    public void theRankingOfAnIssueLeadsToAnEditorsFansAndToATip() {
        EveryDayTaskActivityTest.logIn("13700000041", PWD);
        Context app = RuntimeEnvironment.getApplication();
        String[] tip = new RewardEditorUtil(app).reward_editor(LoginActivity.getUserName(app), 1, "1002", 2, "", "30", "803", 1);
        // The test goes on only if the tip call's first element is "0".
        assertEquals("0", tip[0]);

        // Opens the tip page the way a reader page does, for issue 1002 and editor 803.
        RewardEditorActivity page = RewardEditorActivityTest.open(RewardEditorActivityTest.fromReaderPage("1002", "803"), "Test editor 3", 25);
        page.findViewById(R.id.reward_gold).performClick();
        EditorTopActivity top = TestHost.follow(page);
        ListView list = (ListView) top.findViewById(R.id.editor_top_listview);
        // Issue 1002 has two editors, so the wait ends at two rows.
        TestHost.waitFor("the ranking", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The issue's two editors, most tipped first.
        ListAdapter ranking = list.getAdapter();
        EditorInfo first = (EditorInfo) ranking.getItem(0), second = (EditorInfo) ranking.getItem(1);
        assertEquals("1", first.getRank());
        assertEquals("2", second.getRank());
        // The ranks are 1 and 2, and the first row's total is at least the second's; editor 803
        // may sit on either row, so it is picked by id.
        assertTrue(Integer.parseInt(first.getRewardnum()) >= Integer.parseInt(second.getRewardnum()));
        EditorInfo editor3 = "803".equals(first.getId()) ? first : second;
        // Editor 803 holds exactly the 30 tipped above.
        assertEquals("30", editor3.getRewardnum());

        // The row for 803 is built at its own position before its layout is tapped.
        View row = ranking.getView("803".equals(first.getId()) ? 0 : 1, null, list);
        row.findViewById(R.id.layout).performClick();
        EditorFansTopActivity fans = TestHost.follow(top);
        ListView fanList = (ListView) fans.findViewById(R.id.list_view);
        TestHost.waitFor("the fans", () -> fanList.getAdapter() != null && fanList.getAdapter().getCount() == 2);
        // The fans list has two rows, with this user at position 1, carrying the nickname and the
        // 30 tipped.
        EditorInfo fan = (EditorInfo) fanList.getAdapter().getItem(1);
        assertEquals("nick0041", fan.getName());
        assertEquals("30", fan.getRewardnum());
        // The summary line and the points and times views all reflect a single tip of 30.
        assertEquals("我当前排名第1名，累计打赏30优币", ((TextView) fans.findViewById(R.id.top_me)).getText().toString());
        assertEquals("30 优币", fans.rewardpoint_text.getText().toString());
        assertEquals("1 次", fans.rewardtimes_text.getText().toString());

        fans.reward_button.performClick();
        Intent next = shadowOf(fans).getNextStartedActivity();
        assertEquals(RewardEditorActivity.class.getName(), next.getComponent().getClassName());
        // The fans page's tip button starts RewardEditorActivity for the same editor, passed in
        // the EDITORID extra.
        assertEquals("803", next.getStringExtra("EDITORID"));
        RewardEditorActivity editorPage = RewardEditorActivityTest.open(next, "Test editor 3", 25);
        // The editor's page then lists one record, the tip made above.
        TestHost.waitFor("the editor's records", () -> editorPage.adapter != null && editorPage.adapter.getCount() == 1);
    }

    @Test
    public void theRankingsHelpOpensTheHelpPage() {
        EditorTopActivity top = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), EditorTopActivity.class).putExtra("id", "1001"));
        ListView list = (ListView) top.findViewById(R.id.editor_top_listview);
        // Issue 1001's ranking has one editor.
        TestHost.waitFor("the ranking", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        top.findViewById(R.id.help_button).performClick();
        HelpActivity help = TestHost.follow(top);
        assertEquals(help.getString(R.string.help_content), ((TextView) help.findViewById(R.id.text_page_content)).getText().toString());
    }
}

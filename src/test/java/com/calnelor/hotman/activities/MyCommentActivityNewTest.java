/*
 * Tests MyCommentActivityNew, the single list of the logged-in user's comments and replies.
 * Comments are posted with CommentsActivityTest.post, and rows are read as views built by the list
 * adapter. The open helper waits for enough rows, or for zero rows until the no_data view shows,
 * so no assertion sees the list before its first load. Clicks are checked through the next started
 * intent: article comments lead to NewDailyNewsInfoActivity, and magazine comments to
 * MagazineDetailActivity, which needs the issue in MagazineDBUtil. The second test also drives an
 * upward drag on the swipe layout to load a second page.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.database.MagazineDBUtil;
import com.calnelor.hotman.entities.MagInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCommentActivityNewTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    /**
     * rows is the least number of data rows to wait for, and footers are added because they count
     * in getCount. With rows 0 the wait also needs the no_data view shown, since an empty adapter
     * alone would pass before the load ends.
     */
    private static MyCommentActivityNew open(int rows) {
        MyCommentActivityNew a = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyCommentActivityNew.class));
        ListView list = (ListView) a.findViewById(R.id.listview);
        TestHost.waitFor("my comments", () -> list.getAdapter().getCount() >= rows + list.getFooterViewsCount()
                && (rows > 0 || a.findViewById(R.id.no_data).isShown()));
        return a;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Builds a new row view on each call instead of reading a laid-out child, so rows can be read
     * without measuring the list.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void myCommentsAndRepliesOpenWhatTheyBelongTo() {
        // The other user's comment is posted first so that a reply below can quote it. The second
        // argument of post is the id of the answered comment, "0" for a top-level one.
        String other = TestHost.signUp("13500000011", "pwd011", "writer11");
        String theirs = CommentsActivityTest.post(other, "0", "1001", "5", "第五页的图很好看");
        String me = TestHost.logIn("13500000012", "pwd012");
        // The issue is stored in the local magazine table so a click on a comment on 1001 can open
        // it; for an issue that is not stored, the click only shows a toast, as the second test
        // checks.
        MagInfo issue = new MagInfo();
        issue.setId("1001");
        issue.setTitle("Test##Test issue 1");
        issue.setCategory("Test");
        issue.setCoverImId("cover_snapshot");
        issue.setContent("content.ashx?afid=1001");
        issue.setNumPage(12);
        issue.setClickState(1);
        MagazineDBUtil.getInstance(RuntimeEnvironment.getApplication()).insert(issue);
        CommentsActivityTest.post(me, "0", "1001", "5", "我也喜欢这一页");
        CommentsActivityTest.post(me, "0", "p101", "0", "文章写得不错");
        CommentsActivityTest.post(me, theirs, "1001", "5", "同意你的看法");

        // Newest first: the reply, the article comment, then the page comment.
        MyCommentActivityNew a = open(3);
        ListView list = (ListView) a.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
        // A reply row prefixes the quoted author's nickname to the text.
        assertEquals("回复writer11:同意你的看法", text(row(list, 0), R.id.tv_comment));
        assertEquals("0人赞同", text(row(list, 0), R.id.tv_count));
        assertEquals("文章写得不错", text(row(list, 1), R.id.tv_comment));
        // A top-level comment also shows its reply count, while the reply row above shows only
        // agreements.
        assertEquals("0人赞同  0人回复", text(row(list, 1), R.id.tv_count));
        assertEquals("我也喜欢这一页", text(row(list, 2), R.id.tv_comment));

        // the article opens in the reader of articles, the magazine at the page commented on
        list.performItemClick(row(list, 1), 1, 1);
        Intent article = shadowOf(a).getNextStartedActivity();
        assertEquals(NewDailyNewsInfoActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("101", article.getStringExtra("id"));
        assertEquals(2, article.getIntExtra("type", 0));
        assertTrue(article.getStringExtra("url").endsWith("/h5/article1.html"));
        // The comment was posted on page "5", and the reader opens at index 4, one lower.
        list.performItemClick(row(list, 2), 2, 2);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(MagazineDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("1001", page.getStringExtra("magId"));
        assertEquals(4, page.getIntExtra("index", -1));
    }

    @Test
    public void emptyListUnknownIssueAndPaging() {
        // Opened before this test logs anyone in, and open(0) waits for the no_data view instead
        // of rows.
        MyCommentActivityNew empty = open(0);
        assertTrue(empty.findViewById(R.id.no_data).isShown());

        String me = TestHost.logIn("13500000013", "pwd013");
        // Twelve comments on issue 1002, which is not stored locally. The first load shows ten,
        // leaving two for the next page.
        for (int i = 1; i <= 12; i++) {
            CommentsActivityTest.post(me, "0", "1002", "2", "第二页第" + i + "条");
        }
        MyCommentActivityNew a = open(10);
        ListView list = (ListView) a.findViewById(R.id.listview);
        // No footer yet; one appears once the next page loads, and the wait below relies on that.
        assertEquals(0, list.getFooterViewsCount());
        assertEquals("第二页第12条", text(row(list, 0), R.id.tv_comment));

        // an issue that is not in the local store cannot be opened
        list.performItemClick(row(list, 0), 0, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("该杂志未下载或已下架", ShadowToast.getTextOfLatestToast());

        // pulling up at the end loads the rest after the last id
        list.setSelection(9);
        View swipe = a.findViewById(R.id.swipe_refresh_layout);
        // A down at y 400 and then a move to y 100, 50 ms later, make an upward drag. Because the
        // list is scrolled to row 9, its last loaded row, the drag counts as reaching the end.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        TestHost.waitFor("the next page", () -> list.getFooterViewsCount() == 1);
        // One is taken off for the footer: 12 rows, the 10 from the first page plus 2 more.
        assertEquals(12, list.getAdapter().getCount() - 1);
        // Row 11 is the oldest comment, the one numbered 1.
        assertEquals("第二页第1条", text(row(list, 11), R.id.tv_comment));
    }
}

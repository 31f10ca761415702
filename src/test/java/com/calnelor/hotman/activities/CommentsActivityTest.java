/*
 * Robolectric tests of the comments screen for magazine pages and articles, run against the test
 * server. Comments are seeded with post, which sends server call 2077, and read back with likes,
 * which lists a page's comments through call 2079. On screen, section splits the adapter data at
 * its header rows, row forces the ListView to lay out so that a real child view can be clicked,
 * and indexOf finds a comment's adapter position by its text. The tests cover hot and newest
 * sections with paging, posting, replying, liking and reporting, and the gates for visitors and
 * for a user's own comment.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.entities.Comments;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    /** Posts a comment on the stand-in as userid; its id. */
    static String post(String userid, String quoteid, String magid, String topic, String text) {
        // The id is read from Contents in the JSON reply; if either key is missing, the chained
        // calls end in a null pointer rather than returning null.
        return JSON.parseObject(TestHost.call("2077", "userid", userid, "quoteid", quoteid, "topic", topic, "magid", magid,
                "content", text, "title", "t")).getJSONObject("Contents").getString("id");
    }

    private static CommentsActivity open(Intent intent) {
        CommentsActivity a = TestHost.launch(intent.setClass(RuntimeEnvironment.getApplication(), CommentsActivity.class));
        // Loading counts as done when either the list is visible or the no-data view shows, so one
        // helper serves both filled and empty pages.
        TestHost.waitFor("the comments to load", () -> a.listView.getVisibility() == View.VISIBLE || a.findViewById(R.id.no_data).isShown());
        return a;
    }

    private static CommentsActivity magazinePage(String magId, int topic) {
        // magId and topic select the issue and a page within it; the paging test shows that a
        // comment posted with another topic does not appear.
        return open(new Intent().putExtra("magId", magId).putExtra("magtitle", "Test issue 1").putExtra("topic", topic));
    }

    /** The contents of the comment rows after the header of this type (0 hot, 1 newest), up to the next header. */
    private static List<String> section(CommentsActivity a, int header) {
        List<String> out = new ArrayList<>();
        boolean in = false;
        for (Comments c : a.adapter.getDatas()) {
            // Rows whose type is not -1 are headers, and each one switches collection on only if
            // it is the wanted header; plain rows (type -1) are kept only while collection is on.
            // For data [hot header, A, B, newest header, C], section(a, 0) gives [A, B] and
            // section(a, 1) gives [C].
            if (c.getType() != -1) {
                in = c.getType() == header;
            } else if (in) {
                out.add(c.getContents());
            }
        }
        return out;
    }

    /** The row view the list shows for adapter position i. */
    private static View row(CommentsActivity a, int i) {
        // Selecting i brings that row into the window, and the explicit measure and layout at 480
        // by 800 pixels make the ListView create child views for the visible rows.
        a.listView.setSelection(i);
        a.listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        a.listView.layout(0, 0, 480, 800);
        // Children are indexed from the first visible position, so for row 20 with first visible
        // position 15 the view is child 5.
        return a.listView.getChildAt(i - a.listView.getFirstVisiblePosition());
    }

    private static int indexOf(CommentsActivity a, String text) {
        List<Comments> d = a.adapter.getDatas();
        for (int i = 0; i < d.size(); i++) {
            if (text.equals(d.get(i).getContents())) {
                return i;
            }
        }
        // An AssertionError naming the text puts the missing row in the test report, instead of
        // passing -1 on to later index calls.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void magazinePageShowsHotAndNewestCommentsWithPaging() {
        String other = TestHost.signUp("13500000001", "pwd001", "reader01");
        List<String> ids = new ArrayList<>();
        // Twelve notes go on page 3 of issue 1001, numbered 1 to 12 in the order they are posted.
        for (int i = 1; i <= 12; i++) {
            ids.add(post(other, "0", "1001", "3", "page three note " + i));
        }
        post(other, "0", "1001", "4", "page four note"); // another page of the issue
        // Call 2082 is sent once for note 2 and twice for note 5; the assertions below show note 5
        // leading the hot section and note 2 within it.
        TestHost.call("2082", "id", ids.get(1));
        TestHost.call("2082", "id", ids.get(4));
        TestHost.call("2082", "id", ids.get(4));

        CommentsActivity a = magazinePage("1001", 3);
        assertEquals("page three note 5", section(a, 0).get(0));
        assertTrue(section(a, 0).contains("page three note 2"));
        List<String> newest = section(a, 1);
        // The first page of newest holds 10 rows, latest first: notes 12 down to 3, which leaves
        // notes 2 and 1 for the next page.
        assertEquals(10, newest.size());
        assertEquals("page three note 12", newest.get(0));
        assertEquals("page three note 3", newest.get(9));
        assertFalse(newest.contains("page four note"));

        // scrolled to the end, the next page follows the last row
        row(a, a.adapter.getCount() - 1);
        // After the last row is selected, the scroll callback is invoked directly with the idle
        // state, and this is what makes the activity load the next page.
        a.onScrollStateChanged(a.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestHost.waitFor("the next page", () -> section(a, 1).size() > 10);
        // After the second page the newest section has 12 rows at indices 0 to 11, so the oldest
        // note sits at 11.
        assertEquals("page three note 1", section(a, 1).get(11));
    }

    @Test
    public void loggedInUserPostsOnAnArticleAndItShowsAtTheTop() {
        TestHost.logIn("13500000002", "pwd002");
        CommentsActivity a = open(new Intent().putExtra("type", 1).putExtra("dailynewsID", "p102").putExtra("dailynewsTitle", "Test article 2"));
        a.findViewById(R.id.edit_comment_button).performClick();
        // The three-character text is refused locally: its toast is checked with no wait, so no
        // server reply comes before it.
        a.edit.setText("abc");
        a.submit.performClick();
        assertEquals(a.getString(R.string.subcomment_str), ShadowToast.getTextOfLatestToast());

        a.edit.setText("这篇文章写得很好");
        a.submit.performClick();
        // The posted comment must lead the newest section, and the input window is closed
        // afterwards.
        TestHost.waitFor("the new comment", () -> !section(a, 1).isEmpty() && "这篇文章写得很好".equals(section(a, 1).get(0)));
        assertFalse(a.inputWindow.isShowing());
        // Reads the first comment the server lists for article p102, which confirms that the post
        // reached the server and not only the adapter.
        String mine = JSON.parseObject(TestHost.call("2079", "magid", "p102", "topic", "0", "type", "0"))
                .getJSONObject("Contents").getJSONObject("list").getJSONArray("Data").getJSONObject(0).getString("content");
        assertEquals("这篇文章写得很好", mine);
    }

    @Test
    public void replyQuotesTheFloorAndLikeAndReportCountOnce() {
        String other = TestHost.signUp("13500000003", "pwd003", "writer03");
        String first = post(other, "0", "1001", "6", "the first word on six");
        TestHost.logIn("13500000004", "pwd004");
        CommentsActivity a = magazinePage("1001", 6);

        // like: the count rises once, a second tap sends nothing
        TextView love = (TextView) row(a, indexOf(a, "the first word on six")).findViewById(R.id.love_count);
        love.performClick();
        // Waiting on the adapter's loved flag makes sure the first like has finished before the
        // second tap.
        TestHost.waitFor("the like", () -> a.adapter.getDatas().get(indexOf(a, "the first word on six")).isLoved());
        row(a, indexOf(a, "the first word on six")).findViewById(R.id.love_count).performClick();
        // The always-true wait acts as a short pause before the counts are checked.
        TestHost.waitFor("the looper", () -> true);
        // Both the adapter's likenum and the server's count stay at 1, so the second tap counted
        // nothing.
        assertEquals(1, a.adapter.getDatas().get(indexOf(a, "the first word on six")).getLikenum());
        assertEquals(1, likes(first, "1001", "6"));

        // reply with a quote
        row(a, indexOf(a, "the first word on six")).findViewById(R.id.content).performClick();
        ViewGroup menu = (ViewGroup) a.selectWindow.getContentView();
        menu.findViewById(R.id.edit).performClick();
        a.edit.setText("同意楼上的说法");
        a.submit.performClick();
        TestHost.waitFor("the reply", () -> !section(a, 1).isEmpty() && "同意楼上的说法".equals(section(a, 1).get(0)));
        View reply = row(a, indexOf(a, "同意楼上的说法"));
        // The reply row shows each quoted comment as a child of ll_second_level_comment; here
        // there is exactly one, carrying the quoted author's nickname and text.
        ViewGroup floors = (ViewGroup) reply.findViewById(R.id.ll_second_level_comment);
        assertEquals(1, floors.getChildCount());
        assertEquals("writer03", ((TextView) floors.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertTrue(((TextView) floors.getChildAt(0).findViewById(R.id.content)).getText().toString().endsWith("the first word on six"));

        // report, twice
        for (String toast : new String[]{"举报成功", "已举报过此评论"}) {
            row(a, indexOf(a, "the first word on six")).findViewById(R.id.content).performClick();
            ((ViewGroup) a.selectWindow.getContentView()).findViewById(R.id.reform).performClick();
            ShadowAlertDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.delete_ok).performClick();
            TestHost.waitFor("the report", () -> toast.equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void emptyPageAndVisitorGates() {
        // No user is logged in for this test, and page 9 of issue 1002 has no comments.
        CommentsActivity a = magazinePage("1002", 9);
        assertTrue(a.findViewById(R.id.no_data).isShown());
        a.findViewById(R.id.edit_comment_button).performClick();
        // A visitor's tap on the comment button starts LoginActivity instead of opening the input.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // a visitor's like opens the login instead of counting
        String other = TestHost.signUp("13500000005", "pwd005", "writer05");
        String id = post(other, "0", "1002", "8", "nobody may like this yet");
        CommentsActivity b = magazinePage("1002", 8);
        row(b, indexOf(b, "nobody may like this yet")).findViewById(R.id.love_count).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        // The visitor's tap left the server's like count at 0.
        assertEquals(0, likes(id, "1002", "8"));
    }

    @Test
    public void ownCommentIsNeitherLikedNorQuoted() {
        // logIn returns the user id, which then serves as the author of the posted comment.
        String me = TestHost.logIn("13500000006", "pwd006");
        String id = post(me, "0", "1002", "7", "my own words here");
        CommentsActivity a = magazinePage("1002", 7);
        View mine = row(a, indexOf(a, "my own words here"));
        mine.findViewById(R.id.love_count).performClick();
        assertEquals(a.getString(R.string.cant_like_yourself), ShadowToast.getTextOfLatestToast());
        mine.findViewById(R.id.content).performClick();
        // Tapping one's own comment never creates the popup, so selectWindow stays null.
        assertNull(a.selectWindow);
        assertEquals(0, likes(id, "1002", "7"));
    }

    private static int likes(String id, String magid, String topic) {
        // A pagesize of 50 asks for a page's comments in one reply, more than any test here posts
        // on one page.
        for (Object o : JSON.parseObject(TestHost.call("2079", "magid", magid, "topic", topic, "type", "0", "pagesize", "50"))
                .getJSONObject("Contents").getJSONObject("list").getJSONArray("Data")) {
            com.alibaba.fastjson.JSONObject c = (com.alibaba.fastjson.JSONObject) o;
            if (id.equals(c.getString("id"))) {
                return c.getIntValue("likenum");
            }
        }
        // -1 means the id was not found, a value that no assertion here accepts.
        return -1;
    }
}

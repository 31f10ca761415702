/*
 * Tests the article screen NewDailyNewsInfoActivity by comparing what it shows with what the test
 * server holds. The helpers open the page with the extras FocusFragmentTabAdapter uses and reach
 * its web view shadow and its popup comment input. They also read collect state (2106) and a
 * topic's comment count (2129) straight from the server. Comments are posted directly through 2077
 * to set up counts and likes. Each test logs in with its own number, or stays logged out, so that
 * server state does not leak between tests.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.services.YKWebJsGetUserInfoClass;
import com.calnelor.hotman.utils.DesUtil;
import com.calnelor.hotman.utils.ScrollWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The article page: what its web view loads, the comment count, collect, comment and the page's JavaScript bridges. */
@RunWith(RobolectricTestRunner.class)
public class NewDailyNewsInfoActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    /** The page as FocusFragmentTabAdapter opens an article. */
    static NewDailyNewsInfoActivity article(String id, String page) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewDailyNewsInfoActivity.class);
        i.putExtra("id", id);
        // The url points at the server's /h5 page; the activity loads it with ?isapp=1 appended,
        // as the first test asserts.
        i.putExtra("url", TestHost.server().baseUrl() + "/h5/" + page);
        i.putExtra("imgurl", TestHost.server().baseUrl() + "/img/sample1.png");
        i.putExtra("type", 2);
        i.putExtra("pageTitle", "精选文章");
        return TestHost.launch(i);
    }

    static ShadowWebView web(NewDailyNewsInfoActivity a) {
        // The view is cast to ScrollWebView so Robolectric's web view shadow can be reached; the
        // shadow records the loaded URLs and the registered JavaScript interfaces.
        return shadowOf((ScrollWebView) a.findViewById(R.id.web_view));
    }

    /** The comment input the page pops up. */
    static android.view.View input(NewDailyNewsInfoActivity a) {
        // The popup lives in the private field inputWindow, so it is read by reflection, and its
        // content view holds the edit box and the OK button.
        return ((android.widget.PopupWindow) ReflectionHelpers.getField(a, "inputWindow")).getContentView();
    }

    static String collected(String userid, String id) {
        // The tests expect statuscode "1" for a collected article and "0" for one that is not
        // collected.
        return JSON.parseObject(TestHost.call("2106", "userid", userid, "infoid", id)).getJSONObject("Contents").getString("statuscode");
    }

    /** A topic's "N人讨论" as the 发现 tab's topic list (2129) serves it. */
    static int discussed(int topicId) {
        // Scans the whole topic list for the id and returns -1 when the topic is not listed.
        for (Object t : JSON.parseObject(TestHost.call("2129")).getJSONObject("Contents").getJSONArray("Data")) {
            if (((com.alibaba.fastjson.JSONObject) t).getIntValue("id") == topicId) {
                return ((com.alibaba.fastjson.JSONObject) t).getIntValue("commentcount");
            }
        }
        return -1;
    }

    @Test
    public void loadsTheArticleCountsItsCommentsCollectsAndCommentsOnIt() {
        String userid = TestHost.logIn("13300000001", "pw0001");
        // One comment is posted beforehand with magid p104, so once loaded the page should show a
        // count of 1.
        TestHost.call("2077", "userid", userid, "quoteid", "0", "topic", "0", "magid", "p104", "content", "a first comment", "title", "t");
        NewDailyNewsInfoActivity a = article("104", "article2.html");
        assertEquals(TestHost.server().baseUrl() + "/h5/article2.html?isapp=1", web(a).getLastLoadedUrl());
        assertEquals("精选文章", ((TextView) a.findViewById(R.id.public_title)).getText().toString());
        TextView count = (TextView) a.findViewById(R.id.comment_count);
        assertSame(a.findViewById(R.id.comment), count.getParent()); // a tap on the count opens the list
        TestHost.waitFor("the comment count", () -> "1".equals(count.getText().toString()));

        a.findViewById(R.id.collect_button).performClick();
        TestHost.waitFor("the collect", () -> "1".equals(collected(userid, "104")));
        // The toast follows the server change, so it is awaited separately after the collect state
        // reads "1".
        TestHost.waitFor("the collect toast", () -> a.getString(R.string.collect_s).equals(ShadowToast.getTextOfLatestToast()));

        a.findViewById(R.id.information_comment_layout).performClick();
        EditText edit = (EditText) input(a).findViewById(R.id.edit_content);
        TextView ok = (TextView) input(a).findViewById(R.id.ok_button);
        edit.setText("abc"); // too short: refused before any request
        ok.performClick();
        assertEquals(a.getString(R.string.subcomment_str), ShadowToast.getTextOfLatestToast());
        edit.setText("a second comment");
        ok.performClick();
        // A successful post moves the count from 1 to 2: the comment posted up front plus this
        // one.
        TestHost.waitFor("the new count", () -> "2".equals(count.getText().toString()));
        String list = TestHost.call("2079", "magid", "p104", "topic", "-1", "type", "0");
        assertTrue(list, list.contains("asecondcomment")); // sent without its blanks

        a.findViewById(R.id.comment).performClick();
        Intent comments = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        // The comments list opens with type 1 and the article id written as p104, the same magid
        // form the comment calls use.
        assertEquals(1, comments.getIntExtra("type", 0));
        assertEquals("p104", comments.getStringExtra("dailynewsID"));
    }

    @Test
    public void collectAsksForLoginWhenLoggedOutAndUncollectsWhenCollected() {
        NewDailyNewsInfoActivity out = article("102", "article2.html");
        out.findViewById(R.id.collect_button).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        String userid = TestHost.logIn("13300000002", "pw0002");
        // The same article 102 is collected, then uncollected, by two clicks on one button; the
        // server's statuscode goes from "1" to "0" and each click gets its own toast.
        NewDailyNewsInfoActivity a = article("102", "article2.html");
        a.findViewById(R.id.collect_button).performClick();
        TestHost.waitFor("the collect", () -> a.getString(R.string.collect_s).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", collected(userid, "102"));
        a.findViewById(R.id.collect_button).performClick();
        TestHost.waitFor("the uncollect", () -> a.getString(R.string.collect_cancel).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", collected(userid, "102"));
    }

    @Test
    public void theBridgesThePageCalls() throws Exception {
        String userid = TestHost.logIn("13300000003", "pw0003");
        NewDailyNewsInfoActivity a = article("101", "article1.html");
        ShadowWebView web = web(a);
        // The activity itself is registered under both names news and ykad, while a separate
        // object under yktrack returns "userid:" plus the id, DES-encrypted.
        assertSame(a, web.getJavascriptInterface("news"));
        assertSame(a, web.getJavascriptInterface("ykad"));
        YKWebJsGetUserInfoClass track = (YKWebJsGetUserInfoClass) web.getJavascriptInterface("yktrack");
        assertEquals(DesUtil.encrypt("userid:" + userid), track.getUserId());

        // The comment to like is written by a second account, so liking it is not refused as the
        // user's own comment.
        String reply = TestHost.call("2077", "userid", TestHost.signUp("13300000004", "pw0004", "other"), "quoteid", "0",
                "topic", "0", "magid", "p101", "content", "a comment to like", "title", "t");
        String commentId = JSON.parseObject(reply).getJSONObject("Contents").getString("id");
        a.newsLikeComment(commentId);
        TestHost.waitFor("the like", () -> a.getString(R.string.like_success).equals(ShadowToast.getTextOfLatestToast()));
        // After the like, the page's callback runs with the comment id through a javascript: URL.
        assertEquals("javascript:newsLikeCommentCallBack('" + commentId + "')", web.getLastLoadedUrl());

        // The argument is URL-encoded JSON; the image screen receives it decoded, together with
        // the article id as p101.
        a.reloadImg("%5B%7B%22src%22%3A%22a.png%22%7D%5D");
        Intent images = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageInfoActivity.class.getName(), images.getComponent().getClassName());
        assertEquals("[{\"src\":\"a.png\"}]", images.getStringExtra("image_url_intent"));
        assertEquals("p101", images.getStringExtra("infor_id"));

        a.specialTopicAll("sample");
        Intent topics = shadowOf(a).getNextStartedActivity();
        assertEquals(TopicListActivity.class.getName(), topics.getComponent().getClassName());
        assertEquals("sample", topics.getStringExtra("tag"));

        // After "function" is passed, the share button hands over to the page by loading
        // javascript:shareDataFun().
        a.checkJS("function"); // the page shares through its own script
        a.findViewById(R.id.share_button).performClick();
        assertEquals("javascript:shareDataFun()", web.getLastLoadedUrl());

        a.closePage();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aTopicPageCommentsThroughTheTopicCall() {
        String userid = TestHost.logIn("13300000005", "pw0005");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewDailyNewsInfoActivity.class);
        i.putExtra("url", TestHost.server().baseUrl() + "/h5/topic1.html");
        i.putExtra("id", "401");
        // Type 1 with id 401 makes this a topic page; its comment goes to the topic and raises the
        // count that 2129 serves.
        i.putExtra("type", 1);
        NewDailyNewsInfoActivity a = TestHost.launch(i);
        assertEquals(TestHost.server().baseUrl() + "/h5/topic1.html?isapp=1", web(a).getLastLoadedUrl());
        int before = discussed(401);
        assertTrue(a.findViewById(R.id.information_comment_layout).isShown()); // the box stays when the buttons hide
        a.findViewById(R.id.information_comment_layout).performClick();
        ((EditText) input(a).findViewById(R.id.edit_content)).setText("about this topic");
        input(a).findViewById(R.id.ok_button).performClick();
        // The page hears of the new comment through commentNewsCallBack, whose argument carries
        // the comment as JSON with its blanks removed.
        TestHost.waitFor("the page's callback", () -> web(a).getLastLoadedUrl().startsWith("javascript:commentNewsCallBack("));
        assertTrue(web(a).getLastLoadedUrl().contains("aboutthistopic"));
        assertEquals(before + 1, discussed(401));

        // The regex strips everything before the first { and after the last }, leaving the
        // callback's JSON; its id belongs to this same user's comment, so the like must be
        // refused.
        a.topicLikeComment(JSON.parseObject(web(a).getLastLoadedUrl().replaceAll("^[^{]*|[^}]*$", "")).getString("id"));
        TestHost.waitFor("the own-comment refusal", () -> a.getString(R.string.cant_like_yourself).equals(ShadowToast.getTextOfLatestToast()));
    }
}

/*
 * Checks article sharing from end to end through the test server's request log. Clicking the share
 * button opens a dialog, and each channel button in it starts a share. The test then counts the
 * logged report requests (2095), which carry userid, article id and sharechannel, and the logged
 * task requests (2051). UMShareAPI.setNextShareResult decides whether the next share succeeds. In
 * the first test the first successful share sends a task request and pays 5 gold, and a later
 * success does neither. The log can hold earlier entries, so every count is taken relative to a
 * baseline read before acting.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.umeng.socialize.UMShareAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Sharing an article through UmengUtil: the share is reported, and the share task pays once. */
@RunWith(RobolectricTestRunner.class)
public class NewDailyNewsInfoActivityShareTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    /**
     * Reads the user's current gold from the Contents of interface 2087; the tests compare it
     * before and after a share instead of assuming a starting balance.
     */
    static int gold(String userid) {
        return JSON.parseObject(TestHost.call("2087", "userid", userid)).getJSONObject("Contents").getIntValue("gold");
    }

    /** Requests to the stand-in with this interface id whose text holds every part. */
    static long requests(String hi, String... parts) {
        // Log entries begin with the interface id or path and a space, so matching on hi plus a
        // space keeps "205" from matching "2051". Every part must also appear in the entry, for
        // example userid=..., id=101 and sharechannel=2 together.
        return TestHost.server().requests().stream().filter(s -> s.startsWith(hi + " "))
                .filter(s -> java.util.Arrays.stream(parts).allMatch(s::contains)).count();
    }

    /** Waits for the n-th request to path (the share's image check), then lets its answer reach the screen. */
    static void settle(String path, long n) {
        // Seeing the image request only proves the share has started, so the helper then waits
        // half a second of wall-clock time through waitFor before the counts are checked.
        TestHost.waitFor(path, () -> requests(path) >= n);
        long end = System.currentTimeMillis() + 500;
        TestHost.waitFor("the share to reach the stand-in", () -> System.currentTimeMillis() > end);
    }

    /**
     * Opens the share dialog, then clicks a channel button in the most recent dialog; the button
     * id decides which sharechannel the report carries.
     */
    private void share(NewDailyNewsInfoActivity a, int button) {
        a.findViewById(R.id.share_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void shareIsReportedAndPaysTheShareTaskOnceOnSuccess() {
        long tasks = requests("2051");
        String userid = TestHost.logIn("13800008001", "pw8001");
        // Logging in sends one 2051 request of its own, and waiting for it here keeps that request
        // out of the counts taken after the share.
        TestHost.waitFor("the login's start-app task", () -> requests("2051") == tasks + 1);
        String base = TestHost.server().baseUrl();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewDailyNewsInfoActivity.class);
        i.putExtra("id", "101");
        i.putExtra("url", base + "/h5/article1.html");
        i.putExtra("imgurl", base + "/img/sample1.png");
        i.putExtra("type", 2);
        NewDailyNewsInfoActivity a = TestHost.launch(i);

        long probes = requests("/img/sample1.png");
        share(a, R.id.ll_share_weixin); // cancelled at the stand-in
        // With no result set, the WeChat share does not succeed; the report still goes out with
        // sharechannel=2, but the task count stays at the login's one.
        settle("/img/sample1.png", probes + 1);
        assertEquals(1, requests("2095", "userid=" + userid, "id=101", "sharechannel=2"));
        assertEquals(tasks + 1, requests("2051"));

        int gold = gold(userid);
        UMShareAPI.setNextShareResult(true);
        share(a, R.id.ll_share_weibo);
        // After the weibo share succeeds, gold rises by 5 and a second 2051 request is counted
        // since the baseline, the first being the login's.
        TestHost.waitFor("the share gold", () -> gold(userid) == gold + 5);
        assertEquals(2, requests("2051") - tasks);
        assertEquals(1, requests("2095", "userid=" + userid, "id=101", "sharechannel=4"));

        // a second successful share: the task is done, the app does not ask again
        UMShareAPI.setNextShareResult(true);
        probes = requests("/img/sample1.png");
        share(a, R.id.ll_share_qq);
        settle("/img/sample1.png", probes + 1);
        assertEquals(1, requests("2095", "userid=" + userid, "id=101", "sharechannel=5"));
        assertEquals(2, requests("2051") - tasks);
        // Gold still equal to the earlier value plus 5 shows that the second success paid nothing.
        assertEquals(gold + 5, gold(userid));
    }

    @Test
    public void pictureShareIsReportedAndPaidThroughTheArticleThatOpenedIt() {
        long tasks = requests("2051");
        String userid = TestHost.logIn("13800008002", "pw8002");
        TestHost.waitFor("the login's start-app task", () -> requests("2051") == tasks + 1);
        String base = TestHost.server().baseUrl();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewDailyNewsInfoActivity.class);
        i.putExtra("id", "103");
        i.putExtra("url", base + "/h5/article3.html");
        i.putExtra("imgurl", base + "/img/sample3.png");
        i.putExtra("type", 2);
        NewDailyNewsInfoActivity article = TestHost.launch(i);
        // The JSON matches what the page passes when its picture is tapped; reloadImg starts
        // ImageInfoActivity, and follow hands back that picture screen.
        article.reloadImg("[{\"src\":\"" + base + "/img/sample3.png\",\"width\":\"300\",\"height\":\"400\",\"ischeck\":\"true\"}]"); // the page's picture tapped
        ImageInfoActivity picture = TestHost.follow(article);

        int gold = gold(userid);
        UMShareAPI.setNextShareResult(true);
        picture.findViewById(R.id.inforShareImageButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_friend).performClick();
        TestHost.waitFor("the share gold", () -> gold(userid) == gold + 5);
        // The picture screen reports under the article's id 103, and its friends button maps to
        // sharechannel=1.
        assertEquals(1, requests("2095", "userid=" + userid, "id=103", "sharechannel=1"));
    }

    @Test
    public void shareDataFromThePageScriptOnTheBridgeThreadOpensTheShareDialog() throws Exception {
        String base = TestHost.server().baseUrl();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewDailyNewsInfoActivity.class);
        i.putExtra("id", "101");
        i.putExtra("url", base + "/h5/article1.html");
        i.putExtra("type", 2);
        NewDailyNewsInfoActivity a = TestHost.launch(i);

        // the page's share script calls in on the WebView's bridge thread
        Throwable[] thrown = new Throwable[1];
        // The call's error is caught into an array because the lambda can only capture effectively
        // final locals, and a throw on this thread would not fail the test by itself.
        Thread bridge = new Thread(() -> {
            try {
                a.getShareData("{\"title\":\"Article\",\"desc\":\"Read it\",\"link\":\"" + base
                        + "/h5/article1.html\",\"imgUrl\":\"" + base + "/img/sample1.png\"}");
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        bridge.start();
        // join waits for getShareData to return; any work it posted to the main thread runs only
        // when idle drains the main looper, so the dialog can be checked afterwards.
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(thrown[0]);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void topicPageOpenedWithOnlyItsUrlStillShares() {
        // a hotman:// link inside a topic page passes only the url and the type
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewDailyNewsInfoActivity.class);
        i.putExtra("url", TestHost.server().baseUrl() + "/h5/topic2.html");
        // PAGE_TYPE_HUATI comes with no id, imgurl or title extras, so sharing has to work with
        // those extras missing.
        i.putExtra("type", NewDailyNewsInfoActivity.PAGE_TYPE_HUATI);
        NewDailyNewsInfoActivity a = TestHost.launch(i);

        long reports = requests("2095", "sharechannel=5");
        share(a, R.id.ll_share_qq);
        // Only the report is awaited: the QQ share of a page without an id must still be logged
        // with sharechannel=5.
        TestHost.waitFor("the share report", () -> requests("2095", "sharechannel=5") == reports + 1);
    }
}

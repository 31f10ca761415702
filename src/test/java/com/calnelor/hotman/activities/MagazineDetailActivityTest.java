/*
 * Robolectric tests of MagazineDetailActivity, the reader of issue 1001. readFreeIssue chains
 * LoadingMagazineActivityTest.loadFreeIssue, runs the queued image download through
 * DownloadImageServiceTest, then launches the reader intent and waits for its comment count. The
 * first test clicks every hotspot on page one, opens the chapter popup to jump to page two, and
 * posts a comment there. The second checks the share reports and that the share task's gold comes
 * only after a successful share. Each test starts with a fresh database and the local server.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.download.DownloadImageServiceTest;
import com.calnelor.hotman.widget.YokaViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MagazineDetailActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
        TestHost.freshDatabase();
    }

    /** Issue 1001 downloaded from the store, and the reader its loading screen opened. */
    public static MagazineDetailActivity readFreeIssue() {
        LoadingMagazineActivity loading = LoadingMagazineActivityTest.loadFreeIssue();
        Intent reader = shadowOf(loading).getNextStartedActivity();
        // The image download service the loading screen queued is run before the reader opens, so
        // the reader finds the pages on disk.
        DownloadImageServiceTest.download(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        MagazineDetailActivity detail = TestHost.launch(reader);
        // An empty comment count text means the counts have not arrived yet.
        TestHost.waitFor("the comment counts", () -> !"".equals(text(detail, R.id.comment_count_text)));
        return detail;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void readerShowsPagesChaptersHotspotsAndComments() {
        String userid = TestHost.logIn("13200000003", "secret3");
        // A comment on page two of issue 1001 is posted through the server before the reader
        // opens, so the page-two count starts at least at one.
        TestHost.call("2077", "userid", userid, "quoteid", "0", "topic", "2", "magid", "1001", "content", "A page two comment", "title", "Test issue 1");
        MagazineDetailActivity detail = readFreeIssue();
        YokaViewPager pager = (YokaViewPager) detail.findViewById(R.id.detail_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("1/3", text(detail, R.id.book_page));
        // Page one has no comments, and the count view shows this text instead of a number.
        assertEquals("抢沙发", text(detail, R.id.comment_count_text));
        // hotspots of page 1: web, tel, video and the editor's reward bar
        ViewGroup abs = (ViewGroup) ((View) pager.findViewWithTag(0).getParent()).findViewById(R.id.abs_view);
        List<String> started = new ArrayList<>();
        for (int i = 0; i < abs.getChildCount(); i++) {
            View v = abs.getChildAt(i);
            if (v instanceof ImageView) {
                // Image hotspots either start an activity (web page or video) or open a dialog
                // (phone number). Any other child is the editor's reward bar, which starts
                // RewardEditorActivity.
                v.performClick();
                Intent next = shadowOf(detail).getNextStartedActivity();
                if (next != null) {
                    started.add(next.getComponent().getShortClassName() + " " + next.getExtras().keySet());
                    // The web hotspot's pageNumber is "1", the one-based number of the page it
                    // sits on.
                    if (next.getComponent().getClassName().equals(HotWebView.class.getName())) {
                        assertEquals(TestHost.server().baseUrl() + "/h5/article1.html", next.getStringExtra("webUrl"));
                        assertEquals("1", next.getStringExtra("pageNumber"));
                    } else {
                        assertEquals(TestHost.server().baseUrl() + "/video/test.mp4", next.getStringExtra("video_url"));
                    }
                } else {
                    Dialog tel = ShadowDialog.getLatestDialog();
                    assertEquals("Test shop", ((TextView) tel.findViewById(R.id.name)).getText().toString());
                    assertEquals("01012345678", ((TextView) tel.findViewById(R.id.number)).getText().toString());
                    started.add("tel");
                }
            } else {
                assertEquals("Test editor line", ((TextView) v.findViewById(R.id.reward_msg)).getText().toString());
                v.findViewById(R.id.reward_view).performClick();
                Intent reward = shadowOf(detail).getNextStartedActivity();
                assertEquals(RewardEditorActivity.class.getName(), reward.getComponent().getClassName());
                assertEquals("801", reward.getStringExtra("EDITORID"));
                assertEquals("1001", reward.getStringExtra("MAGID"));
                started.add("reward");
            }
        }
        // Four hotspots in all: web, video, phone and reward. Fewer means one produced nothing.
        assertEquals(4, started.size());
        // the chapter list: a tap on chapter 2 turns to its page, which has one comment
        detail.findViewById(R.id.list_button).performClick();
        // The chapter list is a PopupWindow, found through the application shadow's latest popup.
        ViewGroup chapters = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.chapterlayout);
        assertEquals(2, chapters.getChildCount());
        assertEquals("Test chapter 2", ((TextView) chapters.getChildAt(1).findViewById(R.id.list_win_book_title)).getText().toString());
        chapters.getChildAt(1).performClick();
        // Tapping chapter 2 turns the pager to item 1, the zero-based index of page two.
        TestHost.waitFor("page 2", () -> pager.getCurrentItem() == 1);
        // the data holds one comment on page 2; other tests may have added theirs
        String count = text(detail, R.id.comment_count_text);
        assertTrue(Integer.parseInt(count) >= 1);
        // the comment bar: a comment on page 2 shows in its count
        detail.findViewById(R.id.comment_button).performClick();
        PopupWindow input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) input.getContentView().findViewById(R.id.edit_content)).setText("A test comment");
        input.getContentView().findViewById(R.id.ok_button).performClick();
        // The count must rise by exactly one from the value read before posting, for example "1"
        // to "2".
        TestHost.waitFor("the comment count", () -> String.valueOf(Integer.parseInt(count) + 1).equals(text(detail, R.id.comment_count_text)));
    }
    @Test
    public void shareIsReportedAndPaysTheShareTaskOnSuccessOnly() {
        String userid = TestHost.logIn("13900010001", "pw0001");
        MagazineDetailActivity detail = readFreeIssue();
        // Gold and request counts are read before sharing, so the checks measure only what these
        // two shares add.
        int gold = NewDailyNewsInfoActivityShareTest.gold(userid);
        long asked = NewDailyNewsInfoActivityShareTest.requests("2051", "taskid=6");
        // cancelled at the stand-in: reported, nothing asked for
        detail.findViewById(R.id.share_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_weixin).performClick();
        // The first share is not marked as succeeding, so only the "2095" report with channel 2 is
        // sent.
        TestHost.waitFor("the share report", () -> NewDailyNewsInfoActivityShareTest.requests("2095", "userid=" + userid, "id=1001", "sharechannel=2") == 1);
        com.umeng.socialize.UMShareAPI.setNextShareResult(true);
        detail.findViewById(R.id.share_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_qq).performClick();
        // After setNextShareResult(true) the QQ share succeeds. It is reported with channel 5,
        // raises the user's gold by 5 and sends exactly one more "2051" request with taskid=6.
        TestHost.waitFor("the share gold", () -> NewDailyNewsInfoActivityShareTest.gold(userid) == gold + 5);
        assertEquals(1, NewDailyNewsInfoActivityShareTest.requests("2095", "userid=" + userid, "id=1001", "sharechannel=5"));
        assertEquals(asked + 1, NewDailyNewsInfoActivityShareTest.requests("2051", "taskid=6"));
    }
}

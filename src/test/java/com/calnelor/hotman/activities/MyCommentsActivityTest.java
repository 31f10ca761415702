package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCommentsActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The texts of a floor view's floors: "nickname  N楼|content". */
    private static String floor(View floors, int i) {
        ViewGroup f = (ViewGroup) ((ViewGroup) floors).getChildAt(i);
        return text(f.getChildAt(0)) + "|" + text(f.getChildAt(1));
    }

    @Test
    public void repliesToMeAndMyCommentsWithFloors() {
        String other = TestHost.signUp("13500000041", "pwd041", "writer41");
        String me = TestHost.logIn("13500000042", "pwd042");
        String c1 = CommentsActivityTest.post(other, "0", "p101", "0", "原文的观点很新颖");
        String r1 = CommentsActivityTest.post(me, c1, "p101", "0", "我同意这个观点");
        String r2 = CommentsActivityTest.post(other, r1, "p101", "0", "谢谢你的支持");
        String m = CommentsActivityTest.post(me, "0", "1001", "2", "第二页很精彩");
        CommentsActivityTest.post(other, m, "1001", "2", "确实精彩");

        MyCommentsActivity a = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyCommentsActivity.class));
        TestHost.waitFor("both lists", () -> a.otheradapter.getCount() == 2 && a.myadapter.getCount() == 2);
        assertTrue(a.listView.isShown());
        assertTrue(a.listView.getAdapter() != null && a.no_data.getVisibility() == View.GONE);

        // replies to me, each with the floors it quotes
        View reply = a.otheradapter.getView(1, null, a.listView);
        assertEquals("谢谢你的支持", text(reply.findViewById(R.id.content)));
        View floors = reply.findViewById(R.id.floor_layout);
        assertEquals(2, ((ViewGroup) floors).getChildCount());
        assertEquals("writer41  1楼|原文的观点很新颖", floor(floors, 0));
        assertEquals("nick0042  2楼|我同意这个观点", floor(floors, 1));
        assertEquals("确实精彩", text(a.otheradapter.getView(0, null, a.listView).findViewById(R.id.content)));

        // my comments, on the other tab; the article one opens the article
        a.findViewById(R.id.mycomment).performClick();
        assertEquals(View.VISIBLE, a.my_select.getVisibility());
        View mine = a.myadapter.getView(1, null, a.listView);
        assertEquals("nick0042 评论了资讯", text(mine.findViewById(R.id.name)));
        assertEquals("我同意这个观点", text(mine.findViewById(R.id.content)));
        assertEquals("writer41  1楼|原文的观点很新颖", floor(mine.findViewById(R.id.floor_layout), 0));
        // the title once another test stored the issue on this device, else the notice
        String magazine = text(a.myadapter.getView(0, null, a.listView).findViewById(R.id.magazine_title_layout));
        assertTrue(magazine, magazine.equals("杂志：该杂志未下载或已下架") || magazine.equals("杂志：Test issue 1"));
        mine.findViewById(R.id.magazine_title_layout).performClick();
        Intent article = shadowOf(a).getNextStartedActivity();
        assertEquals(NewDailyNewsInfoActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("101", article.getStringExtra("id"));
        assertTrue(article.getStringExtra("url").endsWith("/h5/article1.html"));

        // answering a reply quotes it
        a.findViewById(R.id.othercomment).performClick();
        a.otheradapter.getView(1, null, a.listView).findViewById(R.id.content).performClick();
        a.selectWindow.getContentView().findViewById(R.id.edit).performClick();
        a.edit.setText("不客气哈哈");
        a.submit.performClick();
        TestHost.waitFor("the answer", () -> !a.inputWindow.isShowing());
        JSONObject newest = JSON.parseObject(TestHost.call("2080", "userid", me, "type", "0"))
                .getJSONObject("Contents").getJSONArray("list").getJSONObject(0);
        assertEquals("不客气哈哈", newest.getString("content"));
        assertEquals(r2, newest.getString("quoteid"));
        assertEquals("p101", newest.getString("magid"));

        // reporting a reply
        a.otheradapter.getView(0, null, a.listView).findViewById(R.id.content).performClick();
        a.selectWindow.getContentView().findViewById(R.id.reform).performClick();
        ShadowAlertDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.delete_ok).performClick();
        TestHost.waitFor("the report", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void nothingYetOnEitherTab() {
        TestHost.logIn("13500000043", "pwd043");
        MyCommentsActivity a = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyCommentsActivity.class));
        TestHost.waitFor("the replies", () -> a.no_data.isShown());
        a.findViewById(R.id.mycomment).performClick();
        assertTrue(a.no_data.isShown());
        assertEquals(0, a.myadapter.getCount());
    }
}

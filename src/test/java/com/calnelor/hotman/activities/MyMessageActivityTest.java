/*
 * Tests MyMessageActivity, the list of private-message conversations, and its link to
 * SessionPrivateMessageActivity. send and conversations call the backend directly and are
 * package-visible for other tests. The open helper waits until the adapter is set or the empty
 * background shows. The tests cover unread marks, storing the first page in MessageDBUtil, and
 * opening a conversation, which marks it read. They also cover reloading after a reply, the empty
 * state, falling back to the stored page when offline, and a failed request for more.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.database.MessageDBUtil;
import com.calnelor.hotman.entities.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    /** Sends a private message on the stand-in. */
    static void send(String from, String to, String text) {
        TestHost.call("2069", "senderid", from, "receiverid", to, "contents", text);
    }

    /** The stand-in's conversation rows of a user, newest first. */
    static List<JSONObject> conversations(String userid) {
        return JSON.parseObject(TestHost.call("2071", "userid", userid, "type", "0")).getJSONArray("Contents").toJavaList(JSONObject.class);
    }

    private static MyMessageActivity open() {
        MyMessageActivity a = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyMessageActivity.class));
        // Either outcome ends the wait: a loaded adapter or the empty background image.
        TestHost.waitFor("the conversations", () -> a.adapter != null || a.findViewById(R.id.backgroound_image).isShown());
        return a;
    }

    private static View row(MyMessageActivity a, int i) {
        return a.adapter.getView(i, null, a.listview);
    }

    @Test
    public void conversationsWithUnreadMarksAreStoredAndOpen() {
        String friend = TestHost.signUp("13500000022", "pwd022", "friend22");
        String other = TestHost.signUp("13500000023", "pwd023", "friend23");
        String me = TestHost.logIn("13500000021", "pwd021");
        send(friend, me, "周末一起看展吗");
        send(friend, me, "下午三点见");
        // Two conversations result, one with friend (two received) and one with other (one sent).
        // The sent one is newest, so it is row 0.
        send(me, other, "杂志收到了");

        MyMessageActivity a = open();
        assertEquals(2, a.adapter.getCount());
        assertEquals("friend23", ((TextView) row(a, 0).findViewById(R.id.name)).getText().toString());
        assertEquals("杂志收到了", ((TextView) row(a, 0).findViewById(R.id.des_text)).getText().toString());
        // select is the unread mark: hidden on the conversation whose last message is my own, and
        // shown on friend's unread one.
        assertEquals(View.GONE, row(a, 0).findViewById(R.id.select).getVisibility());
        assertEquals("下午三点见", ((TextView) row(a, 1).findViewById(R.id.des_text)).getText().toString());
        assertEquals(View.VISIBLE, row(a, 1).findViewById(R.id.select).getVisibility());

        // the first page is kept in the message table
        List<Message> stored = MessageDBUtil.getInstance(a).selectAllMessages();
        // Stored in the list's order, so index 1 is friend's conversation, with state 0.
        assertEquals(2, stored.size());
        assertEquals(friend, stored.get(1).getUserid());
        assertEquals(0, stored.get(1).getState());

        // opening the conversation reads it
        ListView list = a.listview;
        // performItemClick takes adapter positions, so the header count is added to row 1.
        int pos = list.getHeaderViewsCount() + 1;
        list.performItemClick(row(a, 1), pos, list.getAdapter().getItemId(pos));
        // The click sets the local state to 1 before the session opens.
        assertEquals(1, ((Message) a.adapter.getItem(1)).getState());
        Intent next = shadowOf(a).peekNextStartedActivity();
        assertEquals(friend, ((Message) next.getSerializableExtra("message")).getUserid());
        SessionPrivateMessageActivity s = TestHost.follow(a);
        TestHost.waitFor("the conversation", () -> s.adapter != null);
        assertEquals(2, s.adapter.getCount());
        // After the session loads, the backend's row for friend also reads state 1.
        assertEquals(1, conversations(me).get(1).getIntValue("state"));

        // a reply sent there shows in the list when the person comes back
        s.edit_text.setText("好的");
        s.submit_button.performClick();
        TestHost.waitFor("the send", () -> s.adapter.getCount() == 3);
        // The session is finished by hand and its result code is delivered to the list. The list
        // reloads, and the reply becomes its newest row.
        s.finish();
        shadowOf(a).receiveResult(next, shadowOf(s).getResultCode(), null);
        TestHost.waitFor("the reload", () -> "好的".equals(((Message) a.adapter.getItem(0)).getContents()));
        assertEquals(friend, ((Message) a.adapter.getItem(0)).getUserid());
    }

    @Test
    public void noConversationsAndOfflineFromTheTable() {
        TestHost.logIn("13500000024", "pwd024");
        MyMessageActivity empty = open();
        assertTrue(empty.findViewById(R.id.backgroound_image).isShown());
        // The refresh button stays hidden in the empty state.
        assertFalse(empty.findViewById(R.id.ref_button).isShown());

        String friend = TestHost.signUp("13500000025", "pwd025", "friend25");
        // A second login switches to a new user, whose single received message gives one row.
        String me = TestHost.logIn("13500000026", "pwd026");
        send(friend, me, "在吗");
        assertEquals(1, open().adapter.getCount());

        // without a network the stored page is shown
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the message sent next is not shown, which proves the page came
        // from the stored table.
        shadowOf(cm).setActiveNetworkInfo(null);
        send(friend, me, "人呢");
        MyMessageActivity offline = open();
        assertEquals(1, offline.adapter.getCount());
        assertEquals("在吗", ((Message) offline.adapter.getItem(0)).getContents());
    }

    @Test
    public void aPageThatCannotLoadIsAskedForOnceUntilTheNextScroll() {
        String friend = TestHost.signUp("13500000027", "pwd027", "friend27");
        String me = TestHost.logIn("13500000028", "pwd028");
        send(friend, me, "在吗");
        MyMessageActivity a = open();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Toasts are counted before asking for more while offline.
        int toasts = ShadowToast.shownToastCount();
        a.onMore();
        // The main looper is advanced three seconds, and exactly one new toast appears, so the
        // failed page is asked for only once in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}

/*
 * Tests the private message conversation screen. open() builds the Message the message list would
 * pass, using the first conversation row the server lists for the user, then launches the screen
 * and waits for its adapter. One test sends a blank message and then a real one, and checks the
 * result on both sides: in the local session database and in the peer's conversation list. The
 * other test seeds twelve messages and checks that older ones load in pages.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.database.MessageSessionDBUtil;
import com.calnelor.hotman.entities.Message;
import com.calnelor.hotman.entities.SessionMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SessionPrivateMessageActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    /** The conversation with peer as MyMessageActivity passes it: its last message's row. */
    private static SessionPrivateMessageActivity open(String me, String peer) {
        // Each test uses its own pair of phone numbers whose users only message each other, so the
        // first conversation listed is the one with peer.
        JSONObject last = MyMessageActivityTest.conversations(me).get(0);
        Message m = new Message();
        m.setId(last.getString("id"));
        m.setUserid(peer);
        m.setNickname(last.getString("nickname"));
        SessionPrivateMessageActivity s = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), SessionPrivateMessageActivity.class)
                .putExtra("message", m));
        // The adapter is set once the conversation has loaded; before that, its counts cannot be
        // read.
        TestHost.waitFor("the conversation", () -> s.adapter != null);
        return s;
    }

    /**
     * Returns the content of the row at position i, with 0 at the top.
     */
    private static String text(SessionPrivateMessageActivity s, int i) {
        return ((SessionMessage) s.adapter.getItem(i)).getContents();
    }

    @Test
    public void sendingShowsInTheConversationAndReachesTheOtherUser() {
        String peer = TestHost.signUp("13500000031", "pwd031", "friend31");
        String me = TestHost.logIn("13500000032", "pwd032");
        MyMessageActivityTest.send(peer, me, "新刊出来了");
        SessionPrivateMessageActivity s = open(me, peer);
        assertEquals("friend31", ((TextView) s.findViewById(R.id.username)).getText().toString());
        assertEquals(1, s.adapter.getCount());
        // The received message is also stored in the local session table under the screen's
        // sessionId.
        assertEquals("新刊出来了", MessageSessionDBUtil.getInstance(s).selectAllMessagesWithid(s.sessionId).get(0).getContents());

        // Spaces alone count as empty, so the send is refused with a toast and no row is added.
        s.edit_text.setText("  ");
        s.submit_button.performClick();
        assertEquals("私信内容不能为空", ShadowToast.getTextOfLatestToast());

        s.edit_text.setText("马上去买");
        s.submit_button.performClick();
        // A sent message shows up as a second row, and the input box is then cleared.
        TestHost.waitFor("the send", () -> s.adapter.getCount() == 2);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals("马上去买", text(s, 1));
        assertEquals("", s.edit_text.getText().toString());
        JSONObject theirs = MyMessageActivityTest.conversations(peer).get(0);
        assertEquals("马上去买", theirs.getString("contents"));
        assertEquals(me, theirs.getString("userid"));
        // The peer's first conversation row now carries this message, from me, with state 0.
        assertEquals(0, theirs.getIntValue("state"));
    }

    @Test
    public void olderMessagesLoadAbove() {
        String peer = TestHost.signUp("13500000033", "pwd033", "friend33");
        String me = TestHost.logIn("13500000034", "pwd034");
        // Odd i goes from peer to me and even i from me to peer, so the twelve messages alternate
        // and the last one, 第12句, is sent by me.
        for (int i = 1; i <= 12; i++) {
            MyMessageActivityTest.send(i % 2 == 0 ? me : peer, i % 2 == 0 ? peer : me, "第" + i + "句");
        }
        SessionPrivateMessageActivity s = open(me, peer);
        // The first page holds the ten newest messages, numbers 3 to 12, with the oldest at the
        // top.
        assertEquals(10, s.adapter.getCount());
        assertEquals("第3句", text(s, 0));
        assertEquals("第12句", text(s, 9));
        // Loading more puts the two older messages above, for 12 rows with message 1 first.
        s.loadMoveEvent();
        TestHost.waitFor("the older page", () -> s.adapter.getCount() == 12);
        assertEquals("第1句", text(s, 0));
    }
}

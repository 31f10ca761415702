/*
 * A Robolectric test that a host who ends a live room lands on GameOverActivity with the room's
 * summary. It opens and releases a room through ReleaseLiveActivityTest's helpers, then puts a
 * second user in the room with a server call. It launches AvActivity from the release intent and
 * hangs up through the confirmation dialog. It then follows the next screen and checks its counts
 * and the room list.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameOverActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    private static String text(GameOverActivity g, int id) {
        return ((TextView) g.findViewById(id)).getText().toString();
    }

    @Test
    public void hostEndingTheLiveSeesItsSummary() {
        String me = TestHost.logIn("13900000031", "pwd031");
        ReleaseLiveActivity r = ReleaseLiveActivityTest.open();
        Intent in = ReleaseLiveActivityTest.release(r, "深夜电台31");
        // The room number arrives as an int extra and is turned into a string for the call below.
        String num = "" + in.getIntExtra("roomnum", 0);
        String viewer = TestHost.signUp("13900000032", "pwd032", "观众32");
        // Puts the viewer in the room, so the hang-up dialog counts one watcher and the summary
        // shows 1.
        TestHost.call("2111", "roomnum", num, "userid", viewer);
        AvActivity av = TestHost.launch(in);
        // Waits for the member list adapter, so the room has loaded before the hang-up.
        TestHost.waitFor("the members", () -> ((RecyclerView) av.findViewById(R.id.recyclerview_horizontal)).getAdapter() != null);

        av.findViewById(R.id.qav_topbar_hangup).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(TestHost.texts(dialog).contains("有1人正在看您的直播\n确定结束直播吗？"));
        dialog.findViewById(R.id.delete_ok).performClick();
        TestHost.waitFor("the screen to close", av::isFinishing);
        // The room closes with result code 10000.
        assertEquals(10000, shadowOf(av).getResultCode());

        GameOverActivity g = TestHost.follow(av);
        assertEquals(Integer.parseInt(num), g.getIntent().getIntExtra("roomnum", 0));
        assertTrue(g.getIntent().getBooleanExtra("leave_mode", false));
        // The counts fill in later; praise stays 0 because nobody liked the room.
        TestHost.waitFor("the counts", () -> text(g, R.id.viewercount).equals("1"));
        assertEquals("0", text(g, R.id.praisecount));
        // listed(me) gives null once the host's room is gone from the list.
        TestHost.waitFor("the room to leave the list", () -> ReleaseLiveActivityTest.listed(me) == null);
        assertNull(ReleaseLiveActivityTest.listed(me));

        g.findViewById(R.id.return_main).performClick();
        // The return_main button closes the summary.
        assertTrue(g.isFinishing());
    }
}

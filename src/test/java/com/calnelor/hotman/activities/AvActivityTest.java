package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.tencent.TIMGroupManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AvActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    /** The logged-in viewer's room screen, entered from the room list, once it shows the members. */
    static AvActivity watch(String num, String title) {
        LiveGroupsListActivity list = LiveGroupsListActivityTest.open().get();
        LiveGroupsListActivityTest.enter(list, title);
        // The room's member string gains a comma once a second member joins beside the host. The
        // later equals(host) check shows it falling back after leaving.
        TestHost.waitFor("the stand-in to count the viewer", () -> LiveGroupsListActivityTest.members(num).contains(","));
        AvActivity av = TestHost.follow(list);
        // The member strip gets its adapter only after the room loads, so returning earlier would
        // make the callers' assertions race it.
        TestHost.waitFor("the members", () -> ((RecyclerView) av.findViewById(R.id.recyclerview_horizontal)).getAdapter() != null);
        return av;
    }

    static ListView chat(AvActivity av) {
        return (ListView) av.findViewById(R.id.im_msg_items);
    }

    /** Types text in the input window and sends it. */
    static void say(AvActivity av, String text) {
        av.findViewById(R.id.qav_bottombar_msg_input).performClick();
        // The input lives in a popup window, not among the activity's views, so it is found
        // through the latest popup Robolectric recorded.
        View input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) input.findViewById(R.id.msg_input)).setText(text);
        input.findViewById(R.id.qav_bottombar_send_msg).performClick();
    }

    @Test
    public void viewerSeesMembersChatsAndLeaves() {
        String host = TestHost.signUp("13900000021", "pwd021", "主播21");
        String num = LiveGroupsListActivityTest.openRoom(host, "夜聊21");
        TestHost.logIn("13900000022", "pwd022");
        AvActivity av = watch(num, "夜聊21");
        assertEquals("主播21", ((TextView) av.findViewById(R.id.live_label_name)).getText().toString());
        assertEquals("在线：1", ((TextView) av.findViewById(R.id.param_video)).getText().toString());
        assertEquals(1, ((RecyclerView) av.findViewById(R.id.recyclerview_horizontal)).getAdapter().getItemCount());
        ListView chat = chat(av);
        // One line is already in the chat before the viewer speaks, so every count below starts
        // from 1.
        assertEquals(1, chat.getAdapter().getCount());

        // over 160 bytes is refused
        StringBuilder longText = new StringBuilder();
        // 60 copies of 长 at 3 UTF-8 bytes each give 180 bytes, above the 160-byte limit.
        for (int i = 0; i < 60; i++) {
            longText.append('长');
        }
        say(av, longText.toString());
        TestHost.waitFor("the refusal", () -> "消息太长，发送失败".equals(ShadowToast.getTextOfLatestToast()));
        // The refused message adds no line to the chat.
        assertEquals(1, chat.getAdapter().getCount());

        say(av, "你好");
        TestHost.waitFor("the chat line", () -> chat.getAdapter().getCount() > 1);
        // Idling once more lets any further lines land, so the exact count of 2 is checked on a
        // drained queue.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, chat.getAdapter().getCount());
        // nick0022 is the nickname logIn derives from the last four digits of the phone
        // 13900000022.
        assertEquals("[nick0022: 你好]", TestHost.texts(chat.getAdapter().getView(1, null, chat)).toString());
        av.findViewById(R.id.image_btn_praise).performClick();

        // Hang-up first asks for confirmation, and only the dialog's OK button finishes the
        // screen.
        av.findViewById(R.id.qav_topbar_hangup).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(TestHost.texts(dialog).contains("确认退出吗？"));
        dialog.findViewById(R.id.delete_ok).performClick();
        TestHost.waitFor("the screen to close", av::isFinishing);
        // The leave path sets result code 30000 and starts no other screen, unlike the
        // host-closing case below.
        assertEquals(30000, shadowOf(av).getResultCode());
        assertNull(shadowOf(av).peekNextStartedActivity());
        TestHost.waitFor("the stand-in to drop the viewer", () -> LiveGroupsListActivityTest.members(num).equals(host));
    }

    @Test
    public void hostClosingEndsTheViewing() {
        String host = TestHost.signUp("13900000023", "pwd023", "主播23");
        String num = LiveGroupsListActivityTest.openRoom(host, "夜聊23");
        TestHost.logIn("13900000024", "pwd024");
        AvActivity av = watch(num, "夜聊23");
        // A task list with AvActivity as the top activity is put in the shadow ActivityManager, so
        // code reading running tasks sees this screen in front.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(av, AvActivity.class);
        shadowOf((ActivityManager) av.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));

        // the host ends the live: its chat group goes
        TIMGroupManager.getInstance().deleteGroup("@grp" + num, null);
        TestHost.waitFor("the screen to close", av::isFinishing);
        Intent over = shadowOf(av).getNextStartedActivity();
        // The viewer is sent to GameOverActivity carrying the room number and leave_mode set to
        // true.
        assertEquals(GameOverActivity.class.getName(), over.getComponent().getClassName());
        assertEquals(Integer.parseInt(num), over.getIntExtra("roomnum", 0));
        assertTrue(over.getBooleanExtra("leave_mode", false));
    }

    @Test
    public void screenClosesWithoutSession() {
        // No user logs in during this test, and create() alone is enough for the screen to finish
        // itself; destroy() then releases the controller.
        ActivityController<AvActivity> c = Robolectric.buildActivity(AvActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AvActivity.class).putExtra("roomnum", 1)
                        .putExtra("selfIdentifier", "1").putExtra("groupid", "@grp1").putExtra("praisenum", 0)).create();
        assertTrue(c.get().isFinishing());
        c.destroy();
    }
}

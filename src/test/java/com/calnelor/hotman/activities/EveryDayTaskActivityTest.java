/*
 * Robolectric tests of the daily task list and the gold it pays. logIn logs in a new phone number
 * and waits until its balance reaches 55. openTasks launches EveryDayTaskActivity and waits for
 * its list to fill, and tap clicks the row of a task id. The tests check each task's state and the
 * header figures, and they follow taps into TaskInfoActivity and InviteFriendActivity. They also
 * check the share title picked in the invite popup, and run AsyncDoTask to pay tasks. Each test
 * logs in a different phone number.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.adapter.TaskItemAdapter;
import com.calnelor.hotman.utils.AsyncDoTask;
import com.calnelor.hotman.utils.TaskUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EveryDayTaskActivityTest {

    /**
     * Shared password for every account these tests create.
     */
    private static final String PWD = "task123";
    /** The task names of the tests' data, by task id. */
    private static final String[] NAMES = {"", "Fill in an invite code", "Invite a friend", "Sign up", "Open the app",
            "Subscribe to an issue", "Share", "Like or comment"};

    @Before
    public void setUp() {
        TestHost.server();
    }

    /** A new user logged in: sign-up pays 50, the login's start-app task 5 more. */
    static void logIn(String phone, String pwd) {
        TestHost.logIn(phone, pwd);
        // Waits on the server balance rather than the login itself, since the start-app payment
        // lands after login returns.
        TestHost.waitFor("the start-app task", () -> TestHost.gold(phone, pwd) == 55);
    }

    static EveryDayTaskActivity openTasks() {
        EveryDayTaskActivity a = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), EveryDayTaskActivity.class));
        ListView list = (ListView) a.findViewById(R.id.list_view);
        // The adapter fills only after the list arrives, so callers get an activity whose rows can
        // be read or tapped.
        TestHost.waitFor("the task list", () -> list.getAdapter().getCount() > 0);
        return a;
    }

    /** Taps the row of a task id. */
    static void tap(EveryDayTaskActivity a, int taskId) {
        ListView list = (ListView) a.findViewById(R.id.list_view);
        TaskItemAdapter tasks = (TaskItemAdapter) list.getAdapter();
        // Searches by task id, not position, because sign-up has no row and positions do not match
        // ids; an id with no row fails the test.
        for (int i = 0; i < tasks.getCount(); i++) {
            if (tasks.getItem(i).getTaskId() == taskId) {
                // performItemClick goes through the list's item click listener, as a real tap
                // would.
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no task " + taskId);
    }

    @Test
    public void theListShowsEachTasksStateAndOpensItsScreen() {
        logIn("13700000011", PWD);
        EveryDayTaskActivity a = openTasks();
        TaskItemAdapter tasks = (TaskItemAdapter) ((ListView) a.findViewById(R.id.list_view)).getAdapter();
        // Sign-up (3) is not listed.
        assertEquals("/6", ((TextView) a.findViewById(R.id.tv_task_count)).getText().toString());
        StringBuilder states = new StringBuilder();
        for (int i = 0; i < tasks.getCount(); i++) {
            states.append(tasks.getItem(i).getTaskId()).append('=').append(tasks.getItem(i).getState()).append(' ');
        }
        // Only start-app (4) is done right after login, matching the 55 gold; a state of 1 is done
        // and 0 is not done.
        assertEquals("1=0 2=0 4=1 5=0 6=0 7=0 ", states.toString());

        tap(a, TaskUtil.START_APP);
        TaskInfoActivity info = TestHost.follow(a);
        // The start-app row opens TaskInfoActivity, whose page text gives the task name and its
        // done state.
        assertEquals("桌面启动\n已完成", ((TextView) info.findViewById(R.id.text_page_content)).getText().toString());

        tap(a, TaskUtil.INVITE_TASK);
        InviteFriendActivity invite = TestHost.follow(a);
        // The invite screen shows the user's own phone number as the code to pass on, and the task
        // as not done.
        assertEquals("13700000011", ((TextView) invite.findViewById(R.id.your_friend_code)).getText().toString());
        assertEquals("未完成", ((TextView) invite.findViewById(R.id.task_state)).getText().toString());
    }

    @Test
    public void aMomentsShareCarriesItsOwnTitleAndLeavesTheWeChatOne() {
        logIn("13700000014", PWD);
        EveryDayTaskActivity a = openTasks();
        tap(a, TaskUtil.INVITE_TASK);
        InviteFriendActivity invite = TestHost.follow(a);
        View share = invite.findViewById(R.id.share_button);
        // The share button opens its popup on a touch; the user picks moments, then WeChat.
        share.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The latest popup the application recorded is used, so each touch must open a fresh popup
        // before its item is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.my_magazine_weixin_friend).performClick();
        // Picking moments sets sharetitle to its own text; picking WeChat afterwards must replace
        // it with the other title.
        assertEquals("一周四本免费杂志，专为男人服务，点击下载", invite.sharetitle);
        share.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.my_magazine_weixin).performClick();
        assertEquals("快来下载最劲爆的 HOT 男人吧", invite.sharetitle);
    }

    @Test
    public void theHeaderKeepsItsFiguresThroughARedraw() {
        logIn("13700000013", PWD);
        EveryDayTaskActivity a = openTasks();
        ListView list = (ListView) a.findViewById(R.id.list_view);
        TextView sum = (TextView) a.findViewById(R.id.activity_erery_day_task_sum);
        TextView total = (TextView) a.findViewById(R.id.activity_erery_day_task_total);
        // The total is filled in after the data arrives; waiting for its "可领 " prefix makes the
        // captured figures final.
        TestHost.waitFor("the header", () -> total.getText().toString().startsWith("可领 "));
        String shown = sum.getText() + " / " + total.getText();
        // Building every row again with no recycled view redraws them as a scroll would; the
        // header must read the same afterwards.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.getAdapter().getView(i, null, list);
        }
        assertEquals(shown, sum.getText() + " / " + total.getText());
    }

    @Test
    public void downloadShareAndCommentTasksPayTheirGoldOnce() {
        logIn("13700000012", PWD);
        Context app = RuntimeEnvironment.getApplication();
        // Balance after logIn: 50 for sign-up plus 5 for start-app.
        int gold = 55;
        for (int id : new int[]{TaskUtil.DOWN_TASK, TaskUtil.SHARE_TASK, TaskUtil.LOVE_TASK}) {
            // Each task pays 5, so the balance goes 55, 60, 65, 70 over the three ids.
            int paid = gold + 5;
            // Runs the task for the logged-in user name, then waits on the server balance, because
            // the payment is asynchronous.
            new AsyncDoTask(app, LoginActivity.getUserName(app), id).execute();
            TestHost.waitFor("task " + id, () -> TestHost.gold("13700000012", PWD) == paid);
            TestHost.waitFor("its toast", () -> ShadowToast.getLatestToast() != null);
            TextView shown = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message_str);
            // The custom toast view reads the task's name from NAMES, two tabs, then +5; for id 6
            // this is "Share\t\t+5".
            assertEquals(NAMES[id] + "\t\t+5", shown.getText().toString());
            gold = paid;
            // Cleared so the next pass waits for its own toast and not this one.
            ShadowToast.reset();
        }
        // Done again the same day: nothing more.
        AsyncDoTask again = new AsyncDoTask(app, LoginActivity.getUserName(app), TaskUtil.SHARE_TASK);
        again.execute();
        // No gold change is expected, so the test waits for the task to finish; the balance must
        // still be the last paid amount.
        TestHost.waitFor("the second share", () -> again.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(gold, TestHost.gold("13700000012", PWD));
        // The list, read again from the stand-in, shows them done.
        EveryDayTaskActivity a = openTasks();
        TaskItemAdapter tasks = (TaskItemAdapter) ((ListView) a.findViewById(R.id.list_view)).getAdapter();
        for (int i = 0; i < tasks.getCount(); i++) {
            // Ids 1 and 2 must still read 0, and every id above 3 must read 1.
            assertEquals("task " + tasks.getItem(i).getTaskId(), tasks.getItem(i).getTaskId() > 3 ? 1 : 0, tasks.getItem(i).getState());
        }
    }
}

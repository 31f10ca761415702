/*
 * Robolectric tests of LiveGroupsListActivity against the local server that TestHost.server()
 * starts before each test. Static helpers open rooms and read their members through TestHost.call
 * requests, launch the activity, find a list row by room title, and tap through the confirm dialog
 * to the AvActivity intent. The tests cover the row texts and intent extras, refusal of the user's
 * own room, a closed room leaving the list after pause and resume, a logged-out launch, and a tap
 * after the AV session ended. That session lives in the application's QavsdkControl, so every list
 * activity shares it.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.application.MagazineApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveGroupsListActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    /** A room opened on the stand-in by host, as ReleaseLiveActivity's requests do; its number. */
    static String openRoom(String host, String title) {
        // The "2107" answer's Contents.roomnum is the room number. It goes back in the "2108" call
        // with groupid "@grp" plus that number, so room "12" gets group "@grp12", which
        // listsRoomsAndEntersOne expects as the groupid extra.
        String num = JSON.parseObject(TestHost.call("2107", "userid", host)).getJSONObject("Contents").getString("roomnum");
        TestHost.call("2108", "userid", host, "title", title, "roomnum", num, "groupid", "@grp" + num);
        return num;
    }

    /** The stand-in's member ids of a room (the host first). */
    static String members(String num) {
        // Each Contents entry adds its userid in answer order, joined by commas: a host "u1" with
        // one viewer "u2" gives "u1,u2". Callers compare the whole string, so the order matters.
        return JSON.parseObject(TestHost.call("2115", "roomnum", num)).getJSONArray("Contents").stream()
                .map(m -> ((com.alibaba.fastjson.JSONObject) m).getString("userid")).collect(java.util.stream.Collectors.joining(","));
    }

    static ActivityController<LiveGroupsListActivity> open() {
        // setup() drives the new activity through create, start and resume to a visible screen
        // before the tests touch it.
        return Robolectric.buildActivity(LiveGroupsListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveGroupsListActivity.class)).setup();
    }

    static ListView list(LiveGroupsListActivity a) {
        return (ListView) a.findViewById(R.id.pull_down_list_view);
    }

    /** Whether the list shows a room titled title. */
    static boolean has(LiveGroupsListActivity a, String title) {
        ListView list = list(a);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are LiveGroup entries matched on an exact ChatTitle. The title is the
            // receiver, so an entry with a null ChatTitle counts as no match instead of throwing.
            if (title.equals(((com.calnelor.hotman.entities.LiveGroup) list.getAdapter().getItem(i)).ChatTitle)) {
                return true;
            }
        }
        return false;
    }

    /** The row showing the room titled title. */
    static View row(LiveGroupsListActivity a, String title) {
        ListView list = list(a);
        // Waits for both the live button and the titled room before any row is built. Rows come
        // from getView(i, null, list), so they exist even if the ListView was never laid out. A
        // title found in no row's texts fails with an AssertionError carrying that title.
        TestHost.waitFor("the room list and the session", () -> a.findViewById(R.id.live_btn).isShown()
                && has(a, title));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (TestHost.texts(row).contains(title)) {
                return row;
            }
        }
        throw new AssertionError(title);
    }

    /** Taps the row of title and confirms the mobile-network question; the AvActivity intent started. */
    static Intent enter(LiveGroupsListActivity a, String title) {
        row(a, title).performClick();
        // The latest dialog is the one this click opened; its question text is checked before
        // delete_ok confirms it.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(TestHost.texts(dialog).contains("是否确定在移动网络下进入直播间"));
        dialog.findViewById(R.id.delete_ok).performClick();
        // peekNextStartedActivity leaves the intent queued, so the returned intent is the same one
        // the wait saw.
        TestHost.waitFor("the room screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).peekNextStartedActivity();
    }

    @Test
    public void listsRoomsAndEntersOne() {
        String host = TestHost.signUp("13900000001", "pwd001", "主播01");
        String num = openRoom(host, "夜聊01");
        String me = TestHost.logIn("13900000002", "pwd002");
        LiveGroupsListActivity a = open().get();
        // Row texts in view order: room title, viewer count, then the host's nickname.
        assertEquals("[夜聊01, 观众0人, 主播01]", TestHost.texts(row(a, "夜聊01")).toString());

        Intent av = enter(a, "夜聊01");
        assertEquals(AvActivity.class.getName(), av.getComponent().getClassName());
        // roomnum travels as an int extra, so the string from openRoom is parsed to compare.
        // Default 0 would show a missing extra.
        assertEquals(Integer.parseInt(num), av.getIntExtra("roomnum", 0));
        assertEquals(host, av.getStringExtra("selfIdentifier"));
        assertEquals("@grp" + num, av.getStringExtra("groupid"));
        assertEquals(0, av.getIntExtra("praisenum", -1));
        // Polls until the server lists the viewer after the host, so entering the room also joined
        // it on the server.
        TestHost.waitFor("the stand-in to count the viewer", () -> members(num).equals(host + "," + me));
    }

    @Test
    public void ownRoomIsRefusedAndClosedRoomLeavesTheList() {
        String host = TestHost.logIn("13900000003", "pwd003");
        String num = openRoom(host, "夜聊03");
        ActivityController<LiveGroupsListActivity> c = open();
        LiveGroupsListActivity a = c.get();
        row(a, "夜聊03").performClick();
        // The logged-in user is the room's host, so the tap gives a toast and starts no activity.
        assertEquals("无法进入", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).peekNextStartedActivity());

        // the host closes it; the list reloads when the screen comes back
        TestHost.call("2117", "roomnum", num);
        // Pausing and resuming the controller makes the screen reload its list. The wait ends on
        // an empty-list layout or on the title being gone, and the assert then rules out the first
        // case hiding a stale row.
        c.pause().resume();
        TestHost.waitFor("the list to reload", () -> a.findViewById(R.id.no_layout).isShown() || !has(a, "夜聊03"));
        assertFalse(has(a, "夜聊03"));
    }

    @Test
    public void loggedOutUserGetsNoSession() {
        LiveGroupsListActivity a = open().get();
        // With no one logged in the screen finishes by itself. No AV context is left in the
        // application and the live button stays GONE.
        TestHost.waitFor("the screen to close", a::isFinishing);
        assertNull(((MagazineApplication) a.getApplication()).getQavsdkControl().getAVContext());
        assertEquals(View.GONE, a.findViewById(R.id.live_btn).getVisibility());
    }

    @Test
    public void roomIsNotEnteredWithoutSession() {
        String host = TestHost.signUp("13900000004", "pwd004", "主播04");
        String num = openRoom(host, "夜聊04");
        TestHost.logIn("13900000005", "pwd005");
        LiveGroupsListActivity a = open().get();
        View row = row(a, "夜聊04");
        // a second list screen closing ends the session they share
        ActivityController<LiveGroupsListActivity> second = open();
        // The second screen's live button showing marks its session. Destroying that screen clears
        // the application-wide AV context, which the first screen also depends on.
        TestHost.waitFor("its session", () -> second.get().findViewById(R.id.live_btn).isShown());
        second.pause().stop().destroy();
        assertNull(((MagazineApplication) a.getApplication()).getQavsdkControl().getAVContext());

        row.performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.delete_ok).performClick();
        // The tap is confirmed and answered with a toast. Idling the main looper runs anything
        // still queued, so the null check sees every start the answer could cause, and the member
        // list still holds only the host.
        TestHost.waitFor("the room answer", () -> ShadowToast.getTextOfLatestToast() != null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(a).peekNextStartedActivity());
        assertEquals(host, members(num));
    }
}

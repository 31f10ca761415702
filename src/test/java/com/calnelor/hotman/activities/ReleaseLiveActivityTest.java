/*
 * Tests publishing a live room from ReleaseLiveActivity. A logged-in user opens it from the live
 * room list, picks and crops a cover through the shadowed gallery and crop intents, types a title
 * and releases the room. Results are checked in two places: the AvActivity intent the screen
 * starts, and the room list fetched straight from the server with call 2116. The helpers must run
 * in this order: log in, open(), then release(), which calls pickCover() itself.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ReleaseLiveActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    /** The open room of the stand-in hosted by userid, or null. */
    static JSONObject listed(String userid) {
        // Fetches the server's room list and returns the first entry whose UserId equals userid,
        // so each test finds its own room by its own user; it returns null if none matches.
        return JSON.parseObject(TestHost.call("2116")).getJSONArray("Contents").stream().map(o -> (JSONObject) o)
                .filter(o -> userid.equals(o.getString("UserId"))).findFirst().orElse(null);
    }

    /** The logged-in user's "go live" screen, opened from the room list once the session is started. */
    static ReleaseLiveActivity open() {
        // Reuses the room list test's opener; the go-live button only shows once the session is
        // up, so a click before this wait would do nothing.
        LiveGroupsListActivity list = LiveGroupsListActivityTest.open().get();
        TestHost.waitFor("the session", () -> list.findViewById(R.id.live_btn).isShown());
        list.findViewById(R.id.live_btn).performClick();
        return TestHost.follow(list);
    }

    /** Picks a gallery picture as the cover and hands back its crop, as the gallery and crop screens do. */
    static void pickCover(ReleaseLiveActivity r) {
        r.findViewById(R.id.live_cover).performClick();
        // Clicking the cover opens a popup menu, and its pictures item is what starts the gallery
        // pick.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pictures_item).performClick();
        File pic = new File("src/test/resources/backend-data/img/sample1.png").getAbsoluteFile();
        Intent pick = shadowOf(r).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Nothing answers intents under Robolectric, so the gallery's result, a file URI of the
        // sample picture, is fed back by hand.
        shadowOf(r).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        Intent crop = shadowOf(r).getNextStartedActivity();
        // The crop request must carry the picked file's URI, which shows that the pick result was
        // taken up.
        assertEquals("file://" + pic.getPath(), crop.getDataString());
        // The crop answer hands the decoded bitmap back in the data extra.
        shadowOf(r).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", BitmapFactory.decodeFile(pic.getPath())));
    }

    /** Releases a room titled title; the AvActivity intent it started. */
    static Intent release(ReleaseLiveActivity r, String title) {
        pickCover(r);
        ((EditText) r.findViewById(R.id.live_title)).setText(title);
        r.findViewById(R.id.btn_show).performClick();
        // Release is asynchronous: the screen finishes only once the room is accepted, and only
        // then is the AvActivity intent there to read.
        TestHost.waitFor("the room to be released", r::isFinishing);
        return shadowOf(r).getNextStartedActivity();
    }

    @Test
    public void releasesRoomAndEntersIt() {
        String me = TestHost.logIn("13900000011", "pwd011");
        Intent av = release(open(), "深夜电台11");

        JSONObject room = listed(me);
        assertEquals("深夜电台11", room.getString("ChatTitle"));
        assertTrue(room.getString("CoverimagePath").startsWith("http"));
        assertEquals(AvActivity.class.getName(), av.getComponent().getClassName());
        // The room number and group id passed to AvActivity must match what the server lists for
        // this user's room.
        assertEquals(room.getIntValue("RoomNum"), av.getIntExtra("roomnum", 0));
        assertEquals(room.getString("GroupID"), av.getStringExtra("groupid"));
        assertEquals(me, av.getStringExtra("selfIdentifier"));
        // The cover handed to AvActivity is a local file path, and the file must not be empty.
        assertTrue(new File(av.getStringExtra("roomimage")).length() > 0);
    }

    @Test
    public void coverIsRequiredAndBlankTitleGetsDefault() {
        String me = TestHost.logIn("13900000012", "pwd012");
        ReleaseLiveActivity r = open();
        // With no cover picked yet, release is refused with a toast and the screen stays open.
        r.findViewById(R.id.btn_show).performClick();
        assertEquals("封面不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(r.isFinishing());

        // A title of spaces only is released under the default room name asserted on the next
        // line.
        release(r, "  ");
        assertEquals("无名房间", listed(me).getString("ChatTitle"));
    }
}

/*
 * Tests MyGirlActivity, the list of the user's own uploaded pictures, and EditGrilActivity, which
 * uploads one picture with text. A picture is picked through the gallery intent and compressed,
 * then passed to EditGrilActivity via TestHost.follow, and the editor's result comes back through
 * TestHost.returnResult. The list is an XListView inside a swipe layout, and the item and row
 * helpers skip its header views. serverPictures reads the backend's list of a user's pictures and
 * is the reference for uploads and deletes. The deletes checked are a refused delete of someone
 * else's picture and a delete that reaches no server; an upload with no user logged in is checked
 * as well.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.entities.GirlInfo;
import com.calnelor.hotman.pulldown.XListView;
import com.calnelor.hotman.utils.HeaderUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyGirlActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
        // External storage is reported as mounted before any activity starts in each test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static MyGirlActivity open() {
        MyGirlActivity a = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyGirlActivity.class));
        // Waits until the swipe layout stops refreshing, which ends the first load whether or not
        // rows came back, so callers wait again for the rows they need.
        TestHost.waitFor("my pictures", () -> !((android.support.v4.widget.SwipeRefreshLayout) a.findViewById(R.id.mPullListView)).isRefreshing());
        return a;
    }

    private static ListAdapter adapter(Activity a) {
        return ((XListView) a.findViewById(R.id.list)).getAdapter();
    }

    /** The pictures the stand-in holds for a user, newest first. */
    private static JSONArray serverPictures(String userid) {
        return JSON.parseObject(TestHost.call("2070", "type", "0", "userid", userid, "pagesize", "10")).getJSONArray("Contents");
    }

    /**
     * i counts data rows, and the header count is added to reach the adapter position: with one
     * header, item 0 is adapter position 1. Returns null until the adapter exists and has that
     * position, so it can be polled.
     */
    private static GirlInfo item(Activity a, int i) {
        ListAdapter ad = adapter(a);
        int at = i + ((XListView) a.findViewById(R.id.list)).getHeaderViewsCount();
        return ad == null || ad.getCount() <= at ? null : (GirlInfo) ad.getItem(at);
    }

    @Test
    public void aPictureFromTheGalleryIsUploadedWithItsTextAndShown() throws Exception {
        String me = TestHost.logIn("13400000101", "pwd101");
        MyGirlActivity a = open();
        // The hint view shows while the user has no pictures.
        assertEquals(View.VISIBLE, a.findViewById(R.id.default_tishi).getVisibility());

        a.findViewById(R.id.middle_camera).performClick();
        // The camera button opens a popup whose pictures_item starts the gallery pick.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pictures_item).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picked file is a temporary copy of a sample image, so the activity works on a file
        // the test can discard.
        File pic = File.createTempFile("gallery", ".png");
        java.nio.file.Files.copy(new File("src/test/resources/backend-data/img/sample2.png").toPath(), pic.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        // Compression finishes asynchronously and only then starts the editor; peek leaves that
        // intent queued for TestHost.follow to take.
        TestHost.waitFor("the picture to be compressed", () -> shadowOf(a).peekNextStartedActivityForResult() != null);

        EditGrilActivity edit = TestHost.follow(a);
        // A gallery pick reaches the editor with type "2".
        assertEquals("2", edit.getIntent().getStringExtra("type"));
        ((EditText) edit.findViewById(R.id.edit_text)).setText("my first picture");
        edit.findViewById(R.id.ok_button).performClick();
        // The editor finishes only after the upload answers, and the toast says the picture awaits
        // review.
        TestHost.waitFor("the upload", edit::isFinishing);
        assertEquals("恭喜，照片已上传成功，请等待审核通过", ShadowToast.getTextOfLatestToast());

        // The editor's result is handed back to the list, which then shows the new picture.
        TestHost.returnResult(edit, a);
        TestHost.waitFor("the list", () -> item(a, 0) != null);
        JSONArray mine = serverPictures(me);
        assertEquals(1, mine.size());
        assertEquals("my first picture", mine.getJSONObject(0).getString("Contents"));
        // The row's id equals the backend's id, so the row is the server's record of the upload.
        assertEquals(mine.getJSONObject(0).getString("id"), item(a, 0).getId());
        assertEquals(View.GONE, a.findViewById(R.id.default_tishi).getVisibility());
    }

    @Test
    public void deletingTwoOfMyPicturesLeavesTheThird() {
        String me = TestHost.logIn("13400000102", "pwd102");
        // Each upload is made as the user logged in just before; three uploads make the newest,
        // "three", row 0.
        for (String text : new String[]{"one", "two", "three"}) {
            TestHost.uploadPicture(text);
        }
        MyGirlActivity a = open();
        TestHost.waitFor("the list", () -> item(a, 2) != null);
        assertEquals("three", item(a, 0).getContents());
        // passed pictures show their likes
        assertEquals("0", ((TextView) row(a, 0).findViewById(R.id.girl_state)).getText().toString());

        // Edit mode uses each row's delete_layout as a selector. Marking two rows makes the delete
        // button read 删除(2).
        a.findViewById(R.id.edit_button).performClick();
        row(a, 0).findViewById(R.id.delete_layout).performClick();
        row(a, 1).findViewById(R.id.delete_layout).performClick();
        assertEquals("删除(2)", ((TextView) a.findViewById(R.id.delete_btn)).getText().toString());
        a.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok).performClick();
        // Success is reported by toast, and the backend list is checked directly afterwards.
        TestHost.waitFor("the delete", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));

        JSONArray left = serverPictures(me);
        assertEquals(1, left.size());
        assertEquals("one", left.getJSONObject(0).getString("Contents"));
        // The list keeps only the remaining picture, so there is nothing at row 1.
        assertEquals("one", item(a, 0).getContents());
        assertEquals(null, item(a, 1));
    }

    @Test
    public void aPictureOfSomeoneElseIsNotDeleted() {
        String owner = TestHost.logIn("13400000103", "pwd103");
        TestHost.uploadPicture("not yours");
        // The owner's picture id is taken from the backend, and then a different user logs in.
        String id = serverPictures(owner).getJSONObject(0).getString("id");
        String other = TestHost.logIn("13400000104", "pwd104");
        MyGirlActivity a = open();
        // Runs the delete task's do_task directly and passes its result to delEvent, bypassing the
        // dialog; the logged-in user is not the owner.
        a.delEvent(new com.calnelor.hotman.utils.AsyncDelPictureTask(a, null).do_task(other, id, id));
        // The refused delete gives the failure toast, and the owner still has one picture.
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, serverPictures(owner).size());
    }

    @Test
    public void aDeleteThatCannotReachTheServerSaysSoAndKeepsThePicture() {
        TestHost.logIn("13400000105", "pwd105");
        TestHost.uploadPicture("kept");
        MyGirlActivity a = open();
        TestHost.waitFor("the list", () -> item(a, 0) != null);

        a.findViewById(R.id.edit_button).performClick();
        row(a, 0).findViewById(R.id.delete_layout).performClick();
        a.findViewById(R.id.delete).performClick();
        HeaderUtil.isTestUrl = false; // the app's other address, which no server answers here
        // The finally restores the flag even if the wait fails, so later tests still reach the
        // test server.
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok).performClick();
            TestHost.waitFor("the delete", () -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            HeaderUtil.isTestUrl = true;
        }
        // The failed delete leaves the row in the list.
        assertEquals("kept", item(a, 0).getContents());
    }

    @Test
    public void anUploadTheServerRefusesOffersARetryAndStays() throws Exception {
        // nobody logged in: the stand-in takes no picture without a user
        EditGrilActivity edit = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), EditGrilActivity.class)
                .putExtra("path", File.createTempFile("pic", ".png").getPath()));
        edit.findViewById(R.id.ok_button).performClick();
        // The latest dialog may be null, or one without the content view, until the answer
        // arrives, so both are checked.
        TestHost.waitFor("the answer", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dele_dialog_content) != null);
        assertEquals(edit.getString(R.string.shangchuanerro),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dele_dialog_content)).getText().toString());
        // A refused upload keeps the editor open for a retry.
        assertEquals(false, edit.isFinishing());
    }

    /**
     * Builds the row at data index i, skipping header views the same way item does.
     */
    private static View row(Activity a, int i) {
        XListView list = (XListView) a.findViewById(R.id.list);
        return adapter(a).getView(i + list.getHeaderViewsCount(), null, list);
    }
}

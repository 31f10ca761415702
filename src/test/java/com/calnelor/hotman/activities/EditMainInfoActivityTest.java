/*
 * Robolectric tests of editing a user's profile, checked both on the test server and in the "me"
 * tab of MainActivity. On the server, call 2087 is read, and its Contents hold nickname, intro and
 * userheadimg. meTab switches MainActivity to its fourth tab and returns the MainInfoFragment once
 * it has resumed. edit opens an editor from a profile row, types a text, confirms it and waits for
 * the editor to finish. The tests cover nickname and signature edits, a blank nickname, and a head
 * picked from the gallery, cropped and uploaded.
 */
package com.calnelor.hotman.activities;

import static com.calnelor.hotman.activities.LoginActivityTest.app;
import static com.calnelor.hotman.activities.UserSettingActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.view.fragments.MainInfoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditMainInfoActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    private static JSONObject profile(String userid) {
        return JSON.parseObject(TestHost.call("2087", "userid", userid)).getJSONObject("Contents");
    }

    private static MainInfoFragment meTab(MainActivity main) {
        main.setSelectButton(3);
        // The fragment must also be resumed, since its views are read right after this returns.
        TestHost.waitFor("the fourth tab", () -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MainInfoFragment && f.isResumed()));
        return (MainInfoFragment) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MainInfoFragment).findFirst().get();
    }

    private static String fragmentText(MainInfoFragment f, int id) {
        // Reads a TextView from the fragment's own view tree, so it needs the fragment's view to
        // have been created.
        return ((android.widget.TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** Opens an editor from the profile, types the text and confirms; the editor. */
    private static Activity edit(EditMainInfoActivity profile, int row, String text) {
        profile.findViewById(row).performClick();
        // follow returns the activity the profile just started, here the text editor for the
        // tapped row.
        Activity editor = TestHost.follow(profile);
        ((EditText) editor.findViewById(R.id.content)).setText(text);
        editor.findViewById(R.id.sure).performClick();
        // The editor finishes only when the change is accepted, so this wait also marks success;
        // the blank-nickname test relies on the editor staying open.
        TestHost.waitFor("the change", editor::isFinishing);
        return editor;
    }

    @Test
    public void nicknameAndSignatureEditedFromTheProfileShowInTheMeTab() {
        String userid = TestHost.logIn("13600000501", "profile1");
        MainActivity main = TestHost.launch(new Intent(app(), MainActivity.class));
        MainInfoFragment me = meTab(main);
        // The expected nickname follows the phone's last four digits, as nick0501 for 13600000501.
        TestHost.waitFor("the nickname", () -> fragmentText(me, R.id.homeMenuLoginTextView).equals("nick0501"));
        me.getView().findViewById(R.id.homeMenuLoginTextView).performClick();
        EditMainInfoActivity profile = TestHost.follow(main);
        TestHost.waitFor("the profile", () -> text(profile, R.id.edit_main_nick).equals("nick0501"));

        edit(profile, R.id.edit_main_nick_layout, "Renamed");
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        edit(profile, R.id.edit_main_sign_layout, "A new signature");
        // Both edits reached the server.
        assertEquals("Renamed", profile(userid).getString("nickname"));
        assertEquals("A new signature", profile(userid).getString("intro"));

        // Calling onActivityResult by hand makes the tab load the profile again, which the wait
        // below then checks.
        me.onActivityResult(0, 0, null);
        TestHost.waitFor("the new nickname in the tab", () -> fragmentText(me, R.id.homeMenuLoginTextView).equals("Renamed"));
        assertEquals("A new signature", fragmentText(me, R.id.homeMenuLogindes));
    }

    @Test
    public void aBlankNicknameIsNotSent() {
        String userid = TestHost.logIn("13600000502", "profile2");
        EditMainInfoActivity profile = TestHost.launch(new Intent(app(), EditMainInfoActivity.class));
        TestHost.waitFor("the profile", () -> text(profile, R.id.edit_main_nick).equals("nick0502"));
        profile.findViewById(R.id.edit_main_nick_layout).performClick();
        Activity editor = TestHost.follow(profile);
        ((EditText) editor.findViewById(R.id.content)).setText("   ");
        editor.findViewById(R.id.sure).performClick();
        // The always-true wait acts as a short pause before the editor and the server are checked.
        TestHost.waitFor("a moment", () -> true);
        // The editor stays open and the server keeps the old nickname, so a nickname of spaces
        // only is not sent.
        assertFalse(editor.isFinishing());
        assertEquals("nick0502", profile(userid).getString("nickname"));
    }

    @Test
    public void aHeadPickedFromTheGalleryIsCroppedAndUploaded() {
        String userid = TestHost.logIn("13600000503", "profile3");
        EditMainInfoActivity profile = TestHost.launch(new Intent(app(), EditMainInfoActivity.class));
        profile.findViewById(R.id.edit_main_head_layout).performClick();
        HeadDetailActivity head = TestHost.follow(profile);
        head.findViewById(R.id.activity_head_select).performClick();
        // menuList is the popup that the select button opens; its pictures item starts the gallery
        // pick.
        View menu = head.menuList.getContentView();
        menu.findViewById(R.id.pictures_item).performClick();
        Intent gallery = shadowOf(head).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery's answer, a file URI, is delivered by hand, after which the head screen
        // starts the crop.
        shadowOf(head).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/me.jpg")));
        Intent crop = shadowOf(head).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop asks for output 150 pixels wide, matching the bitmap handed back below.
        assertEquals(150, crop.getIntExtra("outputX", 0));
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xff336699);
        // The cropped picture comes back as a Bitmap in the "data" extra; the head screen uploads
        // it and finishes.
        shadowOf(head).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        TestHost.waitFor("the upload", head::isFinishing);
        assertEquals("更新头像成功", ShadowToast.getTextOfLatestToast());
        String url = profile(userid).getString("userheadimg");
        // The stored head URL must point into the server's upload path; the URL also serves as the
        // assertion message.
        assertTrue(url, url.startsWith(TestHost.server().baseUrl() + "/upload/"));
        // the me tab shows the uploaded head, rounded
        MainInfoFragment me = meTab(TestHost.launch(new Intent(app(), MainActivity.class)));
        android.widget.ImageView shown = (android.widget.ImageView) me.getView().findViewById(R.id.homeMenuLoginImageView);
        // The tab's image must be the uploaded 150-pixel-wide bitmap.
        TestHost.waitFor("the head in the tab", () -> shown.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 150);
    }
}

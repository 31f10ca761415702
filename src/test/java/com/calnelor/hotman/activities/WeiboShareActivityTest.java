/*
 * Tests WeiboShareActivity for the share types chosen by the "type" extra: Sina for 2, Tencent
 * weibo for 4, QZone for 5 and Renren for 7, as the tests pair them. setUp clears Sina and QQ
 * authorization and writes a 40×40 PNG into the files directory. open() passes that PNG as
 * imagePath, an article url on the TestHost server, and MagazineDetailActivity as the origin. A
 * share reports success as result code 1 and failure as RESULT_CANCELED. Mentions of friends go
 * through FriendListActivity, which pickFriend() drives and whose result it hands back.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.renren.mobile.rmsdk.core.RMConnectCenter;
import com.renren.mobile.rmsdk.friends.GetFriendsResponse;
import com.renren.mobile.rmsdk.photos.UploadBinPhotoResponse;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.weibo.sdk.android.api.FriendshipsAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** The older share screen: text and picture to Sina, Tencent weibo, QZone and Renren, with @friends. */
@RunWith(RobolectricTestRunner.class)
public class WeiboShareActivityTest {

    private Context mApp;
    private String mPicture;

    @Before
    public void setUp() throws Exception {
        TestHost.server();
        mApp = RuntimeEnvironment.getApplication();
        for (SHARE_MEDIA p : new SHARE_MEDIA[]{SHARE_MEDIA.SINA, SHARE_MEDIA.QQ}) {
            UMShareAPI.get(mApp).deleteOauth(null, p, null);
        }
        File f = new File(mApp.getFilesDir(), "page.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG compression is lossless, so the quality argument of 100 has no effect.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        mPicture = f.getPath();
    }

    private WeiboShareActivity open(int type) {
        Intent i = new Intent(mApp, WeiboShareActivity.class);
        i.putExtra("imagePath", mPicture);
        i.putExtra("url", TestHost.server().baseUrl() + "/h5/article1.html");
        i.putExtra("type", type);
        i.putExtra("fromAct", MagazineDetailActivity.class.getSimpleName());
        return TestHost.launch(i);
    }

    private static EditText text(Activity a) {
        return (EditText) a.findViewById(R.id.weibo_content_text);
    }

    /** Picks the first friend in the list the screen opened and hands the result back. */
    private static void pickFriend(WeiboShareActivity a) {
        // The exact result-request intent is kept so that receiveResult can match it to its
        // request code.
        Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
        FriendListActivity list = TestHost.launch(next);
        ListView names = (ListView) list.findViewById(R.id.friend_list);
        names.performItemClick(null, 0, 0);
        // The list's result code and intent are delivered to the share screen's onActivityResult.
        shadowOf(a).receiveResult(next, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    @Test
    public void signInToSinaMentionAFriendAndShare() {
        WeiboShareActivity a = open(2);
        CheckBox sina = (CheckBox) a.findViewById(R.id.sina_checkbox_btn);
        // The box starts unchecked because setUp cleared Sina authorization.
        assertEquals(false, sina.isChecked());

        UMShareAPI.setNextResult(Map.of("uid", "1001", "accessToken", "tok"));
        sina.performClick();
        TestHost.waitFor("the Sina sign-in", sina::isChecked);

        text(a).setText("Nice page ");
        // The caret is placed at the end, so the mention is appended to give "Nice page
        // @weiboFriend".
        text(a).setSelection(text(a).length());
        // This queues a friends response with the single user weiboFriend.
        FriendshipsAPI.setNextResult("{\"users\":[{\"screen_name\":\"weiboFriend\"}]}");
        a.findViewById(R.id.weibo_at_button).performClick();
        TestHost.waitFor("the friend list", () -> shadowOf(a).peekNextStartedActivityForResult() != null);
        pickFriend(a);
        assertEquals("Nice page @weiboFriend", text(a).getText().toString());

        // This queues a successful outcome for the next share.
        UMShareAPI.setNextShareResult(true);
        a.findViewById(R.id.weibo_share_button).performClick();
        TestHost.waitFor("the share", a::isFinishing);
        assertEquals(1, shadowOf(a).getResultCode());
    }

    @Test
    public void tencentWeiboAndQzoneReportTheirOutcome() {
        UMShareAPI.setNextShareResult(true);
        WeiboShareActivity weibo = open(4);
        weibo.findViewById(R.id.weibo_share_button).performClick();
        TestHost.waitFor("the Tencent weibo share", weibo::isFinishing);
        assertEquals(1, shadowOf(weibo).getResultCode());

        WeiboShareActivity qzone = open(5); // the stand-in cancels: failed, no result
        qzone.findViewById(R.id.weibo_share_button).performClick();
        TestHost.waitFor("the QZone share", qzone::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(qzone).getResultCode());
    }

    @Test
    public void renrenFriendsAndPhotoUpload() {
        WeiboShareActivity a = open(7);
        RMConnectCenter.setNextResponse(new GetFriendsResponse(new GetFriendsResponse.FriendItem[]{
                new GetFriendsResponse.FriendItem("renrenFriend")}));
        a.findViewById(R.id.weibo_at_button).performClick();
        TestHost.waitFor("the Renren friends", () -> shadowOf(a).peekNextStartedActivityForResult() != null);
        pickFriend(a);
        assertTrue(text(a).getText().toString().contains("renrenFriend"));

        a.findViewById(R.id.weibo_share_button).performClick(); // no Renren service: failed
        TestHost.waitFor("the failed upload", a::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());

        WeiboShareActivity b = open(7);
        // The queued upload response lets this second Renren share succeed.
        RMConnectCenter.setNextResponse(new UploadBinPhotoResponse());
        b.findViewById(R.id.weibo_share_button).performClick();
        TestHost.waitFor("the upload", b::isFinishing);
        assertEquals(1, shadowOf(b).getResultCode());
    }
}

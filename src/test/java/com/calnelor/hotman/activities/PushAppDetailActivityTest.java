/*
 * Opens the pushed-app detail screen the way a push does, with fromPush, a push_id and a
 * PushAppDetailInfo extra. The test checks the texts taken from the info and the icon and
 * screenshot loaded from the test server, with the screenshot saved under PUSH_APP_DETAIL. It also
 * checks the push callback request that carries the push id. Download hands the apk URL to an
 * ACTION_VIEW intent. More apps opens RecommendActivity without fromPush and without a second
 * callback, and back finishes the screen.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.entities.PushAppDetailInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PushAppDetailActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    private static String text(PushAppDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void thePushedAppShowsItsDetailAndImagesAndLinks() {
        String base = TestHost.server().baseUrl();
        PushAppDetailInfo info = new PushAppDetailInfo();
        info.setPushAppName("Test app 3");
        info.setPushAppSummary("Test pushed app summary");
        info.setPushAppDownloadUrl(base + "/apk/hotman_1.0.apk");
        info.setPushAppThumbUrl(base + "/img/sample1.png");
        info.setPushAppImageUrl(base + "/img/sample3.png");
        // The size 2.5f must appear on screen as the text "2.5".
        info.setPushAppSize(2.5f);
        PushAppDetailActivity a = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), PushAppDetailActivity.class)
                .putExtra("fromPush", true).putExtra("push_id", "131040").putExtra("PushAppDetailInfo", info));

        assertEquals("Test app 3", text(a, R.id.push_app_detail_title));
        assertEquals("Test app 3", text(a, R.id.push_app_detail_app_name));
        assertEquals("Test pushed app summary", text(a, R.id.push_app_detail_app_summary_content));
        assertEquals("2.5", text(a, R.id.push_app_detail_size_content));
        // Both images load asynchronously, so the test polls until each view has a drawable.
        TestHost.waitFor("the images", () -> ((ImageView) a.findViewById(R.id.push_app_detail_app_image)).getDrawable() != null
                && ((ImageView) a.findViewById(R.id.push_app_detail_icon)).getDrawable() != null);
        // The screenshot is saved on disk under the file name from its URL, sample3.png.
        assertTrue(new File(Directory.PUSH_APP_DETAIL + "/sample3.png").isFile());
        // The logged entry is interface 21 with asubscribeid set to the push id 131040 and atype
        // 1.
        TestHost.waitFor("the push callback", () -> TestHost.server().requests().contains("21 {asubscribeid=131040, atype=1} {}"));

        a.findViewById(R.id.push_app_detail_download_button).performClick();
        Intent download = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // Download does not fetch the apk itself; it leaves the URL to whichever app handles
        // ACTION_VIEW.
        assertEquals(base + "/apk/hotman_1.0.apk", download.getDataString());

        // More apps opens the list, not as a push: no second callback.
        a.findViewById(R.id.push_app_detail_more_apps_button).performClick();
        RecommendActivity more = TestHost.follow(a);
        assertFalse(more.getIntent().getBooleanExtra("fromPush", false));
        TestHost.waitFor("the list", () -> ((android.widget.ListView) more.findViewById(R.id.recommend_list_view)).getAdapter() != null);
        // Once the list has loaded, the log still holds exactly one callback for 131040, the one
        // sent when the detail screen opened.
        assertEquals(1, TestHost.server().requests().stream().filter(r -> r.startsWith("21 {asubscribeid=131040")).count());

        a.findViewById(R.id.push_app_detail_back_button).performClick();
        assertTrue(a.isFinishing());
    }
}

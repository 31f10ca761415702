/*
 * Drives RecommendActivity the way a push notification opens it, with the fromPush flag and a push
 * id, against the server that TestHost.server() provides in setUp. The test waits for the app list
 * to load, checks that an icon was saved to disk and that the push open shows up in the server's
 * request log. It then clicks a row to check the store link, and presses back to check the return
 * to WelcomeActivity.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.constants.Directory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    @Test
    public void aPushOpensTheRecommendedAppsAndBackGoesToTheStartScreen() {
        RecommendActivity a = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), RecommendActivity.class)
                .putExtra("fromPush", true).putExtra("push_id", "131030"));
        ListView list = (ListView) a.findViewById(R.id.recommend_list_view);
        TestHost.waitFor("the apps", () -> TestHost.texts(list).contains("Test app 2"));
        // The count is only read after the wait for "Test app 2", so the adapter is already
        // filled; read any earlier, it could still be empty.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(TestHost.texts(list).contains("Placeholder app"));
        // The icons come from the stand-in and are kept on the card.
        TestHost.waitFor("the icons", () -> ((ImageView) list.getChildAt(1).findViewById(R.id.recommend_app_icon)).getDrawable() != null);
        assertTrue(new File(Directory.RECOMMEND_APPLICATIONS + "/sample2.png").isFile());
        // Opening from the push is reported.
        TestHost.waitFor("the push callback", () -> TestHost.server().requests().contains("21 {asubscribeid=131030, atype=1} {}"));

        // Position 1 is the second row, the same row whose icon was awaited above; its click must
        // start a VIEW intent for a page under the server's base URL.
        shadowOf(list).performItemClick(1);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(TestHost.server().baseUrl() + "/h5/article1.html", store.getDataString());

        // Back has to do two things here, both asserted: start WelcomeActivity and finish this
        // screen.
        a.findViewById(R.id.recommend_back_button).performClick();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}

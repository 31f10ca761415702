/*
 * Tests MyMagazinesActivity, a grid of downloaded issues with a second tab of bought ones. A free
 * issue is loaded and downloaded, and a gold purchase is recorded on the backend with
 * TestHost.call. The grid is then checked for opening an issue, for the bought tab, and for
 * deleting the download in edit mode. The delete removes the issue's page files and sets its
 * stored download state to -1. The grid helper measures and lays out on each call, because child
 * views exist only after layout and the content changes with tab switches and deletes.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.database.MagazineDBUtil;
import com.calnelor.hotman.download.DownloadImageServiceTest;
import com.calnelor.hotman.utils.DesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyMagazinesActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
        // A fresh database keeps downloads from other tests out of the grid.
        TestHost.freshDatabase();
    }

    private static GridView grid(MyMagazinesActivity a) {
        GridView g = (GridView) a.findViewById(R.id.grid_view);
        g.measure(1080, 1920);
        g.layout(0, 0, 1080, 1920);
        return g;
    }

    private static String title(GridView g, int i) {
        return ((TextView) g.getChildAt(i).findViewById(R.id.book_date)).getText().toString();
    }

    @Test
    public void downloadedAndBoughtTabsOpenAndDelete() throws Exception {
        TestHost.logIn("13200000004", "secret4");
        LoadingMagazineActivity loading = LoadingMagazineActivityTest.loadFreeIssue();
        DownloadImageServiceTest.download(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // a gold purchase made on the stand-in
        TestHost.call("2052", "token", com.calnelor.hotman.constants.Interface.getToken(loading),
                "orderdata", DesUtil.encrypt("{\"magid\":\"20160301\",\"price\":\"30\",\"magname\":\"Test issue 3\"}"));
        MyMagazinesActivity my = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyMagazinesActivity.class));
        GridView g = grid(my);
        // Only the downloaded issue is on the default tab; the bought one is not.
        assertEquals(1, g.getChildCount());
        assertEquals("Test issue 1", title(g, 0));
        // open it
        g.getChildAt(0).findViewById(R.id.book_img).performClick();
        Intent reader = shadowOf(my).getNextStartedActivity();
        assertEquals(MagazineDetailActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("1001", reader.getStringExtra("magId"));
        // the bought tab, from the stand-in's list of the user's issues
        my.findViewById(R.id.buy_view_button).performClick();
        // The bought tab loads from the backend, so it is polled, with grid called each time to
        // lay out the new children.
        TestHost.waitFor("the bought issues", () -> grid(my).getChildCount() == 1 && "Test issue 3".equals(title(grid(my), 0)));
        // delete the download in edit mode
        my.findViewById(R.id.down_view_button).performClick();
        my.findViewById(R.id.edit_button).performClick();
        grid(my).getChildAt(0).findViewById(R.id.delete_layout).performClick();
        my.findViewById(R.id.delete).performClick();
        // The confirmation text counts the selected items, here 1.
        assertEquals("确认删除选中的1个内容?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dele_dialog_content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok).performClick();
        // Deleting removes the page image files; this finishes after the click, so it is polled.
        TestHost.waitFor("the pictures to go", () -> !new File(Directory.MAGAZINES + "/1001/p_001.jpg").exists());
        assertEquals(-1, MagazineDBUtil.getInstance(my).getDownloadState("1001"));
        // With the only download gone, the grid is empty and the empty-alert layout shows.
        assertEquals(0, grid(my).getChildCount());
        assertEquals(View.VISIBLE, my.findViewById(R.id.my_magazine_alert_layout).getVisibility());
    }
}

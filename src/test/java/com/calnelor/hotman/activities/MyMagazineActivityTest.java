/*
 * Checks the older MyMagazineActivity grid. A free issue is loaded and its image download is run;
 * the grid then holds exactly that issue, and clicking it opens MagazineDetailActivity for issue
 * 1001 with a page total of 3. Each test starts from a fresh database, so only this download is
 * listed.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.download.DownloadImageServiceTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyMagazineActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
        TestHost.freshDatabase();
    }

    @Test
    public void oldMyMagazinesShowsTheDownloadAndOpensIt() {
        LoadingMagazineActivityTest.loadFreeIssue();
        // Runs the service that the issue load started, completing the download before the grid is
        // opened.
        DownloadImageServiceTest.download(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        MyMagazineActivity my = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyMagazineActivity.class));
        GridView gv = (GridView) my.findViewById(R.id.grid_view);
        assertEquals(1, gv.getAdapter().getCount());
        // The grid is measured and laid out so that the shadow item click can find child 0.
        gv.measure(1080, 1920);
        gv.layout(0, 0, 1080, 1920);
        shadowOf(gv).performItemClick(0);
        Intent reader = shadowOf(my).getNextStartedActivity();
        assertEquals(MagazineDetailActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("1001", reader.getStringExtra("magId"));
        assertEquals(3, reader.getIntExtra("magTotalNum", 0));
    }
}

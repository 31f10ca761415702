/*
 * Checks the map screen. It takes its title from the mapTitle extra and marks only the usable
 * point from mapLocation. A tap on the mark shows the title, and the back button closes the
 * screen.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class BaiduMapActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    @Test
    public void marksTheHotspotsPointsInsideChina() throws Exception {
        // mapLocation holds three '&'-separated entries. Only the first is expected to become a
        // mark: the second is a point outside China and the third doesn't parse.
        BaiduMapActivity map = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), BaiduMapActivity.class)
                .putExtra("mapLocation", "39.915,116.404&10.0,20.0&bad").putExtra("mapTitle", "Test place"));
        assertEquals("Test place", ((TextView) map.findViewById(R.id.map_title_textview)).getText().toString());
        MapView view = (MapView) map.findViewById(R.id.baidumapsView);
        assertEquals(2, view.getOverlays().size());
        // Index 0 is the item overlay holding the marks; the second overlay counted above isn't
        // examined.
        ItemizedOverlay<?> marks = (ItemizedOverlay<?>) view.getOverlays().get(0);
        assertEquals(1, marks.size());
        // tapping the mark shows the place's title
        Method onTap = ItemizedOverlay.class.getDeclaredMethod("onTap", int.class);
        onTap.setAccessible(true);
        assertTrue((Boolean) onTap.invoke(marks, 0));
        assertEquals("Test place", ShadowToast.getTextOfLatestToast());
        map.findViewById(R.id.map_back).performClick();
        assertTrue(map.isFinishing());
    }
}

/*
 * Checks that each button press in SettingNetWorkActivity stores the chosen image download mode at
 * once, and that opening the screen again keeps it. The modes seen are 1 at first, 2 after the HD
 * button and 0 after the no-image button.
 */
package com.calnelor.hotman.activities;

import static com.calnelor.hotman.activities.LoginActivityTest.app;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.utils.ShareAndStringUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingNetWorkActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    @Test
    public void theChosenImageModeIsKept() {
        SettingNetWorkActivity s = TestHost.launch(new Intent(app(), SettingNetWorkActivity.class));
        // A new ShareAndStringUtil is made for every read, so each assert reads the stored value.
        assertEquals(1, new ShareAndStringUtil(app()).getDownImageType());
        s.findViewById(R.id.hd_imagebutton).performClick();
        assertEquals(2, new ShareAndStringUtil(app()).getDownImageType());
        s.findViewById(R.id.no_imagebutton).performClick();
        assertEquals(0, new ShareAndStringUtil(app()).getDownImageType());
        // opening it again keeps the stored mode
        TestHost.launch(new Intent(app(), SettingNetWorkActivity.class));
        assertEquals(0, new ShareAndStringUtil(app()).getDownImageType());
    }
}

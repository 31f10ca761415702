/*
 * Robolectric tests of FeedbackActivity. Sending text posts it to the server and closes the
 * screen. Blank text is refused with a toast, and the help link opens HelpInfoActivity. The app,
 * toast, type and text helpers come from LoginActivityTest and UserSettingActivityTest.
 */
package com.calnelor.hotman.activities;

import static com.calnelor.hotman.activities.LoginActivityTest.app;
import static com.calnelor.hotman.activities.LoginActivityTest.toast;
import static com.calnelor.hotman.activities.LoginActivityTest.type;
import static com.calnelor.hotman.activities.UserSettingActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    private static boolean received(String text) throws Exception {
        // Scans every request the server recorded, keeping only those starting with "12 ". Each is
        // URL-decoded as UTF-8, so the Chinese text matches as typed.
        for (String r : TestHost.server().requests()) {
            if (r.startsWith("12 ") && URLDecoder.decode(r, "UTF-8").contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sentFeedbackReachesTheServer() throws Exception {
        FeedbackActivity f = TestHost.launch(new Intent(app(), FeedbackActivity.class));
        type(f, R.id.feedback_content, "页面翻得太慢了");
        type(f, R.id.feedback_contact, "13600000701");
        f.findViewById(R.id.send_feedback_button).performClick();
        // The send is asynchronous; the wait ends when the activity finishes.
        TestHost.waitFor("the feedback to be sent", f::isFinishing);
        assertEquals("发送成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The text typed into feedback_content must reach the server as the acontents value.
        assertTrue(received("acontents=页面翻得太慢了"));
    }

    @Test
    public void blankFeedbackIsRefusedAndHelpOpens() throws Exception {
        FeedbackActivity f = TestHost.launch(new Intent(app(), FeedbackActivity.class));
        // Only spaces count as empty: the send is refused and the screen stays open.
        type(f, R.id.feedback_content, "   ");
        f.findViewById(R.id.send_feedback_button).performClick();
        toast("内容不能为空");
        assertFalse(f.isFinishing());
        f.findViewById(R.id.tv_help).performClick();
        HelpInfoActivity help = TestHost.follow(f);
        assertEquals(app().getString(R.string.help_info_content), text(help, R.id.text_page_content));
    }
}

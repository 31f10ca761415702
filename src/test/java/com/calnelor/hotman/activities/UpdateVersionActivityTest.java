/*
 * Exercises the update screen that UpdateVersionActivity builds from an UpdateEntity bundle,
 * against the local TestHost server. With update 1, the optional update hands the download to
 * UpdateApkService and closes at once. With update 2, the forced update keeps the screen, shows a
 * progress bar and then starts an install intent. A failed forced download, or refusing a forced
 * update, closes every open screen. Downloaded bytes are checked against the apk that served()
 * reads from the test resources. setUp empties the ActivityManager stack, so activity counts start
 * from zero in each test.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.entities.UpdateEntity;
import com.calnelor.hotman.services.UpdateApkService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateVersionActivityTest {

    private Context mApp;

    @Before
    public void setUp() {
        TestHost.server();
        mApp = RuntimeEnvironment.getApplication();
        // Without this, screens left open by earlier tests would raise the getActivityCount values
        // checked in the failure test.
        ActivityManager.getActivityManagerInstance().popAllActivity();
    }

    /** The screen as CheckUpdateUtil opens it for an automatic check. */
    private UpdateVersionActivity open(int update, String apk) {
        UpdateEntity e = new UpdateEntity();
        e.setUpdate(update);
        e.setVersion("1.0");
        // The url is the server base plus the given path, so a path such as /apk/missing.apk makes
        // the download fail.
        e.setUrl(TestHost.server().baseUrl() + apk);
        e.setpSize("24 KB");
        e.setDescription("Test release notes");
        e.setExpireDays("7");
        Bundle b = new Bundle();
        b.putSerializable("updateEntity", e);
        b.putInt("mode", 1);
        return TestHost.launch(new Intent(mApp, UpdateVersionActivity.class).putExtras(b));
    }

    private static String text(UpdateVersionActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static byte[] served() throws Exception {
        // The path is relative, so the tests must run with the module root as the working
        // directory.
        return Files.readAllBytes(new File("src/test/resources/backend-data/apk/hotman_1.0.apk").toPath());
    }

    @Test
    public void theOptionalUpdateDownloadsInTheBackgroundAndSavesTheApk() throws Exception {
        UpdateVersionActivity a = open(1, "/apk/hotman_1.0.apk");
        assertEquals("Test release notes", text(a, R.id.update_app_des));
        assertEquals("版本:1.0", text(a, R.id.update_app_version));
        assertEquals("大小:24 KB", text(a, R.id.update_app_psize));
        assertEquals("立即更新", text(a, R.id.btn_left));

        // On an optional update the click finishes the screen right away, so the download has to
        // be followed through the service, not through the screen.
        a.findViewById(R.id.btn_left).performClick();
        assertTrue(a.isFinishing());
        UpdateApkService service = TestHost.runService();
        // The end of the download is read from the service's static isRuning flag, because the
        // screen has already gone.
        TestHost.waitFor("the download", () -> !UpdateApkService.isRuning);
        // The apk is saved under its url file name in the root of external storage.
        assertArrayEquals(served(), Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "hotman_1.0.apk").toPath()));
        // Its progress notification is gone once the file is complete.
        assertEquals(0, shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        // The service stops itself once the file is complete.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theForcedUpdateShowsTheProgressThenInstalls() throws Exception {
        UpdateVersionActivity a = open(2, "/apk/hotman_1.0.apk");
        assertEquals("确定", text(a, R.id.btn_left));
        assertEquals("取消", text(a, R.id.btn_right));
        // Back cannot skip a forced update.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());

        a.findViewById(R.id.btn_left).performClick();
        // After the click the progress area appears and the middle button takes the place of the
        // left one.
        assertEquals(View.VISIBLE, a.findViewById(R.id.update_progress_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_left).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_middle).getVisibility());
        assertEquals("正在下载新版本", text(a, R.id.dialog_title));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        // The service receives the apk name without its .apk suffix.
        assertEquals("hotman_1.0", started.getStringExtra("fileName"));
        TestHost.runService();
        TestHost.waitFor("the download", a::isFinishing);

        ProgressBar bar = (ProgressBar) a.findViewById(R.id.update_progress_bar);
        // The bar's maximum and its final progress both equal the byte length of the apk, which is
        // why the text reads 100%.
        assertEquals(served().length, bar.getMax());
        assertEquals(served().length, bar.getProgress());
        assertEquals("100%", text(a, R.id.update_progress_text));
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the saved file, whose bytes must match the served apk.
        assertArrayEquals(served(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void aFailedDownloadOrARefusedForcedUpdateLeavesTheApp() {
        // HelpActivity is opened first so there is another screen to close; a count of zero then
        // shows the failure closes all screens, not only the update screen.
        TestHost.launch(new Intent(mApp, HelpActivity.class));
        UpdateVersionActivity a = open(2, "/apk/missing.apk");
        a.findViewById(R.id.btn_left).performClick();
        TestHost.runService();
        TestHost.waitFor("the failed download", a::isFinishing);
        // A failed download starts no install activity.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(0, ActivityManager.getActivityManagerInstance().getActivityCount());

        TestHost.launch(new Intent(mApp, HelpActivity.class));
        UpdateVersionActivity refused = open(2, "/apk/hotman_1.0.apk");
        ((Button) refused.findViewById(R.id.btn_right)).performClick();
        assertTrue(refused.isFinishing());
        assertEquals(0, ActivityManager.getActivityManagerInstance().getActivityCount());
    }
}

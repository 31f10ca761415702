/*
 * A Robolectric test that HotWebView shows a web page beside its magazine page. A page image is
 * first copied to where issue 1001's page 1 is kept. The activity is launched with magId,
 * pageNumber and webUrl. The test then checks the loaded URL, the page bitmap and the "yktrack"
 * JavaScript interface, and that tapping the image finishes the screen.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.constants.Directory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class HotWebViewTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    @Test
    public void opensTheHotspotsPageBesideTheMagazinePage() throws Exception {
        // page 1 of issue 1001 as the download left it
        File page = new File(Directory.MAGAZINES + "/1001/p_001.jpg");
        // mkdirs creates the issue folder if needed, and REPLACE_EXISTING lets a rerun copy over
        // an earlier file.
        page.getParentFile().mkdirs();
        Files.copy(new File("src/test/resources/backend-data/iphonefashion/1001/images/p_001.jpg").toPath(), page.toPath(), StandardCopyOption.REPLACE_EXISTING);
        String url = TestHost.server().baseUrl() + "/h5/article1.html";
        HotWebView web = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), HotWebView.class)
                .putExtra("magId", "1001").putExtra("pageNumber", "1").putExtra("webUrl", url));
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        // A non-null bitmap shows that the copied page was decoded into the image view.
        assertNotNull(((BitmapDrawable) ((ImageView) web.findViewById(R.id.page_image)).getDrawable()).getBitmap());
        // The page's script gets the "yktrack" object through this interface.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.web_view)).getJavascriptInterface("yktrack") != null);
        // the magazine page thumbnail leads back to the reader
        web.findViewById(R.id.page_image).performClick();
        assertTrue(web.isFinishing());
    }
}

/*
 * Launches HomeMagazineStoreList with an issue id, a title and a cover URL in the intent extras.
 * For issue "1001" the pager gets three pages, and its counter follows setCurrentItem. For the
 * unknown id "999" the progress bar is hidden but no adapter is ever set.
 */
package com.calnelor.hotman.view.avtivities.information;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeMagazineStoreListTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    @Test
    public void showsTheIssuesPagesFromTheStandIn() {
        // The extras use literal key strings, and the cover URL is built from the server's baseUrl
        // so the image request goes to the same server.
        HomeMagazineStoreList list = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeMagazineStoreList.class)
                .putExtra("girlwaterfall_intent", "1001").putExtra("girlwaterfall_title_intent", "Test issue 1")
                .putExtra("girlwaterfall_cover_rul", TestHost.server().baseUrl() + "/iphonefashion/1001/images/cover_snapshot.jpg"));
        ViewPager pager = (ViewPager) list.findViewById(R.id.informationGirlsImageViewPager);
        TestHost.waitFor("the pages", () -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("1/3", ((TextView) list.findViewById(R.id.informationNumTextView)).getText().toString());
        // The counter shows the position plus one over the page count: index 0 of 3 reads "1/3",
        // and index 2 reads "3/3".
        pager.setCurrentItem(2);
        assertEquals("3/3", ((TextView) list.findViewById(R.id.informationNumTextView)).getText().toString());
    }

    @Test
    public void anUnknownIssueShowsNoPages() {
        HomeMagazineStoreList list = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeMagazineStoreList.class)
                .putExtra("girlwaterfall_intent", "999").putExtra("girlwaterfall_title_intent", "none"));
        // With no pages to wait for, the hidden progress bar is the sign that the reply has
        // arrived; only then does a null adapter mean "no pages" rather than a request still in
        // flight.
        TestHost.waitFor("the answer", () -> list.findViewById(R.id.girlsMoreProgressBar).getVisibility() == android.view.View.GONE);
        assertEquals(null, ((ViewPager) list.findViewById(R.id.informationGirlsImageViewPager)).getAdapter());
    }
}

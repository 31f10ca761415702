/*
 * A Robolectric test of the picture waterfall. One user uploads a picture, and a second user logs
 * in and opens GirlWaterfallActivity. The upload must be the first item. Tapping it opens
 * GirlInfoActivity, where one like counts, shows in the waterfall and may not be repeated.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.entities.GirlInfo;
import com.calnelor.hotman.pulldown.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GirlWaterfallActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
        // External storage reads as mounted before each test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static GirlInfo item(XListView list, int i) {
        ListAdapter a = list.getAdapter();
        int at = i + list.getHeaderViewsCount();
        // Adds the header count to get the adapter position, and gives null when there is no
        // adapter or the position reaches the footers. With 1 header, 3 items and 1 footer the
        // count is 5: i=0 gives 1, and 1 < 4 returns the item; i=3 gives 4, and 4 ≥ 4 returns
        // null.
        return a == null || a.getCount() - list.getFooterViewsCount() <= at ? null : (GirlInfo) a.getItem(at);
    }

    @Test
    public void theWaterfallShowsUploadsAndAPictureOpensToBeLiked() {
        // logIn returns the user id, which is later compared with the picture's getUserid.
        String owner = TestHost.logIn("13400000201", "pwd201");
        TestHost.uploadPicture("waterfall picture");
        // A second account logs in before the waterfall opens, so the like below is made as this
        // user.
        TestHost.logIn("13400000202", "pwd202");
        GirlWaterfallActivity a = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), GirlWaterfallActivity.class));
        XListView list = (XListView) a.findViewById(R.id.list);
        TestHost.waitFor("the waterfall", () -> item(list, 0) != null);
        GirlInfo first = item(list, 0);
        assertEquals("waterfall picture", first.getContents());
        assertEquals(owner, first.getUserid());

        // Builds the first item's cell directly, past the headers, instead of scrolling to it.
        View cell = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        cell.findViewById(R.id.news_pic).performClick();
        GirlInfoActivity info = TestHost.follow(a);
        assertEquals("waterfall picture", ((TextView) info.findViewById(R.id.pic_info_content)).getText().toString());
        assertEquals("赞 0", ((TextView) info.findViewById(R.id.pic_info_like)).getText().toString());
        info.findViewById(R.id.pic_info_like).performClick();
        // The count changes only after the server answers, so the text is polled.
        TestHost.waitFor("the like", () -> "赞 1".equals(((TextView) info.findViewById(R.id.pic_info_like)).getText().toString()));
        // the waterfall shows the new count when it comes back
        View again = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // A freshly built cell must show 1, so the waterfall's item holds the new count.
        assertEquals("1", ((TextView) again.findViewById(R.id.girl_like_text)).getText().toString());
        // one like per user
        info.findViewById(R.id.pic_info_like).performClick();
        // A second tap gives this toast at once and the count stays the same.
        assertEquals("已经赞过了", ShadowToast.getTextOfLatestToast());
    }
}

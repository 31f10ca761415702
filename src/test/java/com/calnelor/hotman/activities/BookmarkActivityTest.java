/*
 * Seeds the bookmark database directly and checks the bookmark screen against it. The tests cover
 * listing rows, deleting with a long press and confirm, opening the reader at the saved page, and
 * a title without the ## separator. setUp resets the database singletons, so each test starts from
 * an empty database.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.database.BookmarkDBUtil;
import com.calnelor.hotman.entities.BookmarkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BookmarkActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
        TestHost.freshDatabase();
    }

    @Test
    public void listsOpensAndDeletesStoredBookmarks() {
        // bookmarks as the reader stored them
        BookmarkDBUtil db = BookmarkDBUtil.getInstance(RuntimeEnvironment.getApplication());
        // The stored title packs two parts joined by ##. The second test shows that without ## the
        // whole title becomes the name and the date field stays empty.
        db.insert(new BookmarkInfo("1001", 2, "p_003", "Test##Test issue 1", "2016-03-01 10:00", "Page three"));
        db.insert(new BookmarkInfo("1002", 0, "p_001", "Test##Test issue 2", "2016-03-02 10:00", "Page one"));
        BookmarkActivity bm = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), BookmarkActivity.class));
        ListView lv = (ListView) bm.findViewById(R.id.bookmark_listview);
        // Measuring and laying out the list by hand makes it create the row views that
        // getChildCount and getChildAt read.
        lv.measure(1080, 1920);
        lv.layout(0, 0, 1080, 1920);
        assertEquals(2, lv.getChildCount());
        // newest first: a long press deletes one
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok).performClick();
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals(false, db.isExistForBookmark("p_001", "1002"));
        // a tap opens the reader at the bookmarked page
        shadowOf(lv).performItemClick(0);
        Intent reader = shadowOf(bm).getNextStartedActivity();
        assertEquals(MagazineDetailActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("1001", reader.getStringExtra("magId"));
        assertEquals(2, reader.getIntExtra("index", -1));
    }

    @Test
    public void aBookmarkTitleWithoutAnIssueShowsAsTheName() {
        BookmarkDBUtil.getInstance(RuntimeEnvironment.getApplication())
                .insert(new BookmarkInfo("1003", 1, "p_002", "Test issue 3", "2016-03-03 10:00", "Page two"));
        BookmarkActivity bm = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), BookmarkActivity.class));
        ListView lv = (ListView) bm.findViewById(R.id.bookmark_listview);
        lv.measure(1080, 1920);
        lv.layout(0, 0, 1080, 1920);
        // Only setUp's empty database precedes this insert, so this bookmark is the single row.
        assertEquals(1, lv.getChildCount());
        assertEquals("Test issue 3", ((TextView) lv.getChildAt(0).findViewById(R.id.magazine_name_bookmark)).getText().toString());
        assertEquals("", ((TextView) lv.getChildAt(0).findViewById(R.id.magazine_date_bookmark)).getText().toString());
    }
}

/*
 * Tests the picture space screens: another user's UserSpaceActivity with its profile, grid,
 * picture detail and full list; its message button pressed before the profile has loaded; and the
 * user's own MainSpaceActivity leading to MyGirlActivity and a paged UserPicInfoActivity, plus its
 * upload tile. Pictures are uploaded through TestHost while logged in as their owner, before the
 * viewing user logs in. grid() waits for an exact adapter count, and rows() counts list rows
 * without the XListView header and footer views. setUp reports external storage as mounted before
 * every test.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.entities.GirlInfo;
import com.calnelor.hotman.entities.Message;
import com.calnelor.hotman.pulldown.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserSpaceActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static GridView grid(Activity a, int count) {
        GridView g = (GridView) a.findViewById(R.id.pic_view);
        // The count must be exact, so a caller counts any extra tile, as the own-space test does
        // with its upload tile.
        TestHost.waitFor("the pictures", () -> g.getAdapter() != null && g.getAdapter().getCount() == count);
        return g;
    }

    @Test
    public void anotherUsersSpaceShowsTheProfileAndPicturesWhichOpen() {
        String owner = TestHost.logIn("13400000501", "pwd501");
        TestHost.uploadPicture("space one");
        TestHost.uploadPicture("space two");
        TestHost.logIn("13400000502", "pwd502");
        UserSpaceActivity a = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), UserSpaceActivity.class).putExtra("userid", owner));
        GridView g = grid(a, 2);
        TestHost.waitFor("the profile", () -> "nick0501".equals(text(a, R.id._username)));
        // Pictures are listed newest first: "space two" was uploaded last and is item 0, which
        // makes position 1 "space one".
        assertEquals("space two", ((GirlInfo) g.getAdapter().getItem(0)).getContents());

        g.performItemClick(null, 1, 0);
        UserPicInfoActivity info = TestHost.follow(a);
        assertEquals("space one", text(info, R.id.pic_info_content));
        // The like button shows on another user's picture; on the user's own picture it is gone.
        assertEquals(android.view.View.VISIBLE, info.findViewById(R.id.pic_info_like).getVisibility());

        // all of the user's pictures, as the grid's "more" cell opens them
        UserPicturesActivity all = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), UserPicturesActivity.class)
                .putExtra("info", (GirlInfo) g.getAdapter().getItem(0)));
        XListView list = (XListView) all.findViewById(R.id.list);
        TestHost.waitFor("all pictures", () -> rows(list) == 2);
        assertEquals("nick0501", text(all, R.id.username));
        // With newest first, the row after the header views is the older picture.
        assertEquals("space one", ((GirlInfo) list.getAdapter().getItem(list.getHeaderViewsCount() + 1)).getContents());
    }

    @Test
    public void theMessageButtonBeforeTheProfileHasLoadedOpensTheConversation() {
        String owner = TestHost.signUp("13400000701", "pwd701", "nick0701");
        TestHost.logIn("13400000702", "pwd702");
        List<Runnable> pending = new ArrayList<>();
        // AsyncTasks are collected in pending instead of running, so the profile cannot arrive
        // before the button is pressed.
        ShadowPausedAsyncTask.overrideExecutor(pending::add); // the profile is still on its way
        UserSpaceActivity a = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), UserSpaceActivity.class).putExtra("userid", owner));
        a.findViewById(R.id.right_button).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(SessionPrivateMessageActivity.class.getName(), chat.getComponent().getClassName());
        Message to = (Message) chat.getSerializableExtra("message");
        assertEquals(owner, to.getUserid());
        // The nickname is still empty because the profile has not loaded.
        assertEquals("", to.getNickname());

        // The default executor is restored before the held tasks run, so any task they start runs
        // normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        pending.forEach(Runnable::run);
        TestHost.waitFor("the profile", () -> "nick0701".equals(text(a, R.id._username)));
    }

    @Test
    public void myOwnPictureOpensBetweenItsNeighboursWithoutALikeButton() {
        TestHost.logIn("13400000601", "pwd601");
        for (String text : new String[]{"first", "middle", "last"}) {
            TestHost.uploadPicture(text);
        }
        MainSpaceActivity space = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainSpaceActivity.class));
        // The upload tile comes after the three pictures, so the grid counts four cells.
        GridView g = grid(space, 4); // three pictures and the upload tile
        TestHost.waitFor("my profile", () -> "nick0601".equals(text(space, R.id._username)));
        // Position 0 is the newest picture, "last".
        g.performItemClick(null, 0, 0);
        MyGirlActivity mine = TestHost.follow(space);
        XListView list = (XListView) mine.findViewById(R.id.list);
        TestHost.waitFor("my pictures", () -> rows(list) == 3);
        // With newest first the list reads last, middle, first, so the row after the header views
        // is "middle".
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        UserPicInfoActivity info = TestHost.follow(mine);
        assertEquals(android.view.View.GONE, info.findViewById(R.id.pic_info_like).getVisibility());
        ViewPager pager = (ViewPager) info.findViewById(R.id.pic_info_pager);
        // The pager must hold the clicked picture and its neighbours on both sides before paging.
        TestHost.waitFor("the neighbours", () -> pager.getAdapter().getCount() >= 3);
        assertEquals("middle", text(info, R.id.pic_info_content));
        // The next page is the older neighbour, "first".
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        TestHost.waitFor("the page", () -> true);
        assertEquals("first", text(info, R.id.pic_info_content));

        // the upload tile asks for a picture from the gallery
        g.performItemClick(null, 3, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pictures_item).performClick();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(space).getNextStartedActivityForResult().intent.getAction());
    }

    private static int rows(XListView list) {
        ListAdapter a = list.getAdapter();
        // A missing adapter counts as zero rows. Otherwise header and footer views are subtracted:
        // 5 items with one header and one footer give 3 rows.
        return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}

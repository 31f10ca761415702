/*
 * Launches MainActivity and finds its FocusFragment. The tab fragments inside it are then located
 * by their "id" argument, and their article rows are read past any header view. Paging and refresh
 * are observed by counting the request lines the server records, taken before and after each
 * action. A failing address must produce the fragment's built-in tab names. List rows and carousel
 * slots are tapped, and the intents or request codes they start are checked.
 */
package com.calnelor.hotman.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.activities.CrowdfundingActivity;
import com.calnelor.hotman.activities.LoginActivity;
import com.calnelor.hotman.activities.MainActivity;
import com.calnelor.hotman.activities.NewDailyNewsInfoActivity;
import com.calnelor.hotman.utils.HeaderUtil;
import com.calnelor.hotman.widget.MySwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The home tab of MainActivity: the stand-in's tabs, each tab's articles, the carousel and where taps go. */
@RunWith(RobolectricTestRunner.class)
public class FocusFragmentTest {

    /**
     * Set by home() and read by the tests through shadowOf(mMain) and findViewById, so home() must
     * run first in each test.
     */
    private MainActivity mMain;

    @Before
    public void setUp() {
        TestHost.server();
    }

    /**
     * Launches a new MainActivity on every call and returns the first FocusFragment among its
     * support fragments; throws AssertionError if none is attached.
     */
    private FocusFragment home() {
        mMain = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        for (Fragment f : mMain.getSupportFragmentManager().getFragments()) {
            if (f instanceof FocusFragment) {
                return (FocusFragment) f;
            }
        }
        throw new AssertionError("no FocusFragment");
    }

    /**
     * Appends every text found in each tab's custom view, in tab order; a tab holding two text
     * views would add two entries, so the size checks count labels rather than tabs.
     */
    private static List<String> tabs(FocusFragment home) {
        TabLayout tl = (TabLayout) home.getView().findViewById(R.id.home_tabs);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tl.getTabCount(); i++) {
            names.addAll(TestHost.texts(tl.getTabAt(i).getCustomView()));
        }
        return names;
    }

    /**
     * Returns the child tab fragment whose "id" argument matches and whose view has been created,
     * else null, so callers wrap it in waitFor. A null fragment list counts as empty.
     */
    private static FocusFragmentTab page(FocusFragment home, int id) {
        List<Fragment> all = home.getChildFragmentManager().getFragments();
        for (Fragment f : all == null ? new ArrayList<Fragment>() : all) {
            if (f instanceof FocusFragmentTab && f.getArguments().getInt("id") == id && f.getView() != null) {
                return (FocusFragmentTab) f;
            }
        }
        return null;
    }

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter when headers exist, so this unwraps
     * it; counts and indexes then cover article rows only, without the carousel header.
     */
    private static ListAdapter rows(FocusFragmentTab tab) {
        ListAdapter a = tab.mListView.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The titles of a tab's article rows, as its adapter draws them. */
    private static List<String> titles(FocusFragmentTab tab) {
        List<String> t = new ArrayList<>();
        for (int i = 0; i < rows(tab).getCount(); i++) {
            // Each row is built anew by getView with a null convertView, so the titles come from
            // the adapter's data, not from what is on screen.
            t.add(((TextView) rows(tab).getView(i, null, tab.mListView).findViewById(R.id.homeListInforTitleTextView)).getText().toString());
        }
        return t;
    }

    /**
     * Counts recorded lines that start with hi followed by a space and contain every one of parts;
     * with no parts, allMatch on an empty stream is true, so every line for that code counts.
     */
    private static long requests(String hi, String... parts) {
        return TestHost.server().requests().stream().filter(s -> s.startsWith(hi + " "))
                .filter(s -> java.util.Arrays.stream(parts).allMatch(s::contains)).count();
    }

    @Test
    public void listsTheStandInTabsAndEachTabsArticlesAndOpensOne() {
        FocusFragment home = home();
        // Three labels are expected from the server here; the fallback test below expects five.
        TestHost.waitFor("the tabs", () -> tabs(home).size() == 3);
        assertEquals(List.of("Test tab 1", "Test tab 2", "Test tab 3"), tabs(home));
        TestHost.waitFor("tab 1's articles", () -> page(home, 1) != null && rows(page(home, 1)).getCount() == 3);
        FocusFragmentTab first = page(home, 1);
        assertEquals(List.of("Test article 1", "Test article 2", "Test gallery 3"), titles(first));
        assertEquals(1, first.mListView.getHeaderViewsCount()); // the carousel, on the first tab only

        ((ViewPager) home.getView().findViewById(R.id.home_vp_view)).setCurrentItem(1);
        // Moving the home pager to index 1 makes it create tab 2's fragment, which has one article
        // and, unlike tab 1, no carousel header.
        TestHost.waitFor("tab 2's articles", () -> page(home, 2) != null && rows(page(home, 2)).getCount() == 1);
        assertEquals(List.of("Test article 4"), titles(page(home, 2)));
        assertEquals(0, page(home, 2).mListView.getHeaderViewsCount());

        // Builds the third article row from the unwrapped adapter and sends it a lone ACTION_UP at
        // (0,0) directly, not through the ListView's item click.
        View row = rows(first).getView(2, null, first.mListView);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The article's intent carries its id, its page URL under the server's baseUrl, type 2 and
        // a page title.
        Intent open = shadowOf(mMain).getNextStartedActivity();
        assertEquals(NewDailyNewsInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("103", open.getStringExtra("id"));
        assertEquals(TestHost.server().baseUrl() + "/h5/article3.html", open.getStringExtra("url"));
        assertEquals(2, open.getIntExtra("type", 0));
        assertEquals("精选图集", open.getStringExtra("pageTitle"));
    }

    @Test
    public void theBuiltInFiveTabsWhenTheCallFails() {
        HeaderUtil.isTestUrl = false; // the app's other address, which no server answers here
        try {
            FocusFragment home = home();
            // Five labels instead of the server's three show that the fragment fell back to names
            // it holds itself when the call failed.
            TestHost.waitFor("the built-in tabs", () -> tabs(home).size() == 5);
            assertEquals(List.of("头条", "任性", "座驾", "型格", "黑科技"), tabs(home));
        } finally {
            // Restored in finally because HeaderUtil.isTestUrl is static; left false, it would
            // send later tests in the same process to an address with no server.
            HeaderUtil.isTestUrl = true;
        }
    }

    @Test
    public void pagingStopsAtAnEmptyPageAndPullToRefreshReloadsTheFirstAndPagesAgain() {
        FocusFragment home = home();
        TestHost.waitFor("tab 1's articles", () -> page(home, 1) != null && rows(page(home, 1)).getCount() == 3);
        FocusFragmentTab tab = page(home, 1);
        MySwipeRefreshLayout pull = (MySwipeRefreshLayout) tab.getView().findViewById(R.id.homePullToRefreshListView);
        // Baseline count of page-2 requests for tab 1; the waits compare against it, so requests
        // made before this point cannot satisfy them.
        long page2 = requests("2131", "pageindex=2", "classID=1");
        // The load-more and refresh listeners are private fields, read by reflection and called
        // directly instead of simulating the gestures, so the names "mOnLoadListener", "mListener"
        // and "noMore" must match MySwipeRefreshLayout.
        MySwipeRefreshLayout.OnLoadListener more = ReflectionHelpers.getField(pull, "mOnLoadListener");
        more.onLoad();
        TestHost.waitFor("page 2", () -> requests("2131", "pageindex=2", "classID=1") == page2 + 1);
        // Once page 2 has been requested, noMore turns true and the list still holds three rows,
        // so the empty page added nothing.
        TestHost.waitFor("no more pages", () -> (Boolean) ReflectionHelpers.getField(pull, "noMore"));
        assertEquals(3, rows(tab).getCount());

        // Baseline for page-1 requests, so the refresh is seen as exactly one new request.
        long page1 = requests("2131", "pageindex=1", "classID=1");
        android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(pull, "mListener");
        refresh.onRefresh();
        TestHost.waitFor("page 1 again", () -> requests("2131", "pageindex=1", "classID=1") == page1 + 1);
        // Once refreshing stops, the list must again hold exactly the three first-page titles, not
        // duplicated ones.
        TestHost.waitFor("the refresh to end", () -> !pull.isRefreshing());
        assertEquals(List.of("Test article 1", "Test article 2", "Test gallery 3"), titles(tab));

        // setSelection is repeated inside the wait until the list has laid out position 3; with
        // the carousel header at 0, that is the third article.
        TestHost.waitFor("the last row", () -> {
            tab.mListView.setSelection(3);
            return tab.mListView.getLastVisiblePosition() == 3;
        });
        // A finger moving up from y=400 to y=200 while at the end of the list; the wait for page2
        // + 2, a second page-2 request, shows that the refresh cleared noMore.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 200, 0));
        TestHost.waitFor("page 2 after the refresh", () -> requests("2131", "pageindex=2", "classID=1") == page2 + 2);
    }

    @Test
    public void carouselItemsGoWhereTheirKindRoutesThem() {
        FocusFragment home = home();
        // focusPages reaching five marks the point where the past issue has been added at slot 0
        // ahead of the other carousel items tapped below.
        TestHost.waitFor("the carousel with the past issue first", () -> page(home, 1) != null
                && focus(page(home, 1)).getAdapter() != null
                && ((List<?>) ReflectionHelpers.getField(focus(page(home, 1)).getAdapter(), "focusPages")).size() == 5);
        ViewPager pager = focus(page(home, 1));
        ShadowActivity main = shadowOf(mMain);

        tap(pager, 1); // an article
        Intent open = main.getNextStartedActivity();
        assertEquals(NewDailyNewsInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(TestHost.server().baseUrl() + "/h5/article1.html", open.getStringExtra("url"));
        assertEquals(2, open.getIntExtra("type", 0));

        tap(pager, 2); // a crowdfunding project
        open = main.getNextStartedActivity();
        assertEquals(CrowdfundingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra(CrowdfundingActivity.crowdFuningId));

        tap(pager, 3); // an H5 magazine: logged out, the login screen first
        // A support Fragment's startActivityForResult puts the fragment's index in the upper 16
        // bits of the request code, so & 0xffff recovers the code the app passed.
        assertEquals(7337, main.getNextStartedActivityForResult().requestCode & 0xffff);
        tap(pager, 4); // a login entry
        ShadowActivity.IntentForResult login = main.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1002, login.requestCode & 0xffff);

        tap(pager, 0); // the past issue: the magazine tab, once the store has listed it
        // The first tap can come before the magazine store has listed the past issue, so the tap
        // is repeated inside the wait until MainActivity's pager shows index 2.
        TestHost.waitFor("the magazine tab", () -> {
            tap(pager, 0);
            return ((ViewPager) mMain.findViewById(R.id.homeLayoutPager)).getCurrentItem() == 2;
        });
    }

    /**
     * Reads the tab's private carousel pager; its adapter stays null until the carousel data
     * arrives.
     */
    private static ViewPager focus(FocusFragmentTab tab) {
        return ReflectionHelpers.getField(tab, "topFocusViewpager");
    }

    /**
     * Instantiates the slot into a throwaway FrameLayout instead of scrolling the real pager, then
     * clicks its image; this needs the adapter to return the View it creates.
     */
    private static void tap(ViewPager pager, int slot) {
        View item = (View) pager.getAdapter().instantiateItem(new FrameLayout(pager.getContext()), slot);
        item.findViewById(R.id.informationFocusImageView).performClick();
    }
}

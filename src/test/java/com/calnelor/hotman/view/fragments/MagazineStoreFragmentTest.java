/*
 * Shows MainActivity's magazine tab and drives MagazineStoreFragment. The helpers set the network
 * and storage state, open the store and wait for its four issues, tap a cover by cursor row, and
 * read or click the latest dialog. main, store and list are static fields that openStore() fills
 * and the other helpers read, so it must run before them. The tests cover filters, refresh, free,
 * gold and paid issues, the wifi-only prompt and its survival across recreation, and the offline
 * paths.
 */
package com.calnelor.hotman.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.activities.BuyGoldActivity;
import com.calnelor.hotman.activities.LoadingMagazineActivity;
import com.calnelor.hotman.activities.LoginActivity;
import com.calnelor.hotman.activities.MainActivity;
import com.calnelor.hotman.activities.MyMagazinesActivity;
import com.calnelor.hotman.activities.NewSettingsActivity;
import com.calnelor.hotman.adapter.MagazineGalleryAdapter;
import com.calnelor.hotman.utils.DesUtil;
import com.byl.datepicker.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MagazineStoreFragmentTest {

    /**
     * Hold the objects from the latest openStore() and are overwritten by the next; the offline
     * test launches MainActivity itself and sets main directly.
     */
    static MainActivity main;
    static MagazineStoreFragment store;
    static ListView list;

    @Before
    public void setUp() {
        TestHost.server();
        // A fresh database keeps issues and purchases written by one test out of the next.
        TestHost.freshDatabase();
        com.calnelor.hotman.download.DownloadImageService.isLoding = false; // no download runs in a new process
    }

    /** Sets the device's network: wifi, mobile, or none. */
    public static void network(int type, boolean connected) {
        // With connected false, no active network is set, so type is ignored; otherwise a
        // CONNECTED, available NetworkInfo of that type with subtype 0.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The device's storage is mounted and has room (Robolectric's is neither). */
    static void storage() {
        // Marks external storage mounted and registers 100000 blocks, all free and available, for
        // its directory, so code that checks for mounted storage and free space sees room.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    /** MainActivity on its magazine tab, with the issues loaded from the stand-in. */
    public static MainActivity openStore() {
        // storage() runs before launch so the store sees mounted storage from the start; the
        // caller must set the network first. Of the fragments found, the last
        // MagazineStoreFragment is kept, and the wait ends when the cursor holds four issues.
        storage();
        main = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.radio2).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MagazineStoreFragment) {
                store = (MagazineStoreFragment) f;
            }
        }
        list = (ListView) main.findViewById(R.id.pull_down_magazine_view);
        TestHost.waitFor("the issues", () -> adapter().getCursor().getCount() == 4);
        return main;
    }

    static MagazineGalleryAdapter adapter() {
        // The cast requires the list's adapter to be the MagazineGalleryAdapter itself, not
        // wrapped for headers.
        return (MagazineGalleryAdapter) list.getAdapter();
    }

    /** Taps the cover of the issue at the given row of the store's cursor (0 is the large first one). */
    public static void tap(int row) {
        // Measures and lays out the list at 1080x1920 so its children exist. Row 0 is child 0's
        // large cover. Later rows come two per child: (row + 1) / 2 picks the child, odd rows use
        // cover_imageview and even rows cover_imageview2. For example, row 2 is child 1's
        // cover_imageview2, and row 3 is child 2's cover_imageview.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        if (row == 0) {
            list.getChildAt(0).findViewById(R.id.mag_cover).performClick();
        } else {
            list.getChildAt((row + 1) / 2).findViewById(row % 2 == 1 ? R.id.cover_imageview : R.id.cover_imageview2).performClick();
        }
    }

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Intent next() {
        // Consumes one recorded start of main's activities, or returns null when none is left.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Forgets the activities started so far. */
    static void drain() {
        // Loops until next() returns null, so later checks see only starts caused by the test's
        // own taps.
        while (next() != null) {
        }
    }

    static String myIssues(String userid) throws Exception {
        // Returns the raw reply of the "2127" call, with the user id passed through
        // DesUtil.encrypt before it is sent.
        return TestHost.call("2127", "userID", DesUtil.encrypt(userid));
    }

    /** Clicks a view of the latest dialog; returns the dialog's text at the given id first. */
    static String clickDialog(int textId, int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // A textId of 0 skips the read and returns an empty string; the text is read before the
        // click, which may dismiss the dialog.
        String text = textId == 0 ? "" : ((TextView) d.findViewById(textId)).getText().toString();
        d.findViewById(id).performClick();
        return text;
    }

    @Test
    public void storeShowsIssuesFiltersAndRefreshes() {
        network(ConnectivityManager.TYPE_WIFI, true);
        openStore();
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Three children: child 0 holds issue 1 alone, child 1 holds issues 2 and 3, and child 2
        // holds issue 4, the layout that tap()'s row mapping follows.
        assertEquals(3, list.getChildCount());
        assertEquals("Test issue 1", text(list.getChildAt(0), R.id.mag_title));
        assertEquals("Test issue 2", text(list.getChildAt(1), R.id.book_date));
        // Spaces are removed before comparing, so only the price and its units are checked.
        assertEquals("6.0元/30金币", text(list.getChildAt(1), R.id.book_price).replace(" ", ""));
        assertEquals("Test issue 3", text(list.getChildAt(1), R.id.book_date2));
        assertEquals("Test issue 4", text(list.getChildAt(2), R.id.book_date));
        // covers come from the stand-in through Glide
        android.widget.ImageView cover = (android.widget.ImageView) list.getChildAt(0).findViewById(R.id.mag_cover);
        // Either drawable is accepted, since Glide can set the bitmap directly or wrapped in a
        // cross-fade TransitionDrawable.
        TestHost.waitFor("the first cover", () -> cover.getDrawable() instanceof com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable
                || cover.getDrawable() instanceof android.graphics.drawable.TransitionDrawable);
        // elite and star filters by the issues' MagType
        main.findViewById(R.id.elite_message_button).performClick();
        assertEquals(2, adapter().getCursor().getCount());
        // Elite and star each leave two of the four issues; star's first row has MAG_ID 20160301,
        // and the all button brings back four.
        main.findViewById(R.id.star_button).performClick();
        Cursor c = adapter().getCursor();
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("20160301", c.getString(c.getColumnIndex("MAG_ID")));
        main.findViewById(R.id.all_message_button).performClick();
        assertEquals(4, adapter().getCursor().getCount());
        // pull to refresh reloads the list from the stand-in
        store.onRefresh();
        // onRefresh is called on the fragment directly; once the SwipeRefreshLayout stops
        // refreshing, the reloaded cursor must still hold four issues.
        TestHost.waitFor("the refresh", () -> !((android.support.v4.widget.SwipeRefreshLayout) main.findViewById(R.id.swipe_container)).isRefreshing());
        assertEquals(4, adapter().getCursor().getCount());
    }

    @Test
    public void dateWheelFiltersByMonth() {
        network(ConnectivityManager.TYPE_WIFI, true);
        openStore();
        main.findViewById(R.id.right_button).performClick();
        // The right button opens the date PopupWindow, read back as Robolectric's latest popup.
        android.view.View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) pop.findViewById(R.id.year)).setCurrentItem(2016 - 2013);
        ((WheelView) pop.findViewById(R.id.month)).setCurrentItem(2);
        // The year index is 2016 - 2013, so the wheel starts at 2013; month index 2 gives the "03"
        // in the expected filter text.
        pop.findViewById(R.id.ok).performClick();
        assertEquals("已为您筛选出2016年03月发布的内容", text(main.findViewById(R.id.filter_magazine_text), R.id.filter_magazine_text));
        assertEquals(2, adapter().getCursor().getCount());
        // The cursor holds the two March issues while the adapter reports a single list row for
        // them, so the adapter's count is not a count of issues.
        assertEquals(1, adapter().getCount());
        // the filter button now clears the filter
        main.findViewById(R.id.right_button).performClick();
        assertEquals(4, adapter().getCursor().getCount());
        // a month without issues keeps the list and says so
        main.findViewById(R.id.right_button).performClick();
        ((WheelView) pop.findViewById(R.id.month)).setCurrentItem(3);
        // Month index 3, one month after the March issues, matches none: a toast appears and the
        // cursor keeps all four issues.
        pop.findViewById(R.id.ok).performClick();
        assertEquals("选择时间没有内容", ShadowToast.getTextOfLatestToast());
        assertEquals(4, adapter().getCursor().getCount());
    }

    @Test
    public void freeIssueOpensTheLoaderAndPaidOneAsksForLogin() {
        network(ConnectivityManager.TYPE_WIFI, true);
        openStore();
        drain();
        // Row 0 is the large cover of issue 1001, which opens the loader without a login; row 2 is
        // issue 3, which sends a logged-out user to LoginActivity with From set to "store".
        tap(0);
        Intent loading = next();
        assertEquals(LoadingMagazineActivity.class.getName(), loading.getComponent().getClassName());
        assertEquals("1001", loading.getStringExtra("magId"));
        assertTrue(loading.getStringExtra("url").endsWith("afid=1001"));
        tap(2);
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("store", login.getStringExtra("From"));
    }

    @Test
    public void goldIssueIsBoughtWithGoldAndShortGoldLeadsToBuyGold() throws Exception {
        network(ConnectivityManager.TYPE_WIFI, true);
        String userid = TestHost.logIn("13200000001", "secret1");
        openStore();
        // the start-app task pays its 5 gold to a new user first
        TestHost.waitFor("the start-app gold", () -> TestHost.gold("13200000001", "secret1") == 55);
        // Fixed at 55, the balance the wait above confirmed, so the purchase must leave 55 - 30 =
        // 25 both in LoginActivity.goldCount and on the server.
        int gold = 55;
        drain();
        tap(2);
        // Row 2 is Test issue 3, costing 30 gold; clickDialog returns the confirmation text and
        // then presses OK.
        assertEquals("你确认要以30优币兑换Test issue 3", clickDialog(R.id.dele_dialog_content, R.id.delete_ok));
        // The app's own list of owned issues holds 20160301 once the purchase has gone through;
        // myIssues then checks the server side.
        TestHost.waitFor("the purchase", () -> LoginActivity.getMagList(main).contains("20160301"));
        assertEquals(gold - 30, LoginActivity.goldCount);
        assertEquals(gold - 30, TestHost.gold("13200000001", "secret1"));
        assertTrue(myIssues(userid).contains("20160301"));
        Intent loading = next();
        assertEquals(LoadingMagazineActivity.class.getName(), loading.getComponent().getClassName());
        assertEquals("20160301", loading.getStringExtra("magId"));
        // issue 2 costs 30 gold too: what is left is not enough
        tap(1);
        // gold_button picks payment in gold; the wait then looks for the dialog whose content
        // holds the expected shortage text, and its OK leads to BuyGoldActivity with nothing
        // bought on the server.
        clickDialog(0, R.id.gold_button);
        TestHost.waitFor("the refusal", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dele_dialog_content) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dele_dialog_content)).getText().toString().contains("不足"));
        clickDialog(0, R.id.delete_ok);
        assertEquals(BuyGoldActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(myIssues(userid).contains("1002"));
    }

    @Test
    public void rmbIssueGoesToAlipayAndStaysUnpaid() throws Exception {
        network(ConnectivityManager.TYPE_WIFI, true);
        String userid = TestHost.logIn("13200000002", "secret2");
        openStore();
        drain();
        // Row 3 is Test issue 4; the test waits for the dialog whose content is the
        // pay_failure_title string.
        tap(3);
        String failed = main.getString(R.string.pay_failure_title);
        TestHost.waitFor("the payment to fail", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dele_dialog_content) != null
                && failed.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dele_dialog_content)).getText().toString()));
        // The regex keeps only the array after "Contents": in the reply, so a reply with
        // "Contents":[] yields "[]": the user owns no issue.
        assertEquals("[]", myIssues(userid).replaceAll(".*\"Contents\":(\\[[^\\]]*\\]).*", "$1"));
        // The local download state of 20160302 must be -1, and no activity may have been started.
        assertEquals(-1, com.calnelor.hotman.database.MagazineDBUtil.getInstance(main).getDownloadState("20160302"));
        assertEquals(null, next());
    }

    @Test
    public void offlineStartOffersMyMagazines() {
        // network(0, false) sets no active network, so the 0 has no effect.
        network(0, false);
        storage();
        // openStore() is not used because it waits for four issues that cannot load offline; main
        // is set directly so next() reads this activity.
        main = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.radio2).performClick();
        drain();
        // The prompt appears as soon as the tab opens; confirming it leads to MyMagazinesActivity.
        assertEquals(main.getString(R.string.str_tiaozhuantishi), clickDialog(R.id.dele_dialog_content, R.id.delete_ok));
        assertEquals(MyMagazinesActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void wifiOnlyPromptAndOfflineTap() {
        // on a mobile network with wifi-only downloads, a tap asks to change the setting
        network(ConnectivityManager.TYPE_MOBILE, true);
        openStore();
        drain();
        tap(0);
        // On a mobile network, tapping the free issue shows an AlertDialog; its positive button
        // leads to NewSettingsActivity.
        TestHost.waitFor("the wifi prompt", () -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work the button posted before the started activity is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(NewSettingsActivity.class.getName(), next().getComponent().getClassName());
        // offline, an issue not downloaded cannot be opened
        network(0, false);
        tap(0);
        // With no network, the same tap only shows the network_is_unavailable toast and starts
        // nothing.
        assertEquals(main.getString(R.string.network_is_unavailable), ShadowToast.getTextOfLatestToast());
        assertEquals(null, next());
    }

    @Test
    public void wifiPromptOutlivesRotation() {
        network(ConnectivityManager.TYPE_MOBILE, true);
        openStore();
        // No drain() here: this test checks the dialog only, not started activities.
        tap(0);
        TestHost.waitFor("the wifi prompt", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // the device turns: the activity and its dialog fragment are made anew
        main.recreate();
        // Idling lets the recreated activity restore its dialog fragment before the latest dialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Title and both button texts are checked, so the dialog shown after recreation is the
        // wifi prompt and not some other dialog.
        assertEquals(main.getString(R.string.seting_defaulwifi_dialog_title), shadowOf(d).getTitle().toString());
        assertEquals(main.getString(R.string.change_set), d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(main.getString(R.string.exit_dialog_cancel), d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }
}

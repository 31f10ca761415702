/*
 * Robolectric tests of JokesActivity. setUp launches the screen and waits for the first page.
 * rows, joke and row convert joke indexes to adapter positions by skipping the headers, and likes
 * reads a joke's count from the server. The tests cover paging, liking once, sorting by
 * popularity, playing a GIF joke, and opening and saving a picture joke.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.entities.FunScriptStruc;
import com.calnelor.hotman.gif.GifView;
import com.calnelor.hotman.pulldown.PullDownView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class JokesActivityTest {

    /**
     * Both are set again in setUp for each test.
     */
    private JokesActivity mActivity;
    private ListView mList;

    @Before
    public void setUp() {
        TestHost.server();
        // the phone's SD card, where jokes' pictures are kept
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        mActivity = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), JokesActivity.class));
        // The joke list lives inside the PullDownView.
        mList = ((PullDownView) mActivity.findViewById(R.id.pull_down_view)).getListView();
        TestHost.waitFor("the first page of jokes", () -> rows() > 0);
    }

    private int rows() {
        ListAdapter a = mList.getAdapter();
        // Joke rows only, without headers and footers; 0 while there is no adapter, so waits can
        // poll it before the first page arrives.
        return a == null ? 0 : a.getCount() - mList.getHeaderViewsCount() - mList.getFooterViewsCount();
    }

    private FunScriptStruc joke(int i) {
        // Adds the header count, so index 0 is the first joke.
        return (FunScriptStruc) mList.getAdapter().getItem(i + mList.getHeaderViewsCount());
    }

    private View row(int i) {
        // Builds a new row view each call, with no recycled view, so it shows the item's current
        // state.
        return mList.getAdapter().getView(i + mList.getHeaderViewsCount(), null, mList);
    }

    private static int likes(String id) {
        // Asks for type 0 with a page size of 100 and finds the joke by id; a missing id fails the
        // test.
        for (Object o : JSON.parseObject(TestHost.call("2064", "type", "0", "pagesize", "100")).getJSONObject("Contents").getJSONArray("Data")) {
            if (id.equals(((JSONObject) o).getString("id"))) {
                return ((JSONObject) o).getIntValue("like");
            }
        }
        throw new AssertionError("no joke " + id);
    }

    @Test
    public void jokesPageInNewestFirstAndALikeReachesTheServer() {
        // The first page holds 30 jokes, newest first, starting at 633.
        assertEquals(30, rows());
        assertEquals("633", joke(0).getId());
        assertEquals("Test joke 633", ((TextView) row(0).findViewById(R.id.text_content)).getText().toString());
        // the footer asks for the jokes older than the last one shown
        mActivity.onMore();
        // The next page adds 3 rows, 30 + 3 = 33, and the last, index 32, is 601.
        TestHost.waitFor("the next page", () -> rows() == 33);
        assertEquals("601", joke(32).getId());

        int before = likes("633");
        View row = row(0);
        row.findViewById(R.id.image_like).performClick();
        TestHost.waitFor("the like", () -> likes("633") == before + 1);
        // The shown joke's own count also rises by one, without a reload.
        assertEquals(String.valueOf(before + 1), joke(0).getLike());
        // one vote per row: a second tap is not sent
        row(0).findViewById(R.id.image_like).performClick();
        // The condition is already true; the server count must still be before + 1, so the second
        // tap sent nothing.
        TestHost.waitFor("the looper", () -> true);
        assertEquals(before + 1, likes("633"));

        // most popular first: the liked jokes lead, the old one (liked at the stand-in) ahead of newer ones without likes
        TestHost.call("2065", "type", "1", "id", "601");
        mActivity.findViewById(R.id.jokes_title_view).performClick();
        // The title opens a popup; joke_act_most switches the list to popular order.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.joke_act_most).performClick();
        TestHost.waitFor("the popular jokes", () -> rows() > 0);
        assertEquals("633 601 632", joke(0).getId() + " " + joke(1).getId() + " " + joke(2).getId());
    }

    @Test
    public void aGifJokeOpensAndPlaysInGifView() throws Exception {
        // The loop has no break, so gif ends as the last GIF row.
        int gif = -1;
        for (int i = 0; i < rows(); i++) {
            if (joke(i).getImgUrl().endsWith(".gif")) {
                gif = i;
            }
        }
        // Copied into an effectively final local for the lambda.
        int at = gif;
        // the row shows the GIF's first frame with a player icon once it is downloaded
        TestHost.waitFor("the GIF preview", () -> row(at).findViewById(R.id.player_icon).getVisibility() == View.VISIBLE);
        row(gif).findViewById(R.id.player_icon).performClick();
        GifJokeDetailsActivity details = TestHost.follow(mActivity);
        GifView view = (GifView) details.findViewById(R.id.gifView);
        // currentFrame is private, so it is read by reflection through get().
        Field frame = GifView.class.getDeclaredField("currentFrame");
        frame.setAccessible(true);
        TestHost.waitFor("the GIF to play", () -> view.getVisibility() == View.VISIBLE && get(frame, view) != null);
        Object first = get(frame, view);
        // Compared by reference: a new frame object means playback has moved on.
        TestHost.waitFor("the next frame", () -> get(frame, view) != first);
        // The downloaded GIF is kept under JOKES_LOCAL_IMG_FILE as joke.gif.
        assertTrue(new File(Directory.JOKES_LOCAL_IMG_FILE + "joke.gif").length() > 0);
    }

    @Test
    public void anImageJokeOpensAndSaves() {
        // Loads the second page, so the search below covers all 33 rows.
        mActivity.onMore();
        TestHost.waitFor("the next page", () -> rows() == 33);
        int png = -1;
        for (int i = 0; i < rows(); i++) {
            if (joke(i).getImgUrl().endsWith(".png")) {
                png = i;
                break;
            }
        }
        row(png).findViewById(R.id.image).performClick();
        JokesDetailsActivity details = TestHost.follow(mActivity);
        // The loading view is hidden once the picture has arrived.
        TestHost.waitFor("the picture", () -> details.findViewById(R.id.dialog).getVisibility() == View.GONE);
        assertNotNull(((ImageView) details.findViewById(R.id.image_details)).getDrawable());
        details.findViewById(R.id.joks_detail_download_button).performClick();
        // Saving broadcasts a media-scan intent for the saved file; the first recorded broadcast
        // is taken.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(new File(scan.getData().getPath()).length() > 0);
        assertEquals(details.getString(R.string.save_success_toast), ShadowToast.getTextOfLatestToast());
    }

    private static Object get(Field f, Object o) {
        // Turns IllegalAccessException into an unchecked exception, so the field can be read
        // inside the wait lambdas.
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}

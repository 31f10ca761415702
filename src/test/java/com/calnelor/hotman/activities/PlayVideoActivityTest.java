/*
 * Checks the video screen. It loads the video_url extra into its VideoView and shows a loading
 * dialog until the player reports it is prepared. It finishes when playback completes, and on an
 * error it shows a retry toast and finishes. Robolectric's VideoView shadow hands back the
 * listeners the activity registered, and the tests call those listeners directly to act as the
 * player.
 */
package com.calnelor.hotman.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.calnelor.hotman.R;
import com.calnelor.hotman.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

    @Before
    public void setUp() {
        TestHost.server();
    }

    private PlayVideoActivity play() {
        return TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class)
                .putExtra("video_url", TestHost.server().baseUrl() + "/video/test.mp4"));
    }

    @Test
    public void playsTheHotspotsVideoUntilItEnds() {
        PlayVideoActivity play = play();
        ShadowVideoView video = shadowOf((VideoView) play.findViewById(R.id.video_view));
        assertEquals(TestHost.server().baseUrl() + "/video/test.mp4", video.getVideoURIString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A freshly made MediaPlayer is passed to onPrepared, and the loading dialog must be
        // dismissed afterwards.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Completion is delivered with null as the player, and the activity must still finish.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(play.isFinishing());
    }

    @Test
    public void aVideoThatFailsSaysSoAndCloses() {
        PlayVideoActivity play = play();
        // The error listener is called with a null player and the codes 1 and 0, which must give
        // the retry toast and close the screen.
        shadowOf((VideoView) play.findViewById(R.id.video_view)).getOnErrorListener().onError(null, 1, 0);
        assertEquals(play.getString(R.string.retry_load_video), ShadowToast.getTextOfLatestToast());
        assertTrue(play.isFinishing());
    }
}

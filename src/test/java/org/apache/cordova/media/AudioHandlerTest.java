/*
 * Tests the Media plug-in and PlayDialog on a started HelloWorld. Before each test, SRC is
 * registered as 3000 ms of media, and a create listener records the ShadowMediaPlayer of each new
 * player. This lets play check that startPlayingAudio leaves the player STARTED and the dialog
 * showing. Looper time then drives the dialog's counter.
 */
package org.apache.cordova.media;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dordarex.HelloWorld;

import java.time.Duration;

import org.apache.cordova.PageBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioHandlerTest {
    private static final String SRC = "/mnt/sdcard/CloudStudy/myautio.mp3";
    private final ActivityController<HelloWorld> controller = Robolectric.buildActivity(HelloWorld.class).setup();
    private ShadowMediaPlayer player;

    @Before
    public void media() {
        // MediaInfo(3000, 0) gives a 3000 ms duration and no preparation delay, so prepare returns
        // at once and the dialog is given 3 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SRC), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The listener runs for every MediaPlayer created, so player always holds the latest one.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
    }

    @After
    public void destroy() {
        controller.pause().stop().destroy();
    }

    private PlayDialog play() {
        // SRC goes second because the plug-in reads index 1.
        String answer = new PageBridge(controller.get()).exec("Media", "startPlayingAudio", "[\"1\",\"" + SRC + "\"]");
        // runOnUiThread runs at once when called on the main thread, so success is already part of
        // exec's answer.
        assertTrue(answer, answer.contains("S01 Media1"));
        shadowOf(Looper.getMainLooper()).idle();
        PlayDialog dialog = (PlayDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.ap.isPlaying);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        return dialog;
    }

    @Test
    public void dialogCountsTheSecondsUntilTheBarIsFull() {
        PlayDialog dialog = play();
        assertEquals("1秒", dialog.tvtime.getText().toString());
        assertEquals("正在播放...", dialog.tv_title.getText().toString());
        // 10 s of looper time is well past the 3 s duration: the label stops at 4, the bar is
        // full, and completion has cleared isPlaying.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("4秒", dialog.tvtime.getText().toString());
        assertEquals(dialog.progressbar.getMax(), dialog.progressbar.getProgress());
        assertFalse(dialog.ap.isPlaying);
    }

    @Test
    public void stopAndDismissStopThePlayer() {
        PlayDialog dialog = play();
        // The stop button stops and releases the player, which moves it to END, and closes the
        // dialog.
        dialog.findViewById(com.dordarex.R.id.btn_stop).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(dialog.ap.isPlaying);
        assertEquals(ShadowMediaPlayer.State.END, player.getState());

        dialog = play();
        dialog.dismiss();
        // Dialog dismissal is delivered through a message, so the looper must idle before playback
        // is seen as stopped.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.ap.isPlaying);
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }
}

/*
 * Tests the RecordDialog opened by the Capture plug-in: the timer label and pause, cancel and
 * back, the automatic stop after sixty minutes, and the MP3 answered to the page. A fake
 * microphone feeds ShadowAudioRecord a sine tone at real-time pace and counts the samples it hands
 * out. assertStopped treats a count that stops growing as proof that recording ended. Looper time
 * drives the timer, while real sleeps let the recording thread run.
 */
package org.apache.cordova.mediacapture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dordarex.HelloWorld;

import de.sciss.jump3r.lowlevel.LameDecoder;

import java.io.File;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.cordova.PageBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    private final ActivityController<HelloWorld> controller = Robolectric.buildActivity(HelloWorld.class).setup();
    private final PageBridge page = new PageBridge(controller.get());
    private final AtomicInteger samples = new AtomicInteger();

    @Before
    public void microphone() {
        // A 440 Hz tone of amplitude 8000 at 8 kHz, delivered in real time
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Writes 16-bit samples low byte first; the condition i + 1 < size leaves an odd
                // last byte untouched.
                for (int i = 0; i + 1 < size; i += 2) {
                    // The sample counter carries across calls, so the tone stays continuous
                    // between reads; n = 0 gives 0.
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * samples.getAndIncrement() / 8000));
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                try {
                    // 8000 samples of 2 bytes make 16000 bytes per second, so size bytes last
                    // size/16 ms; 3200 bytes sleep 200 ms.
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    @After
    public void destroy() {
        controller.pause().stop().destroy();
    }

    private RecordDialog record() {
        // The empty answer means captureAudio replies only later, through setAudio.
        assertEquals("", page.exec("Capture", "captureAudio", "[]"));
        shadowOf(Looper.getMainLooper()).idle();
        RecordDialog dialog = (RecordDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void assertStopped() throws InterruptedException {
        int read = samples.get();
        // If recording has stopped, no read happens in 300 ms of real time and the count stays the
        // same.
        Thread.sleep(300);
        assertEquals(read, samples.get());
    }

    @Test
    public void timerPausesAndStopAnswersTheRecordedMp3() throws Exception {
        RecordDialog dialog = record();
        assertEquals("00：01", dialog.tv_time.getText().toString());
        idleFor(2);
        // The label starts at 1, so 2 s of looper time bring it to 3.
        assertEquals("00：03", dialog.tv_time.getText().toString());
        dialog.btn_pause.performClick();
        idleFor(5);
        assertEquals("继\t\t续", dialog.btn_pause.getText().toString());
        assertEquals("00：03", dialog.tv_time.getText().toString());
        dialog.btn_pause.performClick();
        // Zero looper time passes, yet after resuming the label already reads 4.
        idleFor(0);
        assertEquals("暂\t\t停", dialog.btn_pause.getText().toString());
        assertEquals("00：04", dialog.tv_time.getText().toString());

        // Real time, so the recorder thread writes some audio before stop.
        Thread.sleep(1500);
        dialog.btn_stop.performClick();
        assertFalse(dialog.isShowing());
        String answer = page.poll();
        JSONObject audio = new JSONArray(answer.substring(answer.indexOf('['))).getJSONObject(0);
        File file = new File("/mnt/sdcard/CloudStudy/myautio.mp3");
        assertEquals("myautio.mp3", audio.getString("name"));
        assertEquals(file.getAbsolutePath(), audio.getString("fullPath"));
        assertEquals("audio/mpeg", audio.getString("type"));
        // The answered size must equal the file's actual length on disk.
        assertEquals(file.length(), audio.getLong("size"));

        // Decoded, the frames after the encoder's delay carry the tone at about its level (2/pi * 8000)
        LameDecoder decoder = new LameDecoder(file.getPath());
        // Each decode call fills 576 16-bit samples.
        ByteBuffer pcm = ByteBuffer.allocate(576 * 2);
        long level = 0;
        for (int frame = 0; frame < 10; frame++) {
            decoder.decode(pcm, true);
            // Frames 0 to 3 are skipped for the encoder delay; frames 4 to 9, six in all, add up
            // their absolute sample values.
            for (int i = 0; frame >= 4 && i < 576 * 2; i += 2) {
                level += Math.abs((short) ((pcm.get(i) & 0xff) | (pcm.get(i + 1) << 8)));
            }
        }
        decoder.close();
        // The mean over 6 × 576 samples must be within 1000 of 5093, the tone's level rounded.
        assertEquals(5093, level / (6 * 576), 1000);
    }

    @Test
    public void cancelAndBackStopWithoutAnswering() throws Exception {
        RecordDialog dialog = record();
        // Cancel closes the dialog and stops recording at once, so assertStopped passes with no
        // idling.
        dialog.btn_cancel.performClick();
        assertFalse(dialog.isShowing());
        assertStopped();
        dialog = record();
        // After back, 3 s of looper time leave the label at 1, so the timer stopped along with the
        // dialog.
        dialog.onBackPressed();
        idleFor(3);
        assertFalse(dialog.isShowing());
        assertEquals("00：01", dialog.tv_time.getText().toString());
        assertStopped();
        // Neither path answers the page, so poll finds nothing.
        assertEquals("", page.poll());
    }

    @Test
    public void recordingStopsByItselfAfterSixtyMinutes() throws Exception {
        RecordDialog dialog = record();
        // 1 s at start plus 3658 s makes 3659 s, that is 60:59, and the dialog is still open.
        idleFor(3658);
        assertEquals("60：59", dialog.tv_time.getText().toString());
        assertTrue(dialog.isShowing());
        // By 3660 s, that is 61:00, recording has stopped by itself and answered the page as the
        // stop button does.
        idleFor(3);
        assertFalse(dialog.isShowing());
        assertEquals("61：00", dialog.tv_time.getText().toString());
        assertStopped();
        String answer = page.poll();
        assertEquals("myautio.mp3", new JSONArray(answer.substring(answer.indexOf('['))).getJSONObject(0).getString("name"));
    }
}

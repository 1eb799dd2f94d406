/*
 * Feeds PCM samples through SpeechSource into SpeechManager, checks that recognised text reaches
 * Lua on handler 9, and tests how SpeechSource hands queued samples to a reader. Setup clears the
 * static instance fields of SpeechClient and SpeechManager by reflection and empties the sample
 * queue, so each test builds its client afresh. The end of recognition is detected from the
 * client's log.
 */
package com.sdk.speech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;

import org.cocos2dx.lua.GameTestBase;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;

public class SpeechManagerTest extends GameTestBase {

    // Each test starts as the game does: no client yet, so it binds to this test's activity.
    @Before
    public void freshClient() throws Exception {
        for (Class<?> type : new Class<?>[]{SpeechClient.class, SpeechManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        SpeechManager.registerHandler(9);
        SpeechSource.shortListClear();
    }

    @After
    public void clear() {
        SpeechSource.shortListClear();
    }

    @Test
    public void recognisedSpeechReachesLuaUntilStopped() throws Exception {
        // A square wave of 8000 samples at amplitude 9830 is queued before start, and the expected
        // text gives its duration and level.
        SpeechSource.writeByte(square(8000, 9830));
        SpeechManager.start();
        // Starting asks the test activity for the audio-recording permission.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        awaitLua("9 {\"resultText\":\"voice 1 480 ms level 30\",\"eventName\":\"onText\"}");
        SpeechManager.stop();
        // Waits for the first stop so the second run does not overlap it.
        awaitStops(1);

        // A shorter, louder wave must give a shorter duration and a higher level, 200 ms at level
        // 50.
        SpeechSource.writeByte(square(3200, 16384));
        SpeechManager.start();
        awaitLua("\"voice 1 200 ms level 50\"");
        SpeechManager.stop();
        awaitStops(2);
    }

    @Test
    public void sourceHandsOutQueuedSamplesInTheSizesAsked() {
        SpeechSource source = new SpeechSource();
        short[] queued = square(1000, 100);
        // Marking the last sample of the first 640 makes the split point visible in the
        // comparison.
        queued[639] = 7;
        SpeechSource.writeByte(queued);
        short[] first = new short[640];
        assertEquals(640, source.read(first, 640));
        assertArrayEquals(Arrays.copyOf(queued, 640), first);

        long start = SystemClock.uptimeMillis();
        short[] rest = new short[360];
        assertEquals(360, source.read(rest, 360));
        assertArrayEquals(Arrays.copyOfRange(queued, 640, 1000), rest);
        // A read the queue can fill returns without waiting, so the clock does not move.
        assertEquals(start, SystemClock.uptimeMillis());

        // Too few samples: it waits once, then hands out what is queued.
        SpeechSource.writeByte(new short[]{1, 2});
        assertEquals(2, source.read(rest, 3));
        // Asking for 3 samples with 2 queued waits once, 300 ms on the clock, then returns the 2.
        assertEquals(start + 300, SystemClock.uptimeMillis());
        assertArrayEquals(new short[]{1, 2}, Arrays.copyOf(rest, 2));
    }

    /**
     * Builds alternating positive and negative samples; for example, square(4, 5) gives 5, -5, 5,
     * -5.
     */
    private static short[] square(int samples, int amplitude) {
        short[] pcm = new short[samples];
        for (int i = 0; i < samples; i++) {
            pcm[i] = (short) (i % 2 == 0 ? amplitude : -amplitude);
        }
        return pcm;
    }

    // The client logs each end of recording.
    private static void awaitStops(int stops) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Counts all matching log lines, so the nth stop is seen even though earlier ones stay in
        // the log; fails after 10 seconds.
        while (ShadowLog.getLogsForTag(SpeechClient.class.getName()).stream().filter(l -> l.msg.equals("停止录音")).count() < stops) {
            assertTrue("recognition did not stop", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}

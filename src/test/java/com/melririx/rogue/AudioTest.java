/*
 * Checks that the audio track started on resume keeps calling the engine's RenderAudio and stops
 * on pause. Renders are counted in the engine log, and the track's own log lines show when it was
 * created and released.
 */
package com.melririx.rogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AudioTest
{
    static long renders()
    {
        return Game.engine().stream().filter(msg -> msg.startsWith("RenderAudio(")).count();
    }

    /** Waits (5 s at most) for the engine to render n more buffers. */
    static void awaitRenders(long n) throws InterruptedException
    {
        long target = renders() + n;
        // Polls every 5 ms, up to 1000 times.
        for (int i = 0; i < 1000 && renders() < target; i++) Thread.sleep(5);
        assertTrue(renders() >= target);
    }

    static List<String> audioLog()
    {
        return ShadowLog.getLogsForTag(RogueActivity.m_sLogTag).stream().map(log -> log.msg).filter(msg -> msg.startsWith("[RogueAudioTrack]")).toList();
    }

    @Test
    public void resumeRendersAudioAndPauseReturnsOnceTheTrackIsReleased() throws Exception
    {
        var game = Game.launch();
        awaitRenders(3);
        game.pause();
        // Once pause returns, the track is gone, and 50 ms later the render count has not grown.
        assertFalse(RogueAudioTrack.s_bRunning);
        List<String> log = audioLog();
        assertEquals(List.of("[RogueAudioTrack] thread done!", "[RogueAudioTrack] Stopped"), log.subList(log.size() - 2, log.size()));
        long rendered = renders();
        Thread.sleep(50);
        assertEquals(rendered, renders());
        game.stop().destroy();
    }

    @Test
    public void secondStartWhileRunningStartsNoSecondTrack() throws Exception
    {
        var game = Game.launch();
        // A Start while running must log only one "creating AudioTrack" line.
        RogueAudioTrack.Start();
        awaitRenders(3);
        Game.close(game);
        assertEquals(1, audioLog().stream().filter(msg -> msg.equals("[RogueAudioTrack] creating AudioTrack")).count());
    }
}

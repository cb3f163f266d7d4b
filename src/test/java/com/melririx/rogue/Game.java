package com.melririx.rogue;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.melririx.videopoker_free.VideoPoker;

import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Test support: launches the game as its start does, and reads what the engine stand-in logged.
 */
final class Game
{
    static ActivityController<VideoPoker> launch()
    {
        ActivityController<VideoPoker> controller = Robolectric.buildActivity(VideoPoker.class).setup();
        idle();
        return controller;
    }

    static void close(ActivityController<VideoPoker> controller)
    {
        controller.pause().stop().destroy();
    }

    static void idle()
    {
        shadowOf(getMainLooper()).idle();
    }

    /** The engine's log lines, e.g. "OtherEvent(OnSofttext:ab)". */
    static List<String> engine()
    {
        return ShadowLog.getLogsForTag("VideoPoker_free").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    static String lastEngineCall(String name)
    {
        List<String> calls = engine().stream().filter(msg -> msg.startsWith(name + "(")).collect(Collectors.toList());
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }
}

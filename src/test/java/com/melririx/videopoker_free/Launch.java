package com.melririx.videopoker_free;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches the app under Robolectric and prints what it shows and what the engine
 * stand-in logged. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
    @Test
    public void start()
    {
        ShadowLog.stream = System.out;

        ActivityController<VideoPoker> controller = Robolectric.buildActivity(VideoPoker.class).setup();
        shadowOf(getMainLooper()).idle();
        ViewGroup mainLayout = controller.get().findViewById(R.id.mainLayout);
        System.out.println("== VideoPoker shows:");
        for (int i = 0; i < mainLayout.getChildCount(); i++)
        {
            View view = mainLayout.getChildAt(i);
            System.out.println("   " + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight() + " at " + view.getLeft() + "," + view.getTop());
        }
        controller.pause().stop().destroy();
    }
}

/*
 * Builds and sets up the VideoPoker activity, lets the main looper run what setup posted, prints
 * the class, size and position of each direct child of its main layout, and destroys it. It then
 * does the same for GodotApp, printing each plugin's name, class and method list. Nothing is
 * asserted, so the test passes unless something throws.
 */
package com.melririx.videopoker_free;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.godot.game.GodotApp;

import org.godotengine.godot.plugin.GodotPlugin;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches the app, then the Godot host with its plugins, under Robolectric and prints
 * what they show and what the engine and Godot stand-ins logged. Run it with the README's start
 * command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
    @Test
    public void start()
    {
        // Set first, so that Log output written during both setups goes to standard output among
        // the printed lines.
        ShadowLog.stream = System.out;

        ActivityController<VideoPoker> controller = Robolectric.buildActivity(VideoPoker.class).setup();
        shadowOf(getMainLooper()).idle();
        ViewGroup mainLayout = controller.get().findViewById(R.id.mainLayout);
        System.out.println("== VideoPoker shows:");
        for (int i = 0; i < mainLayout.getChildCount(); i++)
        {
            View view = mainLayout.getChildAt(i);
            // Only direct children of mainLayout are listed; nested views are not walked.
            System.out.println("   " + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight() + " at " + view.getLeft() + "," + view.getTop());
        }
        // The first activity is torn down before GodotApp is built.
        controller.pause().stop().destroy();

        ActivityController<GodotApp> godot = Robolectric.buildActivity(GodotApp.class).setup();
        // Runs what GodotApp's setup posted to the main looper before the plugins are listed.
        shadowOf(getMainLooper()).idle();
        System.out.println("== GodotApp made the plugins:");
        for (GodotPlugin plugin : godot.get().getPlugins().values())
        {
            System.out.println("   " + plugin.getPluginName() + " (" + plugin.getClass().getName() + ") methods " + plugin.getPluginMethods());
        }
        godot.pause().stop().destroy();
    }
}

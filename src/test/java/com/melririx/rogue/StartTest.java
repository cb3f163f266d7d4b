/*
 * Launches the game once and checks its layout and the window description sent to the engine as
 * OnSetView JSON.
 */
package com.melririx.rogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.melririx.videopoker_free.R;
import com.melririx.videopoker_free.VideoPoker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void launchShowsTheGameViewsAndTellsTheEngineTheWindow() throws Exception
    {
        ActivityController<VideoPoker> game = Game.launch();
        ViewGroup mainLayout = game.get().findViewById(R.id.mainLayout);

        assertTrue(mainLayout.getChildAt(0) instanceof RogueScaledSurfaceView);
        assertTrue(mainLayout.getChildAt(1) instanceof OurEditTextBox);
        assertTrue(game.get().m_bRogueInitialized);

        String call = Game.lastEngineCall("OnSetView");
        JSONObject window = new JSONObject(call.substring("OnSetView(".length(), call.length() - 1));
        // The window's UID must be exactly 32 characters long.
        assertEquals(32, window.getString("UID").length());
        assertEquals(mainLayout.getChildAt(0).getWidth(), window.getInt("RealWidth"));
        // Virtual width equals real width, and real width is the surface view's own measured
        // width.
        assertEquals(window.getInt("RealWidth"), window.getInt("VirtualWidth"));
        assertFalse(window.getBoolean("HasGL"));

        Game.close(game);
    }
}

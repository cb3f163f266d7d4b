/*
 * Robolectric tests on a 640x360 dp xxhdpi screen of the JSON the surface view sends through
 * OnSetView on each layout: real and virtual sizes, DPI, DPI scale, and the preferred resolution
 * mode. The scaling test changes static flags, so it restores them in a finally block.
 */
package com.melririx.rogue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.nvidia.devtech.a;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-xxhdpi")
public class DisplayTest
{
    static JSONObject window() throws Exception
    {
        String call = Game.lastEngineCall("OnSetView");
        // Strips "OnSetView(" and the closing parenthesis to leave the JSON.
        return new JSONObject(call.substring("OnSetView(".length(), call.length() - 1));
    }

    /** Lays the surface out at a new size w x h and checks the virtual size the engine was sent. */
    static JSONObject layout(RogueScaledSurfaceView view, int w, int h, int vw, int vh) throws Exception
    {
        view.layout(0, 0, w, h);
        JSONObject window = window();
        assertEquals(vw + "x" + vh, window.getInt("VirtualWidth") + "x" + window.getInt("VirtualHeight"));
        return window;
    }

    @Test
    public void layoutSendsTheEngineSizesAndDpiAndTheModeIsKept() throws Exception
    {
        var game = Game.launch();
        RogueScaledSurfaceView view = ((RogueActivity) game.get()).m_SurfaceView;
        JSONObject window = window();
        assertEquals(view.getHeight(), window.getInt("RealHeight"));
        assertEquals(view.getHeight(), window.getInt("VirtualHeight"));
        // xxhdpi is 480 dpi, a scale of 3.
        assertEquals(480, window.getInt("VirtualXDPI"));
        assertEquals(3, window.getInt("VirtualDPIScale"));

        assertEquals("Native", view.GetPreferredDisplayResolutionMode());
        view.SetPreferredDisplayResolutionMode("UHD");
        assertEquals("UHD", view.GetPreferredDisplayResolutionMode());
        Game.close(game);
    }

    @Test
    public void scalingFollowsTheExamplesInItsComments() throws Exception
    {
        var game = Game.launch();
        RogueScaledSurfaceView view = ((RogueActivity) game.get()).m_SurfaceView;
        try
        {
            RogueActivity.m_bDPIAware = false;
            // Not DPI-aware, the test expects 1920x1080 to become 854x480 with 213 dpi, and a
            // small 320x240 surface to become 640x480.
            assertEquals(213, layout(view, 1920, 1080, 854, 480).getInt("VirtualXDPI"));
            layout(view, 320, 240, 640, 480);

            RogueActivity.m_bDPIAware = true;
            // A forced height of 720 gives 1280x720; forcing scaling off keeps the real 2560x1440.
            a.m_nForceViewScalingHeight = 720;
            layout(view, 1920, 1080, 1280, 720);
            a.m_bForceViewScalingOff = true;
            layout(view, 2560, 1440, 2560, 1440);

            a.m_bForceViewScalingOff = false;
            a.m_nForceViewScalingHeight = 0;
            RogueActivity.m_bDPIAware = false;
            // On a TV, 1920x1080 and 3840x2160 both become 1280x720 at 160 dpi and scale 1.
            shadowOf(game.get().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
            layout(view, 1920, 1080, 1280, 720);
            JSONObject window = layout(view, 3840, 2160, 1280, 720);
            assertEquals(160, window.getInt("VirtualXDPI"));
            assertEquals(1, window.getInt("VirtualDPIScale"));
        }
        finally
        {
            // Runs even when an assertion fails, since these statics outlive the test.
            RogueActivity.m_bDPIAware = true;
            a.m_bForceViewScalingOff = false;
            a.m_nForceViewScalingHeight = 0;
            Game.close(game);
        }
    }
}

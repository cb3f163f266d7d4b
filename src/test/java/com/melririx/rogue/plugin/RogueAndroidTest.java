/*
 * Checks the RogueAndroid plugin's device queries, share chooser and keyboard tracking. Device
 * info comes from Build fields and ActivityManager memory info staged through Robolectric shadows.
 * The leanback feature makes the device count as a TV, which also reports no external browser. The
 * keyboard test replaces Godot's view with a Frame whose visible bottom is set by hand, forces a
 * layout, and reads the keyboard signals and the height the plugin derives from the gap between
 * display height and that bottom.
 */
package com.melririx.rogue.plugin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.view.View;

import com.godot.game.GodotApp;
import com.melririx.rogue.plugin.rogueandroid.RogueAndroid;

import java.util.List;
import java.util.stream.Collectors;

import org.godotengine.godot.Godot;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RogueAndroidTest
{
    private ActivityController<GodotApp> app;
    private RogueAndroid plugin;

    @Before
    public void launch()
    {
        app = Robolectric.buildActivity(GodotApp.class).setup();
        plugin = (RogueAndroid) app.get().getPlugins().get("RogueAndroid");
    }

    @After
    public void close()
    {
        app.pause().stop().destroy();
    }

    @Test
    public void deviceInfoAndLeanbackFeature()
    {
        // Build values are set before the queries read them.
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("P1");
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 1500000000L;
        info.totalMem = 4000000000L;
        shadowOf((ActivityManager) app.get().getSystemService(ActivityManager.class)).setMemoryInfo(info);

        // getModel labels each field and separates fields with two spaces; only the parts staged
        // here are checked.
        assertTrue(plugin.getModel().startsWith("Manu: Acme  Product: "));
        assertTrue(plugin.getModel().contains("  Model: P1  Brand: "));
        // The OS name ends with the API level the test runs under.
        assertTrue(plugin.getOsName().endsWith(" api: 35"));
        assertEquals(app.get().getApplicationInfo().dataDir, plugin.getAppDataDir());
        // Memory figures come back as decimal strings of the staged byte counts.
        assertEquals("1500000000", plugin.getAvailableMemory());
        assertEquals("4000000000", plugin.getTotalMemory());
        assertFalse(plugin.isTV());
        // Without leanback the device is not a TV and a browser is reported.
        assertTrue(plugin.haveExternalWebBrowser());

        shadowOf(app.get().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        assertTrue(plugin.isTV());
        assertFalse(plugin.haveExternalWebBrowser());
    }

    @Test
    public void shareMessageStartsAChooserForMailOrText()
    {
        // The EMail kind puts the recipient in EXTRA_EMAIL on a message/rfc822 send intent.
        assertTrue(plugin.shareMessage("Hi", "Body", "Share", "a@b.example", "EMail"));
        Intent chooser = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The chooser wraps the send intent in EXTRA_INTENT, with the chooser title in
        // EXTRA_TITLE.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("message/rfc822", send.getType());
        assertArrayEquals(new String[] {"a@b.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hi", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", send.getStringExtra(Intent.EXTRA_TEXT));

        // The SMS kind with an empty recipient gives a text/plain intent with no email extra.
        plugin.shareMessage("Hi", "Body", "Share", "", "SMS");
        send = shadowOf(app.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("text/plain", send.getType());
        assertFalse(send.hasExtra(Intent.EXTRA_EMAIL));
    }

    /** The visible frame's bottom, as the window manager would report it under the keyboard. */
    private static final class Frame extends View
    {
        /**
         * Mutable, so one Frame can report a different bottom on each layout.
         */
        int bottom;

        Frame(GodotApp app, int bottom)
        {
            super(app);
            this.bottom = bottom;
        }

        @Override
        public void getWindowVisibleDisplayFrame(Rect outRect)
        {
            // Only the bottom varies; the top and the width are fixed.
            outRect.set(0, 0, 320, bottom);
        }
    }

    /**
     * Sets the bottom, clears the log so only this layout's signals are returned, then requests a
     * layout and idles the looper so it runs.
     */
    private List<String> layout(Frame frame, int bottom)
    {
        frame.bottom = bottom;
        ShadowLog.clear();
        app.get().findViewById(android.R.id.content).requestLayout();
        shadowOf(getMainLooper()).idle();
        return ShadowLog.getLogsForTag("godot").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void keyboardShownWhenTheFrameShrinksAndHiddenOnlyAfterShown()
    {
        // getGodot is reached through reflection to get at the engine's view field.
        Godot godot = ReflectionHelpers.callInstanceMethod(plugin, "getGodot");
        int height = app.get().getResources().getDisplayMetrics().heightPixels;
        Frame frame = new Frame(app.get(), height);
        // With mView replaced, the plugin measures the Frame's visible bottom.
        godot.mView = frame;

        // A frame as tall as the display means no keyboard and no signal.
        assertEquals(List.of(), layout(frame, height));
        // A bottom 200 short of the display gives keyboard_shown and a height of 200.
        assertEquals(List.of("RogueAndroid.keyboard_shown()"), layout(frame, height - 200));
        assertEquals(200, plugin.getVirtualKeyboardHeight());
        // Back at full height the keyboard is signalled hidden and its height resets to 0. Hidden
        // is reported only because it was shown before.
        assertEquals(List.of("RogueAndroid.keyboard_hidden()"), layout(frame, height));
        assertEquals(0, plugin.getVirtualKeyboardHeight());

        // A frame reaching 40 past the display is added back to the next height shown.
        layout(frame, height + 40);
        layout(frame, height - 200);
        // The 40 overshoot is added to the later drop of 200: 200 + 40 = 240.
        assertEquals(240, plugin.getVirtualKeyboardHeight());

        // On an Amazon TV a frame shrunk by more than three quarters is a resize, not a keyboard.
        ShadowBuild.setManufacturer("Amazon");
        shadowOf(app.get().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        // height / 5 is a drop of four fifths, more than three quarters, so with this manufacturer
        // and leanback set, no keyboard signal is emitted.
        assertEquals(List.of(), layout(frame, height / 5));
    }
}

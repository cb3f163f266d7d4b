/*
 * Confirms that launching the game activity builds a plugin for each entry the manifest meta-data
 * declares under the plugin prefix. The suffix of each key must match the plugin's reported name,
 * and the value must match its class name. The counts at the end also rule out plugins built
 * without a manifest entry.
 */
package com.melririx.rogue.plugin;

import static org.junit.Assert.assertEquals;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.godot.game.GodotApp;

import java.util.Map;

import org.godotengine.godot.plugin.GodotPlugin;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GodotAppTest
{
    @Test
    public void launchMakesEveryPluginTheManifestNames() throws Exception
    {
        ActivityController<GodotApp> app = Robolectric.buildActivity(GodotApp.class).setup();
        Bundle metaData = app.get().getPackageManager().getApplicationInfo(app.get().getPackageName(), PackageManager.GET_META_DATA).metaData;
        Map<String, GodotPlugin> plugins = app.get().getPlugins();

        int named = 0;
        for (String key : metaData.keySet())
        {
            // Meta-data keys outside the plugin prefix are skipped.
            if (!key.startsWith("org.godotengine.plugin.v1.")) continue;
            String name = key.substring("org.godotengine.plugin.v1.".length());
            GodotPlugin plugin = plugins.get(name);
            // A declared name with no built plugin gives null here, so the test fails with an
            // exception rather than an assert.
            assertEquals(metaData.getString(key), plugin.getClass().getName());
            assertEquals(name, plugin.getPluginName());
            named++;
        }
        // Nine declared entries and nine built plugins, so both sets are the same size.
        assertEquals(9, named);
        assertEquals(9, plugins.size());

        app.pause().stop().destroy();
    }
}

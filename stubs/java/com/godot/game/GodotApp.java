package com.godot.game;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;

/**
 * Stand-in for a Godot game's activity, GodotApp: it makes Godot and the plugins the manifest names
 * in its org.godotengine.plugin.v1.&lt;Name&gt; meta-data, and forwards its lifecycle to them.
 */
public class GodotApp extends Activity
{
    private static final String TAG = "godot";
    private static final String PLUGIN_PREFIX = "org.godotengine.plugin.v1.";

    private Godot m_Godot;
    private final Map<String, GodotPlugin> m_Plugins = new LinkedHashMap<>();

    /**
     * Only the create, resume, pause, destroy and activity result callbacks reach the plugins in
     * this stub; Godot's own activity also forwards permission results and the back button to them
     * through onMainRequestPermissionsResult and onMainBackPressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        m_Godot = new Godot(this);
        FrameLayout layout = new FrameLayout(this);
        layout.addView(m_Godot.mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layout);

        Bundle metaData = null;
        try
        {
            metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e(TAG, "No application info", e);
        }

        if (metaData != null)
        {
            // Sorted, so the plugins are always made in the same order.
            for (String key : new TreeSet<>(metaData.keySet()))
            {
                if (!key.startsWith(PLUGIN_PREFIX))
                {
                    continue;
                }
                String className = metaData.getString(key);
                try
                {
                    GodotPlugin plugin = (GodotPlugin) Class.forName(className).getConstructor(Godot.class).newInstance(m_Godot);
                    m_Plugins.put(plugin.getPluginName(), plugin);
                    Log.i(TAG, "Loaded plugin " + plugin.getPluginName() + " (" + className + ")");
                }
                catch (ReflectiveOperationException e)
                {
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    Log.e(TAG, "Unable to load plugin " + key.substring(PLUGIN_PREFIX.length()) + " (" + className + ")", cause);
                }
            }
        }

        for (GodotPlugin plugin : m_Plugins.values())
        {
            View view = plugin.onMainCreate(this);
            if (view != null)
            {
                layout.addView(view);
            }
        }
    }

    /** The plugins made, by their getPluginName(). */
    public Map<String, GodotPlugin> getPlugins()
    {
        return Collections.unmodifiableMap(m_Plugins);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        for (GodotPlugin plugin : m_Plugins.values())
        {
            plugin.onMainResume();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        for (GodotPlugin plugin : m_Plugins.values())
        {
            plugin.onMainPause();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        for (GodotPlugin plugin : m_Plugins.values())
        {
            plugin.onMainDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        for (GodotPlugin plugin : m_Plugins.values())
        {
            plugin.onMainActivityResult(requestCode, resultCode, data);
        }
    }

    /** The new intent becomes Godot's current intent; the plugins decide whether to setIntent. */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        m_Godot.setCurrentIntent(intent);
    }
}

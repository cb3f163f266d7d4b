package org.godotengine.godot.plugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import java.util.List;
import java.util.Set;

import org.godotengine.godot.Godot;

/**
 * Stand-in for the Godot engine's GodotPlugin: the base of an Android plugin. The host activity
 * calls the onMain* hooks; emitSignal hands a declared signal to the scripts, which here is one
 * log line under the tag "godot".
 */
public abstract class GodotPlugin
{
    private static final String TAG = "godot";

    private final Godot m_Godot;

    public GodotPlugin(Godot godot)
    {
        m_Godot = godot;
    }

    protected Godot getGodot()
    {
        return m_Godot;
    }

    protected Activity getActivity()
    {
        return m_Godot.getActivity();
    }

    protected void runOnUiThread(Runnable action)
    {
        getActivity().runOnUiThread(action);
    }

    /** Returns a view to add to the host's layout, or null. */
    public View onMainCreate(Activity activity)
    {
        return null;
    }

    public void onMainPause()
    {
    }

    public void onMainResume()
    {
    }

    public void onMainDestroy()
    {
    }

    public void onMainActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    public abstract String getPluginName();

    public abstract List<String> getPluginMethods();

    public abstract Set<SignalInfo> getPluginSignals();

    /**
     * Logs "Plugin.signal(arg, ...)" under "godot"; a signal not declared with this name and
     * argument count is refused and logged as an error.
     */
    protected void emitSignal(String signalName, Object... signalArgs)
    {
        boolean bDeclared = false;
        for (SignalInfo info : getPluginSignals())
        {
            if (info.getName().equals(signalName) && info.getParamTypes().length == signalArgs.length)
            {
                bDeclared = true;
            }
        }
        // Here this is only logged and argument types are not checked; Godot's plugin throws
        // IllegalArgumentException for an undeclared signal or wrong arguments.
        if (!bDeclared)
        {
            Log.e(TAG, "Signal " + signalName + " with " + signalArgs.length + " arguments is not declared by plugin " + getPluginName());
            return;
        }

        StringBuilder line = new StringBuilder(getPluginName()).append('.').append(signalName).append('(');
        for (int i = 0; i < signalArgs.length; i++)
        {
            if (i > 0)
            {
                line.append(", ");
            }
            line.append(signalArgs[i]);
        }
        Log.i(TAG, line.append(')').toString());
    }
}

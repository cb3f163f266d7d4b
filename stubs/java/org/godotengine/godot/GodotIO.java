package org.godotengine.godot;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the Godot engine's GodotIO: the engine's access to the device; here only opening a
 * URI.
 */
public class GodotIO
{
    private final Activity m_Activity;

    public GodotIO(Activity activity)
    {
        m_Activity = activity;
    }

    /** Starts an ACTION_VIEW intent for the uri: 0 on success, 1 when no activity handles it. */
    public int openURI(String uri)
    {
        try
        {
            m_Activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            return 0;
        }
        catch (ActivityNotFoundException e)
        {
            return 1;
        }
    }
}

package org.godotengine.godot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Stand-in for the Godot engine's Godot: the engine instance an activity hosts. It holds that
 * activity, the render view mView (a plain View; the engine's renderer is not rebuilt), io and the
 * current intent, which starts as the activity's launch intent.
 */
public class Godot
{
    public View mView;
    public GodotIO io;

    private final Activity m_Activity;
    private Intent m_CurrentIntent;

    public Godot(Activity activity)
    {
        m_Activity = activity;
        mView = new View(activity);
        io = new GodotIO(activity);
        m_CurrentIntent = activity.getIntent();
    }

    public Activity getActivity()
    {
        return m_Activity;
    }

    public Context getContext()
    {
        return m_Activity;
    }

    public Intent getCurrentIntent()
    {
        return m_CurrentIntent;
    }

    /** Called by the host activity when a new intent reaches it. */
    public void setCurrentIntent(Intent intent)
    {
        m_CurrentIntent = intent;
    }
}

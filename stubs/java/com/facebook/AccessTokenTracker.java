package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's AccessTokenTracker: tracks from construction until
 * stopTracking(), and is told on the main looper when the current token changes.
 */
public abstract class AccessTokenTracker
{
    private static final List<AccessTokenTracker> s_Tracking = new ArrayList<>();

    public AccessTokenTracker()
    {
        synchronized (s_Tracking)
        {
            s_Tracking.add(this);
        }
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking()
    {
        synchronized (s_Tracking)
        {
            s_Tracking.remove(this);
        }
    }

    /** Called on the main looper by AccessToken.setCurrentAccessToken. */
    static void tellAll(AccessToken oldAccessToken, AccessToken currentAccessToken)
    {
        List<AccessTokenTracker> trackers;
        synchronized (s_Tracking)
        {
            trackers = new ArrayList<>(s_Tracking);
        }
        for (AccessTokenTracker tracker : trackers)
        {
            tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
        }
    }
}

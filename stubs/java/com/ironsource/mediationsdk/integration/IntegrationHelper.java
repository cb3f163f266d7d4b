package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ironSource mediation SDK's IntegrationHelper: the integration check, which here
 * only logs that no mediated adapters are present.
 */
public final class IntegrationHelper
{
    private IntegrationHelper()
    {
    }

    public static void validateIntegration(Activity activity)
    {
        Log.i("ironSourceSDK", "Integration check: ironSource SDK stand-in, no mediated network adapters");
    }
}

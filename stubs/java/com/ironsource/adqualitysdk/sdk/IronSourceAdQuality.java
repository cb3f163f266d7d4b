package com.ironsource.adqualitysdk.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ironSource Ad Quality SDK's IronSourceAdQuality: with no network there is
 * nothing to report, so initialising only logs the app key and test mode.
 */
public final class IronSourceAdQuality
{
    private static final IronSourceAdQuality s_Instance = new IronSourceAdQuality();

    private IronSourceAdQuality()
    {
    }

    public static IronSourceAdQuality getInstance()
    {
        return s_Instance;
    }

    public void initialize(Context context, String appKey, ISAdQualityConfig config)
    {
        Log.i("ironSourceSDK", "Ad Quality initialized, app key \"" + appKey + "\", test mode " + config.isTestMode());
    }
}

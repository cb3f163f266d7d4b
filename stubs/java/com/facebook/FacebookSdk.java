package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for the Facebook SDK's FacebookSdk: sdkInitialize reads the app id from the manifest
 * meta-data "com.facebook.sdk.ApplicationId" (null when absent).
 */
public final class FacebookSdk
{
    private static String s_sApplicationId;

    private FacebookSdk()
    {
    }

    public static synchronized void sdkInitialize(Context context)
    {
        s_sApplicationId = null;
        try
        {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null)
            {
                s_sApplicationId = info.metaData.getString("com.facebook.sdk.ApplicationId");
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // No package info: no app id.
        }
    }

    /**
     * Null before sdkInitialize, unlike the Facebook SDK, which throws when not initialised.
     */
    public static synchronized String getApplicationId()
    {
        return s_sApplicationId;
    }
}

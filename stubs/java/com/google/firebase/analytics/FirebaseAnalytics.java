package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

/**
 * Stand-in for Firebase Analytics' FirebaseAnalytics: nothing is sent anywhere. Each event and user
 * property is logged through android.util.Log under the tag "FA", one line each, so a test can read
 * them (ShadowLog):
 * "logEvent: name {key=value, ...}" and "setUserProperty: name=value".
 */
public class FirebaseAnalytics
{
    public static final String LOG_TAG = "FA";

    private static FirebaseAnalytics s_Instance;

    public static synchronized FirebaseAnalytics getInstance(Context context)
    {
        if (s_Instance == null)
        {
            s_Instance = new FirebaseAnalytics();
        }
        return s_Instance;
    }

    public void logEvent(String name, Bundle params)
    {
        StringBuilder line = new StringBuilder("logEvent: ").append(name).append(" {");
        if (params != null)
        {
            String separator = "";
            for (String key : new TreeSet<>(params.keySet()))
            {
                line.append(separator).append(key).append('=').append(params.get(key));
                separator = ", ";
            }
        }
        Log.i(LOG_TAG, line.append('}').toString());
    }

    public void setUserProperty(String name, String value)
    {
        // A null value is logged as "null" here, unlike Firebase, which clears the user property.
        Log.i(LOG_TAG, "setUserProperty: " + name + "=" + value);
    }

    /** Names of the standard event parameters. */
    public static class Param
    {
        public static final String AD_FORMAT = "ad_format";
        public static final String AD_PLATFORM = "ad_platform";
        public static final String AD_SOURCE = "ad_source";
        public static final String AD_UNIT_NAME = "ad_unit_name";
        public static final String CURRENCY = "currency";
        public static final String VALUE = "value";
    }
}

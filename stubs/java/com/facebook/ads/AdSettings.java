package com.facebook.ads;

import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the Facebook Audience Network's AdSettings: keeps the data processing options
 * (e.g. "LDU" with country and state) that later ad requests would carry, and logs them.
 */
public final class AdSettings
{
    private static String[] s_DataProcessingOptions = new String[0];
    private static int s_nCountry;
    private static int s_nState;

    private AdSettings()
    {
    }

    public static void setDataProcessingOptions(String[] options, int country, int state)
    {
        s_DataProcessingOptions = options != null ? options.clone() : new String[0];
        s_nCountry = country;
        s_nState = state;
        Log.i("AudienceNetwork", "Data processing options " + Arrays.toString(s_DataProcessingOptions) + ", country " + country + ", state " + state);
    }
}

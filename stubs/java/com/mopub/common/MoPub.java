package com.mopub.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mopub.common.privacy.PersonalInfoManager;

/**
 * Stand-in for the MoPub SDK's MoPub: initialisation, which finishes on the main looper, the
 * personal information (GDPR consent) manager, and lifecycle hooks, which have nothing to do here.
 */
public final class MoPub
{
    static final String LOG_TAG = "MoPub";

    private static boolean s_bSdkInitialized;
    private static PersonalInfoManager s_PersonalInfoManager;

    private MoPub()
    {
    }

    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener)
    {
        Log.i(LOG_TAG, "Initializing with ad unit " + configuration.getAdUnitId() + ", log level " + configuration.getLogLevel());
        if (s_PersonalInfoManager == null)
            s_PersonalInfoManager = new PersonalInfoManager();
        new Handler(Looper.getMainLooper()).post(() ->
        {
            s_bSdkInitialized = true;
            if (listener != null)
                listener.onInitializationFinished();
        });
    }

    public static boolean isSdkInitialized()
    {
        return s_bSdkInitialized;
    }

    /** Null until initializeSdk has been called. */
    public static PersonalInfoManager getPersonalInformationManager()
    {
        return s_PersonalInfoManager;
    }

    public static void onPause(Activity activity)
    {
    }

    public static void onResume(Activity activity)
    {
    }

    public static void onStop(Activity activity)
    {
    }
}

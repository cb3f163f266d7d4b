/*
 * Simulates interstitials through static state: a load posts ready or error 508 to the listener,
 * and a show uses up the ready flag and posts open, impression and close, or error 509.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ironSource mediation SDK's IronSource (static API), interstitials only. A load
 * before init, or after an init without an app key, fails (error 508); otherwise a plain
 * placeholder loads. Showing it opens it, reports the show and an impression for the placement,
 * and closes it at once; showing with nothing loaded fails (error 509). Listeners are told on the
 * main looper.
 */
public final class IronSource
{
    private static final String LOG_TAG = "ironSourceSDK";

    private static final Handler s_Handler = new Handler(Looper.getMainLooper());
    private static final List<ImpressionDataListener> s_ImpressionListeners = new ArrayList<>();
    private static InterstitialListener s_InterstitialListener;
    private static boolean s_bInitialized;
    private static String s_sAppKey;
    private static boolean s_bInterstitialReady;

    private IronSource()
    {
    }

    public static void init(Activity activity, String appKey)
    {
        Log.i(LOG_TAG, "init app key \"" + appKey + "\"");
        s_bInitialized = true;
        s_sAppKey = appKey;
    }

    public static void setInterstitialListener(InterstitialListener listener)
    {
        s_InterstitialListener = listener;
    }

    public static void addImpressionDataListener(ImpressionDataListener listener)
    {
        if (listener != null && !s_ImpressionListeners.contains(listener))
            s_ImpressionListeners.add(listener);
    }

    public static void loadInterstitial()
    {
        final boolean bValid = s_bInitialized && s_sAppKey != null && !s_sAppKey.isEmpty();
        s_Handler.post(() ->
        {
            s_bInterstitialReady = bValid;
            InterstitialListener listener = s_InterstitialListener;
            if (listener == null)
                return;
            if (bValid)
                listener.onInterstitialAdReady();
            else
                listener.onInterstitialAdLoadFailed(new IronSourceError(508, "Load failed: SDK not initialized or no app key"));
        });
    }

    public static boolean isInterstitialReady()
    {
        return s_bInterstitialReady;
    }

    public static void showInterstitial(String placementName)
    {
        final boolean bReady = s_bInterstitialReady;
        s_bInterstitialReady = false;
        if (bReady)
            Log.i(LOG_TAG, "Interstitial at placement \"" + placementName + "\": placeholder shown and closed");
        s_Handler.post(() ->
        {
            InterstitialListener listener = s_InterstitialListener;
            if (!bReady)
            {
                if (listener != null)
                    listener.onInterstitialAdShowFailed(new IronSourceError(509, "Show failed: no ads to show"));
                return;
            }
            if (listener != null)
            {
                listener.onInterstitialAdOpened();
                listener.onInterstitialAdShowSucceeded();
            }
            // Network and instance are placeholders and revenue is fixed at 0.0, where the real
            // SDK reports the served ad's values.
            ImpressionData data = new ImpressionData("interstitial", "placeholder", "placeholder", placementName, 0.0);
            for (ImpressionDataListener impressionListener : new ArrayList<>(s_ImpressionListeners))
                impressionListener.onImpressionSuccess(data);
            if (listener != null)
                listener.onInterstitialAdClosed();
        });
    }

    /**
     * Empty here; the real SDK is told of the activity's pause and resume through these calls.
     */
    public static void onPause(Activity activity)
    {
    }

    public static void onResume(Activity activity)
    {
    }
}

package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd (old API): a load with an ad unit id gets a plain
 * placeholder, a load without one fails with ERROR_CODE_INVALID_REQUEST. Showing the placeholder
 * opens and closes it at once; it must be loaded again before the next show.
 */
public class InterstitialAd
{
    private final Handler m_Handler = new Handler(Looper.getMainLooper());
    private String m_sAdUnitId;
    private AdListener m_Listener;
    private boolean m_bLoaded;

    public InterstitialAd(Context context)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
        m_sAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener)
    {
        m_Listener = listener;
    }

    public void loadAd(AdRequest request)
    {
        // Without an ad unit id the SDK throws IllegalStateException; this stub calls
        // onAdFailedToLoad instead.
        final boolean bValid = request.load(m_sAdUnitId);
        m_Handler.post(() ->
        {
            m_bLoaded = bValid;
            if (m_Listener == null)
                return;
            if (bValid)
                m_Listener.onAdLoaded();
            else
                m_Listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        });
    }

    public boolean isLoaded()
    {
        return m_bLoaded;
    }

    public void show()
    {
        if (!m_bLoaded)
        {
            Log.w(AdRequest.LOG_TAG, "Interstitial " + m_sAdUnitId + " is not loaded");
            return;
        }
        m_bLoaded = false;
        Log.i(AdRequest.LOG_TAG, "Interstitial " + m_sAdUnitId + ": placeholder shown and closed");
        m_Handler.post(() ->
        {
            if (m_Listener != null)
                m_Listener.onAdOpened();
            if (m_Listener != null)
                m_Listener.onAdClosed();
        });
    }
}

package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mopub.common.MoPub;
import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionsListener;

/**
 * Stand-in for the MoPub SDK's MoPubInterstitial. A load before the SDK has initialised fails
 * (INTERNAL_ERROR), as does one without an ad unit id (MISSING_AD_UNIT_ID); otherwise a plain
 * placeholder loads. Showing it tells the listener it was shown, tells every ImpressionsListener
 * of the impression, and is dismissed at once; it must be loaded again before the next show.
 */
public class MoPubInterstitial
{
    private static final String LOG_TAG = "MoPub";

    private final Handler m_Handler = new Handler(Looper.getMainLooper());
    private final String m_sAdUnitId;
    private InterstitialAdListener m_Listener;
    private boolean m_bReady;
    private boolean m_bDestroyed;

    /**
     * The activity is ignored in this stub; MoPub's interstitial uses it to show the ad.
     */
    public MoPubInterstitial(Activity activity, String adUnitId)
    {
        m_sAdUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener)
    {
        m_Listener = listener;
    }

    public void load()
    {
        if (m_bDestroyed)
            return;
        final MoPubErrorCode error;
        if (!MoPub.isSdkInitialized())
            error = MoPubErrorCode.INTERNAL_ERROR;
        else if (m_sAdUnitId == null || m_sAdUnitId.isEmpty())
            error = MoPubErrorCode.MISSING_AD_UNIT_ID;
        else
            error = null;
        m_Handler.post(() ->
        {
            if (m_bDestroyed)
                return;
            m_bReady = error == null;
            if (m_Listener == null)
                return;
            if (error == null)
                m_Listener.onInterstitialLoaded(this);
            else
                m_Listener.onInterstitialFailed(this, error);
        });
    }

    public boolean isReady()
    {
        return m_bReady;
    }

    public boolean show()
    {
        if (!m_bReady || m_bDestroyed)
            return false;
        m_bReady = false;
        Log.i(LOG_TAG, "Interstitial " + m_sAdUnitId + ": placeholder shown and dismissed");
        m_Handler.post(() ->
        {
            if (m_Listener != null)
                m_Listener.onInterstitialShown(this);
            // Revenue is always 0.0 here; MoPub reports the value it receives.
            ImpressionsListener.onImpression(m_sAdUnitId, new ImpressionData(m_sAdUnitId, "Placeholder interstitial", "USD", 0.0, "placeholder", "estimated"));
            if (m_Listener != null)
                m_Listener.onInterstitialDismissed(this);
        });
        return true;
    }

    public void destroy()
    {
        m_bDestroyed = true;
        m_bReady = false;
        m_Listener = null;
    }

    /** Stand-in for MoPubInterstitial.InterstitialAdListener: told on the main looper. */
    public interface InterstitialAdListener
    {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}

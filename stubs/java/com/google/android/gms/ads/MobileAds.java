package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Stand-in for Google Mobile Ads' MobileAds (old API): initialisation, which completes on the main
 * looper, and the rewarded video ad. A rewarded load with an ad unit id gets a plain placeholder,
 * one without fails with ERROR_CODE_INVALID_REQUEST; showing the placeholder runs through opened,
 * started, completed, rewarded and closed at once. The reward is "coins" x 1 unless a test sets
 * another with setPlaceholderReward.
 */
public final class MobileAds
{
    private static String s_sRewardType = "coins";
    private static int s_nRewardAmount = 1;

    private MobileAds()
    {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener)
    {
        new Handler(Looper.getMainLooper()).post(() ->
        {
            if (listener != null)
                listener.onInitializationComplete(new InitializationStatus()
                {
                });
        });
    }

    /**
     * Each call here makes a new ad with its own listener and loaded state, unlike the library,
     * where this returns one rewarded ad shared by the whole process.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context)
    {
        return new PlaceholderRewardedVideoAd();
    }

    /** Test hook: the reward the placeholder video grants from now on. */
    public static void setPlaceholderReward(String type, int amount)
    {
        s_sRewardType = type;
        s_nRewardAmount = amount;
    }

    private static final class PlaceholderRewardedVideoAd implements RewardedVideoAd
    {
        private final Handler m_Handler = new Handler(Looper.getMainLooper());
        private RewardedVideoAdListener m_Listener;
        private String m_sAdUnitId;
        private boolean m_bLoaded;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener)
        {
            m_Listener = listener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest request)
        {
            m_sAdUnitId = adUnitId;
            final boolean bValid = request.load(adUnitId);
            m_Handler.post(() ->
            {
                m_bLoaded = bValid;
                if (m_Listener == null)
                    return;
                if (bValid)
                    m_Listener.onRewardedVideoAdLoaded();
                else
                    m_Listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            });
        }

        @Override
        public boolean isLoaded()
        {
            return m_bLoaded;
        }

        @Override
        public void show()
        {
            if (!m_bLoaded)
            {
                Log.w(AdRequest.LOG_TAG, "Rewarded video " + m_sAdUnitId + " is not loaded");
                return;
            }
            m_bLoaded = false;
            final String type = s_sRewardType;
            final int amount = s_nRewardAmount;
            Log.i(AdRequest.LOG_TAG, "Rewarded video " + m_sAdUnitId + ": placeholder shown and closed");
            m_Handler.post(() ->
            {
                RewardedVideoAdListener listener = m_Listener;
                if (listener == null)
                    return;
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewardedVideoCompleted();
                listener.onRewarded(new RewardItem()
                {
                    @Override
                    public String getType()
                    {
                        return type;
                    }

                    @Override
                    public int getAmount()
                    {
                        return amount;
                    }
                });
                listener.onRewardedVideoAdClosed();
            });
        }

        /**
         * Pause and resume do nothing in this stub, where no video plays; in the library they
         * pause and resume the ad's extra processing.
         */
        @Override
        public void pause(Context context)
        {
        }

        @Override
        public void resume(Context context)
        {
        }

        @Override
        public void destroy(Context context)
        {
            m_Listener = null;
            m_bLoaded = false;
        }
    }
}

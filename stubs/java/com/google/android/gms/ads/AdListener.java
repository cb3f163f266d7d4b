package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener (old API): told on the main looper when a banner or
 * interstitial loads, fails to load, opens or closes. Every method does nothing unless overridden.
 */
public abstract class AdListener
{
    public void onAdLoaded()
    {
    }

    public void onAdFailedToLoad(int errorCode)
    {
    }

    public void onAdOpened()
    {
    }

    public void onAdClosed()
    {
    }
}

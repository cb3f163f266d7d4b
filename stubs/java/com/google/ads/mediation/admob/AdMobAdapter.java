package com.google.ads.mediation.admob;

/**
 * Stand-in for Google Mobile Ads' AdMobAdapter: only a class token that keys the network extras
 * bundle of an AdRequest (e.g. "npa" = "1" for non-personalized ads).
 */
public final class AdMobAdapter
{
    private AdMobAdapter()
    {
    }
}

package com.google.android.gms.ads.initialization;

/**
 * Stand-in for Google Mobile Ads' InitializationStatus: handed to the listener when initialisation
 * completes. The callers read nothing from it.
 */
public interface InitializationStatus
{
}

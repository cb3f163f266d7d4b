package com.mopub.common;

/**
 * Stand-in for the MoPub SDK's SdkInitializationListener: told once MoPub.initializeSdk has
 * finished.
 */
public interface SdkInitializationListener
{
    void onInitializationFinished();
}

package com.mopub.common.logging;

/**
 * Stand-in for the MoPub SDK's MoPubLog: only its LogLevel, which SdkConfiguration carries.
 */
public final class MoPubLog
{
    private MoPubLog()
    {
    }

    /** Stand-in for MoPubLog.LogLevel. */
    public enum LogLevel
    {
        DEBUG,
        INFO,
        NONE
    }
}

package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

/**
 * Stand-in for the MoPub SDK's SdkConfiguration: the ad unit id used to initialise the SDK and
 * its log level, built with SdkConfiguration.Builder.
 */
public final class SdkConfiguration
{
    private final String m_sAdUnitId;
    private final MoPubLog.LogLevel m_LogLevel;

    private SdkConfiguration(String adUnitId, MoPubLog.LogLevel logLevel)
    {
        m_sAdUnitId = adUnitId;
        m_LogLevel = logLevel;
    }

    String getAdUnitId()
    {
        return m_sAdUnitId;
    }

    MoPubLog.LogLevel getLogLevel()
    {
        return m_LogLevel;
    }

    /** Stand-in for SdkConfiguration.Builder. */
    public static final class Builder
    {
        private final String m_sAdUnitId;
        private MoPubLog.LogLevel m_LogLevel = MoPubLog.LogLevel.NONE;

        public Builder(String adUnitId)
        {
            m_sAdUnitId = adUnitId;
        }

        public Builder withLogLevel(MoPubLog.LogLevel logLevel)
        {
            m_LogLevel = logLevel;
            return this;
        }

        public SdkConfiguration build()
        {
            return new SdkConfiguration(m_sAdUnitId, m_LogLevel);
        }
    }
}

package com.ironsource.adqualitysdk.sdk;

/**
 * Stand-in for the ironSource Ad Quality SDK's ISAdQualityConfig: its settings (test mode), built
 * with ISAdQualityConfig.Builder.
 */
public final class ISAdQualityConfig
{
    private final boolean m_bTestMode;

    private ISAdQualityConfig(boolean testMode)
    {
        m_bTestMode = testMode;
    }

    boolean isTestMode()
    {
        return m_bTestMode;
    }

    /** Stand-in for ISAdQualityConfig.Builder. */
    public static final class Builder
    {
        private boolean m_bTestMode;

        public Builder setTestMode(boolean testMode)
        {
            m_bTestMode = testMode;
            return this;
        }

        public ISAdQualityConfig build()
        {
            return new ISAdQualityConfig(m_bTestMode);
        }
    }
}

package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings: the settings made by its
 * Builder. The stand-in never fetches, so nothing reads them.
 */
public class FirebaseRemoteConfigSettings
{
    private final long m_nMinimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(Builder builder)
    {
        m_nMinimumFetchIntervalInSeconds = builder.m_nMinimumFetchIntervalInSeconds;
    }

    public static class Builder
    {
        private long m_nMinimumFetchIntervalInSeconds = 12 * 60 * 60;

        public Builder setMinimumFetchIntervalInSeconds(long seconds)
        {
            m_nMinimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build()
        {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}

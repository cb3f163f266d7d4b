package io.sentry.android.core;

import android.content.Context;

import io.sentry.Sentry;
import io.sentry.SentryOptions;

/**
 * Stand-in for Sentry's Android layer, SentryAndroid: init hands the configuration on to
 * io.sentry.Sentry.init (the real sentry jar).
 */
public final class SentryAndroid
{
    private SentryAndroid()
    {
    }

    /**
     * Ignores context, unlike SentryAndroid.
     */
    public static void init(Context context, Sentry.OptionsConfiguration<SentryOptions> configuration)
    {
        Sentry.init(configuration);
    }
}

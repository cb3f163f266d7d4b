package com.google.android.play.core.review;

import android.content.Context;

/**
 * Stand-in for Play in-app review's ReviewManagerFactory: makes the ReviewManager.
 */
public final class ReviewManagerFactory
{
    private ReviewManagerFactory()
    {
    }

    public static ReviewManager create(Context context)
    {
        return new ReviewManager();
    }
}

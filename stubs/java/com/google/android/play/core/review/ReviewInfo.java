package com.google.android.play.core.review;

/**
 * Stand-in for Play in-app review's ReviewInfo: the token a review flow is launched with. Without a
 * Play Store the stand-in never hands one out.
 */
public final class ReviewInfo
{
}

package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play in-app review's ReviewManager. This device has no Play Store, so a review flow
 * request fails; launching a flow completes at once, as the real one does whatever the user did.
 */
public class ReviewManager
{
    ReviewManager()
    {
    }

    public Task<ReviewInfo> requestReviewFlow()
    {
        Task<ReviewInfo> task = new Task<>();
        task.setException(new Exception("Review Error: the Play Store app is not installed"));
        return task;
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo)
    {
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }
}

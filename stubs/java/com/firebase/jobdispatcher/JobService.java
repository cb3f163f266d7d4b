package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase JobDispatcher's JobService: the service a scheduled job runs in. Nothing
 * schedules jobs here, so onStartJob and onStopJob are only called by a test.
 */
public abstract class JobService extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        // Null here; the real JobService returns its own binder.
        return null;
    }

    /** Starts the job; true if work goes on in the background. */
    public abstract boolean onStartJob(JobParameters job);

    /** Stops the job; true if it should be tried again. */
    public abstract boolean onStopJob(JobParameters job);
}

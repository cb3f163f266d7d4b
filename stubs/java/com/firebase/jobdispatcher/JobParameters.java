package com.firebase.jobdispatcher;

/**
 * Stand-in for Firebase JobDispatcher's JobParameters: describes the job a JobService runs. Nothing
 * reads one here, so it has no members.
 */
public interface JobParameters
{
}

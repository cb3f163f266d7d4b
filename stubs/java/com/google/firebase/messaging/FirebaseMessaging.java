package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging: hands out this app's push token. The
 * token is made on the device (random) and kept for the life of the process.
 */
public class FirebaseMessaging
{
    private static FirebaseMessaging s_Instance;

    private final String m_sToken = UUID.randomUUID().toString().replace("-", "");

    public static synchronized FirebaseMessaging getInstance()
    {
        if (s_Instance == null)
        {
            s_Instance = new FirebaseMessaging();
        }
        return s_Instance;
    }

    /** A Task completed with the token; its listeners run on the main looper. */
    public Task<String> getToken()
    {
        Task<String> task = new Task<>();
        task.setResult(m_sToken);
        return task;
    }
}

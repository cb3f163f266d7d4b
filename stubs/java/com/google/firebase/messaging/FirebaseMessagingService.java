package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the service the push system
 * hands new tokens and messages to. Here nothing arrives by itself; a test calls onNewToken or
 * onMessageReceived (with a RemoteMessage made from a Bundle) as the push system would.
 */
public class FirebaseMessagingService extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /** Called with each message received; does nothing by default. */
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
    }

    /** Called when a new token is made for this app; does nothing by default. */
    public void onNewToken(String token)
    {
    }
}

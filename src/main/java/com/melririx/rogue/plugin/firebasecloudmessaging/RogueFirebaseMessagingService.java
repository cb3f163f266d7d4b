/*
 * Receives Firebase messaging callbacks and forwards them to the running FirebaseCloudMessaging
 * plugin through its static instance. New tokens go to setToken. Each incoming message is either
 * shown as a system notification or emitted to the game as a Dictionary, and is dropped when no
 * plugin exists.
 */
package com.melririx.rogue.plugin.firebasecloudmessaging;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.godotengine.godot.Dictionary;

public class RogueFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = RogueFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "[onNewToken] sToken: " + token);
        if (FirebaseCloudMessaging.instance() != null) {
            FirebaseCloudMessaging.instance().setToken(token);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "[onMessageReceived] From: " + remoteMessage.getFrom());

        Dictionary dictionary = new Dictionary();

        String body = null;
        RemoteMessage.Notification notification = remoteMessage.getNotification();

        boolean always_display = false;
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            String value = data.get("always_show");
            // Accepts "1" or "true" in any case: "TRUE" sets the flag, while "yes" or "0" do not.
            always_display = value != null && (value.equals("1") || value.equalsIgnoreCase("true"));
            for (Map.Entry<String, String> entry : data.entrySet()) {
                dictionary.put(entry.getKey(), entry.getValue());
                Log.d(TAG, "[onMessageReceived] key:" + entry.getKey() + "   value: " + entry.getValue());
            }
        }

        if (notification != null) {
            body = notification.getBody();
            Log.d(TAG, "[onMessageReceived] body:" + body);
        }

        // The plugin only exists while the game is running.
        FirebaseCloudMessaging plugin = FirebaseCloudMessaging.instance();
        // Showing needs both the flag and a notification body; a flagged data message without a
        // body falls through to being emitted. A shown message is not emitted here, because its
        // data travels in the tap intent instead.
        if (always_display && body != null) {
            if (plugin != null) {
                plugin.showNotification(remoteMessage);
            }
        }
        else if (dictionary.size() > 0) {
            if (plugin != null) {
                plugin.onMessageReceived(dictionary);
            }
        } else {
            Log.d(TAG, "[onMessageReceived] No data and no body - ignoring");
        }
    }

}

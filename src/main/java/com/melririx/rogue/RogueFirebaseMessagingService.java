/*
 * Handles Firebase Cloud Messaging callbacks and hands their content to the shared
 * RogueActivity.activity instance. For an incoming message, onMessageReceived flattens the data
 * map into an indented JSON string and reads the always_show flag and the notification body. When
 * the flag is set and a body exists, sendNotification posts a system notification that opens the
 * app's activity with the data as extras. Otherwise the JSON is queued on the activity as a
 * "message" event. New registration tokens are queued as "token_refresh" events.
 */
package com.melririx.rogue;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melririx.videopoker_free.R;
import com.melririx.videopoker_free.VideoPoker;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RogueFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Create and show a simple notification containing the received FCM message.
     * The message data is passed to the activity as intent extras.
     */
    private void sendNotification( RemoteMessage remoteMessage) 
    {
        // The shared activity supplies the resources used for the accent colour below.
        Resources resources = RogueActivity.activity.getResources();

        Map<String, String> data = remoteMessage.getData();
        // Each data pair becomes a string extra, so the activity opened from the notification sees
        // the same keys and values as the message.
        Bundle mySavedBundle = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) 
        {
            mySavedBundle.putString(entry.getKey(), entry.getValue());
        }

        // onMessageReceived calls this only when getNotification() and its getBody() are non-null.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String strTitle = notification.getTitle();
        String strBody  = notification.getBody();

        RogueActivity.Log_d("[RogueFirebaseMessagingService.sendNotification] getIcon: %s", notification.getIcon());

        RogueActivity.Log_d("[RogueFirebaseMessagingService.sendNotification] getColor: %s", notification.getColor());

        // The payload's icon, colour and sound are only logged; the notification uses the fixed
        // icon_color resource, the bundled icon and the default sound.
        int intColor            = resources.getColor( R.color.icon_color);

        RogueActivity.Log_d("[RogueFirebaseMessagingService.sendNotification] getSound: %s", notification.getSound());

        Uri defaultSoundUri     = RingtoneManager.getDefaultUri( RingtoneManager.TYPE_NOTIFICATION);

        // Create an explicit intent for an Activity in your app
        Intent intent = new Intent( this, VideoPoker.class);
        intent.putExtras( mySavedBundle);
        // SINGLE_TOP reuses the activity instance already at the top of the task rather than
        // stacking a new one.
        intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        // Request code 0 is shared by every notification, so UPDATE_CURRENT replaces the extras of
        // an existing pending intent with this message's data; ONE_SHOT lets it fire once, and
        // IMMUTABLE keeps the intent from being altered by its receiver.
        PendingIntent pendingIntent = PendingIntent.getActivity( this /* Context */, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE /* PendingIntent flag */);

        NotificationCompat.Builder notificationBuilder
            = new NotificationCompat.Builder( this /* Context */);

        notificationBuilder.setSmallIcon( R.drawable.notification_icon);
        notificationBuilder.setColor( intColor);
        notificationBuilder.setSound( defaultSoundUri);

        notificationBuilder.setContentTitle( strTitle);
        notificationBuilder.setContentText( strBody);
        // Tapping the notification dismisses it.
        notificationBuilder.setAutoCancel( true);
        notificationBuilder.setContentIntent( pendingIntent);

        NotificationManager notificationManager
            = (NotificationManager) getSystemService( NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new notification replace the previous one instead of adding
        // another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived( RemoteMessage remoteMessage) 
    {
        RogueActivity.Log_d( "[FirebaseMessagingService.onMessageReceived] From: " + remoteMessage.getFrom());

        boolean bAlwaysShow = false;
        String strData = null;
        // Check if message instance contains a data payload.
        if (remoteMessage.getData().size() > 0)
        {
            Map<String, String> mapData = remoteMessage.getData();
            String value = mapData.get("always_show");
            if (null != value)
            {
                // For example, "1" or "TRUE" sets the flag, while "yes" or "0" leaves it false.
                bAlwaysShow = (value.equals("1") || value.equalsIgnoreCase("true"));
            }
            
            JSONObject jsonData = null;
            try 
            {
                jsonData = new JSONObject();
                for (Map.Entry<String, String> entry : mapData.entrySet()) 
                {
                    jsonData.put( entry.getKey(), entry.getValue());
                }

                // Each value is stored as a JSON string, and the result is indented by four
                // spaces.
                strData = jsonData.toString( 4);
            } 
            catch ( org.json.JSONException ex) 
            {
                RogueActivity.Log_e(ex,  "[FirebaseMessagingService.onMessageReceived] Exception generating JSONObject");
                // On failure the whole message is dropped, including any notification body.
                return;
            }

            RogueActivity.Log_d("[RogueFirebaseMessagingService.onMessageReceived] data:" + strData);            
        }

        String strBody = null;
        // Check if message instance contains a notification payload.
        if (remoteMessage.getNotification() != null)
        {
            strBody = remoteMessage.getNotification().getBody();
            RogueActivity.Log_d("[RogueFirebaseMessagingService.onMessageReceived] body:" + strBody);            
        }

        // A message with always_show but no body, or with a body but no flag, falls through. Data
        // is then queued, and a message with neither data nor the flag is ignored. When a
        // notification is shown, the data is not queued.
        if ( bAlwaysShow && (strBody != null)) 
        {
            sendNotification( remoteMessage);
        } 
        else if ( strData != null) 
        {
            // The service can run while no activity exists; the data is then discarded, not stored
            // for later.
            if ( RogueActivity.activity == null) 
            {
                RogueActivity.Log_d( "[RogueFirebaseMessagingService.onMessageReceived] No activity - ignoring");
                return;
            }

            RogueActivity.activity.QueueFirebaseCloudMessagingEvent( "message", strData);
        } 
        else 
        {
            RogueActivity.Log_d("[RogueFirebaseMessagingService.onMessageReceived] No data and no body - ignoring");
        }
    }

    /**
     * Called when a new token is generated; the token is queued for the activity.
     */
    @Override
    public void onNewToken( String strToken) 
    {
        RogueActivity.Log_d("[RogueFirebaseInstanceIDService] onTokenRefresh: " + strToken);

        // With no activity the new token is not queued anywhere.
        if ( RogueActivity.activity == null) 
        {
            RogueActivity.Log_d("[RogueFirebaseInstanceIDService] no activity - ignoring token refresh");
            return;
        }

        RogueActivity.activity.QueueFirebaseCloudMessagingEvent( "token_refresh", strToken);
    }
}

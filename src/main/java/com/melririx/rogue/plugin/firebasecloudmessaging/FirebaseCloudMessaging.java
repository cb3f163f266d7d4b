/*
 * Bridges Firebase Cloud Messaging into a Godot game as a plugin. The constructor stores itself as
 * a static singleton, asks for the current registration token in the background and registers a
 * notification channel. Tokens and message data reach the game through the "received_contact" and
 * "received_message" signals, each tagged with the "fcm" type string. When the activity is
 * launched or resumed from a tapped notification, processLaunchIntent copies the intent extras
 * into a Dictionary, emits them and opens any "action_uri". showNotification builds a system
 * notification whose tap intent carries the message data back into that same path.
 */
package com.melririx.rogue.plugin.firebasecloudmessaging;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.godotengine.godot.Dictionary;
import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.godotengine.godot.plugin.SignalInfo;

public class FirebaseCloudMessaging extends GodotPlugin {

    private static final String TAG = FirebaseCloudMessaging.class.getSimpleName();
    private static final String mType = "fcm";

    /**
     * Set by the constructor so the messaging service, which holds no Godot reference, can reach
     * the plugin; it stays null until the plugin is constructed.
     */
    private static FirebaseCloudMessaging mInstance;
    /**
     * Stays empty until the background getToken completes or setToken is called, so an early
     * getContact call returns "".
     */
    private String mToken = "";

    /**
     * The same id is used by createNotificationChannel and by the builder in showNotification, so
     * notifications post on the channel created here.
     */
    private String mNotificationChannelId = "1";
    private String mNotificationChannelName = "Default";
    private String mNotificationChannelDescription = "Default";

    public static FirebaseCloudMessaging instance() {
        return mInstance;
    }

    public FirebaseCloudMessaging(Godot godot) {
        super(godot);
        mInstance = this;
        Log.d(TAG, "FirebaseCloudMessaging");
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "[FirebaseCloudMessaging] getToken failed", task.getException());
                            return;
                        }
                        // This success path only stores the token and emits no signal, unlike
                        // setToken, so the game only sees this token by calling getContact.
                        mToken = task.getResult();
                        Log.d(TAG,"[FirebaseCloudMessaging] getToken success: " + mToken);
                    }
                });
        createNotificationChannel();
    }

    // GETTERS

    public String getContact() {
        return mToken;
    }

    /**
     * Called by the messaging service when Firebase issues a new token; it stores the token and
     * passes it to the game with the "fcm" type.
     */
    public void setToken(String token) {
        Log.d(TAG, "[setToken] token: " + token);
        mToken = token;
        emitSignal("received_contact", token, mType);
    }

    public void onMessageReceived(Dictionary data) {
        Log.d(TAG, "[onMessageReceived] data.size: " + data.size());
        emitSignal("received_message", data, mType);
    }

    /**
     * Passing null skips the setIntent step, so the intent the activity already holds is the one
     * processed.
     */
    public void onGameTreeReady() {
        // Re-process the activity's current intent once the game tree is ready.
        processLaunchIntent(null);
    }

    @Override
    public void onMainResume() {
        Intent currentIntent = getGodot().getCurrentIntent();
        // This is a reference comparison: only an intent other than the one the activity stores,
        // such as one delivered to the single-top activity, is processed, so a plain resume does
        // nothing.
        if (currentIntent != null && currentIntent != getActivity().getIntent())
        {
            // Process an intent that was not handled yet.
            processLaunchIntent(currentIntent);
        }
    }

    void processLaunchIntent(Intent launchIntent) {
        // Each processed intent is stored in the activity below, so a later call with the same
        // object returns here and the same data is not emitted twice; a null argument while the
        // activity holds no intent also returns here.
        if (launchIntent == getActivity().getIntent()) {
            Log.d(TAG, "[processLaunchIntent] Ignoring duplicate intent");
            return;
        }

        if (launchIntent != null) {
            // Remember the latest unseen intent.
            getActivity().setIntent(launchIntent);
        }

        Intent intent = getActivity().getIntent();
        if (intent == null) {
            Log.d(TAG, "[processLaunchIntent] No intent to process");
            return;  // No intent to process.
        }

        Log.d(TAG, "[processLaunchIntent] Intent: " + intent.toUri(0));

        if (intent.getExtras() == null) {
            Log.d(TAG, "[processLaunchIntent] intent.getExtras is null");
            return;  // No additional data passed (e.g. from a notification).
        }

        Log.d(TAG, "[processLaunchIntent] intent.extras: " + intent.getExtras());
        Dictionary data = new Dictionary();
        Bundle bundle = intent.getExtras();
        // Every extra is copied, not only message data, so the Dictionary may hold keys added by
        // whatever started the activity.
        for (String key : bundle.keySet()) {
            data.put(key, bundle.get(key));
        }

        if (data.size() > 0) {
            onMessageReceived(data);
        }

        // The URI is opened only after the message signal has been emitted.
        String action_uri = intent.getExtras().getString("action_uri");
        if (action_uri != null) {
            getGodot().io.openURI(action_uri);
        }
    }

    /// NOTIFICATIONS

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(mNotificationChannelId, mNotificationChannelName, importance);
            channel.setDescription(mNotificationChannelDescription);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getGodot().getContext().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Expects a message with a notification payload; the service calls this only when a body is
     * present.
     */
    public void showNotification(RemoteMessage remoteMessage) {
        Log.d(TAG, "[showNotification]");

        Map<String, String> data = remoteMessage.getData();
        Bundle bundle = new Bundle();
        for(Map.Entry<String, String> entry : data.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String title = notification.getTitle();
        String body = notification.getBody();

        Context context = getGodot().getContext();

        // Resources are looked up by name at run time, and getIdentifier returns 0 when the app
        // has no resource with that name.
        int resNotificationIcon = context.getResources().getIdentifier("notification_icon", "drawable", context.getPackageName());
        int resNotificationColor = context.getResources().getIdentifier("icon_color", "color", context.getPackageName());

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Class<?> cls = null;
        try {
            // The tap intent targets the Godot app activity by class name; when that class is
            // missing, no notification is posted.
            cls = Class.forName("com.godot.game.GodotApp");
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "[showNotification] com.godot.game.GodotApp not found");
            return;
        }
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        // With this flag a running activity receives the intent instead of a new instance being
        // created, and onMainResume then picks it up through getCurrentIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means each new notification replaces the extras
        // of the previous pending intent, and FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, mNotificationChannelId)
                .setSmallIcon(resNotificationIcon)
                .setColor(context.getResources().getColor(resNotificationColor))
                .setSound(defaultSoundUri)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0, builder.build());
    }

    // GODOT PLUGIN API

    @NonNull
    @Override
    public List<String> getPluginMethods() {
        // Only these names can be called from game scripts; setToken, onMessageReceived and
        // showNotification are reached only from Java.
        return Arrays.asList("getContact", "getContactType", "onGameTreeReady");
    }

    @NonNull
    @Override
    public Set<SignalInfo> getPluginSignals() {
        Set<SignalInfo> signals = new ArraySet<>();
        // Both signals carry the payload first and the "fcm" type string second, matching the
        // argument order of the emitSignal calls.
        signals.add(new SignalInfo("received_contact", String.class, String.class));
        signals.add(new SignalInfo("received_message", Dictionary.class, String.class));
        return signals;
    }

    public String getContactType() {
        return mType;
    }

    @NonNull
    @Override
    public String getPluginName() {
        return "FirebaseCloudMessaging";
    }

}

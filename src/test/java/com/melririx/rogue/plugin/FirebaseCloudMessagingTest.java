/*
 * Follows push messaging from the Firebase service into the game. The activity's plugin reports
 * the current token as its contact, while a separately created messaging service delivers new
 * tokens and messages, which reappear as plugin signals in the "godot" log. A message with
 * notification fields and always_show posts a notification whose tap intent reopens the game
 * activity. When that intent arrives, the plugin signals the message once and opens its action
 * URI. An action URI in the launch intent is held back until onGameTreeReady has been called.
 */
package com.melririx.rogue.plugin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.godot.game.GodotApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.melririx.rogue.plugin.firebasecloudmessaging.FirebaseCloudMessaging;
import com.melririx.rogue.plugin.firebasecloudmessaging.RogueFirebaseMessagingService;
import com.melririx.videopoker_free.R;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseCloudMessagingTest
{
    /**
     * Returns the plugin's signals in the order they were logged.
     */
    static List<String> signals()
    {
        return ShadowLog.getLogsForTag("godot").stream().map(log -> log.msg).filter(msg -> msg.startsWith("FirebaseCloudMessaging.")).collect(Collectors.toList());
    }

    static RemoteMessage message(String... pairs)
    {
        Bundle bundle = new Bundle();
        // Arguments are read two at a time as key and value: message("score", "5") puts score=5
        // into the bundle.
        for (int i = 0; i < pairs.length; i += 2) bundle.putString(pairs[i], pairs[i + 1]);
        return new RemoteMessage(bundle);
    }

    @Test
    public void tokensMessagesAndNotificationsReachTheScripts()
    {
        ActivityController<GodotApp> app = Robolectric.buildActivity(GodotApp.class).setup();
        // Idling lets the token request started at launch complete before getContact is read.
        shadowOf(getMainLooper()).idle();
        FirebaseCloudMessaging fcm = (FirebaseCloudMessaging) app.get().getPlugins().get("FirebaseCloudMessaging");
        // Before any onNewToken, the contact equals the token FirebaseMessaging hands out.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), fcm.getContact());
        assertEquals("fcm", fcm.getContactType());

        RogueFirebaseMessagingService service = Robolectric.setupService(RogueFirebaseMessagingService.class);
        service.onNewToken("tok1");
        service.onMessageReceived(message("score", "5"));
        // The token arrives as a received_contact signal and the data map as received_message,
        // printed as {score=5}.
        assertEquals(List.of("FirebaseCloudMessaging.received_contact(tok1, fcm)", "FirebaseCloudMessaging.received_message({score=5}, fcm)"), signals());
        assertEquals("tok1", fcm.getContact());

        // Keys starting with gcm.notification. supply the title and body. The asserts below check
        // the notification this message posts and where its tap leads.
        service.onMessageReceived(message("always_show", "1", "action_uri", "https://example.com/deal", "gcm.notification.title", "Jackpot", "gcm.notification.body", "You won"));
        NotificationManager manager = (NotificationManager) app.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting the notification also creates channel "1".
        assertNotNull(manager.getNotificationChannel("1"));
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals(R.drawable.notification_icon, notification.getSmallIcon().getResId());
        assertEquals(0xFF2E7D32, notification.color);
        assertEquals("You won", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Masking keeps only the immutable bit, so other flags on the pending intent do not affect
        // the check.
        assertEquals(PendingIntent.FLAG_IMMUTABLE, shadowOf(notification.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE);
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(GodotApp.class.getName(), opened.getComponent().getClassName());

        // Delivering the tapped intent and resuming adds a third signal for the message and starts
        // a view of its action URI.
        app.newIntent(opened).pause().resume();
        assertEquals(3, signals().size());
        assertEquals("https://example.com/deal", shadowOf(app.get()).getNextStartedActivity().getDataString());
        // A second resume with no new intent adds no signal, so each intent is handled only once.
        app.pause().resume();
        assertEquals(3, signals().size());
        app.pause().stop().destroy();
    }

    @Test
    public void theLaunchIntentIsProcessedWhenTheGameTreeIsReady()
    {
        Intent intent = new Intent().putExtra("action_uri", "https://example.com/deal");
        ActivityController<GodotApp> app = Robolectric.buildActivity(GodotApp.class, intent).setup();
        shadowOf(getMainLooper()).idle();
        // Although the launch intent carries an action URI, nothing is signalled before the game
        // tree is ready.
        assertEquals(0, signals().size());
        FirebaseCloudMessaging.instance().onGameTreeReady();
        // The resume after onGameTreeReady processes the held intent, both signalling it and
        // opening the URI.
        app.pause().resume();
        assertEquals(List.of("FirebaseCloudMessaging.received_message({action_uri=https://example.com/deal}, fcm)"), signals());
        assertEquals("https://example.com/deal", shadowOf(app.get()).getNextStartedActivity().getDataString());
        app.pause().stop().destroy();
    }
}

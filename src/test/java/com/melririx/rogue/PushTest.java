/*
 * Feeds Firebase Cloud Messaging messages and tokens into RogueFirebaseMessagingService and checks
 * what reaches the engine as FirebaseCloudMessagingEvent calls, and which notifications are
 * posted. message builds a RemoteMessage from a bundle; receive passes it to a newly set up
 * service and idles the looper; event and messageData read the last engine call back; shown
 * fetches the notification posted under id 0. Plain data messages go straight to the engine.
 * "always_show" messages that have a title and a body post a notification instead, and its tap
 * intent delivers the data when the game opens. Events wait until the engine is initialised and
 * are lost once no activity is open.
 */
package com.melririx.rogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.melririx.videopoker_free.R;
import com.melririx.videopoker_free.VideoPoker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PushTest
{
    /** A message as the push system hands it over: "from" plus key/value pairs. */
    static RemoteMessage message(String... pairs)
    {
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender");
        // Pairs are read two at a time as key and value, so ("score", "5") adds one entry; an odd
        // count would index past the end of the array.
        for (int i = 0; i < pairs.length; i += 2) bundle.putString(pairs[i], pairs[i + 1]);
        return new RemoteMessage(bundle);
    }

    static void receive(String... pairs)
    {
        // Each message goes to a freshly set-up service instance, so no service state carries over
        // between receives.
        Robolectric.setupService(RogueFirebaseMessagingService.class).onMessageReceived(message(pairs));
        Game.idle();
    }

    static String event()
    {
        return Game.lastEngineCall("FirebaseCloudMessagingEvent");
    }

    static JSONObject messageData() throws Exception
    {
        String call = event();
        // Strips the "FirebaseCloudMessagingEvent(message, " prefix and the closing ")" to leave
        // the message's data as JSON.
        return new JSONObject(call.substring("FirebaseCloudMessagingEvent(message, ".length(), call.length() - 1));
    }

    static Notification shown()
    {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric returns null when nothing was posted under id 0, which is what the no-body
        // test relies on.
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void dataMessagesAndNewTokensReachTheEngine() throws Exception
    {
        ActivityController<VideoPoker> game = Game.launch();
        receive("score", "5");
        // The data JSON holds only the message's own pairs; the "from" entry added by message()
        // does not appear.
        assertEquals("{\"score\":\"5\"}", messageData().toString());

        Robolectric.setupService(RogueFirebaseMessagingService.class).onNewToken("tok1");
        Game.idle();
        assertEquals("FirebaseCloudMessagingEvent(token_refresh, tok1)", event());
        Game.close(game);
    }

    @Test
    public void alwaysShowPostsANotificationThatOpensTheGameWithItsData() throws Exception
    {
        ActivityController<VideoPoker> game = Game.launch();
        receive("score", "5", "always_show", "1", "gcm.notification.title", "Jackpot", "gcm.notification.body", "You won");
        // A message shown as a notification does not also send an event to the engine.
        assertNull(event());

        Notification notification = shown();
        assertEquals(R.drawable.notification_icon, notification.getSmallIcon().getResId());
        assertEquals("Jackpot", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("You won", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Only the FLAG_IMMUTABLE bit of the pending intent's flags is compared.
        assertEquals(PendingIntent.FLAG_IMMUTABLE, shadowOf(notification.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE);
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(VideoPoker.class.getName(), opened.getComponent().getClassName());

        // Delivering the notification's intent to the running game sends the message data to the
        // engine.
        game.newIntent(opened);
        Game.idle();
        assertEquals("5", messageData().getString("score"));
        Game.close(game);

        // The same intent also works when it starts a new activity, and the data then includes
        // always_show as well.
        game = Robolectric.buildActivity(VideoPoker.class, opened).setup();
        assertEquals("1", messageData().getString("always_show"));
        Game.close(game);
    }

    @Test
    public void eventsWaitForTheEngineAndAreDroppedWithNoActivity() throws Exception
    {
        ActivityController<VideoPoker> game = Game.launch();
        game.get().m_bRogueInitialized = false;
        receive("score", "5");
        assertNull(event());
        game.get().m_bRogueInitialized = true;
        // Pausing and resuming after initialisation is what delivers the held message.
        game.pause().resume();
        assertEquals("5", messageData().getString("score"));
        Game.close(game);

        // With the game closed, neither this message nor the new token reaches the engine, so the
        // last event still carries score 5.
        receive("score", "6");
        Robolectric.setupService(RogueFirebaseMessagingService.class).onNewToken("tok2");
        assertEquals("5", messageData().getString("score"));
    }

    @Test
    public void aMessageWithNoBodyIsNotShown() throws Exception
    {
        ActivityController<VideoPoker> game = Game.launch();
        // Neither an empty message nor a title without a body produces an engine event.
        receive();
        receive("gcm.notification.title", "No body");
        assertNull(event());
        // With always_show set but no body, the data goes to the engine and no notification is
        // posted.
        receive("always_show", "1", "gcm.notification.title", "No body");
        assertEquals("1", messageData().getString("always_show"));
        assertNull(shown());
        Game.close(game);
    }

    @Test
    public void aScheduledJobReportsNoWork()
    {
        // The job service reports no remaining work, even when it is given a null job.
        assertFalse(Robolectric.setupService(RogueFirebaseJobService.class).onStartJob(null));
    }
}

/*
 * Checks the Firebase plugin's remote config and analytics by reading logs: plugin signals under
 * the "godot" tag and analytics calls under "FA". Remote config defaults set before launch come
 * back in a remote_config_loaded signal once the main looper completes the fetch.
 * CheckRemoteConfig sends nothing until that fetch is done. Social tracking logs a share with
 * content type, item id and service, an invite with only the service, and nothing for a like.
 */
package com.melririx.rogue.plugin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.godot.game.GodotApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melririx.rogue.plugin.firebase.Firebase;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.godotengine.godot.Dictionary;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest
{
    /**
     * Keeps the messages of one tag that start with the prefix; an empty prefix keeps them all.
     */
    static List<String> log(String tag, String prefix)
    {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).filter(msg -> msg.startsWith(prefix)).collect(Collectors.toList());
    }

    @After
    public void resetDefaults()
    {
        // Empties the defaults held by the shared instance, so the next test sees a config without
        // them.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of());
    }

    @Test
    public void analyticsAndRemoteConfigReachTheirServices()
    {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("bonus", 10));
        ActivityController<GodotApp> app = Robolectric.buildActivity(GodotApp.class).setup();
        shadowOf(getMainLooper()).idle();
        // After the looper runs, the defaults map is signalled as {bonus=10}.
        assertEquals(List.of("Firebase.remote_config_loaded({bonus=10})"), log("godot", "Firebase."));

        Firebase firebase = (Firebase) app.get().getPlugins().get("Firebase");
        firebase.AnalyticsSetVar("level", "3");
        Dictionary params = new Dictionary();
        params.put("hand", 5);
        firebase.AnalyticsTrackEvent("deal", params);
        firebase.AnalyticsTrackSocial("facebook", "share", "hand", "flush");
        // A variable becomes a user property, the event keeps its params, and the share event
        // takes its fields from the last three arguments.
        assertEquals(List.of("setUserProperty: level=3", "logEvent: deal {hand=5}", "logEvent: share {content_type=hand, item_id=flush, service=facebook}"), log("FA", ""));
        app.pause().stop().destroy();
    }

    @Test
    public void remoteConfigIsResentOnlyAfterTheFetchAndOnlySharesAndInvitesAreTracked()
    {
        // Only create() is called, so the remote config fetch is not yet complete when
        // CheckRemoteConfig is first called.
        ActivityController<GodotApp> app = Robolectric.buildActivity(GodotApp.class).create();
        Firebase firebase = (Firebase) app.get().getPlugins().get("Firebase");
        firebase.CheckRemoteConfig();
        // A check made before the fetch completes emits nothing.
        assertEquals(0, log("godot", "Firebase.").size());
        shadowOf(getMainLooper()).idle();
        firebase.CheckRemoteConfig();
        // Both signals are empty, since no defaults are set in this test.
        assertEquals(List.of("Firebase.remote_config_loaded({})", "Firebase.remote_config_loaded({})"), log("godot", "Firebase."));

        firebase.AnalyticsTrackSocial("facebook", "invite", "hand", "flush");
        firebase.AnalyticsTrackSocial("facebook", "like", "hand", "flush");
        // Only the invite reaches analytics, and it carries just the service.
        assertEquals(List.of("logEvent: invite {service=facebook}"), log("FA", ""));
        app.destroy();
    }
}

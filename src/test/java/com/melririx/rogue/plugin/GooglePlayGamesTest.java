/*
 * Drives the Play Games plugin through sign-in, sign-out and rating the app. Connect succeeds
 * silently only when a Google account is on the device. With none, it fails with SIGN_IN_REQUIRED,
 * and only when UI is allowed does it start the sign-in screen, whose result the test supplies.
 * Signals are read from the "godot" log after the main looper runs. Rating opens the store page
 * either at once or after the in-app review flow fails.
 */
package com.melririx.rogue.plugin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.godot.game.GodotApp;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.melririx.rogue.plugin.googleplaygames.GooglePlayGames;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayGamesTest
{
    ActivityController<GodotApp> app;
    GooglePlayGames plugin;
    ShadowActivity screen;

    @Before
    public void setUp()
    {
        app = Robolectric.buildActivity(GodotApp.class).setup();
        plugin = (GooglePlayGames) app.get().getPlugins().get("GooglePlayGames");
        screen = shadowOf(app.get());
    }

    @After
    public void tearDown()
    {
        app.pause().stop().destroy();
    }

    static String lastSignal()
    {
        // Idles first so callbacks posted to the main looper have emitted their signals.
        shadowOf(getMainLooper()).idle();
        List<String> signals = ShadowLog.getLogsForTag("godot").stream().map(log -> log.msg).filter(msg -> msg.startsWith("GooglePlayGames.")).collect(Collectors.toList());
        return signals.get(signals.size() - 1);
    }

    void addAccount(String name)
    {
        // Adds a com.google account, which is the kind of account the silent sign-in looks for.
        shadowOf(AccountManager.get(app.get())).addAccount(new Account(name, "com.google"));
    }

    @Test
    public void connectEmitsThePlayerAndLogoutSignsOut()
    {
        addAccount("dee@example.com");
        plugin.BeginAuthServiceConnect("app", "", false);
        // The expected success signal has an empty second field, a player id of g followed by
        // digits, and an auth code starting with 4/.
        assertTrue(lastSignal().matches("GooglePlayGames\\.connect_success\\(google_play_games, , g\\d+, 4/\\w+\\)"));

        plugin.AuthServiceLogout("google_play_games");
        shadowOf(getMainLooper()).idle();
        // Sign-out completes on the looper, after which no last signed-in account remains.
        assertNull(GoogleSignIn.getLastSignedInAccount(app.get()));
    }

    @Test
    public void signInScreenShowsOnlyWhenOkToShowUI()
    {
        plugin.BeginAuthServiceConnect("app", "", false);
        // Without permission to show UI, the missing account becomes a failure signal and no
        // screen is started.
        assertEquals("GooglePlayGames.connect_failed(google_play_games, SIGN_IN_REQUIRED)", lastSignal());
        assertNull(screen.getNextStartedActivityForResult());

        plugin.BeginAuthServiceConnect("app", "", true);
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult signIn = screen.getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.intent.getAction());
        // A cancelled sign-in screen gives SIGN_IN_CANCELLED.
        screen.receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertEquals("GooglePlayGames.connect_failed(google_play_games, SIGN_IN_CANCELLED)", lastSignal());

        addAccount("eli@example.com");
        // The same request is answered again with OK and an account name. That account has to
        // exist first for the connect to succeed.
        screen.receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "eli@example.com"));
        assertTrue(lastSignal().startsWith("GooglePlayGames.connect_success(google_play_games, , g"));
    }

    @Test
    public void rateAppOpensTheStorePageAtOnceOrWhenTheReviewFlowFails()
    {
        String store = "market://details?id=" + app.get().getPackageName();
        // Passing true starts the store page view immediately.
        assertTrue(plugin.RateApp(true));
        assertEquals(store, screen.getNextStartedActivity().getDataString());

        assertTrue(plugin.RateApp(false));
        // Passing false starts nothing at once. Once the looper runs the failed review flow, the
        // same store URI opens as a view.
        assertNull(screen.getNextStartedActivity());
        shadowOf(getMainLooper()).idle();
        Intent view = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(store, view.getDataString());
    }
}

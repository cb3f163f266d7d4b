/*
 * Tests Google Play Games sign-in started through RogueActivity.BeginAuthServiceConnect by reading
 * the OnAuthServiceConnectEvent calls that reach the engine. connect starts a connection for
 * "google_play_games" and idles the looper so the queued sign-in work runs. addAccount registers a
 * Google account with Robolectric's AccountManager shadow, so sign-in can find a player. The tests
 * cover success and logout, the sign-in screen's result, a silent sign-in before and after the
 * engine is initialised, and a player lookup that times out. tearDown sets the static
 * PlayersClient delay back to zero, because the timeout test raises it.
 */
package com.melririx.rogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.PlayersClient;
import com.melririx.videopoker_free.VideoPoker;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest
{
    /**
     * Prefix used both to find the last engine call and to count every connect event.
     */
    static final String EVENT = "OnAuthServiceConnectEvent";
    ActivityController<VideoPoker> game;
    RogueActivity app;

    @Before
    public void setUp()
    {
        game = Game.launch();
        app = game.get();
    }

    @After
    public void tearDown()
    {
        PlayersClient.setCurrentPlayerDelay(0);
        Game.close(game);
    }

    void connect(boolean okToShowUI)
    {
        app.BeginAuthServiceConnect("google_play_games", "", okToShowUI);
        Game.idle();
    }

    void addAccount(String name)
    {
        // The account type "com.google" is what makes the account count as a Google account for
        // sign-in.
        shadowOf(AccountManager.get(app)).addAccount(new Account(name, "com.google"));
    }

    @Test
    public void connectTellsTheEngineThePlayerAndLogoutClearsIt() throws Exception
    {
        addAccount("ann@example.com");
        connect(true);
        RogueGooglePlayGames games = app.m_pGooglePlayGames;
        String call = Game.lastEngineCall(EVENT);
        // The call is passed as the failure message, and the prefix fixes the fields in order:
        // success flag, empty error, service name, empty field, player id, false, then a JSON
        // object.
        assertTrue(call, call.startsWith(EVENT + "(true, , google_play_games, , " + games.m_sPlayerID + ", false, {"));
        // The JSON runs from the first '{' to just before the closing ')', and its auth_code must
        // match the server auth code kept on the games object.
        assertEquals(games.m_sServerAuthCode, new JSONObject(call.substring(call.indexOf('{'), call.length() - 1)).getString("auth_code"));

        app.AuthServiceLogout("google_play_games");
        Game.idle();
        // Logout sets the player id to an empty string, unlike the null it holds before any lookup
        // succeeds.
        assertEquals("", games.m_sPlayerID);
    }

    @Test
    public void signInScreenResultIsRoutedToOnSignInResult()
    {
        connect(true);
        ShadowActivity shadow = shadowOf(app);
        ShadowActivity.IntentForResult screen = shadow.getNextStartedActivityForResult();
        // Request code 4000 is how the activity's result is routed back to the sign-in handling.
        assertEquals(4000, screen.requestCode);
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, screen.intent.getAction());

        // A cancelled result with no data is reported as SIGN_IN_CANCELLED, with an empty player
        // and a null JSON field.
        shadow.receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        Game.idle();
        assertTrue(Game.lastEngineCall(EVENT).startsWith(EVENT + "(false, SIGN_IN_CANCELLED, google_play_games, , , false, null)"));

        // The account must exist before the OK result that names it, or the sign-in could not
        // resolve to a player.
        addAccount("bob@example.com");
        shadow.receiveResult(screen.intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "bob@example.com"));
        Game.idle();
        assertTrue(Game.lastEngineCall(EVENT).startsWith(EVENT + "(true, , google_play_games, , g"));
    }

    @Test
    public void silentFailureReachesTheEngineOnlyOnceItRuns()
    {
        // While the engine is not initialised, the silent failure is held back, and no connect
        // event reaches the engine.
        app.m_bRogueInitialized = false;
        connect(false);
        assertNull(Game.lastEngineCall(EVENT));

        app.m_bRogueInitialized = true;
        connect(false);
        assertEquals(EVENT + "(false, SIGN_IN_REQUIRED, google_play_games, , , false, null)", Game.lastEngineCall(EVENT));
        // With okToShowUI false, the failure does not start the sign-in screen.
        assertNull(shadowOf(app).getNextStartedActivityForResult());
    }

    @Test
    public void slowPlayerLookupTimesOutAndItsLateResultIsDropped()
    {
        addAccount("cy@example.com");
        // The player lookup answers after 7000 ms, later than the 5 seconds of looper time idled
        // below.
        PlayersClient.setCurrentPlayerDelay(7000);
        connect(false);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // After 5 seconds the connect is reported as TIMEOUT.
        assertEquals(EVENT + "(false, TIMEOUT, google_play_games, , , false, null)", Game.lastEngineCall(EVENT));

        // Two more seconds bring the clock to 7 seconds, so the late lookup result arrives and
        // must be dropped: there is still one event, the player id is still null, and the
        // timed-out request ids are cleared.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, Game.engine().stream().filter(line -> line.startsWith(EVENT)).count());
        assertNull(app.m_pGooglePlayGames.m_sPlayerID);
        assertTrue(app.m_pGooglePlayGames.m_pTimedOutRequestIDs.isEmpty());
    }
}

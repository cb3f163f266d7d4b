/*
 * Helpers shared by the tests: launch runs a full activity setup, close runs pause, stop and
 * destroy, engine reads the engine's calls from the log under the game's tag, and buyOnWebPage
 * plays a purchase through the web page back into onActivityResult.
 */
package com.melririx.rogue;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.melririx.videopoker_free.R;
import com.melririx.videopoker_free.VideoPoker;

import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Test support: launches the game as its start does, and reads what the engine stand-in logged.
 */
final class Game
{
    static ActivityController<VideoPoker> launch()
    {
        ActivityController<VideoPoker> controller = Robolectric.buildActivity(VideoPoker.class).setup();
        // Runs work posted during setup, such as runOnUiThread blocks, before a test looks.
        idle();
        return controller;
    }

    static void close(ActivityController<VideoPoker> controller)
    {
        controller.pause().stop().destroy();
    }

    static void idle()
    {
        shadowOf(getMainLooper()).idle();
    }

    /** The engine's log lines, e.g. "OtherEvent(OnSofttext:ab)". */
    static List<String> engine()
    {
        return ShadowLog.getLogsForTag("VideoPoker_free").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** The user buys on the in-app web page; the page's result goes back to the game. */
    static void buyOnWebPage(RogueActivity game, String method, String offer, String userId)
    {
        // Opens the page, takes the intent it started and builds the page activity from it.
        game.OpenWebPage("https://shop", "Game", "Back");
        Intent open = shadowOf(game).getNextStartedActivity();
        ActivityController<WebKitActivity> page = Robolectric.buildActivity(WebKitActivity.class, open).setup();
        WebView view = page.get().findViewById(R.id.webview);
        // Feeds the page's WebViewClient a purchase link, which sets the page's result.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "rogue://InAppPurchase?payment_method=" + method
                + "&catalog_item_offer_name=" + offer + "&user_id=" + userId + "&catalog_edition=e1");
        // Returns that result code and intent to the game, which reach its onActivityResult.
        shadowOf(game).receiveResult(open, shadowOf(page.get()).getResultCode(), shadowOf(page.get()).getResultIntent());
        page.pause().stop().destroy();
    }

    static String lastEngineCall(String name)
    {
        List<String> calls = engine().stream().filter(msg -> msg.startsWith(name + "(")).collect(Collectors.toList());
        // null when the engine never got that call.
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }
}

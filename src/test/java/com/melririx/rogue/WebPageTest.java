/*
 * Tests WebKitActivity, the in-app web page the game opens through OpenWebPage. open builds and
 * sets up the page from an intent. click hands a URL to the page's WebViewClient as if a link were
 * tapped. assertEndedOk checks that the page finished with RESULT_OK. Links with the rogue scheme
 * end the page, either with a purchase request or with a plain return, while ordinary links load
 * inside the view. emptyStore clears the billing catalogue before each test, so a purchase made
 * from the page finds no product details.
 */
package com.melririx.rogue;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.melririx.videopoker_free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest
{
    static final String PAGE = "http://localhost/shop";

    @Before
    public void emptyStore()
    {
        BillingClient.resetStore();
    }

    static WebKitActivity open(Intent intent)
    {
        return Robolectric.buildActivity(WebKitActivity.class, intent).setup().get();
    }

    static void click(WebKitActivity page, String url)
    {
        WebView view = page.findViewById(R.id.webview);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    static void assertEndedOk(WebKitActivity page)
    {
        assertTrue(page.isFinishing());
        assertEquals(RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void pageShowsAndBuysInTheStoreItsPaymentMethodNames()
    {
        var game = Game.launch();
        game.get().OpenWebPage(PAGE, "Play", "Back");
        ShadowActivity.IntentForResult started = shadowOf(game.get()).getNextStartedActivityForResult();
        // The game starts the page for a result with request code 5000, and that code routes the
        // result back to the game.
        assertEquals(5000, started.requestCode);
        WebKitActivity page = open(started.intent);
        // The two label arguments of OpenWebPage become the Return-to-game and Back button texts.
        assertEquals("Play Back", ((Button) page.findViewById(R.id.ReturnToGameButton)).getText() + " " + ((Button) page.findViewById(R.id.BackButton)).getText());
        assertEquals(PAGE, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        // The InAppPurchase link's query parameters come back as result extras under the result
        // code RESULT_BUY_ITEM.
        click(page, "rogue://InAppPurchase?payment_method=android_market&catalog_item_offer_name=coins_100&user_id=u1&catalog_edition=1");
        assertTrue(page.isFinishing());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals(WebKitActivity.RESULT_BUY_ITEM, shadowOf(page).getResultCode());
        assertEquals("android_market coins_100 u1 1", String.join(" ", result.getStringExtra("PaymentMethod"), result.getStringExtra("CatalogItemOfferName"), result.getStringExtra("UserID"), result.getStringExtra("CatalogEdition")));

        // The buy result is fed back to the game, and with the empty store it ends as a
        // PaymentError for coins_100.
        shadowOf(game.get()).receiveResult(started.intent, WebKitActivity.RESULT_BUY_ITEM, result);
        Game.idle();
        assertEquals("PaymentEvent(android_market, PaymentError, {\"DisplayMessage\":1, \"ErrorDetail\": \"Product details not found for sku: coins_100\"})", Game.lastEngineCall("PaymentEvent"));
        Game.close(game);
    }

    @Test
    public void returnBackAndTheBackKeyEndItAndLinksLoadInTheView()
    {
        // The page needs only a "url" extra to open.
        Intent intent = new Intent().putExtra("url", PAGE);
        WebKitActivity page = open(intent);
        // An http link loads in the same view and leaves the page open.
        click(page, "http://localhost/other");
        assertEquals("http://localhost/other", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertFalse(page.isFinishing());
        click(page, "rogue://ReturnToGame");
        assertEndedOk(page);

        page = open(intent);
        page.findViewById(R.id.BackButton).performClick();
        assertEndedOk(page);

        page = open(intent);
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both the down and the up key events are sent before the page is expected to have
        // finished.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEndedOk(page);
    }
}

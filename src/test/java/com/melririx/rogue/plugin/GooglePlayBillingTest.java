/*
 * Runs the Play billing plugin against a BillingClient whose catalog, owned purchases and next
 * flow outcome are static and staged before launch. Each test stages that store, launches the
 * activity, calls the plugin, runs the main looper, then reads signals from the "godot" log with
 * the plugin prefix removed. A paid purchase signals payment_requested, sku_details and
 * payment_received in that order. Confirming orders by purchase token consumes or acknowledges
 * them, and failures come back as error signals with a display flag and detail text.
 */
package com.melririx.rogue.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.godot.game.GodotApp;
import com.melririx.rogue.plugin.googleplaybilling.GooglePlayBilling;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayBillingTest
{
    ActivityController<GodotApp> app;
    GooglePlayBilling billing;

    @Before
    public void setUp()
    {
        // The store lives in static state on BillingClient, so it is cleared before every test.
        BillingClient.resetStore();
    }

    @After
    public void tearDown()
    {
        app.pause().stop().destroy();
    }

    void launch()
    {
        app = Robolectric.buildActivity(GodotApp.class).setup();
        // Idling lets the client connection and startup work finish, so isReady holds when the
        // test starts.
        idle();
        billing = (GooglePlayBilling) app.get().getPlugins().get("GooglePlayBilling");
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The plugin's signals, e.g. "payment_cancelled(android_market)". */
    static List<String> signals()
    {
        return ShadowLog.getLogsForTag("godot").stream().filter(log -> log.msg.startsWith("GooglePlayBilling."))
                .map(log -> log.msg.substring(18)).collect(Collectors.toList());
    }

    @Test
    public void purchaseEmitsTheFlowAsSignals() throws Exception
    {
        String coins = "{\"productId\":\"coins_300\",\"type\":\"inapp\"}";
        BillingClient.addCatalogItem(new SkuDetails(coins));
        launch();
        assertTrue(billing.isReady());

        // Marks the next billing flow as paid, so the purchase below completes.
        BillingClient.payNextBillingFlow();
        billing.purchase("coins_300", "u1", "", "");
        idle();
        List<String> signals = signals();
        assertEquals("payment_requested(android_market)", signals.get(0));
        assertEquals("sku_details(android_market, {\"items\": [" + coins + "]})", signals.get(1));
        // Strips the signal wrapper to leave the JSON payload. (?s) lets .* match across line
        // breaks.
        String received = signals.get(2).replaceFirst("(?s)^payment_received\\(android_market, (.*)\\)$", "$1");
        // signed_data is itself a JSON string, so it is parsed a second time.
        JSONObject signed = new JSONObject(new JSONObject(received).getString("signed_data"));
        assertEquals("u1", signed.getString("obfuscatedAccountId"));

        // Consumed, the item can be bought again: this time the buyer cancels
        billing.confirmPurchases("{\"orders\":[{\"consumeable\":true,\"purchaseToken\":\"" + signed.getString("purchaseToken") + "\"}]}");
        // No payment is staged for this second flow.
        billing.purchase("coins_300", "u1", "", "");
        idle();
        assertEquals("payment_cancelled(android_market)", signals().get(4));
    }

    @Test
    public void confirmAcknowledgesAndErrorsAreSignalled() throws Exception
    {
        BillingClient.addOwnedPurchase(new Purchase("{\"productId\":\"coins_1\",\"purchaseToken\":\"t5\",\"acknowledged\":false}", ""));
        launch();
        // A non-consumable order is acknowledged. The list is then cleared and queried again, so
        // the check reads what the store recorded rather than the object held before.
        billing.confirmPurchases("{\"orders\":[{\"consumeable\":false,\"purchaseToken\":\"t5\"}]}");
        billing.purchases.clear();
        billing.queryPurchases();
        idle();
        assertTrue(billing.purchases.get(0).isAcknowledged());

        billing.purchase("coins_9", "u1", "", "");
        idle();
        // An unknown sku ends the purchase with a payment_error naming it, with DisplayMessage set
        // to 1.
        assertEquals("payment_error(android_market, {\"DisplayMessage\":1, \"ErrorDetail\": \"Product details not found for sku: coins_9\"})", signals().get(3));
        // The callbacks are called directly with failure codes and null lists to reach the error
        // signals.
        billing.onSkuDetailsResponse(new BillingResult(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE, ""), null);
        assertEquals("sku_details_error(android_market)", signals().get(4));
        billing.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.ERROR, ""), null);
        // The detail carries the numeric code of the ERROR response.
        assertEquals("payment_error(android_market, {\"DisplayMessage\":1, \"ErrorDetail\": \"Purchase Error 6\"})", signals().get(5));
    }
}

/*
 * Tests both stores: Google Play Billing through the RogueBillingClientLifecycle singleton, and
 * Amazon in-app purchasing through the activity, by reading PaymentEvent and SetHas…InAppBilling
 * engine calls. setUp empties the billing store and the singleton's purchase list. It also resets
 * Amazon's PurchasingManager, gives the default user three ENTITLED receipts (gems_0 to gems_2),
 * and makes AsyncTasks run inline. Helpers register catalogue items or owned purchases, pull one
 * event's payload out of the last PaymentEvent, count engine lines, and read Amazon's per-user
 * offset from SharedPreferences. Amazon tests set m_bEnableAmazonInAppStore before setup, because
 * the activity reads it when it is created.
 */
package com.melririx.rogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.inapp.purchasing.Item.ItemType;
import com.amazon.inapp.purchasing.PurchaseResponse.PurchaseRequestStatus;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.melririx.videopoker_free.VideoPoker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class StoresTest
{
    /**
     * Process-wide singleton; setUp resets its purchases, because they would otherwise carry over
     * from one test to the next.
     */
    RogueBillingClientLifecycle billing;
    ActivityController<VideoPoker> game;

    @Before
    public void setUp()
    {
        BillingClient.resetStore();
        // A process-wide singleton: its purchases survive between tests
        billing = RogueBillingClientLifecycle.getInstance(RuntimeEnvironment.getApplication());
        billing.purchases.setValue(new ArrayList<>());
        PurchasingManager.reset();
        // Three receipts for the default user give launch-time updates something to page through
        // and store an offset for.
        for (int n = 0; n < 3; n++) PurchasingManager.addReceipt(PurchasingManager.DEFAULT_USER_ID, new Receipt("gems_" + n, ItemType.ENTITLED, "r" + n, null));
        // The Amazon observer's AsyncTasks run when the main looper reaches them
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown()
    {
        Game.close(game);
    }

    static String item(String sku, String type) throws Exception
    {
        String json = "{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\"}";
        BillingClient.addCatalogItem(new SkuDetails(json));
        // Also returns the catalogue reply the engine should get, e.g. item("coins_100", "inapp")
        // gives {"items": [{"productId":"coins_100","type":"inapp"}]}.
        return "{\"items\": [" + json + "]}";
    }

    static void own(String sku, String type, String token, String extra) throws Exception
    {
        // extra is spliced in raw after purchaseToken, so it must be one valid JSON member such as
        // "\"acknowledged\":false".
        BillingClient.addOwnedPurchase(new Purchase("{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\",\"purchaseToken\":\"" + token + "\"," + extra + "}", ""));
    }

    static String payment(String event)
    {
        // (?s) lets the payload span lines. If the last PaymentEvent is a different event, the
        // regex does not match and the whole line is returned, so the assertion shows the
        // unexpected call.
        return Game.lastEngineCall("PaymentEvent").replaceFirst("(?s)^PaymentEvent\\(android_market, " + event + ", (.*)\\)$", "$1");
    }

    static long count(String text)
    {
        return Game.engine().stream().filter(line -> line.contains(text)).count();
    }

    void launchWithAmazon()
    {
        game = Robolectric.buildActivity(VideoPoker.class);
        // The flag must be set between building and setup, because onCreate runs during setup.
        game.get().m_bEnableAmazonInAppStore = true;
        game.setup();
        Game.idle();
    }

    static SharedPreferences prefs(String user)
    {
        return RuntimeEnvironment.getApplication().getSharedPreferences(user, Context.MODE_PRIVATE);
    }

    static JSONObject received() throws Exception
    {
        return new JSONObject(Game.lastEngineCall("PaymentEvent").replaceFirst("(?s)^PaymentEvent\\(amazon_appstore, PaymentReceived, (.*)\\)$", "$1"));
    }

    static boolean pagedOn()
    {
        // True once the observer logged that it is fetching another page of purchase updates.
        return ShadowLog.getLogsForTag("AmazonPurchasingObserver").stream().anyMatch(log -> log.msg.startsWith("Initiating Another"));
    }

    @Test
    public void setupCatalogueAndAPaidPurchaseReachTheEngine() throws Exception
    {
        item("coins_100", "inapp");
        String membership = item("gold_membership_1__sub", "subs");
        game = Game.launch();
        assertEquals("SetHasGoogleInAppBilling(true)", Game.lastEngineCall("SetHasGoogleInAppBilling"));

        // One query has one sku type: with the membership resolved, subscriptions
        billing.querySkuDetails("coins_100,gold_membership_1", "u1");
        Game.idle();
        // Only the subscription item comes back; coins_100 is absent, because this query resolved
        // to the subs type.
        assertEquals(membership, payment("SkuDetails"));

        // Makes the next billing flow succeed, so the web-page purchase becomes a PaymentReceived.
        BillingClient.payNextBillingFlow();
        Game.buyOnWebPage(game.get(), "android_market", "gold_membership_1", "u1");
        Game.idle();
        JSONObject paid = new JSONObject(payment("PaymentReceived"));
        assertEquals("4", paid.getString("api"));
        JSONObject signed = new JSONObject(paid.getString("signed_data"));
        assertEquals("gold_membership_1__sub", signed.getString("productId"));
        assertEquals("u1", signed.getString("obfuscatedAccountId"));
    }

    @Test
    public void aSkuWithoutDetailsIsQueriedOnceThenBoughtOrReported() throws Exception
    {
        item("gems_10", "inapp");
        game = Game.launch();

        Game.buyOnWebPage(game.get(), "android_market", "gems_10", "u1");
        Game.idle();
        // gems_10 has details but no payNextBillingFlow, so the flow ends as PaymentCancelled with
        // an empty payload.
        assertEquals("PaymentEvent(android_market, PaymentCancelled, )", Game.lastEngineCall("PaymentEvent"));

        Game.buyOnWebPage(game.get(), "android_market", "gems_5", "u1");
        Game.idle();
        assertEquals("{\"DisplayMessage\":1, \"ErrorDetail\": \"Product details not found for sku: gems_5\"}", payment("PaymentError"));
        // Two SkuDetails lines over two purchases: each sku's details are queried once.
        assertEquals(2, count("SkuDetails"));
    }

    @Test
    public void confirmConsumesConsumeablesAndAcknowledgesTheRest() throws Exception
    {
        own("coins_100", "inapp", "t1", "\"acknowledged\":false");
        own("gold_membership_2__sub", "subs", "t2", "\"acknowledged\":false");
        game = Game.launch();
        // Each unacknowledged owned purchase is sent to the engine at launch.
        assertEquals(2, count("PaymentReceived"));

        // The consumeable order (t1) is consumed and the other (t2) is acknowledged, so after a
        // fresh query only t2 remains, now acknowledged.
        billing.ConfirmPurchases(new JSONObject("{\"orders\":[{\"consumeable\":true,\"purchaseToken\":\"t1\"},{\"consumeable\":false,\"purchaseToken\":\"t2\"}]}"));
        billing.purchases.setValue(new ArrayList<>());
        billing.queryPurchases();
        List<Purchase> owned = billing.purchases.getValue();
        assertEquals(1, owned.size());
        assertEquals("t2", owned.get(0).getPurchaseToken());
        assertTrue(owned.get(0).isAcknowledged());
    }

    @Test
    public void aSubscriptionOfAnotherUserBlocksTheUpgrade() throws Exception
    {
        own("gold_membership_1__sub", "subs", "t3", "\"obfuscatedAccountId\":\"u2\"");
        own("silver_membership_1__sub", "subs", "t4", "\"developerPayload\":\"{\\\"UserID\\\":\\\"u2\\\"}\"");
        String plain = item("gold_membership_1", "inapp");
        String membership = item("gold_membership_1__sub", "subs");
        game = Game.launch();

        billing.querySkuDetails("gold_membership_1", "u1");
        Game.idle();
        // For u1, the subscription owned by u2 blocks the upgrade, and the plain inapp item is
        // returned; for u2 the subscription item is returned.
        assertEquals(plain, payment("SkuDetails"));
        billing.querySkuDetails("gold_membership_1", "u2");
        Game.idle();
        assertEquals(membership, payment("SkuDetails"));
    }

    @Test
    public void aFailedSetupTellsTheEngineThereIsNoBilling()
    {
        billing.purchases.setValue(null); // as in a new process: no purchases were queried
        // The activity is only created, and setup is finished by hand with BILLING_UNAVAILABLE.
        game = Robolectric.buildActivity(VideoPoker.class).create();
        billing.onBillingSetupFinished(new BillingResult(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, ""));
        assertEquals("SetHasGoogleInAppBilling(false)", Game.lastEngineCall("SetHasGoogleInAppBilling"));

        billing.querySkuDetails("gold_membership_1", "u1");
        Game.idle();
        // With billing unavailable, a details query reports SkuDetailsError with an empty payload.
        assertEquals("PaymentEvent(android_market, SkuDetailsError, )", Game.lastEngineCall("PaymentEvent"));
    }

    @Test
    public void aPurchaseEndingInAnErrorIsReported()
    {
        game = Game.launch();
        billing.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.ERROR, ""), null);
        // The error detail holds the response code's numeric value, which is 6 for
        // BillingResponseCode.ERROR.
        assertEquals("{\"DisplayMessage\":1, \"ErrorDetail\": \"Purchase Error 6\"}", payment("PaymentError"));
    }

    @Test
    public void sdkUserUpdatesAndAWebPagePurchaseReachTheEngine() throws Exception
    {
        PurchasingManager.addCatalogItem("coins_100", ItemType.CONSUMABLE);
        PurchasingManager.setNextPurchaseStatus(PurchaseRequestStatus.SUCCESSFUL);
        launchWithAmazon();
        assertEquals("SetHasAmazonInAppBilling(true, true)", Game.lastEngineCall("SetHasAmazonInAppBilling"));
        // After reading the default user's three receipts, the stored offset is "3", and a further
        // page was requested.
        assertEquals("3", prefs(PurchasingManager.DEFAULT_USER_ID).getString("offset", null));
        assertTrue(pagedOn());

        Game.buyOnWebPage(game.get(), "amazon_appstore", "coins_100", "p1");
        // Amazon's purchase screen covers the game until the purchase is done
        game.pause();
        Game.idle();
        game.resume();
        JSONObject paid = received();
        String requestId = paid.getString("request_id");
        // The purchase token and request id change from run to run, so the token is removed and
        // the id is read back before the whole object is compared.
        assertFalse(paid.remove("purchase_token").toString().isEmpty());
        assertEquals("{\"plaza_user_id\":\"p1\",\"catalog\":\"e1\",\"offer_name\":\"coins_100\",\"request_id\":\"" + requestId
                + "\",\"sku\":\"coins_100\",\"item_type\":\"CONSUMABLE\",\"user_id\":\"SandboxUser\"}", paid.toString());
    }

    @Test
    public void updatesStartFromTheUsersStoredOffset()
    {
        // Starting from a stored offset of 2, updates need no further page, and the offset still
        // ends at 3.
        prefs(PurchasingManager.DEFAULT_USER_ID).edit().putString("offset", "2").commit();
        launchWithAmazon();
        assertFalse(pagedOn());
        assertEquals("3", prefs(PurchasingManager.DEFAULT_USER_ID).getString("offset", null));
    }

    @Test
    public void aPurchaseOfAnotherUserCarriesThatUsersId() throws Exception
    {
        PurchasingManager.reset(); // the first user owns nothing
        launchWithAmazon();
        PurchasingManager.setSandboxUserId("u2");
        for (int n = 0; n < 3; n++) PurchasingManager.addReceipt("u2", new Receipt("gems_" + n, ItemType.ENTITLED, "r" + n, null));
        // u2's offset is stored before the purchase, so the update for u2 starts from it.
        prefs("u2").edit().putString("offset", "2").commit();
        PurchasingManager.addCatalogItem("coins_100", ItemType.CONSUMABLE);
        PurchasingManager.setNextPurchaseStatus(PurchaseRequestStatus.SUCCESSFUL);
        Game.buyOnWebPage(game.get(), "amazon_appstore", "coins_100", "p1");
        Game.idle();
        assertEquals("u2", game.get().getCurrentAmazonUser());
        assertEquals("u2", received().getString("user_id"));
        assertFalse(pagedOn()); // updates restart from u2's own offset, one page from there
    }

    @Test
    public void failedInvalidAndAlreadyEntitledPurchasesAreErrors()
    {
        PurchasingManager.addCatalogItem("gems_9", ItemType.ENTITLED);
        launchWithAmazon();
        // An unknown sku, a gems_9 purchase with no SUCCESSFUL status set, and an ALREADY_ENTITLED
        // gems_9 purchase are each expected to give one PaymentError.
        Game.buyOnWebPage(game.get(), "amazon_appstore", "nothing", "p1");
        Game.buyOnWebPage(game.get(), "amazon_appstore", "gems_9", "p1");
        PurchasingManager.setNextPurchaseStatus(PurchaseRequestStatus.ALREADY_ENTITLED);
        Game.buyOnWebPage(game.get(), "amazon_appstore", "gems_9", "p1");
        Game.idle();
        // Queued payment events are processed explicitly before counting.
        game.get().ProcessPaymentEvents();
        assertEquals(3, count("PaymentEvent(amazon_appstore, PaymentError, )"));
    }
}

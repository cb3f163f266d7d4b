/*
 * The store lives in static fields, so every client and every test in one process share its
 * catalogue, owned purchases and pending payment until resetStore; Play Billing keeps these in the
 * Play Store service. No real account is involved: a connection always succeeds, and a billing
 * flow shows no purchase screen.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Play Billing library's BillingClient, talking to a plain in-process store
 * shared by every client: an empty catalogue and no owned purchases unless a test adds them, and
 * every billing flow ends unpaid (USER_CANCELED) unless a test pays it. Answers come on the main
 * looper.
 */
public class BillingClient
{
    /** The response codes of a BillingResult. */
    public static final class BillingResponseCode
    {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    /** The sku types. */
    public static final class SkuType
    {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    // The store every client talks to
    private static final List<SkuDetails> s_Catalogue = new ArrayList<>();
    private static final List<Purchase> s_OwnedPurchases = new ArrayList<>();
    private static boolean s_bPayNextBillingFlow;

    private final PurchasesUpdatedListener m_PurchasesUpdatedListener;
    private boolean m_bReady;

    BillingClient(PurchasesUpdatedListener purchasesUpdatedListener)
    {
        m_PurchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored here; Play Billing's client binds to the Play Store service through
     * it.
     */
    public static Builder newBuilder(Context context)
    {
        return new Builder();
    }

    //------------------------------------------------------------
    // Test hooks
    //------------------------------------------------------------

    /** Test hook: puts an item in the store's catalogue. */
    public static void addCatalogItem(SkuDetails skuDetails)
    {
        s_Catalogue.add(skuDetails);
    }

    /** Test hook: gives the user a purchase, filed under the "type" in its JSON (INAPP when missing). */
    public static void addOwnedPurchase(Purchase purchase)
    {
        s_OwnedPurchases.add(purchase);
    }

    /** Test hook: the next billing flow ends paid instead of cancelled. */
    public static void payNextBillingFlow()
    {
        s_bPayNextBillingFlow = true;
    }

    /** Test hook: empties the catalogue and the owned purchases and forgets a pending payment. */
    public static void resetStore()
    {
        s_Catalogue.clear();
        s_OwnedPurchases.clear();
        s_bPayNextBillingFlow = false;
    }

    //------------------------------------------------------------
    // Connection
    //------------------------------------------------------------

    public boolean isReady()
    {
        return m_bReady;
    }

    public void startConnection(BillingClientStateListener listener)
    {
        // Setup always ends OK here, while Play Billing can report failures such as
        // BILLING_UNAVAILABLE.
        post(() ->
        {
            m_bReady = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public void endConnection()
    {
        m_bReady = false;
    }

    //------------------------------------------------------------
    // Catalogue and purchases
    //------------------------------------------------------------

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener)
    {
        if (!m_bReady)
        {
            post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), null));
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList())
        {
            for (SkuDetails skuDetails : s_Catalogue)
            {
                if (skuDetails.getSku().equals(sku) && skuDetails.getType().equals(params.getSkuType()))
                {
                    found.add(skuDetails);
                }
            }
        }
        post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener)
    {
        if (!m_bReady)
        {
            post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), new ArrayList<>()));
            return;
        }
        List<Purchase> owned = ownedPurchases(skuType);
        post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), owned));
    }

    /** The owned purchases of that type, at once (a null list when not ready). */
    public Purchase.PurchasesResult queryPurchases(String skuType)
    {
        return new Purchase.PurchasesResult(m_bReady ? ownedPurchases(skuType) : null);
    }

    /**
     * Starts a billing flow: OK, then the PurchasesUpdatedListener hears USER_CANCELED, or
     * ITEM_ALREADY_OWNED when the sku is owned, or OK with the new purchase when a test called
     * payNextBillingFlow.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
    {
        if (!m_bReady)
        {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        boolean bPay = s_bPayNextBillingFlow;
        s_bPayNextBillingFlow = false;

        SkuDetails skuDetails = params.getSkuDetails();
        if (findOwnedPurchaseOfSku(skuDetails.getSku()) != null)
        {
            post(() -> m_PurchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null));
        }
        else if (!bPay)
        {
            post(() -> m_PurchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        }
        else
        {
            Purchase purchase = makePurchase(skuDetails, params.getObfuscatedAccountId());
            post(() ->
            {
                s_OwnedPurchases.add(purchase);
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                m_PurchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases);
            });
        }
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener)
    {
        int code = BillingResponseCode.SERVICE_DISCONNECTED;
        if (m_bReady)
        {
            int n = indexOfOwnedPurchase(params.getPurchaseToken());
            code = n < 0 ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK;
            if (n >= 0)
            {
                s_OwnedPurchases.set(n, acknowledged(s_OwnedPurchases.get(n)));
            }
        }
        final int responseCode = code;
        post(() -> listener.onAcknowledgePurchaseResponse(result(responseCode)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener)
    {
        String purchaseToken = params.getPurchaseToken();
        int code = BillingResponseCode.SERVICE_DISCONNECTED;
        if (m_bReady)
        {
            int n = indexOfOwnedPurchase(purchaseToken);
            code = n < 0 ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK;
            if (n >= 0)
            {
                s_OwnedPurchases.remove(n);
            }
        }
        final int responseCode = code;
        post(() -> listener.onConsumeResponse(result(responseCode), purchaseToken));
    }

    /** No message is pending on this device: the listener hears NO_ACTION_NEEDED. */
    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener listener)
    {
        if (!m_bReady)
        {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        post(() -> listener.onInAppMessageResponse(new InAppMessageResult(InAppMessageResult.InAppMessageResponseCode.NO_ACTION_NEEDED)));
        return result(BillingResponseCode.OK);
    }

    //------------------------------------------------------------
    // Helpers
    //------------------------------------------------------------

    private static BillingResult result(int responseCode)
    {
        return new BillingResult(responseCode, "");
    }

    private static void post(Runnable runnable)
    {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static List<Purchase> ownedPurchases(String skuType)
    {
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : s_OwnedPurchases)
        {
            if (purchase.getSkuType().equals(skuType))
            {
                owned.add(purchase);
            }
        }
        return owned;
    }

    private static Purchase findOwnedPurchaseOfSku(String sku)
    {
        for (Purchase purchase : s_OwnedPurchases)
        {
            if (purchase.getSkus().contains(sku))
            {
                return purchase;
            }
        }
        return null;
    }

    private static int indexOfOwnedPurchase(String purchaseToken)
    {
        for (int n = 0; n < s_OwnedPurchases.size(); n++)
        {
            if (s_OwnedPurchases.get(n).getPurchaseToken().equals(purchaseToken))
            {
                return n;
            }
        }
        return -1;
    }

    /** The purchase a paid flow makes, with a purchase token made on the device. */
    private static Purchase makePurchase(SkuDetails skuDetails, String obfuscatedAccountId)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("productId", skuDetails.getSku());
            json.put("type", skuDetails.getType());
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("purchaseState", 1);
            json.put("acknowledged", false);
            if (obfuscatedAccountId != null)
            {
                json.put("obfuscatedAccountId", obfuscatedAccountId);
            }
            // A paid purchase carries an empty signature, unlike Play Billing, whose purchases
            // come signed by Google Play.
            return new Purchase(json.toString(), "");
        }
        catch (JSONException ex)
        {
            throw new IllegalStateException(ex);
        }
    }

    /** The same purchase, marked acknowledged. */
    private static Purchase acknowledged(Purchase purchase)
    {
        try
        {
            JSONObject json = new JSONObject(purchase.getOriginalJson());
            json.put("acknowledged", true);
            return new Purchase(json.toString(), purchase.getSignature());
        }
        catch (JSONException ex)
        {
            throw new IllegalStateException(ex);
        }
    }

    /** Builds a BillingClient. */
    public static class Builder
    {
        private PurchasesUpdatedListener m_PurchasesUpdatedListener;

        Builder()
        {
        }

        public Builder setListener(PurchasesUpdatedListener listener)
        {
            m_PurchasesUpdatedListener = listener;
            return this;
        }

        /** Pending purchases never happen here; nothing to keep. */
        public Builder enablePendingPurchases()
        {
            return this;
        }

        /**
         * Builds with no listener set and without enablePendingPurchases, where Play Billing's
         * build throws IllegalArgumentException.
         */
        public BillingClient build()
        {
            return new BillingClient(m_PurchasesUpdatedListener);
        }
    }
}

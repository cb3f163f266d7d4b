package com.melririx.rogue.plugin.googleplaybilling;

import android.util.Log;

import androidx.collection.ArraySet;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.InAppMessageResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.godotengine.godot.plugin.SignalInfo;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayBilling extends GodotPlugin implements PurchasesUpdatedListener,
        BillingClientStateListener,
        SkuDetailsResponseListener {
    private static final String TAG = "GooglePlayBilling";

    private BillingClient billingClient;

    private String retryPurchaseSku;
    private String retryPurchaseUserId;
    /**
     * Filled by processPurchases and read by canBuySubscription.
     */
    public List<Purchase> purchases = new ArrayList<>();

    /**
     * Passed as the first argument of every signal this plugin emits.
     */
    public static final String m_strPaymentMethod = "android_market";

    //SkuDetails from billingClient.querySkuDetails()
    //Map: {sku_id (IN APP ID!): SkuDetails(sku, price, title, description, etc)}
    private Map<String, SkuDetails> skusWithSkuDetails = new HashMap<>();


    public GooglePlayBilling(Godot godot) {
        super(godot);
        Log.d(TAG, "GooglePlayBilling");

        //Initialize billingClient
        billingClient = BillingClient.newBuilder(getActivity())
                .setListener(this)
                .enablePendingPurchases()
                .build();

        //Once you create a BillingClient object, establish a connection to Google Play:
        //If we reach this point, onBillingSetupFinished will be called with appropriate result
        if (!billingClient.isReady()) {
            Log.d(TAG, "BillingClient: Start connection...");
            // The connection result arrives in onBillingSetupFinished. Until then isReady() is
            // false and the other calls log "not ready".
            billingClient.startConnection(this);
        }
    }

    @Override
    public void onMainDestroy() {
        Log.d(TAG, "onMainDestroy");

        // BillingClient can only be used once.
        // After calling endConnection(), we must create a new BillingClient.
        // It is closed even while it is still connecting.
        if (billingClient != null) {
            Log.d(TAG, "BillingClient can only be used once -- closing connection");
            billingClient.endConnection();
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int BillingResponse = billingResult.getResponseCode();
        String DebugMessage = billingResult.getDebugMessage();
        Log.d(TAG, "onBillingSetupFinished: " + BillingResponse + " " + DebugMessage);

        if (BillingResponse == BillingClient.BillingResponseCode.OK) {   // BILLING RESPONSE RESULT OK.
            // The billing client is ready.
            // You can query product details.

            //User might already own items and you want to query for past purchases
            //So as soon as you identify that there is an active connection, you should call queryPurchases
            //Once this is called, the functions onQueryPurchasesResponse and processPurchases are called again
            queryPurchases();

            //Init subscriptions InApp message
            showInAppMessages();

        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected");
    }

    private void showInAppMessages() {
        if (!billingClient.isReady()) {
            Log.e(TAG, "showInAppMessages: BillingClient is not ready");
        }
        InAppMessageParams inAppMessageParams = InAppMessageParams.newBuilder()
                .addInAppMessageCategoryToShow(
                        InAppMessageParams.InAppMessageCategoryId.TRANSACTIONAL)
                .build();
        // The category is TRANSACTIONAL only. The result is checked but not reported.
        billingClient.showInAppMessages(getActivity(), inAppMessageParams,
                new InAppMessageResponseListener() {
                    @Override
                    public void onInAppMessageResponse(InAppMessageResult inAppMessageResult) {
                        int responseCode = inAppMessageResult.getResponseCode();
                        if(responseCode == BillingClient.BillingResponseCode.OK) {
                            // Nothing to do on success.
                        }
                        else {
                            // Do nothing. Or you may choose to do other work
                            // according to  your business policy, but recommended not.
                            responseCode = BillingClient.BillingResponseCode.ERROR;
                        }
                    }
                });
    }

    // Once you retrieve SkuDetails objects, display the SkuDetails and allow users to initiate purchases.
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult,
                                     List<SkuDetails> skuDetailsList) {
        boolean hasError = true;

        if (billingResult != null) {
            //  Google Play responses
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();

            switch (responseCode) {
                case BillingClient.BillingResponseCode.OK: {
                    hasError = false;
                    Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                    if (skuDetailsList == null) {
                        Log.w(TAG, "onSkuDetailsResponse: null SkuDetails list");
                        hasError = true;
                    } else {
                        boolean firstItem = true;
                        // Builds {"items": [a,\nb]} from each item's original JSON. An empty list
                        // gives {"items": []}, and that is still emitted as sku_details.
                        String strJSON = "{\"items\": [";
                        for (SkuDetails skuDetails : skuDetailsList) {
                            skusWithSkuDetails.put(skuDetails.getSku(), skuDetails);
                            Log.i(TAG, "onSkuDetailsResponse: " + skuDetails.getSku() + "  " + skuDetails.getPrice() + "  " + skuDetails.getIntroductoryPrice() + " " + skuDetails.getPriceCurrencyCode());

                            if (firstItem) {
                                firstItem = false;
                            } else {
                                strJSON += ",\n";
                            }
                            strJSON += skuDetails.getOriginalJson();
                        }
                        strJSON += "]}";
                        emitSignal("sku_details", m_strPaymentMethod, strJSON);
                        Log.i(TAG, "onSkuDetailsResponse: Json " + strJSON);

                        //If was trying to purchase a sku but was not available, we will get the skuDetailsList and retryPurchase if available
                        if (retryPurchaseSku != null) {
                            requestPurchase(retryPurchaseSku, retryPurchaseUserId, false);
                            retryPurchaseSku = null;
                            retryPurchaseUserId = null;
                        }
                    }
                    break;
                }


                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                case BillingClient.BillingResponseCode.ERROR:
                    Log.e(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                    hasError = true;
                    break;

                case BillingClient.BillingResponseCode.USER_CANCELED:
                    Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                    hasError = true;
                    break;


                default:
                    Log.wtf(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                    hasError = true;
            }

        } else {
            Log.wtf(TAG, "onSkuDetailsResponse: null BillingResult");
            hasError = true;
        }

        // sku_details_error is emitted for every failure, including a null list with OK and
        // USER_CANCELED, whether or not a retry was pending.
        if (hasError) {
            //If was trying to purchase a sku but was not available, we will get notified here and inform plaza
            if (retryPurchaseSku != null) {
                reportErrorToPlaza("Product details not found for sku: " + retryPurchaseSku);
                retryPurchaseSku = null;
                retryPurchaseUserId = null;
            }
            emitSignal("sku_details_error", m_strPaymentMethod);
        }
    }

    public void queryPurchases() {
        if (!billingClient.isReady()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
        }
        //Already purchased items might need to go the list of purchases and acknowledge/consume
        Log.d(TAG, "queryPurchases: SUBS");
        // The SUBS and INAPP queries run asynchronously and may complete in either order. Both
        // feed processPurchases.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult,
                                                         List<Purchase> purchases) {
                        Log.i(TAG, "queryPurchases: SUBS purchase result ResponseCode: "
                                + billingResult.getResponseCode() + "   DebugMessage: " + billingResult.getDebugMessage()
                                + "   Purchases: " + purchases);

                        processPurchases(purchases);
                    }
                }
        );
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult,
                                                         List<Purchase> purchases) {
                        Log.i(TAG, "queryPurchases: INAPP purchase result ResponseCode: "
                                + billingResult.getResponseCode() + "   DebugMessage: " + billingResult.getDebugMessage()
                                + "   Purchases: " + purchases);

                        processPurchases(purchases);
                    }
                }
        );
    }

    ////Here is where you are notified that a purchase is made, (you would see it as a popup)
    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   List<Purchase> purchases) {
        if (billingResult == null) {
            Log.wtf(TAG, "onPurchasesUpdated: null BillingResult");
            return;
        }

        //  Google Play responses
        int BillingResponse = billingResult.getResponseCode();
        String DebugMessage = billingResult.getDebugMessage();
        Log.d(TAG, "onPurchasesUpdated:  " + BillingResponse + "  " + DebugMessage + "  " + purchases);

        switch (BillingResponse) {
            case BillingClient.BillingResponseCode.OK: {
                // OK with a null list returns without emitting any signal.
                if (purchases == null) {
                    Log.d(TAG, "onPurchasesUpdated: null purchase list");
                    return;
                } else {
                    processPurchases(purchases);
                }
                break;
            }

            case BillingClient.BillingResponseCode.USER_CANCELED: {
                Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");

                //signal to frontend
                emitSignal("payment_cancelled", m_strPaymentMethod);
                break;
            }

            // No signal is emitted for already owned items. Other codes not handled here are
            // reported as a payment error.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: {
                Log.i(TAG, "onPurchasesUpdated: The user already owns this item");
                break;
            }

            case BillingClient.BillingResponseCode.DEVELOPER_ERROR: {
            Log.e(TAG, "onPurchasesUpdated: Developer error means that Google Play "
				+ "does not recognize the configuration. If you are just getting started,"
				+ " make sure you have configured the application correctly in the "
				+ "Google Play Console. The SKU product ID must match and the APK you "
				+ "are using must be signed with release keys."
            );
                reportErrorToPlaza("Developer Error");
                break;
            }


            default:
                reportErrorToPlaza("Purchase Error " + BillingResponse);
                break;
        }
    }

    private void processPurchases(List<Purchase> purchasesList) {
        Log.d(TAG, "processPurchases  purchasesList: " + purchasesList);

        // Purchases are added to the shared list before the loop, so canBuySubscription sees them
        // on later requests. Nothing removes entries, so repeated queries can add the same
        // purchase again.
        purchases.addAll(purchasesList);

        //debug
        logAcknowledgementStatus(purchasesList);

        //purchasesList can be empty, ArrayList or null.
        //if it's empty, also the subsequent for-loop for each purchase won't be executed
        //if null, we get NullPointerException
        for (Purchase purchase : purchasesList) {
            // Already acknowledged purchases are not sent again. The rest stay unacknowledged
            // until the frontend answers through confirmPurchases.
            if (!purchase.isAcknowledged()) {
                sendPurchaseToPlaza(purchase);
            }
        }
    }

    //Send only non-acknowledged Purchases to plaza, then acknowledge from plaza
    public void sendPurchaseToPlaza(Purchase purchase) {
        try {
			// Send this data to Plaza
			JSONObject MyPurchaseJson = new JSONObject();
			// "api" is sent as the string "4", not a number.
			MyPurchaseJson.put("api", "4");
			// The original JSON and the signature are passed exactly as received from Play.
			MyPurchaseJson.put("signed_data", purchase.getOriginalJson());
			MyPurchaseJson.put("signature", purchase.getSignature());

			// toString(4) indents the JSON by four spaces. The frontend receives this
			// pretty-printed text.
			String strMyPurchaseJson = MyPurchaseJson.toString(4);

			Log.d(TAG, "sendPurchaseToPlaza: " + strMyPurchaseJson);
			emitSignal("payment_received", m_strPaymentMethod, strMyPurchaseJson);

		} catch (JSONException e) {
			Log.e(TAG, "sendPurchaseToPlaza: Exception generating JSONObject for in app billing", e);
            reportErrorToPlaza("");
		}
    }

    public void reportErrorToPlaza(String errorDetail) {
		// errorDetail is inserted without escaping, e.g. "x" gives {"DisplayMessage":1,
		// "ErrorDetail": "x"}.
		String strMyPurchaseErrorJson = "{\"DisplayMessage\":" + 1 + ", \"ErrorDetail\": \"" + errorDetail + "\"}";
		emitSignal("payment_error", m_strPaymentMethod, strMyPurchaseErrorJson);
	}


    private void logAcknowledgementStatus(List<Purchase> purchasesList) {
        // For example, three purchases with one acknowledged log acknowledged=1 unacknowledged=2.
        int ack_yes = 0;
        int ack_no = 0;
        for (Purchase purchase : purchasesList) {
            if (purchase.isAcknowledged()) {
                ack_yes++;
            } else {
                ack_no++;
            }
        }
        Log.d(TAG, "logAcknowledgementStatus: acknowledged=" + ack_yes +
                " unacknowledged=" + ack_no);
    }

    //Returns the User ID supplied when the purchase was made, taken from the obfuscated account id or else the developer payload
    private String getPurchaseUserId(Purchase purchase) {
        Log.d(TAG, "getPurchaseUserId purchase.json: " + purchase.getOriginalJson());
        String UserId = null;
        if (purchase.getAccountIdentifiers() != null) {
            Log.d(TAG, "   getObfuscatedAccountId: " + purchase.getAccountIdentifiers().getObfuscatedAccountId());
            if (purchase.getAccountIdentifiers().getObfuscatedAccountId() != null) {
                return purchase.getAccountIdentifiers().getObfuscatedAccountId();
            }
        }
        Log.d(TAG, "   getDeveloperPayload: " + purchase.getDeveloperPayload());
        if (purchase.getDeveloperPayload() != null) {
            JSONObject DeveloperPayloadJSON;
            try {
                DeveloperPayloadJSON = new JSONObject(purchase.getDeveloperPayload());
                UserId = DeveloperPayloadJSON.getString("UserID");
            } catch (JSONException e) {
                // Payload is not JSON or has no UserID: no user id known
            }
        }
        return UserId;
    }

    //Returns false if a subscription already owned belongs to a different user
    private boolean canBuySubscription(String strUserID) {
        Log.d(TAG, "canBuySubscription strUserID: " + strUserID);

        // Returns false as soon as any known purchase has a sku containing "__sub" whose user id
        // is missing or differs from strUserID. With no such purchase it returns true, including
        // when purchases is empty.
        for (int i = 0; i < purchases.size(); i++) {
            Purchase purchase = purchases.get(i);

            //iterate over all skus to check if any is a subscription of a different account.
            for (int j = 0; j < purchase.getSkus().size(); j++) {
                if (purchase.getSkus().get(j).contains("__sub")) {
                    String strPurchaseUserId = getPurchaseUserId(purchase);
                    if (strPurchaseUserId == null || !strPurchaseUserId.equals(strUserID)) {
                        Log.d(TAG, "   No a different UserID already has a subscription" + strPurchaseUserId);
                        return false;
                    }
                }
            }

        }

        Log.d(TAG, "   Yes");
        return true;
    }

    // Once you retrieve SkuDetails objects, display the SkuDetails and allow users to initiate purchases.
    public void requestPurchase(String strSKU,  String strUserID, boolean BTriedSkuQuery) {

        Log.d(TAG, "requestPurchase Sku: " + strSKU + " UserId: " + strUserID);
        String strSKUToSearch = strSKU;


        //If the user is upgrading to a subscription, add __sub to the end
        if (strSKU.contains("_membership_") && !strSKU.endsWith("__sub")) {
            if (canBuySubscription(strUserID)) {
                strSKUToSearch = strSKU + "__sub";
                Log.d(TAG, "requestPurchase upgrading to subscription sku: " + strSKUToSearch);
            }
        }


        //skusWithSkuDetails is filled by the results of querySkuDetails
        SkuDetails skuDetails = skusWithSkuDetails.get(strSKUToSearch);

        if (skuDetails == null) {
            //Try to retry
            if (BTriedSkuQuery == true) {
                Log.d(TAG, "requestPurchase sku not in skusWithSkuDetails: " + strSKUToSearch + " calling querySkuDetails.");
                // The original strSKU is stored, not strSKUToSearch, so the retry applies the
                // "__sub" rule again against the purchases known at that time.
                retryPurchaseSku = strSKU;
                retryPurchaseUserId = strUserID;
                querySkuDetails(strSKU, strUserID);
            } else {
                Log.d(TAG, "requestPurchase sku not in skusWithSkuDetails: " + strSKUToSearch + " not retrying.");
                reportErrorToPlaza("Product details not found for sku: " + strSKUToSearch);
            }
        } else {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .setObfuscatedAccountId(strUserID)
                    .build();
            // The result of the purchase itself arrives later in onPurchasesUpdated. The code
            // returned here only reflects whether the flow could be launched.
            launchBillingFlow(billingFlowParams);
        }
    }

    ////Opens UI(popup) to make purchase
    public int launchBillingFlow(BillingFlowParams billingFlowParams) {

        Log.i(TAG, "launchBillingFlow");

        if (!billingClient.isReady()) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready");
            reportErrorToPlaza("BillingClient is not ready");
        }
        // Uses the Godot activity to host the purchase popup.
        BillingResult billingResult = billingClient.launchBillingFlow(getGodot().getActivity(),
                billingFlowParams);
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d(TAG, "launchBillingFlow: BillingResponse " + responseCode + " " + debugMessage);
        return responseCode;
    }

    public void acknowledgePurchase(String strpurchaseToken ) {
        Log.d(TAG, "acknowledgePurchase " + strpurchaseToken);

        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(strpurchaseToken)
                        .build();
        // Results of acknowledging are only logged. No signal reports success or failure to the
        // frontend.
        billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        int responseCode = billingResult.getResponseCode();
                        String debugMessage = billingResult.getDebugMessage();
                        Log.d(TAG, "acknowledgePurchase: " + responseCode + " " + debugMessage);
                    }
                });
    }


    public void consumePurchase(String strPurchaseToken) {
        Log.d(TAG, "consumePurchase " + strPurchaseToken);

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(strPurchaseToken)
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                Log.d(TAG, "consumePurchase: " + responseCode + " " + debugMessage + "  " + purchaseToken);
            }
        };

        // Results of consuming are only logged, as with acknowledgePurchase.
        billingClient.consumeAsync(consumeParams, listener);
    }



    //
    // API methods called from a scripts in the game
    //
    public boolean isReady() {
        return billingClient.isReady();
    }

    //Required method.
	// Processes a purchase or subscription.
	// The game frontend should also call this method to ensure this plugin is aware of which
	// elements are being purchased in the store.
	// Signals:
	//    - "payment_requested"  All payment methods should send this signal indicating that the
	//                           player has indeed initiated an in-app-purchase.
	public void purchase(final String strCatalogItemOfferName, String strUserID, String strPromotion, String strRewardsID) {
		Log.d(TAG, "Purchase strCatalogItemOfferName: " + strCatalogItemOfferName + " UserId: " + strUserID);

		//Send the signal immediately
		emitSignal("payment_requested", m_strPaymentMethod);

        requestPurchase(strCatalogItemOfferName, strUserID, true);

		return;
	}

	public void confirmPurchases(String strOrdersJSON) {
		JSONObject jsonReceipts;
		try {
			jsonReceipts = new JSONObject(strOrdersJSON);
		} catch (JSONException e) {
			Log.e(TAG, "confirmPurchases Exception parsing JSONObject: " + strOrdersJSON, e);
			return;
		}

		Log.d(TAG, "confirmPurchases: " + jsonReceipts);

		// Check for errors, the "orders" list will be missing.
		if (!jsonReceipts.has("orders")) {
			Log.d(TAG, "confirmPurchases: ERROR response from Server (response ok, but no orders) " + jsonReceipts);
			return;
		}

		JSONArray jsonArray;

		try {
			jsonArray = jsonReceipts.getJSONArray("orders");

			// Each order needs "purchaseToken" and the boolean "consumeable", spelled exactly like
			// that. A malformed entry ends the loop, and orders before it have already been
			// dispatched.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject order = jsonArray.getJSONObject(i);
				String strPurchaseToken = order.getString("purchaseToken");
				boolean isConsumable = order.getBoolean("consumeable");

                    // Consumables are consumed, everything else is only acknowledged
                    if (isConsumable) {
                        consumePurchase(strPurchaseToken);
                    } else {
                        acknowledgePurchase(strPurchaseToken);
                    }
            }
        } catch (JSONException e) {
            Log.d(TAG, "confirmPurchases: Exception reading JSONObject", e);
        }
    }

    //Required method
    //Queries the product details for a comma-separated list of SKUs.
    //The results arrive in onSkuDetailsResponse.
    public void querySkuDetails(String strItemIDs, String strUserID) {
        Log.d(TAG, "querySkuDetails " + strItemIDs);

        final String[] slProducts = strItemIDs.split(",");

        List<String> slSkus = new ArrayList<>();
        String skuType;
        skuType = BillingClient.SkuType.INAPP;

        // One query carries a single type. If any membership entry qualifies, the whole list is
        // sent as SUBS, e.g. "a_membership_b,coins" becomes [a_membership_b__sub, coins] with type
        // SUBS. Empty entries are skipped, so "a,,b" gives [a, b].
        for (String strProduct : slProducts) {
            if (strProduct.length() > 0) {
                // canBuySubscription is checked for every entry even when the entry is not a
                // membership sku.
                if (canBuySubscription(strUserID) && strProduct.contains("_membership_")) {
                    skuType = BillingClient.SkuType.SUBS;
                    if (!strProduct.endsWith("__sub"))
                        strProduct = strProduct + "__sub";
                }
                slSkus.add(strProduct);
            }
        }
        Log.d(TAG, "querySkuDetailsAsync   skuType: " + skuType + "  slSkus: " + slSkus);

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(skuType)
                .setSkusList(slSkus)
                .build();

        billingClient.querySkuDetailsAsync(params, this);
    }

    //
    // GodotPlugin overrides
    //
    @Override
    public List<String> getPluginMethods() {
        // Only these names can be called from scripts. Other public methods such as
        // requestPurchase are reachable only from Java.
        return Arrays.asList(
				"isReady",
				"purchase",
				"confirmPurchases",
				"querySkuDetails");
	}

    //Defines all signals this plugin emits.
	@Override
	public Set<SignalInfo> getPluginSignals()
	{
		// Every emitSignal name must be declared here with matching argument types.
		// payment_received, payment_error and sku_details carry the payment method plus a JSON
		// string.
		Set<SignalInfo> signals = new ArraySet<>();
		signals.add(new SignalInfo("payment_requested", String.class));
		signals.add(new SignalInfo("payment_received", String.class, String.class));
		signals.add(new SignalInfo("payment_error", String.class, String.class));
		signals.add(new SignalInfo("payment_cancelled", String.class));
		signals.add(new SignalInfo("request_access_tokens",  String.class));
		signals.add(new SignalInfo("sku_details",  String.class, String.class));
		signals.add(new SignalInfo("sku_details_error",  String.class));

		return signals;
	}

	@Override
	public String getPluginName()
	{
		return "GooglePlayBilling";
	}

}

package com.melririx.rogue;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a lifecycle-aware singleton class that talks to Play Billing and
 * forwards purchase events to the native side.
 */
public class RogueBillingClientLifecycle implements LifecycleObserver, PurchasesUpdatedListener,
        BillingClientStateListener, SkuDetailsResponseListener {

    private static final String TAG = "RogueBillingClientLifecycle";

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a reference to an instance that is only partly constructed.
     */
    private static volatile RogueBillingClientLifecycle INSTANCE;

    // Purchase request waiting for its SkuDetails to arrive
    private Activity   retryPurchaseActivity;
    /**
     * Holds the sku exactly as the caller passed it, not the resolved one, so the retried
     * RequestPurchase applies the "__sub" resolution again. Only one pending retry is kept; a
     * second request made before the response arrives overwrites these fields.
     */
    private String     retryPurchaseSku;
    private String     retryPurchaseUserId;

    private Application app;
    private BillingClient billingClient;

    //
    // LiveData holding the purchases known to this client.
    //
    public MutableLiveData<List<Purchase> > purchases = new MutableLiveData<List<Purchase> >();

    // SkuDetails received from Play, keyed by sku; used by RequestPurchase
    //
    private Map<String, SkuDetails> skusWithSkuDetails = new HashMap<>();


    //---------------------------------------------------------------
    // canBuySubscription
    // False if a subscription is already owned by a different UserID
    //---------------------------------------------------------------
    private boolean canBuySubscription(String strUserID) {
        Log.d(TAG, "canBuySubscription strUserID: " + strUserID);

        // Only purchases whose sku contains "__sub" are checked. With no such purchases, or
        // none queried yet, the answer is true.
        for (int i = 0; purchases.getValue() != null && i < purchases.getValue().size(); ++i) {
            final Purchase purchase = purchases.getValue().get(i);

            if (purchase.getSku().contains("__sub")) {
                String strPurchaseUserID = getPurchaseUserId(purchase);
                // A missing UserID also blocks the purchase: a subscription whose owner cannot be
                // recovered is treated as belonging to someone else.
                if (strPurchaseUserID == null || !strPurchaseUserID.equals(strUserID)) {
                    Log.d(TAG, "   No a different UserID already has a subscription" + strPurchaseUserID);
                    return false;
                }
            }
        }
        Log.d(TAG, "   Yes");
        return true;
    }

    //---------------------------------------------------------------
    // Request instance for this class. If the instance has not yet
    // been created, this will call the private constructor for this
    // class.        
    //---------------------------------------------------------------
    public static RogueBillingClientLifecycle getInstance(Application app) {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads from both constructing it. The app argument is used only by the call that
        // creates the instance.
        if (INSTANCE == null) {
            synchronized (RogueBillingClientLifecycle.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RogueBillingClientLifecycle(app);
                }
            }
        }
        return INSTANCE;
    }

    // private constructor.
    private RogueBillingClientLifecycle(Application app) {
        this.app = app;
    }

    //---------------------------------------------------------------
    // getPurchaseUserId
    // The UserID from the obfuscated account id, otherwise from the
    // "UserID" field of the developer payload.
    //---------------------------------------------------------------
    private String getPurchaseUserId(Purchase purchase)
    {
        Log.d(TAG, "getPurchaseUserId purchase.json: " + purchase.getOriginalJson());

        // The payload is read only when no account id is found here.
        if (purchase.getAccountIdentifiers() != null)
        {
            Log.d(TAG, "   getObfuscatedAccountId: " + purchase.getAccountIdentifiers().getObfuscatedAccountId());
            if (purchase.getAccountIdentifiers().getObfuscatedAccountId() != null)
            {
                return purchase.getAccountIdentifiers().getObfuscatedAccountId();
            }
        }

        Log.d(TAG, "   getDeveloperPayload: " + purchase.getDeveloperPayload());
        if (purchase.getDeveloperPayload() != null)
        {
            try
            {
                // If the payload is not JSON or has no "UserID" key, getString or the constructor
                // throws, and the result is null.
                return new JSONObject(purchase.getDeveloperPayload()).getString("UserID");
            }
            catch (JSONException ex)
            {
                return null;
            }
        }
        return null;
    }

    //------------------------------------------------------------
    // Create the BillingClient and start connecting
    //------------------------------------------------------------
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        Log.d(TAG, "ON_CREATE");

        BillingClient.Builder builder = BillingClient.newBuilder(app);

        // This class is the PurchasesUpdatedListener
        builder.setListener(this);
        builder.enablePendingPurchases();

        // The client is built here rather than in the constructor, so billingClient stays null
        // until ON_CREATE. Every other method dereferences it.
        billingClient = builder.build();

        //  isReady returns true if the client
        //  is currently connected to the service
        if (!billingClient.isReady()) {
            Log.d(TAG, "BillingClient: Start connection...");

            // startConnection(BillingClientStateListener listener)
            //
            // enables a connection between the client and Google Play.
            // this is an async op, response returned later
            // via BillingClientStateListener
            billingClient.startConnection(this);
        }
    }

    //----------------------------------------------------------------------
    // Close the connection when the owner is destroyed
    //----------------------------------------------------------------------
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        Log.d(TAG, "ON_DESTROY");
        // The client is closed even while it is still connecting. Once closed it cannot be reused,
        // and a new client is built on the next ON_CREATE.
        if (billingClient != null) {
            Log.d(TAG, "BillingClient can only be used once -- closing connection");

            // BillingClient.close()
            // Call this to terminate an active connection with the BillingService.
            // It will also clean up resources being held by this class.  
            // Once you call this method, this instance of the BillingClient can 
            // no longer be used.  onPurchasesUpdated will no longer be invoked.          
            billingClient.endConnection();
        }
    }

    //---------------------------------------------------------------
    //  ReportErrorToPlaza
    //---------------------------------------------------------------
    public void ReportErrorToPlaza( String strDetail)
    {
        // quote() escapes the detail so any text still yields valid JSON. For example, He said
        // "hi" becomes "He said \"hi\"".
        String strError = "{\"DisplayMessage\":1, \"ErrorDetail\": " + JSONObject.quote(strDetail) + "}";
        RogueActivity.activity.PaymentEvent("android_market", "PaymentError", strError);
    }

    //---------------------------------------------------------------
    // RequestPurchase
    //---------------------------------------------------------------
    public void RequestPurchase(Activity activity, String strSku, String strUserID, boolean bItsOKToRetry)
    {
        Log.d(TAG, "RequestPurchase Sku: " + strSku + " UserId: " + strUserID);

        // Example: "gold_membership_1" resolves to "gold_membership_1__sub" when
        // canBuySubscription allows it. Skus already ending in "__sub" and non-membership skus are
        // used unchanged.
        String strResolvedSku = strSku;

        // Did they request a membership sku (we resolve to subscription)?
        if ((strSku.contains("_membership_")) &&
            // Its not an already resolved to subscription sku..
            (strSku.endsWith("__sub") == false) && 
            // Does the user already have a purchase with a different UserId?
            (canBuySubscription(strUserID) == true)
        ) {
            // Resolve to the subscription sku name
            strResolvedSku = strSku + "__sub";
            Log.d(TAG, "RequestPurchase upgrading to subscription sku: " + strResolvedSku);
        }

        // Details exist only after onSkuDetailsResponse has stored them. The first request for an
        // sku that was never queried therefore takes the retry path.
        SkuDetails skuDetails = skusWithSkuDetails.get(strResolvedSku);
        if (null != skuDetails) 
        {
            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
            builder.setSkuDetails(skuDetails);

            // setObfuscatedAccountId
            // Parameter object used to specify an (optional) unique id linked to 
            // the account that initiated the purchase. This can help reduce fraud       
            // for your application.
            builder.setObfuscatedAccountId(strUserID);

            launchBillingFlow(activity, builder.build());
        } 
        else 
        {
            // Only retry when bItsOKToRetry is set; the retry generates no PaymentEvent
            // while the skuDetails are being requested.

            if (bItsOKToRetry) 
            {
                Log.d(TAG, "RequestPurchase sku not in skusWithSkuDetails: " + strResolvedSku + " calling querySkuDetails.");
                this.retryPurchaseActivity = activity;
                this.retryPurchaseSku      = strSku;
                this.retryPurchaseUserId   = strUserID;

                // onSkuDetailsResponse invokes RequestPurchase once again
                // after skusWithSkuDetails has been set.
                querySkuDetails(strSku, strUserID);
            } 
            else 
            {
                Log.d(TAG, "RequestPurchase sku not in skusWithSkuDetails: " + strResolvedSku + " not retrying.");
                // bItsOKToRetry is false on the call from onSkuDetailsResponse, so a second miss
                // is reported instead of querying again in a loop.
                ReportErrorToPlaza("Product details not found for sku: " + strResolvedSku);
            }
        }
    }

    //---------------------------------------------------------------
    // SendPurchaseToPlaza packages the api, signed data and signature
    // and sends them to Plaza as a PaymentReceived event.
    //---------------------------------------------------------------
    public void SendPurchaseToPlaza(Purchase purchase)
    {
        try
        {
            JSONObject jsonPurchase = new JSONObject();
            jsonPurchase.put("api", "4");
            jsonPurchase.put("signed_data", purchase.getOriginalJson());
            jsonPurchase.put("signature", purchase.getSignature());

            // toString(4) indents by four spaces, so the payload spans several lines.
            String strPurchase = jsonPurchase.toString( 4);
            Log.d( TAG, "SendPurchaseToPlaza: "  + strPurchase); 
            RogueActivity.activity.PaymentEvent( "android_market", 
                                                 "PaymentReceived",
                                                 strPurchase);
        }
        catch (JSONException ex)
        {
            Log.e( TAG, "SendPurchaseToPlaza: Exception generating JSONObject for in app billing", ex); 
            // An event is still sent, with an empty detail, so the native side learns that the
            // purchase was not forwarded.
            ReportErrorToPlaza( "");
        }
    }

    //---------------------------------------------------------------
    // logAcknowledgementStatus
    //---------------------------------------------------------------
    private void logAcknowledgementStatus(List<Purchase> purchasesList) 
    {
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

    //---------------------------------------------------------------
    // processPurchases
    // Adds the purchases to the LiveData and sends every
    // unacknowledged purchase to Plaza.
    //---------------------------------------------------------------
    private void processPurchases(List<Purchase> purchasesList) 
    {
        Log.d(TAG, "processPurchases  purchasesList: " +  purchasesList);

        // Purchases are appended, not replaced. queryPurchases calls this twice (subs, then
        // inapp), and canBuySubscription scans the combined list.
        List<Purchase> purchaseList = purchases.getValue();
        if (purchaseList != null) 
        {
            purchaseList.addAll(purchasesList);
            purchases.setValue(purchaseList);
        } 
        else 
        {
            purchases.setValue(purchasesList);
        }

        logAcknowledgementStatus(purchasesList);

        for (Purchase purchase : purchasesList) 
        {
            // If the purchase is already acknowledged, then ignore
            if (false == purchase.isAcknowledged()) 
            {
                SendPurchaseToPlaza( purchase);
            }
        }
    }

    //---------------------------------------------------------------
    // Consumes or acknowledges each order in the server response.
    // The expected result passed in is:
    /* {
    		"orders":null
    	}
    	OR
    	{"orders":
    		[{"consumeable":true,
    		  "purchaseToken":"..."
    		},]
    	}
    ---------------------------------------------------------------*/
    public void	ConfirmPurchases( JSONObject joResults)
    {
        Log.d( TAG, "ConfirmPurchases: " + joResults.toString());

        // A JSON "orders":null still passes has(). getJSONArray then throws, and the exception is
        // only logged.
        if ( !joResults.has( "orders"))
        {
            Log.d( TAG, "ConfirmPurchases: ERROR response from Server (response ok, but no orders) " + joResults.toString());
            return;
        }

        try 
        { 
            JSONArray orders = joResults.getJSONArray( "orders");
            // An entry missing "purchaseToken" or "consumeable" throws and ends the loop. Earlier
            // orders have already been confirmed; later ones are skipped.
            for (int i = 0; i < orders.length(); i++) 
            { 
                JSONObject jsonPurchase = orders.getJSONObject(i); 
                String     strPurchaseToken = jsonPurchase.getString( "purchaseToken");
                boolean    bConsumeable   
                = jsonPurchase.getBoolean(  "consumeable");

                if ( bConsumeable)
                    consumePurchase( strPurchaseToken);
                else
                    acknowledgePurchase( strPurchaseToken);        
            } 
        }
        catch (JSONException ex) 
        { 
            Log.d( TAG, "ConfirmPurchases: Exception reading JSONObject", ex);
        }
    }

    //---------------------------------------------------------------
    // Acknowledges a verified purchase with Google Play.
    //---------------------------------------------------------------
    public void acknowledgePurchase(String purchaseToken) 
    {
        Log.d(TAG, "acknowledgePurchase " +  purchaseToken);

        AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
        builder.setPurchaseToken (purchaseToken);
        AcknowledgePurchaseParams acknowledgePurchaseParams = builder.build();

        // The result is only logged. A failed acknowledgement is not retried and produces no
        // event.
        billingClient.acknowledgePurchase( acknowledgePurchaseParams,
                            new AcknowledgePurchaseResponseListener()
                            {
                                @Override
                                public void onAcknowledgePurchaseResponse( BillingResult billingResult)
                                {
                                    Log.d(TAG, "acknowledgePurchase: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                                }
                            });
    }

    //---------------------------------------------------------------
    // Consumes an in-app purchase.
    //---------------------------------------------------------------
    public void consumePurchase(String purchaseToken) 
    {
        Log.d(TAG, "consumePurchase " +  purchaseToken);
        ConsumeParams.Builder builder = ConsumeParams.newBuilder();
        builder.setPurchaseToken( purchaseToken);
        ConsumeParams consumeParams = builder.build();

        // As with acknowledgement, the outcome appears only in the log.
        billingClient.consumeAsync( consumeParams,
                         new ConsumeResponseListener() 
                         {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String strPurchaseToken) 
                            {
                                Log.d(TAG, "consumePurchase: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage() + "  " + strPurchaseToken);
                            }
                         });
    }

    //---------------------------------------------------------------
    //  launchBillingFlow
    //---------------------------------------------------------------
    public int launchBillingFlow(Activity activity, BillingFlowParams params) 
    {
        Log.i(TAG, "launchBillingFlow: sku: " + params.getSku() + ", oldSku: " + params.getOldSku());

        if (!billingClient.isReady()) 
        {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready");
            ReportErrorToPlaza("BillingClient is not ready");
        }

        // Returns BillingResult, if success then the response contains a BillingResult object with 
        // the response code set to BillingResponse.Code#OK
        // 
        // If there is a problem, one of the following response codes is returned:
        // 
        // BillingResponse.Code#FEATURE_Not_SUPPORTED, BillingResponse.Code#SERVICE_DISCONNECTED,     
        // BillingResponse.Code#USER_CANCELED, BillingResponse.Code#SERVICE_UNAVAILABLE, 
        // BillingResponse.Code#BILLING_UNAVAILABLE, BillingResponse.Code#ITEM_UNAVAILABLE        
        // BillingResponse.Code#DEVELOPER_ERROR, BillingResponse.Code#ERROR, 
        // BillingResponse.Code#ITEMALREADY_OWNED, BillingResponse.Code#ITEM_Not_OWNED        
        BillingResult billingResult = billingClient.launchBillingFlow( activity, params);
        final int responseCode = billingResult.getResponseCode();   
        Log.d(TAG, "launchBillingFlow: BillingResponse " + responseCode + " " +
                billingResult.getDebugMessage());
        // RequestPurchase ignores this value. The purchase outcome arrives through
        // onPurchasesUpdated.
        return responseCode;
    }

    //---------------------------------------------------------------
    // onBillingServiceDisconnected
    //
    // Called to notify that the connection to the billing service was 
    // lost
    //
    // Note: this does not remove the billing service connection itself 
    //       - this binding to the service will remain active, and you 
    //       will receive a call to onBillingSetupFinished when the 
    //       billing service is next running  
    //---------------------------------------------------------------
    @Override
    public void onBillingServiceDisconnected() 
    {
        // Nothing is sent to the native side here. SetHasGoogleInAppBilling is only called from
        // onBillingSetupFinished.
        Log.d(TAG, "onBillingServiceDisconnected");
    }

    //---------------------------------------------------------------
    // onBillingSetupFinished
    // 
    // responseCode OK means client is ready; the native side is told
    // whether Google in-app billing is available.
    //---------------------------------------------------------------
    @Override
    public void onBillingSetupFinished( BillingResult billingResult) 
    {
        final int responseCode = billingResult.getResponseCode();
        Log.d(TAG, "onBillingSetupFinished: " + responseCode + " " +
                billingResult.getDebugMessage());

        // Purchases are queried and forwarded before the native side is told that billing is
        // available. Every non-zero code reports false.
        if (responseCode == BillingClient.BillingResponseCode.OK)
        {
            // The billing client is ready. Query the user's purchases.
            queryPurchases();

            RogueActivity.activity.SetHasGoogleInAppBilling(true);
        }
        else
        {
            RogueActivity.activity.SetHasGoogleInAppBilling(false);
        }
    }

    //---------------------------------------------------------------
    // onPurchasesUpdated
    //
    // interface implementing a callback to be invoked after purchasing 
    // or subscribing to an SKU is complete      
    //---------------------------------------------------------------
    @Override
    public void onPurchasesUpdated( BillingResult billingResult, List<Purchase> purchasesList) 
    {
        if (null == billingResult) 
        {
            Log.wtf(TAG, "onPurchasesUpdated: null BillingResult");
            return;
        }

        final int responseCode = billingResult.getResponseCode();
        // https://developer.android.com/google/play/billing/errors#xml
        Log.d(TAG, "onPurchasesUpdated:  " + responseCode + "  " + billingResult.getDebugMessage() + "  " + purchasesList);

        // Every other code, such as -1 or 6, is reported as a PaymentError with that code.
        switch (responseCode) 
        {
            case BillingClient.BillingResponseCode.OK:
                if (purchasesList == null) 
                {
                    Log.d(TAG, "onPurchasesUpdated: null purchase list");
                    // An OK result with a null list is still reported as an error.
                    ReportErrorToPlaza("Empty Purchases");
                } 
                else 
                {
                    processPurchases(purchasesList);
                }
                break;

            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");
                // Cancellation gets its own event with an empty payload rather than a
                // PaymentError.
                RogueActivity.activity.PaymentEvent("android_market", "PaymentCancelled", "");
                break;

            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                Log.e(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                ReportErrorToPlaza("Developer Error");
                break;

            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.i(TAG, "onPurchasesUpdated: The user already owns this item");
                ReportErrorToPlaza("Item Already Owned");
                break;

            default:
                ReportErrorToPlaza("Purchase Error " + responseCode);
                break;
        }
    }

    //---------------------------------------------------------------
    // onSkuDetailsResponse
    //  
    // Stores the SkuDetails, sends them to the native side and retries
    // a pending RequestPurchase.
    //---------------------------------------------------------------
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) 
    {
        // Starts true, so every path except OK with a non-null list ends in the error block,
        // including USER_CANCELED.
        boolean didError = true;

        if (null != billingResult) 
        {
            final int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();

            switch (responseCode) 
            {
                case BillingClient.BillingResponseCode.OK:
                    Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                    if (null == skuDetailsList) 
                    {
                        Log.w(TAG, "onSkuDetailsResponse: null SkuDetails list");
                    } 
                    else 
                    {
                        boolean bFirst = true;
                        // Each item's JSON is inserted verbatim and must itself be a JSON object.
                        // Two items give {"items": [A,\nB]}; an empty list gives {"items": []}.
                        String strJson = "{\"items\": [";
                        for (SkuDetails skuDetails : skuDetailsList)
                        {
                            // A later response with the same sku replaces the stored entry.
                            skusWithSkuDetails.put( skuDetails.getSku(), skuDetails);

                            Log.i(TAG, "onSkuDetailsResponse: " + skuDetails.getSku() + "  "
                                                                    + skuDetails.getPrice() + "  "
                                                                    + skuDetails.getIntroductoryPrice() + " "
                                                                    + skuDetails.getPriceCurrencyCode());


                            // if the previous item didn't add a comma
                            if ( bFirst) {
                                bFirst = false;
                            }
                            else
                            {
                                strJson += ",\n";    
                            }

                            strJson += skuDetails.getOriginalJson();
                        }
                        strJson += "]}";

                        // Sent before the retry, so the native side has the details before the
                        // purchase flow starts.
                        RogueActivity.activity.PaymentEvent("android_market", "SkuDetails", strJson);
                        Log.i(TAG, "onSkuDetailsResponse: Json " + strJson);
                        // Now that skusWithSkuDetails is set we can invoke RequestPurchase once again
                        if (null != retryPurchaseSku)
                        {
                            // Passing false means this call can never store a new retry, so
                            // clearing the fields afterwards loses nothing.
                            RequestPurchase(retryPurchaseActivity, retryPurchaseSku, retryPurchaseUserId, false);
                            retryPurchaseActivity = null;
                            retryPurchaseSku      = null;
                            retryPurchaseUserId   = null;                            
                        }

                        // An OK response with an empty list also counts as success. A pending
                        // retry then reports "Product details not found" from RequestPurchase.
                        didError = false;
                    }
                    break;

                case BillingClient.BillingResponseCode.USER_CANCELED:
                    Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                    break;

                // These response codes are not expected.
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                case BillingClient.BillingResponseCode.ERROR:
                    Log.e(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                    break;

                default:
                    Log.wtf(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
            }
        } 
        else 
        {
            Log.wtf(TAG, "onSkuDetailsResponse: null BillingResult");
        }

        if ( didError) 
        {
            // A pending RequestPurchase cannot be retried
            if (null != retryPurchaseSku)
            {
                // Reports the sku as the caller passed it, not the resolved one.
                ReportErrorToPlaza("Product details not found for sku: " + retryPurchaseSku);
                retryPurchaseActivity = null;
                retryPurchaseSku      = null;
                retryPurchaseUserId   = null;                            
            }
            // Sent on every failure, whether or not a retry was pending.
            RogueActivity.activity.PaymentEvent("android_market", "SkuDetailsError", "");
        }
    }

    //---------------------------------------------------------------
    // queryPurchases
    // 
    // Query purchases during onBillingSetupFinished
    //---------------------------------------------------------------
    public void queryPurchases() 
    {
        if (!billingClient.isReady()) 
        {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
        }

        // queryPurchases on SUBS
        // Uses Google Play APIs to directly query the purchase status for a user.
        // Only returns purchases made for the given user account.
        Log.d(TAG, "queryPurchases: SUBS");
        // Subscriptions are processed first, then in-app purchases. Each result is appended to the
        // list separately.
        Purchase.PurchasesResult subResult = billingClient.queryPurchases("subs");
        if ((null != subResult) && (subResult.getPurchasesList() != null)) 
        {
            Log.i(TAG, "queryPurchases: SUBS purchase result " + subResult.getPurchasesList());
            processPurchases(subResult.getPurchasesList());
        }

        // queryPurchases on In App Purchases
        // Uses Google Play APIs to directly query the purchase status for a user.
        // Only returns purchases made for the given user account.
        Log.d(TAG, "queryPurchases: INAPP");
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases("inapp");
        if ((null != purchasesResult) && (purchasesResult.getPurchasesList() != null))
        {
            Log.i(TAG, "queryPurchases: INAPP purchase result " + purchasesResult.getPurchasesList());
            processPurchases(purchasesResult.getPurchasesList());
        }
    }

    //--------------------------------------------------------------
    // querySkuDetails
    // Requests SkuDetails for a comma separated list of skus;
    // the response arrives in onSkuDetailsResponse.
    //--------------------------------------------------------------
    public void querySkuDetails( String strSkuCommaList, String strUserID)
    {
        Log.d(TAG, "querySkuDetails " + strSkuCommaList);

        // split drops trailing empty strings, and the length check skips the others. For example,
        // "a_membership_1,,coins_100" gives ["a_membership_1__sub", "coins_100"] when
        // canBuySubscription allows.
        String[] skusString = strSkuCommaList.split( ",");
        List<String> skuList = new ArrayList<>();
        // One type covers the whole request. Once any membership entry resolves, every sku in the
        // list is queried as "subs".
        String strSkuType = "inapp";

        for (int i = 0; i < skusString.length; ++i) 
        {
            // skip empty entries
            if (skusString[i].length() > 0) 
            {
                String strSku = skusString[i];

                // Are we allowed to buy a subscription?
                if (canBuySubscription(strUserID) == true)
                {
                    if (skusString[i].contains("_membership_")) 
                    {
                        if ( skusString[i].endsWith("__sub") == false)
                        {
                            strSku += "__sub";
                        }
                        strSkuType = "subs";
                    }
                }

                skuList.add( strSku);                
            }
        }

        Log.d(TAG, "querySkuDetailsAsync   skuType: " + strSkuType + "  slSkus: " + skuList);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setType( strSkuType);
        params.setSkusList(skuList);

        // querySkuDetailsAsync, with this class as the SkuDetailsResponseListener
        billingClient.querySkuDetailsAsync( params.build(), this);
    }
}

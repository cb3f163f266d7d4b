package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Stand-in for Amazon in-app purchasing's PurchasingManager: Amazon's store in sandbox mode, with
 * an empty catalogue and nothing bought. Every request returns a request id made on the device and
 * answers the registered observer on the main looper. Receipts are kept per user in this process;
 * only a test's hooks add catalogue items or let a purchase succeed.
 */
public class PurchasingManager
{
    /** The sandbox user's id until a test sets another. */
    public static final String DEFAULT_USER_ID = "SandboxUser";
    private static final int PAGE_SIZE = 2;

    private static BasePurchasingObserver s_Observer;
    private static String s_sUserId = DEFAULT_USER_ID;
    private static final Map<String, Item.ItemType> s_Catalog = new HashMap<>();
    private static final Map<String, List<Receipt>> s_Receipts = new HashMap<>();
    private static PurchaseResponse.PurchaseRequestStatus s_NextPurchaseStatus;

    /** Keeps the observer and tells it the SDK is available, in sandbox mode. */
    public static synchronized void registerObserver(BasePurchasingObserver observer)
    {
        s_Observer = observer;
        // Always reports sandbox mode here, unlike the live Amazon store.
        answer(o -> o.onSdkAvailable(true));
    }

    /** Answers with the sandbox user's id. */
    public static synchronized String initiateGetUserIdRequest()
    {
        String requestId = newId();
        GetUserIdResponse response = new GetUserIdResponse(requestId, s_sUserId, GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL);
        answer(o -> o.onGetUserIdResponse(response));
        return requestId;
    }

    /** Answers with one page of the current user's receipts from the offset. */
    public static synchronized String initiatePurchaseUpdatesRequest(Offset offset)
    {
        String requestId = newId();
        List<Receipt> receipts = s_Receipts.getOrDefault(s_sUserId, Collections.emptyList());
        // Unlike the SDK's opaque offset, this reads the decimal receipt index written by an
        // earlier answer; any other string throws NumberFormatException.
        int start = offset == Offset.BEGINNING ? 0 : Integer.parseInt(offset.toString());
        int end = Math.min(start + PAGE_SIZE, receipts.size());
        PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(requestId, s_sUserId,
                PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL,
                new ArrayList<>(receipts.subList(start, end)), Collections.emptySet(),
                Offset.fromString(Integer.toString(end)), end < receipts.size());
        answer(o -> o.onPurchaseUpdatesResponse(response));
        return requestId;
    }

    /**
     * Starts buying sku for the current user. An sku not in the catalogue is INVALID_SKU; otherwise
     * the buyer does not pay (FAILED) unless a test set the status of this purchase.
     */
    public static synchronized String initiatePurchaseRequest(String sku)
    {
        String requestId = newId();
        PurchaseResponse.PurchaseRequestStatus status;
        Receipt receipt = null;
        Item.ItemType itemType = s_Catalog.get(sku);
        if (itemType == null)
        {
            status = PurchaseResponse.PurchaseRequestStatus.INVALID_SKU;
        }
        else
        {
            // No purchase screen is shown, unlike the real store; the purchase fails unless a test
            // set its status.
            status = s_NextPurchaseStatus != null ? s_NextPurchaseStatus : PurchaseResponse.PurchaseRequestStatus.FAILED;
            s_NextPurchaseStatus = null;
            if (status == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL)
            {
                receipt = new Receipt(sku, itemType, newId(), null);
                addReceipt(s_sUserId, receipt);
            }
        }
        PurchaseResponse response = new PurchaseResponse(requestId, s_sUserId, status, receipt);
        answer(o -> o.onPurchaseResponse(response));
        return requestId;
    }

    /** Test hook: the id of the sandbox user that later requests answer for. */
    public static synchronized void setSandboxUserId(String userId)
    {
        s_sUserId = userId;
    }

    /** Test hook: puts sku in the catalogue. */
    public static synchronized void addCatalogItem(String sku, Item.ItemType itemType)
    {
        s_Catalog.put(sku, itemType);
    }

    /** Test hook: the status of the next purchase of a catalogue item (SUCCESSFUL completes it). */
    public static synchronized void setNextPurchaseStatus(PurchaseResponse.PurchaseRequestStatus status)
    {
        s_NextPurchaseStatus = status;
    }

    /** Test hook: adds a receipt to a user's purchases. */
    public static synchronized void addReceipt(String userId, Receipt receipt)
    {
        s_Receipts.computeIfAbsent(userId, k -> new ArrayList<>()).add(receipt);
    }

    /** Test hook: forgets the observer, catalogue, receipts and set status; the default user again. */
    public static synchronized void reset()
    {
        s_Observer = null;
        s_sUserId = DEFAULT_USER_ID;
        s_Catalog.clear();
        s_Receipts.clear();
        s_NextPurchaseStatus = null;
    }

    private static String newId()
    {
        return UUID.randomUUID().toString();
    }

    /** Hands a response to the observer registered now, later on the main looper. */
    private static void answer(Consumer<BasePurchasingObserver> callback)
    {
        BasePurchasingObserver observer = s_Observer;
        if (observer != null)
        {
            new Handler(Looper.getMainLooper()).post(() -> callback.accept(observer));
        }
    }
}

package com.amazon.inapp.purchasing;

import android.content.Context;

/**
 * Stand-in for Amazon in-app purchasing's BasePurchasingObserver: the observer a game extends and
 * registers with the store ({@link PurchasingManager#registerObserver}). Each callback does nothing
 * until overridden.
 */
public abstract class BasePurchasingObserver
{
    public BasePurchasingObserver(Context context)
    {
    }

    public void onSdkAvailable(boolean isSandboxMode)
    {
    }

    public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse)
    {
    }

    public void onItemDataResponse(ItemDataResponse itemDataResponse)
    {
    }

    public void onPurchaseResponse(PurchaseResponse purchaseResponse)
    {
    }

    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse)
    {
    }
}

package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing library's AcknowledgePurchaseResponseListener: receives the
 * answer to acknowledgePurchase.
 */
public interface AcknowledgePurchaseResponseListener
{
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}

package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing library's ConsumeResponseListener: receives the answer to
 * consumeAsync with the purchase token it was given.
 */
public interface ConsumeResponseListener
{
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}

package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing library's BillingClientStateListener: told when
 * startConnection has finished.
 */
public interface BillingClientStateListener
{
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}

package com.android.billingclient.api;

/**
 * Stand-in for AcknowledgePurchaseResponseListener under the short name a shrunk build of the
 * Play Billing library gives it.
 */
public interface c_2 extends AcknowledgePurchaseResponseListener
{
}

package com.android.billingclient.api;

/**
 * Stand-in for BillingClientStateListener under the short name a shrunk build of the Play
 * Billing library gives it.
 */
public interface e_2 extends BillingClientStateListener
{
}

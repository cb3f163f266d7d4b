package com.android.billingclient.api;

/**
 * Stand-in for PurchasesUpdatedListener under the short name a shrunk build of the Play Billing
 * library gives it.
 */
public interface h_2 extends PurchasesUpdatedListener
{
}

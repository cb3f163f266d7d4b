package com.android.billingclient.api;

/**
 * Stand-in for ConsumeResponseListener under the short name a shrunk build of the Play Billing
 * library gives it.
 */
public interface g_2 extends ConsumeResponseListener
{
}

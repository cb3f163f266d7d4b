package com.android.billingclient.api;

/**
 * Stand-in for SkuDetailsResponseListener under the short name a shrunk build of the Play
 * Billing library gives it.
 */
public interface j extends SkuDetailsResponseListener
{
}

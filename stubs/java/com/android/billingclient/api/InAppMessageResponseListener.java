package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing library's InAppMessageResponseListener: receives the answer to
 * showInAppMessages.
 */
public interface InAppMessageResponseListener
{
    void onInAppMessageResponse(InAppMessageResult inAppMessageResult);
}

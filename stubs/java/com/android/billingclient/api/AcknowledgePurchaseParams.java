package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing library's AcknowledgePurchaseParams: the token of the purchase
 * to acknowledge.
 */
public class AcknowledgePurchaseParams
{
    private final String m_sPurchaseToken;

    AcknowledgePurchaseParams(String purchaseToken)
    {
        m_sPurchaseToken = purchaseToken;
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public String getPurchaseToken()
    {
        return m_sPurchaseToken;
    }

    /** Builds an AcknowledgePurchaseParams. */
    public static class Builder
    {
        private String m_sPurchaseToken;

        Builder()
        {
        }

        public Builder setPurchaseToken(String purchaseToken)
        {
            m_sPurchaseToken = purchaseToken;
            return this;
        }

        /**
         * Builds even when no token was set, unlike Play Billing, which throws
         * IllegalArgumentException there.
         */
        public AcknowledgePurchaseParams build()
        {
            return new AcknowledgePurchaseParams(m_sPurchaseToken);
        }
    }
}

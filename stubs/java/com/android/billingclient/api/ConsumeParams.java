package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing library's ConsumeParams: the token of the purchase to consume.
 */
public class ConsumeParams
{
    private final String m_sPurchaseToken;

    ConsumeParams(String purchaseToken)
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

    /** Builds a ConsumeParams. */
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

        public ConsumeParams build()
        {
            // Builds without a token, unlike Play Billing, which throws.
            return new ConsumeParams(m_sPurchaseToken);
        }
    }
}

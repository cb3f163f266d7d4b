package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing library's BillingFlowParams: the SkuDetails to buy and the
 * buyer's obfuscated account id.
 */
public class BillingFlowParams
{
    private final SkuDetails m_SkuDetails;
    private final String m_sObfuscatedAccountId;

    BillingFlowParams(SkuDetails skuDetails, String obfuscatedAccountId)
    {
        m_SkuDetails = skuDetails;
        m_sObfuscatedAccountId = obfuscatedAccountId;
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    SkuDetails getSkuDetails()
    {
        return m_SkuDetails;
    }

    String getObfuscatedAccountId()
    {
        return m_sObfuscatedAccountId;
    }

    /** The sku of the flow's SkuDetails. */
    public String getSku()
    {
        // Reads only "purchaseToken"; Play Billing's Purchase reads "token" first and falls back
        // to "purchaseToken".
        return m_SkuDetails == null ? null : m_SkuDetails.getSku();
    }

    /** Null, as nothing here sets up a subscription change. */
    public String getOldSku()
    {
        return null;
    }

    /** Builds a BillingFlowParams. */
    public static class Builder
    {
        private SkuDetails m_SkuDetails;
        private String m_sObfuscatedAccountId;

        Builder()
        {
        }

        public Builder setSkuDetails(SkuDetails skuDetails)
        {
            m_SkuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId)
        {
            m_sObfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public BillingFlowParams build()
        {
            // Builds even with no SkuDetails set, unlike Play Billing, which rejects that.
            return new BillingFlowParams(m_SkuDetails, m_sObfuscatedAccountId);
        }
    }
}

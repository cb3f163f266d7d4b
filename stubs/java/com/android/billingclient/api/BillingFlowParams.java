package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing library's BillingFlowParams: the SkuDetails to buy and the
 * buyer's obfuscated account id. f() is newBuilder() and a its Builder under the short names a
 * shrunk build of the library gives them; d() is getSku() and a() getOldSku().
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

    public static a f()
    {
        return new a();
    }

    SkuDetails getSkuDetails()
    {
        return m_SkuDetails;
    }

    String getObfuscatedAccountId()
    {
        return m_sObfuscatedAccountId;
    }

    /** getSku: the sku of the flow's SkuDetails. */
    public String d()
    {
        return m_SkuDetails == null ? null : m_SkuDetails.getSku();
    }

    /** getOldSku: null, as nothing here sets up a subscription change. */
    public String a()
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
            return new BillingFlowParams(m_SkuDetails, m_sObfuscatedAccountId);
        }
    }

    /** Builder under its short name: c is setSkuDetails, b setObfuscatedAccountId, a build. */
    public static class a extends Builder
    {
        a()
        {
        }

        public a c(SkuDetails skuDetails)
        {
            setSkuDetails(skuDetails);
            return this;
        }

        public a b(String obfuscatedAccountId)
        {
            setObfuscatedAccountId(obfuscatedAccountId);
            return this;
        }

        public BillingFlowParams a()
        {
            return build();
        }
    }
}

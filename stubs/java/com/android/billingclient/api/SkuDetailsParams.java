package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play Billing library's SkuDetailsParams: the sku type and the skus that
 * querySkuDetailsAsync asks for.
 */
public class SkuDetailsParams
{
    private final String m_sSkuType;
    private final List<String> m_SkusList;

    SkuDetailsParams(String skuType, List<String> skusList)
    {
        m_sSkuType = skuType;
        m_SkusList = skusList;
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public String getSkuType()
    {
        return m_sSkuType;
    }

    public List<String> getSkusList()
    {
        return m_SkusList;
    }

    /** Builds a SkuDetailsParams. */
    public static class Builder
    {
        private String m_sSkuType;
        private List<String> m_SkusList = new ArrayList<>();

        Builder()
        {
        }

        public Builder setType(String skuType)
        {
            m_sSkuType = skuType;
            return this;
        }

        public Builder setSkusList(List<String> skusList)
        {
            m_SkusList = new ArrayList<>(skusList);
            return this;
        }

        public SkuDetailsParams build()
        {
            // Builds even when no sku type or skus list was set, unlike the library, which throws
            // IllegalArgumentException.
            return new SkuDetailsParams(m_sSkuType, m_SkusList);
        }
    }
}

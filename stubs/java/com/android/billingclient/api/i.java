package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for SkuDetailsParams under the short name a shrunk build of the Play Billing library
 * gives it: c() is newBuilder(); its builder a has c (setType) and b (setSkusList).
 */
public class i
{
    public static a c()
    {
        return new a();
    }

    /** SkuDetailsParams.Builder under its short name. */
    public static class a extends SkuDetailsParams.Builder
    {
        a()
        {
        }

        public a c(String skuType)
        {
            setType(skuType);
            return this;
        }

        public a b(List<String> skusList)
        {
            setSkusList(skusList);
            return this;
        }
    }
}

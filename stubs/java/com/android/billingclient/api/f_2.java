package com.android.billingclient.api;

/**
 * Stand-in for ConsumeParams under the short name a shrunk build of the Play Billing library
 * gives it: b() is newBuilder(); its builder a has b (setPurchaseToken) and a (build).
 */
public class f_2 extends ConsumeParams
{
    f_2(String purchaseToken)
    {
        super(purchaseToken);
    }

    public static a b()
    {
        return new a();
    }

    /** ConsumeParams.Builder under its short name. */
    public static class a extends ConsumeParams.Builder
    {
        a()
        {
        }

        public a b(String purchaseToken)
        {
            setPurchaseToken(purchaseToken);
            return this;
        }

        public f_2 a()
        {
            return new f_2(m_sPurchaseToken);
        }
    }
}

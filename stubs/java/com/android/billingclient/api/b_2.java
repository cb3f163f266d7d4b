package com.android.billingclient.api;

/**
 * Stand-in for AcknowledgePurchaseParams under the short name a shrunk build of the Play Billing
 * library gives it: b() is newBuilder(); its builder a has b (setPurchaseToken) and a (build).
 */
public class b_2 extends AcknowledgePurchaseParams
{
    b_2(String purchaseToken)
    {
        super(purchaseToken);
    }

    public static a b()
    {
        return new a();
    }

    /** AcknowledgePurchaseParams.Builder under its short name. */
    public static class a extends AcknowledgePurchaseParams.Builder
    {
        a()
        {
        }

        public a b(String purchaseToken)
        {
            setPurchaseToken(purchaseToken);
            return this;
        }

        public b_2 a()
        {
            return new b_2(m_sPurchaseToken);
        }
    }
}

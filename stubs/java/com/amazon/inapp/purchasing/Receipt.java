package com.amazon.inapp.purchasing;

/**
 * Stand-in for Amazon in-app purchasing's Receipt: one purchase; its subscription period is null
 * unless a subscription.
 */
public class Receipt
{
    private final String m_sSku;
    private final Item.ItemType m_ItemType;
    private final String m_sPurchaseToken;
    private final SubscriptionPeriod m_SubscriptionPeriod;

    public Receipt(String sku, Item.ItemType itemType, String purchaseToken, SubscriptionPeriod subscriptionPeriod)
    {
        m_sSku = sku;
        m_ItemType = itemType;
        m_sPurchaseToken = purchaseToken;
        m_SubscriptionPeriod = subscriptionPeriod;
    }

    public Item.ItemType getItemType()
    {
        return m_ItemType;
    }

    public String getPurchaseToken()
    {
        return m_sPurchaseToken;
    }

    public String getSku()
    {
        return m_sSku;
    }

    public SubscriptionPeriod getSubscriptionPeriod()
    {
        return m_SubscriptionPeriod;
    }

    @Override
    public String toString()
    {
        return "Receipt(sku=" + m_sSku + ", itemType=" + m_ItemType + ", purchaseToken=" + m_sPurchaseToken + ")";
    }
}

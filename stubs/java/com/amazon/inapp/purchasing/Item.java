package com.amazon.inapp.purchasing;

/**
 * Stand-in for Amazon in-app purchasing's Item: one catalogue item of an item-data response.
 * a description, b item type, c price, d sku, e title.
 */
public class Item
{
    /** Stand-in for Item.ItemType. */
    public enum ItemType
    {
        CONSUMABLE,
        ENTITLED,
        SUBSCRIPTION
    }

    private final String m_sSku;
    private final ItemType m_ItemType;
    private final String m_sPrice;
    private final String m_sTitle;
    private final String m_sDescription;

    public Item(String sku, ItemType itemType, String price, String title, String description)
    {
        m_sSku = sku;
        m_ItemType = itemType;
        m_sPrice = price;
        m_sTitle = title;
        m_sDescription = description;
    }

    public String a()
    {
        return m_sDescription;
    }

    public ItemType b()
    {
        return m_ItemType;
    }

    public String c()
    {
        return m_sPrice;
    }

    public String d()
    {
        return m_sSku;
    }

    public String e()
    {
        return m_sTitle;
    }
}

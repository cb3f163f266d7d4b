package com.amazon.inapp.purchasing;

/**
 * Stand-in for Amazon in-app purchasing's Item: one catalogue item of an item-data response.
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

    public String getDescription()
    {
        return m_sDescription;
    }

    public ItemType getItemType()
    {
        return m_ItemType;
    }

    public String getPrice()
    {
        return m_sPrice;
    }

    public String getSku()
    {
        return m_sSku;
    }

    public String getTitle()
    {
        return m_sTitle;
    }
}

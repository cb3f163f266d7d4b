package com.amazon.inapp.purchasing;

import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Amazon in-app purchasing's ItemDataResponse: the items of an item-data request by
 * sku. The stand-in store is never asked for item data.
 */
public class ItemDataResponse
{
    public enum ItemDataRequestStatus
    {
        SUCCESSFUL,
        SUCCESSFUL_WITH_UNAVAILABLE_SKUS,
        FAILED
    }

    private final String m_sRequestId;
    private final ItemDataRequestStatus m_Status;
    private final Map<String, Item> m_Items;
    private final Set<String> m_UnavailableSkus;

    public ItemDataResponse(String requestId, ItemDataRequestStatus status, Map<String, Item> items, Set<String> unavailableSkus)
    {
        m_sRequestId = requestId;
        m_Status = status;
        m_Items = items;
        m_UnavailableSkus = unavailableSkus;
    }

    public Map<String, Item> getItemData()
    {
        return m_Items;
    }

    public ItemDataRequestStatus getItemDataRequestStatus()
    {
        return m_Status;
    }

    public String getRequestId()
    {
        return m_sRequestId;
    }

    public Set<String> getUnavailableSkus()
    {
        return m_UnavailableSkus;
    }
}

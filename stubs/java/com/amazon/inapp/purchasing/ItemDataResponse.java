package com.amazon.inapp.purchasing;

import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Amazon in-app purchasing's ItemDataResponse: a items by sku, b status,
 * c request id, d unavailable skus. The stand-in store is never asked for item data.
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

    public Map<String, Item> a()
    {
        return m_Items;
    }

    public ItemDataRequestStatus b()
    {
        return m_Status;
    }

    public String c()
    {
        return m_sRequestId;
    }

    public Set<String> d()
    {
        return m_UnavailableSkus;
    }
}

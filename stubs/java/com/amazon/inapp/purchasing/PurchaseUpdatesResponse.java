package com.amazon.inapp.purchasing;

import java.util.List;
import java.util.Set;

/**
 * Stand-in for Amazon in-app purchasing's PurchaseUpdatesResponse: one page of a user's receipts,
 * the offset after it and whether more receipts remain.
 */
public class PurchaseUpdatesResponse
{
    public enum PurchaseUpdatesRequestStatus
    {
        SUCCESSFUL,
        FAILED
    }

    private final String m_sRequestId;
    private final String m_sUserId;
    private final PurchaseUpdatesRequestStatus m_Status;
    private final List<Receipt> m_Receipts;
    private final Set<String> m_RevokedSkus;
    private final Offset m_Offset;
    private final boolean m_bIsMore;

    public PurchaseUpdatesResponse(String requestId, String userId, PurchaseUpdatesRequestStatus status,
                                   List<Receipt> receipts, Set<String> revokedSkus, Offset offset, boolean isMore)
    {
        m_sRequestId = requestId;
        m_sUserId = userId;
        m_Status = status;
        m_Receipts = receipts;
        m_RevokedSkus = revokedSkus;
        m_Offset = offset;
        m_bIsMore = isMore;
    }

    public Offset getOffset()
    {
        return m_Offset;
    }

    public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus()
    {
        return m_Status;
    }

    public List<Receipt> getReceipts()
    {
        return m_Receipts;
    }

    public String getRequestId()
    {
        return m_sRequestId;
    }

    public Set<String> getRevokedSkus()
    {
        return m_RevokedSkus;
    }

    public String getUserId()
    {
        return m_sUserId;
    }

    public boolean isMore()
    {
        return m_bIsMore;
    }
}

package com.amazon.inapp.purchasing;

/**
 * Stand-in for Amazon in-app purchasing's PurchaseResponse: a status, b receipt (only when
 * SUCCESSFUL), c request id, d user id.
 */
public class PurchaseResponse
{
    public enum PurchaseRequestStatus
    {
        SUCCESSFUL,
        FAILED,
        INVALID_SKU,
        ALREADY_ENTITLED
    }

    private final String m_sRequestId;
    private final String m_sUserId;
    private final PurchaseRequestStatus m_Status;
    private final Receipt m_Receipt;

    public PurchaseResponse(String requestId, String userId, PurchaseRequestStatus status, Receipt receipt)
    {
        m_sRequestId = requestId;
        m_sUserId = userId;
        m_Status = status;
        m_Receipt = receipt;
    }

    public PurchaseRequestStatus a()
    {
        return m_Status;
    }

    public Receipt b()
    {
        return m_Receipt;
    }

    public String c()
    {
        return m_sRequestId;
    }

    public String d()
    {
        return m_sUserId;
    }
}

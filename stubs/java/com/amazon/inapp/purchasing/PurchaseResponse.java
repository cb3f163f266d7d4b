package com.amazon.inapp.purchasing;

/**
 * Stand-in for Amazon in-app purchasing's PurchaseResponse: the outcome of a purchase request;
 * its receipt is there only when SUCCESSFUL.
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

    public PurchaseRequestStatus getPurchaseRequestStatus()
    {
        return m_Status;
    }

    public Receipt getReceipt()
    {
        return m_Receipt;
    }

    public String getRequestId()
    {
        return m_sRequestId;
    }

    public String getUserId()
    {
        return m_sUserId;
    }
}

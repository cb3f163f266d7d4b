package com.amazon.inapp.purchasing;

/**
 * Stand-in for Amazon in-app purchasing's GetUserIdResponse: a request id, b user id, c status.
 * The nested enum a is GetUserIdRequestStatus under its short name.
 */
public class GetUserIdResponse
{
    /** Stand-in for GetUserIdResponse.GetUserIdRequestStatus. */
    public enum a
    {
        SUCCESSFUL,
        FAILED
    }

    private final String m_sRequestId;
    private final String m_sUserId;
    private final a m_Status;

    public GetUserIdResponse(String requestId, String userId, a status)
    {
        m_sRequestId = requestId;
        m_sUserId = userId;
        m_Status = status;
    }

    public String a()
    {
        return m_sRequestId;
    }

    public String b()
    {
        return m_sUserId;
    }

    public a c()
    {
        return m_Status;
    }
}

package com.amazon.inapp.purchasing;

/**
 * Stand-in for Amazon in-app purchasing's GetUserIdResponse: the answer to a user-id request.
 */
public class GetUserIdResponse
{
    /** Stand-in for GetUserIdResponse.GetUserIdRequestStatus. */
    public enum GetUserIdRequestStatus
    {
        SUCCESSFUL,
        FAILED
    }

    private final String m_sRequestId;
    private final String m_sUserId;
    private final GetUserIdRequestStatus m_Status;

    public GetUserIdResponse(String requestId, String userId, GetUserIdRequestStatus status)
    {
        m_sRequestId = requestId;
        m_sUserId = userId;
        m_Status = status;
    }

    public String getRequestId()
    {
        return m_sRequestId;
    }

    public String getUserId()
    {
        return m_sUserId;
    }

    public GetUserIdRequestStatus getUserIdRequestStatus()
    {
        return m_Status;
    }
}

package com.ironsource.mediationsdk.logger;

/**
 * Stand-in for the ironSource mediation SDK's IronSourceError: an error code and message.
 */
public class IronSourceError
{
    /**
     * Only toString shows the code and message here, unlike ironSource, which also offers
     * getErrorCode and getErrorMessage.
     */
    private final int m_nCode;
    private final String m_sMessage;

    public IronSourceError(int code, String message)
    {
        m_nCode = code;
        m_sMessage = message;
    }

    @Override
    public String toString()
    {
        return "errorCode:" + m_nCode + ", errorMessage:" + m_sMessage;
    }
}

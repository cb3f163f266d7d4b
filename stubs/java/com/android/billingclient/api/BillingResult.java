package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing library's BillingResult: a response code and a debug message.
 */
public class BillingResult
{
    private final int m_nResponseCode;
    private final String m_sDebugMessage;

    public BillingResult(int responseCode, String debugMessage)
    {
        m_nResponseCode = responseCode;
        m_sDebugMessage = debugMessage;
    }

    public int getResponseCode()
    {
        return m_nResponseCode;
    }

    public String getDebugMessage()
    {
        return m_sDebugMessage;
    }
}

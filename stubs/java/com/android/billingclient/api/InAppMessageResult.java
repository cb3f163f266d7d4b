package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing library's InAppMessageResult: how showInAppMessages ended.
 */
public class InAppMessageResult
{
    /** The response codes of an InAppMessageResult. */
    public static final class InAppMessageResponseCode
    {
        public static final int NO_ACTION_NEEDED = 0;
    }

    private final int m_nResponseCode;

    InAppMessageResult(int responseCode)
    {
        m_nResponseCode = responseCode;
    }

    public int getResponseCode()
    {
        return m_nResponseCode;
    }
}

package com.google.android.gms.common.api;

import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;

/**
 * Stand-in for Play services' ApiException: a failed call with its status code; the message is
 * "<code>: <name>".
 */
public class ApiException extends Exception
{
    private final int m_nStatusCode;

    /**
     * Takes a bare status code, unlike Play services, whose ApiException is built from a Status.
     */
    public ApiException(int statusCode)
    {
        super(statusCode + ": " + GoogleSignInStatusCodes.getStatusCodeString(statusCode));
        m_nStatusCode = statusCode;
    }

    public int getStatusCode()
    {
        return m_nStatusCode;
    }
}

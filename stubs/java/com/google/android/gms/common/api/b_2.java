package com.google.android.gms.common.api;

import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;

/**
 * Stand-in for Play services' ApiException under the short name a shrunk build of the library
 * gives it: the base of {@link ApiException}, so either name catches what the stand-ins throw.
 * a is getStatusCode.
 */
public class b_2 extends Exception
{
    private final int m_nStatusCode;

    protected b_2(int statusCode)
    {
        super(statusCode + ": " + GoogleSignInStatusCodes.getStatusCodeString(statusCode));
        m_nStatusCode = statusCode;
    }

    public int getStatusCode()
    {
        return m_nStatusCode;
    }

    public int a()
    {
        return getStatusCode();
    }
}

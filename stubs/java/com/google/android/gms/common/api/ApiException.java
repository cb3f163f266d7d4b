package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' ApiException: a failed call with its status code; the message is
 * "<code>: <name>". Extends its short-named form {@link b_2}.
 */
public class ApiException extends b_2
{
    public ApiException(int statusCode)
    {
        super(statusCode);
    }
}

package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for {@link GoogleSignInStatusCodes} under the short name a shrunk build of the library
 * gives it: a is getStatusCodeString.
 */
public final class c_2
{
    private c_2()
    {
    }

    public static String a(int statusCode)
    {
        return GoogleSignInStatusCodes.getStatusCodeString(statusCode);
    }
}

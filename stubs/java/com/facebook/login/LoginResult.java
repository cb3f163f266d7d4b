package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Stand-in for the Facebook SDK's LoginResult: the token a successful login made.
 */
public final class LoginResult
{
    private final AccessToken m_AccessToken;

    LoginResult(AccessToken accessToken)
    {
        m_AccessToken = accessToken;
    }

    public AccessToken getAccessToken()
    {
        return m_AccessToken;
    }
}

package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google sign-in's GoogleSignInOptions: what a sign-in asks for. Only whether a
 * server auth code is requested (and for which server client id) matters here.
 */
public class GoogleSignInOptions
{
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(null);

    final String m_sServerClientId;

    private GoogleSignInOptions(String sServerClientId)
    {
        m_sServerClientId = sServerClientId;
    }

    /** Builds options from a starting set. */
    public static class Builder
    {
        private String m_sServerClientId;

        public Builder(GoogleSignInOptions options)
        {
            m_sServerClientId = options.m_sServerClientId;
        }

        public Builder requestServerAuthCode(String sServerClientId)
        {
            m_sServerClientId = sServerClientId;
            return this;
        }

        public GoogleSignInOptions build()
        {
            return new GoogleSignInOptions(m_sServerClientId);
        }
    }
}

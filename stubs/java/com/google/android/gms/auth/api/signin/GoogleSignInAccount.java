package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for Google sign-in's GoogleSignInAccount: a signed-in device account of Google's type.
 * Email and display name come from the account, the id is made on the device from its name.
 */
public class GoogleSignInAccount
{
    private final String m_sEmail;
    private final String m_sServerAuthCode;

    GoogleSignInAccount(Account account, String sServerAuthCode)
    {
        m_sEmail = account.name;
        m_sServerAuthCode = sServerAuthCode;
    }

    public String getEmail()
    {
        return m_sEmail;
    }

    /** The part of the email before '@'. */
    public String getDisplayName()
    {
        // The SDK gives the profile name, not part of the email.
        int nAt = m_sEmail.indexOf('@');
        return nAt > 0 ? m_sEmail.substring(0, nAt) : m_sEmail;
    }

    /** A number made from the email, the same on every sign-in. */
    public String getId()
    {
        UUID uuid = UUID.nameUUIDFromBytes(("account:" + m_sEmail).getBytes(StandardCharsets.UTF_8));
        return Long.toUnsignedString(uuid.getMostSignificantBits());
    }

    /** A code made at sign-in when the options requested one, else null. */
    public String getServerAuthCode()
    {
        return m_sServerAuthCode;
    }
}

package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing library's AccountIdentifiers: the obfuscated account id a
 * purchase was made for. a is the short name a shrunk build of the library gives
 * getObfuscatedAccountId.
 */
public class AccountIdentifiers
{
    private final String m_sObfuscatedAccountId;

    AccountIdentifiers(String obfuscatedAccountId)
    {
        m_sObfuscatedAccountId = obfuscatedAccountId;
    }

    public String getObfuscatedAccountId()
    {
        return m_sObfuscatedAccountId;
    }

    public String a()
    {
        return getObfuscatedAccountId();
    }
}

package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing library's AccountIdentifiers: the obfuscated account id a
 * purchase was made for.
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
}

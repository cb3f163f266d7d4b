package com.amazon.inapp.purchasing;

/**
 * Stand-in for Amazon in-app purchasing's Offset, under the short name a shrunk build of the SDK
 * gives it: where a purchase-updates request starts. b is BEGINNING and a(String) is fromString;
 * toString gives the string back.
 */
public class s
{
    public static final s b = new s("BEGINNING");

    private final String m_sValue;

    private s(String value)
    {
        m_sValue = value;
    }

    public static s a(String value)
    {
        return b.m_sValue.equals(value) ? b : new s(value);
    }

    @Override
    public String toString()
    {
        return m_sValue;
    }
}

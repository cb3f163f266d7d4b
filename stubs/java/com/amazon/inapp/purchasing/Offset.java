package com.amazon.inapp.purchasing;

/**
 * Stand-in for Amazon in-app purchasing's Offset: where a purchase-updates request starts. b is BEGINNING and
 * a(String) is fromString; toString gives the string back.
 */
public class Offset
{
    public static final Offset b = new Offset("BEGINNING");

    private final String m_sValue;

    private Offset(String value)
    {
        m_sValue = value;
    }

    public static Offset a(String value)
    {
        return b.m_sValue.equals(value) ? b : new Offset(value);
    }

    @Override
    public String toString()
    {
        return m_sValue;
    }
}

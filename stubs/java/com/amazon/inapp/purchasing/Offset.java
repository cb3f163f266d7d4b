package com.amazon.inapp.purchasing;

/**
 * Stand-in for Amazon in-app purchasing's Offset: where a purchase-updates request starts;
 * toString gives the string that fromString reads back.
 */
public class Offset
{
    public static final Offset BEGINNING = new Offset("BEGINNING");

    private final String m_sValue;

    private Offset(String value)
    {
        m_sValue = value;
    }

    public static Offset fromString(String value)
    {
        return BEGINNING.m_sValue.equals(value) ? BEGINNING : new Offset(value);
    }

    @Override
    public String toString()
    {
        return m_sValue;
    }
}

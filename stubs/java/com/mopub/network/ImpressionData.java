/*
 * Holds six impression fields, set once by the constructor and returned unchanged by the getters;
 * revenue is a boxed Double, so it may be null.
 */
package com.mopub.network;

/**
 * Stand-in for the MoPub SDK's ImpressionData: what one shown ad earned (impression-level revenue
 * data).
 */
public class ImpressionData
{
    private final String m_sAdUnitId;
    private final String m_sAdUnitName;
    private final String m_sCurrency;
    private final Double m_PublisherRevenue;
    private final String m_sNetworkName;
    private final String m_sPrecision;

    public ImpressionData(String adUnitId, String adUnitName, String currency, Double publisherRevenue, String networkName, String precision)
    {
        m_sAdUnitId = adUnitId;
        m_sAdUnitName = adUnitName;
        m_sCurrency = currency;
        m_PublisherRevenue = publisherRevenue;
        m_sNetworkName = networkName;
        m_sPrecision = precision;
    }

    public String getAdUnitId()
    {
        return m_sAdUnitId;
    }

    public String getAdUnitName()
    {
        return m_sAdUnitName;
    }

    public String getCurrency()
    {
        return m_sCurrency;
    }

    public Double getPublisherRevenue()
    {
        return m_PublisherRevenue;
    }

    public String getNetworkName()
    {
        return m_sNetworkName;
    }

    public String getPrecision()
    {
        return m_sPrecision;
    }
}

/*
 * Holds one impression's ad unit, network, instance, placement and revenue for impression
 * listeners.
 */
package com.ironsource.mediationsdk.impressionData;

/**
 * Stand-in for the ironSource mediation SDK's ImpressionData: what one shown ad earned
 * (impression-level revenue data).
 */
public class ImpressionData
{
    private final String m_sAdUnit;
    private final String m_sAdNetwork;
    private final String m_sInstanceName;
    private final String m_sPlacement;
    private final Double m_Revenue;

    public ImpressionData(String adUnit, String adNetwork, String instanceName, String placement, Double revenue)
    {
        m_sAdUnit = adUnit;
        m_sAdNetwork = adNetwork;
        m_sInstanceName = instanceName;
        m_sPlacement = placement;
        m_Revenue = revenue;
    }

    public String getAdUnit()
    {
        return m_sAdUnit;
    }

    public String getAdNetwork()
    {
        return m_sAdNetwork;
    }

    public String getInstanceName()
    {
        return m_sInstanceName;
    }

    public String getPlacement()
    {
        return m_sPlacement;
    }

    public Double getRevenue()
    {
        return m_Revenue;
    }

    @Override
    public String toString()
    {
        return "ImpressionData{adUnit=" + m_sAdUnit + ", adNetwork=" + m_sAdNetwork + ", instanceName=" + m_sInstanceName
            + ", placement=" + m_sPlacement + ", revenue=" + m_Revenue + "}";
    }
}

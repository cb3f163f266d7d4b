package com.ironsource.mediationsdk.impressionData;

/**
 * Stand-in for the ironSource mediation SDK's ImpressionDataListener: told of each ad impression.
 */
public interface ImpressionDataListener
{
    void onImpressionSuccess(ImpressionData impressionData);
}

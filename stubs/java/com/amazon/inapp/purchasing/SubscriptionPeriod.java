package com.amazon.inapp.purchasing;

import java.util.Date;

/**
 * Stand-in for Amazon in-app purchasing's SubscriptionPeriod: a subscription receipt's dates
 * (either may be null). The stand-in store makes no subscription receipts itself.
 */
public class SubscriptionPeriod
{
    private final Date m_StartDate;
    private final Date m_EndDate;

    public SubscriptionPeriod(Date startDate, Date endDate)
    {
        m_StartDate = startDate;
        m_EndDate = endDate;
    }

    public Date getEndDate()
    {
        return m_EndDate;
    }

    public Date getStartDate()
    {
        return m_StartDate;
    }
}

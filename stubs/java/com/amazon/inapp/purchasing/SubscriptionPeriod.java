package com.amazon.inapp.purchasing;

import java.util.Date;

/**
 * Stand-in for Amazon in-app purchasing's SubscriptionPeriod: a subscription receipt's dates
 * (a end date, b start date; either may be null). The stand-in store makes no subscription
 * receipts itself.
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

    public Date a()
    {
        return m_EndDate;
    }

    public Date b()
    {
        return m_StartDate;
    }
}

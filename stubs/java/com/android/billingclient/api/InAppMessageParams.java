package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing library's InAppMessageParams: the message categories
 * showInAppMessages may show. No message is ever shown here, so the categories are not kept.
 */
public class InAppMessageParams
{
    /** The in-app message categories. */
    public static final class InAppMessageCategoryId
    {
        public static final int TRANSACTIONAL = 2;
    }

    InAppMessageParams()
    {
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    /** Builds an InAppMessageParams. */
    public static class Builder
    {
        Builder()
        {
        }

        public Builder addInAppMessageCategoryToShow(int inAppMessageCategoryId)
        {
            return this;
        }

        public InAppMessageParams build()
        {
            return new InAppMessageParams();
        }
    }
}

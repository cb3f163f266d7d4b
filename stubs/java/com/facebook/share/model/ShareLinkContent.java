package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for the Facebook SDK's ShareLinkContent: a link to share, made with its Builder.
 */
public final class ShareLinkContent
{
    private final Uri m_ContentUrl;

    private ShareLinkContent(Builder builder)
    {
        m_ContentUrl = builder.m_ContentUrl;
    }

    public Uri getContentUrl()
    {
        return m_ContentUrl;
    }

    public static final class Builder
    {
        private Uri m_ContentUrl;

        public Builder setContentUrl(Uri contentUrl)
        {
            m_ContentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build()
        {
            return new ShareLinkContent(this);
        }
    }
}

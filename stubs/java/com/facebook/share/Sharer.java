package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's Sharer: holds Result, the outcome of a share.
 */
public interface Sharer
{
    final class Result
    {
        private final String m_sPostId;

        public Result(String postId)
        {
            m_sPostId = postId;
        }

        public String getPostId()
        {
            return m_sPostId;
        }
    }
}

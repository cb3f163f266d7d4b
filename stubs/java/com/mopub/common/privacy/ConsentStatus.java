package com.mopub.common.privacy;

/**
 * Stand-in for the MoPub SDK's ConsentStatus: the user's answer to the GDPR consent question.
 */
public enum ConsentStatus
{
    EXPLICIT_YES,
    EXPLICIT_NO,
    UNKNOWN
}

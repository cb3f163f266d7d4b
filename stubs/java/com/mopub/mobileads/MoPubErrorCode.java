package com.mopub.mobileads;

/**
 * Stand-in for the MoPub SDK's MoPubErrorCode: why an ad failed.
 */
public enum MoPubErrorCode
{
    /**
     * Only some of MoPub's codes.
     */
    NO_FILL,
    ADAPTER_NOT_FOUND,
    MISSING_AD_UNIT_ID,
    INTERNAL_ERROR
}

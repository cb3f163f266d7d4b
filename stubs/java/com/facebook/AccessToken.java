package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.Collection;
import java.util.Date;

/**
 * Stand-in for the Facebook SDK's AccessToken: a login's token, and the current one. Setting a
 * different current token tells every tracking AccessTokenTracker on the main looper. With no
 * network a refresh fails quietly and leaves the current token as it is.
 */
public final class AccessToken
{
    private static AccessToken s_Current;

    private final String m_sToken;
    private final String m_sApplicationId;
    private final String m_sUserId;
    private final Collection<String> m_Permissions;
    private final Date m_Expires;

    /**
     * Only token, application id, user id, permissions and expiry are kept; source is the name of
     * how the token was got.
     */
    public AccessToken(String accessToken, String applicationId, String userId,
                       Collection<String> permissions, Collection<String> declinedPermissions,
                       Collection<String> expiredPermissions, String source, Date expirationTime,
                       Date lastRefreshTime, Date dataAccessExpirationTime)
    {
        // Does no null or empty checks, unlike the Facebook SDK, which throws on a missing token,
        // application id or user id.
        m_sToken = accessToken;
        m_sApplicationId = applicationId;
        m_sUserId = userId;
        m_Permissions = permissions;
        m_Expires = expirationTime;
    }

    public String getToken()
    {
        return m_sToken;
    }

    public String getApplicationId()
    {
        return m_sApplicationId;
    }

    public String getUserId()
    {
        return m_sUserId;
    }

    public Collection<String> getPermissions()
    {
        return m_Permissions;
    }

    public Date getExpires()
    {
        return m_Expires;
    }

    public static synchronized AccessToken getCurrentAccessToken()
    {
        return s_Current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken)
    {
        final AccessToken oldToken;
        synchronized (AccessToken.class)
        {
            oldToken = s_Current;
            s_Current = accessToken;
        }
        if (oldToken != accessToken)
        {
            new Handler(Looper.getMainLooper()).post(() -> AccessTokenTracker.tellAll(oldToken, accessToken));
        }
    }

    /** No network here: the refresh fails quietly and the current token stays. */
    public static void refreshCurrentAccessTokenAsync()
    {
    }
}

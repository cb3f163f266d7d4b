package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: one push message, made from the Bundle the
 * push system hands over. Its data are the bundle's string entries other than "from" and the
 * "gcm."/"google." keys; its notification comes from the "gcm.notification.*" keys.
 */
public class RemoteMessage
{
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final String m_sFrom;
    private final Map<String, String> m_Data;
    private final Notification m_Notification;

    public RemoteMessage(Bundle bundle)
    {
        Map<String, String> data = new HashMap<>();
        boolean bHasNotification = false;
        for (String key : bundle.keySet())
        {
            if (key.startsWith(NOTIFICATION_PREFIX))
            {
                bHasNotification = true;
            }
            Object value = bundle.get(key);
            // Unlike Firebase, "message_type" and "collapse_key" stay in the data here, as
            // Firebase drops those keys too.
            if (key.equals("from") || key.startsWith("gcm.") || key.startsWith("google.") || !(value instanceof String))
            {
                continue;
            }
            data.put(key, (String) value);
        }
        m_sFrom = bundle.getString("from");
        m_Data = Collections.unmodifiableMap(data);
        m_Notification = bHasNotification ? new Notification(bundle) : null;
    }

    public Map<String, String> getData()
    {
        return m_Data;
    }

    public String getFrom()
    {
        return m_sFrom;
    }

    /** The notification part, or null when the message has none. */
    public Notification getNotification()
    {
        return m_Notification;
    }

    /** The notification part of a message, read from its "gcm.notification.*" keys. */
    public static class Notification
    {
        private final String m_sTitle;
        private final String m_sBody;
        private final String m_sIcon;
        private final String m_sColor;
        private final String m_sSound;

        Notification(Bundle bundle)
        {
            m_sTitle = bundle.getString(NOTIFICATION_PREFIX + "title");
            m_sBody = bundle.getString(NOTIFICATION_PREFIX + "body");
            m_sIcon = bundle.getString(NOTIFICATION_PREFIX + "icon");
            m_sColor = bundle.getString(NOTIFICATION_PREFIX + "color");
            m_sSound = bundle.getString(NOTIFICATION_PREFIX + "sound");
        }

        public String getTitle()
        {
            return m_sTitle;
        }

        public String getBody()
        {
            return m_sBody;
        }

        public String getIcon()
        {
            return m_sIcon;
        }

        public String getColor()
        {
            return m_sColor;
        }

        public String getSound()
        {
            return m_sSound;
        }
    }
}

/*
 * Hands each call straight to the platform Notification.Builder through its channel-id
 * constructor, which exists only from API 26, whereas NotificationCompat also builds notifications
 * on older API levels.
 */
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for androidx.core's NotificationCompat: its Builder hands each call on to
 * android.app.Notification.Builder.
 */
public class NotificationCompat
{
    public static class Builder
    {
        private final Notification.Builder m_Builder;

        /** Made with a context only, so the notification has no channel. */
        @Deprecated
        public Builder(Context context)
        {
            this(context, null);
        }

        /** channelId may be null: the notification then has no channel. */
        public Builder(Context context, String channelId)
        {
            m_Builder = new Notification.Builder(context, channelId);
        }

        public Builder setSmallIcon(int icon)
        {
            m_Builder.setSmallIcon(icon);
            return this;
        }

        public Builder setColor(int argb)
        {
            m_Builder.setColor(argb);
            return this;
        }

        public Builder setSound(Uri sound)
        {
            m_Builder.setSound(sound);
            return this;
        }

        public Builder setContentTitle(CharSequence title)
        {
            m_Builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text)
        {
            m_Builder.setContentText(text);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel)
        {
            m_Builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent)
        {
            m_Builder.setContentIntent(intent);
            return this;
        }

        public Notification build()
        {
            return m_Builder.build();
        }
    }
}

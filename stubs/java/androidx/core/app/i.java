package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

/**
 * NotificationCompat under the short name a shrunk build of androidx.core gives it; e_2 is its
 * Builder, whose short members hand on to the full-named ones.
 */
public class i extends NotificationCompat
{
    /** NotificationCompat.Builder under its short name; made with a context only, so no channel. */
    public static class e_2 extends NotificationCompat.Builder
    {
        public e_2(Context context)
        {
            super(context, null);
        }

        /** setSmallIcon */
        public e_2 u(int icon)
        {
            setSmallIcon(icon);
            return this;
        }

        /** setColor */
        public e_2 h(int argb)
        {
            setColor(argb);
            return this;
        }

        /** setSound */
        public e_2 v(Uri sound)
        {
            setSound(sound);
            return this;
        }

        /** setContentTitle */
        public e_2 k(CharSequence title)
        {
            setContentTitle(title);
            return this;
        }

        /** setContentText */
        public e_2 j(CharSequence text)
        {
            setContentText(text);
            return this;
        }

        /** setAutoCancel */
        public e_2 f(boolean autoCancel)
        {
            setAutoCancel(autoCancel);
            return this;
        }

        /** setContentIntent */
        public e_2 i(PendingIntent intent)
        {
            setContentIntent(intent);
            return this;
        }

        /** build */
        public Notification b()
        {
            return build();
        }
    }
}

/* Stand-in for AndroidX Core's NotificationCompat (androidx.core.app), written for this app: the Builder keeps
 * the values it is given and builds a platform Notification from them (with the channel on API 26+). */
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

public class NotificationCompat {

    public static final int PRIORITY_DEFAULT = 0;
    public static final int PRIORITY_LOW = -1;
    public static final int PRIORITY_MIN = -2;
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_MAX = 2;

    public NotificationCompat() {
    }

    /**
     * Keeps only these fields, copied into a new platform builder on each build(); the AndroidX
     * builder also carries actions, styles, extras and much more.
     */
    public static class Builder {
        private final Context mContext;
        private final String mChannelId;
        private CharSequence mContentTitle;
        private CharSequence mContentText;
        private int mSmallIcon;
        private PendingIntent mContentIntent;
        private int mPriority = PRIORITY_DEFAULT;
        private int mNumber;
        private Uri mSound;
        private long[] mVibrate;
        private int mDefaults;
        private boolean mAutoCancel;
        private boolean mSilent;

        public Builder(Context context, String channelId) {
            mContext = context;
            mChannelId = channelId;
        }

        public Builder setContentTitle(CharSequence title) {
            mContentTitle = title;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            mContentText = text;
            return this;
        }

        public Builder setSmallIcon(int icon) {
            mSmallIcon = icon;
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            mContentIntent = intent;
            return this;
        }

        public Builder setPriority(int pri) {
            mPriority = pri;
            return this;
        }

        public Builder setNumber(int number) {
            mNumber = number;
            return this;
        }

        public Builder setSound(Uri sound) {
            mSound = sound;
            return this;
        }

        public Builder setVibrate(long[] pattern) {
            mVibrate = pattern;
            return this;
        }

        public Builder setDefaults(int defaults) {
            mDefaults = defaults;
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            mAutoCancel = autoCancel;
            return this;
        }

        /** No sound and no vibration, whatever else was set. */
        public Builder setNotificationSilent() {
            mSilent = true;
            return this;
        }

        @SuppressWarnings("deprecation")
        public Notification build() {
            Notification.Builder b = Build.VERSION.SDK_INT >= 26 && mChannelId != null
                    ? new Notification.Builder(mContext, mChannelId)
                    : new Notification.Builder(mContext);
            b.setContentTitle(mContentTitle)
                    .setContentText(mContentText)
                    .setSmallIcon(mSmallIcon)
                    .setContentIntent(mContentIntent)
                    .setPriority(mPriority)
                    .setNumber(mNumber)
                    .setAutoCancel(mAutoCancel);
            if (mSilent) {
                b.setDefaults(0);
                b.setSound(null);
                b.setVibrate(null);
            } else {
                b.setDefaults(mDefaults);
                if (mSound != null) b.setSound(mSound);
                if (mVibrate != null) b.setVibrate(mVibrate);
            }
            return b.build();
        }
    }
}

/*
 * Notification listener that watches posts from music apps, found by package-name substrings. For
 * each matching post it stores the large icon's bitmap in SystemAudioManager.mAlbumArtBitmap and
 * sends a local broadcast with the title as track, the text as artist, an empty album and a short
 * app label. Other notifications and removals only pass through to the superclass.
 */
package com.SyvaNo;

import android.app.Notification;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SymsNLS extends NotificationListenerService {
    private static final String TAG = "SYMSNotiService";

    private final Map<String, Long> mPackageLastNotificationTime = new HashMap<>();

    /**
     * A single intent is reused for every broadcast; each putExtra replaces the previous value
     * under the same key.
     */
    private Intent mMusicTrackInfoIntent;
    private LocalBroadcastManager mLocalBroadcastMan;

    @Override
    public void onCreate() {
        super.onCreate();

        mMusicTrackInfoIntent = new Intent("com.SyvaNo.POST_MUSIC_INFO");
        mLocalBroadcastMan = LocalBroadcastManager.getInstance(getApplicationContext());
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
        super.onNotificationPosted(notification);

        // Any exception, such as a large icon whose drawable is not a BitmapDrawable, is caught
        // and silently ends handling of this notification, so nothing is broadcast for it.
        try {
            String packageName = notification.getPackageName();
            Notification _notification;

            if (!TextUtils.isEmpty(packageName)) {
                // Uses substring matching, so any package name containing one of these fragments
                // qualifies.
                if (packageName.contains("youtube.music") || packageName.contains("spotify.music") || packageName.contains("sec.android.app.music") ) {
                    _notification = notification.getNotification();
                    Icon largeIcon;
                    String title = "";
                    String text = "";
                    String album = "";
                    String appName = "";

                    Bundle extras = _notification.extras;
                    largeIcon = _notification.getLargeIcon();
                    BitmapDrawable thumbnail;

                    if (largeIcon != null) {
                        // The album art is updated before the text fields are read, so it is
                        // already set when listeners get the broadcast.
                        thumbnail = (BitmapDrawable) largeIcon.loadDrawable(getApplicationContext());
                        if (thumbnail != null) {
                            SystemAudioManager.mAlbumArtBitmap = thumbnail.getBitmap();
                        }
                    }

                    String.valueOf(largeIcon);
                    Objects.toString(extras);

                    // These are the standard notification extra keys for title and text; a missing
                    // value leaves an empty string.
                    CharSequence titleCharSequence = extras.getCharSequence("android.title");
                    if (titleCharSequence != null) {
                        title = titleCharSequence.toString();
                    }

                    CharSequence textCharSequence = extras.getCharSequence("android.text");
                    if (textCharSequence != null) {
                        text = textCharSequence.toString();
                    }

                    // The order matters because each check is a substring test; every package that
                    // passes the filter above gets one of the three labels.
                    if (packageName.contains("youtube")) {
                        appName = "youtube";
                    } else if (packageName.contains("spotify")) {
                        appName = "spotify";
                    } else if (packageName.contains("sec")) {
                        appName = "samsung";
                    }

                    mMusicTrackInfoIntent.putExtra("album", album);
                    mMusicTrackInfoIntent.putExtra("track", title);
                    mMusicTrackInfoIntent.putExtra("artist", text);
                    mMusicTrackInfoIntent.putExtra("music_app", appName);

                    mLocalBroadcastMan.sendBroadcast(mMusicTrackInfoIntent);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);

        // Asks the system to recreate the service if it is killed.
        return START_STICKY;
    }
}

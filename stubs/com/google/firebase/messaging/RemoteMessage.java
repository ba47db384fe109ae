/* Stand-in for Cloud Messaging's RemoteMessage (com.google.firebase.messaging), written for this app: a message as a
   Bundle: "from", "google.message_id", "google.to", data entries (plain keys), and notification fields under
   "gcm.n.<name>" (e.g. gcm.n.title, gcm.n.body). */
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    String getTo() {
        return bundle.getString("google.to");
    }

    /** The data entries: every String entry that is not one of the message's own keys. */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            // Any gcm.n. key here gives a Notification; the real library returns one only when the
            // message's gcm.n.e entry is "1".
            Object v = bundle.get(key);
            if (!(v instanceof String) || key.startsWith("google.") || key.startsWith("gcm.") || key.equals("from")
                    || key.equals("message_type") || key.equals("collapse_key")) {
                continue;
            }
            data.put(key, (String) v);
        }
        return data;
    }

    /** The notification part, or null when the message has none. */
    public Notification getNotification() {
        for (String key : bundle.keySet()) {
            if (key.startsWith("gcm.n.")) return new Notification(bundle);
        }
        return null;
    }

    public static class Builder {
        private final Bundle bundle = new Bundle();

        public Builder(String to) {
            if (to == null || to.isEmpty()) throw new IllegalArgumentException("Invalid to: " + to);
            bundle.putString("google.to", to);
        }

        public Builder addData(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        public Builder setMessageId(String messageId) {
            bundle.putString("google.message_id", messageId);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(new Bundle(bundle));
        }
    }

    /** The notification fields of a message. */
    public static class Notification {
        private final Bundle b;

        Notification(Bundle bundle) {
            this.b = bundle;
        }

        private String s(String name) {
            return b.getString("gcm.n." + name);
        }

        private Uri uri(String name) {
            String v = s(name);
            return v == null ? null : Uri.parse(v);
        }

        private Integer integer(String name) {
            String v = s(name);
            return v == null ? null : Integer.valueOf(v);
        }

        public String getTitle() { return s("title"); }
        public String getTitleLocalizationKey() { return s("title_loc_key"); }
        public String[] getTitleLocalizationArgs() { return b.getStringArray("gcm.n.title_loc_args"); }
        public String getBody() { return s("body"); }
        public String getBodyLocalizationKey() { return s("body_loc_key"); }
        public String[] getBodyLocalizationArgs() { return b.getStringArray("gcm.n.body_loc_args"); }
        public String getIcon() { return s("icon"); }
        public Uri getImageUrl() { return uri("image"); }
        public String getSound() { return s("sound"); }
        public String getTag() { return s("tag"); }
        public String getColor() { return s("color"); }
        public String getClickAction() { return s("click_action"); }
        public String getChannelId() { return s("android_channel_id"); }
        public Uri getLink() { return uri("link"); }
        public Integer getNotificationPriority() { return integer("notification_priority"); }
        public Integer getVisibility() { return integer("visibility"); }
        public int[] getLightSettings() { return b.getIntArray("gcm.n.light_settings"); }
        public boolean getSticky() { return "1".equals(s("sticky")) || "true".equals(s("sticky")); }
        public Long getEventTime() { String v = s("event_time"); return v == null ? null : Long.valueOf(v); }
        public boolean getDefaultSound() { return "1".equals(s("default_sound")) || "true".equals(s("default_sound")); }
        public boolean getDefaultVibrateSettings() { return "1".equals(s("default_vibrate_timings")) || "true".equals(s("default_vibrate_timings")); }
        public boolean getDefaultLightSettings() { return "1".equals(s("default_light_settings")) || "true".equals(s("default_light_settings")); }
        public long[] getVibrateTimings() { return b.getLongArray("gcm.n.vibrate_timings"); }
    }
}

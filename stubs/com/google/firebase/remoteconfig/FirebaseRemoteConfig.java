/* Stand-in for Remote Config's FirebaseRemoteConfig (com.google.firebase.remoteconfig), written for this app: values
   come from the in-app defaults (a <defaultsMap> XML resource), overridden by the server's values once they are
   fetched and activated. No server is reached: the server's values are those a test or a run publishes through
   publishServerValues, as the console does for a real app (none until then). */
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> published = new HashMap<>();
    private Map<String, String> fetched;
    private final Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // The settings are ignored here; the real method applies their fetch timeout and minimum
        // fetch interval.
        return Tasks.forResult(null);
    }

    /** Reads the <defaultsMap><entry><key/><value/></entry>…</defaultsMap> XML resource into the defaults. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> read = new HashMap<>();
        try (XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null && value != null) read.put(key, value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    if ("key".equals(tag)) key = parser.getText();
                    else if ("value".equals(tag)) value = parser.getText();
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            defaults.clear();
            defaults.putAll(read);
        }
        return Tasks.forResult(null);
    }

    /** For a test or a run: replaces the values the server holds, as publishing on the console does. */
    public synchronized void publishServerValues(Map<String, String> values) {
        published.clear();
        published.putAll(values);
    }

    /** Takes the server's values; they apply once activated. */
    public synchronized Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        // The interval is ignored here, so every call copies the published values. The real fetch
        // can serve its cached values when the last fetch is more recent than the interval.
        fetched = new HashMap<>(published);
        return Tasks.forResult(null);
    }

    /** Makes the last fetched values the active ones; true if there were fetched values not yet activated. */
    public synchronized Task<Boolean> activate() {
        if (fetched == null) return Tasks.forResult(false);
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return Tasks.forResult(true);
    }

    /** The value for key, or "" if there is none. */
    public synchronized String getString(String key) {
        String v = value(key);
        return v == null ? "" : v;
    }

    private String value(String key) {
        return active.containsKey(key) ? active.get(key) : defaults.get(key);
    }

    /** The value for key as a long, or 0 if there is none or it is not a number. */
    public synchronized long getLong(String key) {
        String v = value(key);
        if (v == null) return 0L;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}

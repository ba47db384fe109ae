/* Stand-in for Cloud Messaging's FirebaseMessaging (com.google.firebase.messaging), written for this app: this
   device's registration token (generated once per process) and its topic subscriptions; no server is reached, so
   upstream messages go nowhere. */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public class FirebaseMessaging {

    private static final Pattern TOPIC = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static FirebaseMessaging instance;

    /**
     * The token is random for each process here, unlike a real registration token, which the
     * messaging server issues and which lasts across restarts.
     */
    private final String token = UUID.randomUUID().toString().replace("-", "")
            + ":APA91b" + UUID.randomUUID().toString().replace("-", "");
    private final Set<String> topics = new LinkedHashSet<>();
    private boolean autoInitEnabled = true;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }

    /**
     * Subscriptions complete at once and are only recorded locally here.
     */
    public synchronized Task<Void> subscribeToTopic(String topic) {
        checkTopic(topic);
        topics.add(topic);
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> unsubscribeFromTopic(String topic) {
        checkTopic(topic);
        topics.remove(topic);
        return Tasks.forResult(null);
    }

    private static void checkTopic(String topic) {
        if (topic != null && topic.startsWith("/topics/")) topic = topic.substring(8);
        if (topic == null || !TOPIC.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic + " does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}.");
        }
    }

    /** Upstream send: there is no messaging server in-process, so the message is accepted and dropped. */
    public void send(RemoteMessage message) {
        if (message.getTo() == null) throw new IllegalArgumentException("Missing 'to'");
    }

    public synchronized void setAutoInitEnabled(boolean enable) {
        autoInitEnabled = enable;
    }
}

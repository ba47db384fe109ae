/* Stand-in for Realtime Database's ServerValue (com.google.firebase.database), written for this app: placeholders the database replaces at write time (server time in ms, atomic increment). */
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {

    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");

    public static Object increment(long delta) {
        return Collections.singletonMap(".sv", Collections.singletonMap("increment", delta));
    }
}

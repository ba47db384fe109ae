/* Stand-in for Remote Config's FirebaseRemoteConfigSettings (com.google.firebase.remoteconfig), written for this app: fetch settings (the defaults are kept as they are). */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {
        public Builder() {
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}

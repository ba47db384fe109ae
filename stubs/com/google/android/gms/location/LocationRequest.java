/* Stand-in for Play services' LocationRequest (com.google.android.gms.location), written for this app: how often and
   how precisely location updates are wanted. */
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    /**
     * These three are package-private here, while Play services makes all four priorities public
     * constants.
     */
    static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    static final int PRIORITY_LOW_POWER = 104;
    static final int PRIORITY_NO_POWER = 105;

    int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    long interval = 3600000L;
    long fastestInterval = 600000L;
    private boolean fastestIntervalSet;

    /** A request with balanced priority and a one-hour interval. */
    public LocationRequest() {
    }

    public LocationRequest setInterval(long millis) {
        if (millis < 0) throw new IllegalArgumentException("invalid interval: " + millis);
        interval = millis;
        if (!fastestIntervalSet) fastestInterval = millis / 6;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        if (millis < 0) throw new IllegalArgumentException("invalid interval: " + millis);
        fastestInterval = millis;
        fastestIntervalSet = true;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        if (priority != PRIORITY_HIGH_ACCURACY && priority != PRIORITY_BALANCED_POWER_ACCURACY
                && priority != PRIORITY_LOW_POWER && priority != PRIORITY_NO_POWER) {
            throw new IllegalArgumentException("invalid quality: " + priority);
        }
        this.priority = priority;
        return this;
    }
}

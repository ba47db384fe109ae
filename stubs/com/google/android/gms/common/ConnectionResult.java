/* Stand-in for Play services' ConnectionResult (com.google.android.gms.common), written for this app: the result
   codes of Play services checks. */
package com.google.android.gms.common;

/**
 * Unlike Play services, this stub defines only SUCCESS, and its private constructor means no
 * instance can be built.
 */
public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}

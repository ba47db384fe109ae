/* Stand-in for Google Maps SDK's JointType (com.google.android.gms.maps.model), written for this app: how polyline
   segments are joined. */
package com.google.android.gms.maps.model;

public final class JointType {

    public static final int ROUND = 2;

    private JointType() {
    }
}

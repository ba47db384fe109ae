/* Stand-in for android-maps-utils' SphericalUtil (com.google.maps.android), written for this app: distances, offsets,
   path lengths and polygon areas on a sphere of the Earth's mean radius. */
package com.google.maps.android;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public final class SphericalUtil {

    /** Mean Earth radius in metres. */
    private static final double EARTH_RADIUS = 6371009.0;

    private SphericalUtil() {
    }

    /** Great-circle distance in metres (haversine). */
    public static double computeDistanceBetween(LatLng from, LatLng to) {
        return EARTH_RADIUS * angleBetween(from, to);
    }

    /** The point reached by going the distance (metres) from the start along the heading (degrees clockwise from north). */
    public static LatLng computeOffset(LatLng from, double distance, double heading) {
        double d = distance / EARTH_RADIUS;
        double h = Math.toRadians(heading);
        double lat1 = Math.toRadians(from.latitude);
        double lng1 = Math.toRadians(from.longitude);
        double sinLat2 = Math.sin(lat1) * Math.cos(d) + Math.cos(lat1) * Math.sin(d) * Math.cos(h);
        double lat2 = Math.asin(Math.max(-1.0, Math.min(1.0, sinLat2)));
        double lng2 = lng1 + Math.atan2(Math.sin(h) * Math.sin(d) * Math.cos(lat1), Math.cos(d) - Math.sin(lat1) * sinLat2);
        return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lng2));
    }

    /** Length in metres of the path through the points in order; 0 for fewer than two points. */
    public static double computeLength(List<LatLng> path) {
        double length = 0;
        for (int i = 1; i < path.size(); i++) length += computeDistanceBetween(path.get(i - 1), path.get(i));
        return length;
    }

    /** Area in square metres of the closed polygon through the points; 0 for fewer than three points. */
    public static double computeArea(List<LatLng> path) {
        int n = path.size();
        if (n < 3) return 0;
        // Sum, over the edges, of the signed area of the triangle the edge makes with the north pole.
        double total = 0;
        LatLng prev = path.get(n - 1);
        double prevT = Math.tan((Math.PI / 2 - Math.toRadians(prev.latitude)) / 2);
        double prevLng = Math.toRadians(prev.longitude);
        for (LatLng point : path) {
            double t = Math.tan((Math.PI / 2 - Math.toRadians(point.latitude)) / 2);
            double lng = Math.toRadians(point.longitude);
            double dLng = lng - prevLng;
            while (dLng > Math.PI) dLng -= 2 * Math.PI;
            while (dLng <= -Math.PI) dLng += 2 * Math.PI;
            double tt = prevT * t;
            total += 2 * Math.atan2(tt * Math.sin(dLng), 1 + tt * Math.cos(dLng));
            prevT = t;
            prevLng = lng;
        }
        return Math.abs(total) * EARTH_RADIUS * EARTH_RADIUS;
    }

    private static double angleBetween(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double sinDLat = Math.sin((lat2 - lat1) / 2);
        double sinDLng = Math.sin(Math.toRadians(to.longitude - from.longitude) / 2);
        double a = sinDLat * sinDLat + Math.cos(lat1) * Math.cos(lat2) * sinDLng * sinDLng;
        return 2 * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }
}

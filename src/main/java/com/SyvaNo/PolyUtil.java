/*
 * Finds the nearest point on a polyline to a map position, with its distance, and tests whether a
 * position lies inside a polygon. newFindNearestPoint passes every segment through
 * nearestOnSegment and measures each candidate with SphericalUtil. findNearestPointAndDistance
 * wraps it for callers that want a float distance. The class holds no state, and results come back
 * through arrays the caller supplies.
 */
package com.SyvaNo;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import java.util.List;

/**
 * Geometry on polylines and polygons for route following. Nearest points are found in a local
 * flat projection around the queried point, which is exact enough for the few hundred metres a
 * route segment spans; distances are great-circle distances in metres.
 */
public class PolyUtil {

    /**
     * Whether the point lies inside the polygon (ray casting on latitude and longitude). The
     * geodesic flag is accepted for the caller's form; edges are taken as straight in degrees.
     */
    public static boolean containsLocation(LatLng point, List<LatLng> polygon, boolean geodesic) {
        boolean inside = false;
        int size = polygon.size();
        // j trails i by one, so each pass tests the edge from vertex j to vertex i, and the first
        // pass closes the ring from the last vertex to the first. An empty polygon runs no pass
        // and returns false.
        for (int i = 0, j = size - 1; i < size; j = i++) {
            LatLng a = polygon.get(i);
            LatLng b = polygon.get(j);
            // Only edges that straddle the point's latitude can cross the ray, and such an edge
            // always has two different latitudes, so the division below never divides by zero.
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)) {
                // This is the edge's longitude at the point's latitude. Each crossing east of the
                // point flips the flag, so an odd number of crossings means inside.
                double crossLng = (b.longitude - a.longitude) * (point.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude;
                if (point.longitude < crossLng) inside = !inside;
            }
        }
        return inside;
    }

    /** Distance in metres from the point to the segment a-b. */
    public static double distanceToLine(LatLng point, LatLng start, LatLng end) {
        return SphericalUtil.computeDistanceBetween(point, nearestOnSegment(point, start, end));
    }

    /**
     * The nearest point of the polyline. out[0] gets the index of the segment's first point, out[1]
     * the distance in metres.
     */
    public static LatLng newFindNearestPoint(LatLng point, List<LatLng> polyline, double[] out) {
        if (polyline.isEmpty()) { // no line yet (free run before its first snap bar): infinitely far
            out[0] = 0;
            out[1] = Double.MAX_VALUE;
            return point;
        }
        // Starting from the first vertex also covers a one-point polyline: the loop never runs,
        // and that vertex comes back with index 0.
        LatLng nearest = polyline.get(0);
        double nearestDistance = SphericalUtil.computeDistanceBetween(point, nearest);
        int nearestIndex = 0;
        for (int i = 0; i + 1 < polyline.size(); i++) {
            LatLng candidate = nearestOnSegment(point, polyline.get(i), polyline.get(i + 1));
            double distance = SphericalUtil.computeDistanceBetween(point, candidate);
            // The strict comparison keeps the earlier segment on ties, such as a shared vertex
            // that is nearest for both of its segments.
            if (distance < nearestDistance) {
                nearest = candidate;
                nearestDistance = distance;
                nearestIndex = i;
            }
        }
        out[0] = nearestIndex;
        out[1] = nearestDistance;
        return nearest;
    }

    /** The nearest point of the polyline; outDistance[0] gets its distance in metres. */
    public static LatLng findNearestPointAndDistance(LatLng point, List<LatLng> polyline, float[] outDistance) {
        double[] out = new double[2];
        LatLng nearest = newFindNearestPoint(point, polyline, out);
        outDistance[0] = (float) out[1];
        return nearest;
    }

    /**
     * Moves the origin to the queried point and scales longitude by the cosine of its latitude, so
     * that x and y are roughly equal-length axes. For example, at the equator the point (0, 0.5)
     * and segment (0,0)-(0,1) give ax -0.5, dx 1, t 0.5, and return (0, 0.5).
     */
    private static LatLng nearestOnSegment(LatLng point, LatLng start, LatLng end) {
        double cosLat = Math.cos(Math.toRadians(point.latitude));
        double ax = (start.longitude - point.longitude) * cosLat, ay = start.latitude - point.latitude;
        double bx = (end.longitude - point.longitude) * cosLat, by = end.latitude - point.latitude;
        double dx = bx - ax, dy = by - ay;
        double lengthSquared = dx * dx + dy * dy;
        // t is the projection of the point onto the segment, clamped to 0..1 so that the result
        // stays between the endpoints. A zero-length segment gives t 0, which is the start point.
        double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / lengthSquared));
        // The same t is applied to the unscaled degrees, which keeps the result on the segment's
        // straight line in latitude and longitude.
        return new LatLng(start.latitude + t * (end.latitude - start.latitude), start.longitude + t * (end.longitude - start.longitude));
    }
}

/* Stand-in for Google Maps SDK's Projection (com.google.android.gms.maps), written for this app: a web-mercator
   projection of the camera at one moment (256 dp world tile at zoom 0, camera target at the centre of the padded map
   view, map rotated by the bearing; tilt is not drawn in perspective). */
package com.google.android.gms.maps;

import android.graphics.Point;
import android.graphics.PointF;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Unlike the SDK's Projection, this stub has no getVisibleRegion.
 */
public final class Projection {

    private final double worldSize;
    private final double targetX;
    private final double targetY;
    private final double cos;
    private final double sin;
    private final float centerX;
    private final float centerY;

    Projection(CameraPosition camera, int width, int height, int padLeft, int padTop, int padRight, int padBottom,
            float density) {
        this.worldSize = 256.0 * density * Math.pow(2.0, camera.zoom);
        this.targetX = mercatorX(camera.target.longitude) * worldSize;
        this.targetY = mercatorY(camera.target.latitude) * worldSize;
        double b = Math.toRadians(camera.bearing);
        this.cos = Math.cos(b);
        this.sin = Math.sin(b);
        this.centerX = padLeft + (width - padLeft - padRight) / 2f;
        this.centerY = padTop + (height - padTop - padBottom) / 2f;
    }

    public Point toScreenLocation(LatLng location) {
        PointF p = toScreen(location);
        return new Point(Math.round(p.x), Math.round(p.y));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    PointF toScreen(LatLng location) {
        double dx = mercatorX(location.longitude) * worldSize - targetX;
        if (dx > worldSize / 2) dx -= worldSize;
        if (dx < -worldSize / 2) dx += worldSize;
        double dy = mercatorY(location.latitude) * worldSize - targetY;
        double sx = dx * cos + dy * sin;
        double sy = -dx * sin + dy * cos;
        return new PointF((float) (centerX + sx), (float) (centerY + sy));
    }

    LatLng fromScreen(float x, float y) {
        double sx = x - centerX;
        double sy = y - centerY;
        double dx = sx * cos - sy * sin;
        double dy = sx * sin + sy * cos;
        double wx = (targetX + dx) / worldSize;
        double wy = Math.max(0.0, Math.min(1.0, (targetY + dy) / worldSize));
        return new LatLng(latitudeOfMercatorY(wy), wx * 360.0 - 180.0);
    }

    PointF center() {
        return new PointF(centerX, centerY);
    }

    /** Longitude as a fraction of the world's width, 0 at -180. */
    static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude as a fraction of the world's height, 0 at the top (about 85.05 N). */
    static double mercatorY(double latitude) {
        double s = Math.sin(Math.toRadians(latitude));
        s = Math.max(-0.9999, Math.min(0.9999, s));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static double latitudeOfMercatorY(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y))));
    }
}

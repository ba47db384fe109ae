/* Part of the Google Maps SDK stand-in (com.google.android.gms.maps.model), written for this app; the SDK has no class
   of this name. The map (com.google.android.gms.maps.GoogleMap) creates its markers, polylines, polygons and circles
   here, and draws and hit-tests them here, because only this package can read their state. */
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class MapOverlayRenderer {

    private static final double EARTH_RADIUS = 6371009.0;
    private static Bitmap defaultPin;
    private static float defaultPinDensity;

    private MapOverlayRenderer() {
    }

    /** What the map does for its objects: redraw, forget a removed one, open or close an info window. */
    public interface Host {
        void onChanged();

        void onRemoved(Object overlay);

        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);
    }

    /** The map's current projection as seen by the drawing code. */
    public interface Screen {
        PointF toScreen(LatLng point);

        float bearing();

        Context context();
    }

    public static Marker newMarker(MarkerOptions options, Host host) {
        if (options.position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        return new Marker(options, host);
    }

    public static Polyline newPolyline(PolylineOptions options, Host host) {
        return new Polyline(options, host);
    }

    public static Polygon newPolygon(PolygonOptions options, Host host) {
        return new Polygon(options, host);
    }

    public static Circle newCircle(CircleOptions options, Host host) {
        return new Circle(options, host);
    }

    public static boolean isDraggable(Marker marker) {
        return marker.draggable;
    }

    /**
     * Reads a style: null when its JSON is not a style array, otherwise the colour its "geometry" rule gives the
     * whole map or the landscape (or the given fallback when it sets none).
     */
    public static Integer styleBackground(MapStyleOptions style, int fallback) {
        try {
            org.json.JSONArray rules = new org.json.JSONArray(style.json);
            int color = fallback;
            for (int i = 0; i < rules.length(); i++) {
                org.json.JSONObject rule = rules.getJSONObject(i);
                String feature = rule.optString("featureType", "all");
                String element = rule.optString("elementType", "all");
                if (!("all".equals(feature) || "landscape".equals(feature)) || !"geometry".equals(element)) continue;
                org.json.JSONArray stylers = rule.optJSONArray("stylers");
                for (int j = 0; stylers != null && j < stylers.length(); j++) {
                    String c = stylers.getJSONObject(j).optString("color", null);
                    if (c != null) color = android.graphics.Color.parseColor(c);
                }
            }
            return color;
        } catch (org.json.JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Draws the shapes by z-index, then the visible markers by z-index above them. */
    public static void draw(Canvas canvas, Screen screen, List<Object> overlays, List<Marker> markers) {
        List<Object> shapes = new ArrayList<>(overlays);
        shapes.sort(Comparator.comparingDouble(MapOverlayRenderer::zIndexOf));
        for (Object o : shapes) {
            if (o instanceof Polyline) drawPolyline(canvas, screen, (Polyline) o);
            else if (o instanceof Polygon) drawPolygon(canvas, screen, (Polygon) o);
            else if (o instanceof Circle) drawCircle(canvas, screen, (Circle) o);
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        for (Marker m : sortedMarkers(markers)) {
            if (!m.visible) continue;
            Bitmap icon = iconOf(screen, m);
            PointF p = screen.toScreen(m.position);
            canvas.save();
            float rotation = m.flat ? m.rotation - screen.bearing() : m.rotation;
            canvas.rotate(rotation, p.x, p.y);
            paint.setAlpha(Math.round(255 * Math.max(0f, Math.min(1f, m.alpha))));
            // drawn into a destination rectangle: the host's bitmap canvas copies a point-placed bitmap
            // pixel by pixel and fails on one that lies partly off the canvas, where a device clips it
            float left = p.x - m.anchorU * icon.getWidth(), top = p.y - m.anchorV * icon.getHeight();
            canvas.drawBitmap(icon, null, new android.graphics.RectF(left, top, left + icon.getWidth(), top + icon.getHeight()), paint);
            canvas.restore();
        }
    }

    /** The topmost visible marker whose image covers the screen point, or null. */
    public static Marker markerAt(Screen screen, List<Marker> markers, float x, float y) {
        List<Marker> sorted = sortedMarkers(markers);
        for (int i = sorted.size() - 1; i >= 0; i--) {
            Marker m = sorted.get(i);
            if (m.visible && iconRect(screen, m).contains(x, y)) return m;
        }
        return null;
    }

    /** The screen point the info window's bottom centre sits on. */
    public static PointF infoWindowAnchor(Screen screen, Marker marker) {
        RectF r = iconRect(screen, marker);
        return new PointF(r.left + marker.infoWindowAnchorU * r.width(), r.top + marker.infoWindowAnchorV * r.height());
    }

    private static List<Marker> sortedMarkers(List<Marker> markers) {
        List<Marker> sorted = new ArrayList<>(markers);
        sorted.sort(Comparator.comparingDouble(m -> m.zIndex));
        return sorted;
    }

    private static float zIndexOf(Object o) {
        if (o instanceof Polyline) return ((Polyline) o).zIndex;
        if (o instanceof Circle) return ((Circle) o).zIndex;
        // Polygons have no z-index in this stub and always sort at 0; in the SDK they take theirs
        // from PolygonOptions.zIndex.
        return 0f;
    }

    private static RectF iconRect(Screen screen, Marker m) {
        Bitmap icon = iconOf(screen, m);
        PointF p = screen.toScreen(m.position);
        float left = p.x - m.anchorU * icon.getWidth();
        float top = p.y - m.anchorV * icon.getHeight();
        return new RectF(left, top, left + icon.getWidth(), top + icon.getHeight());
    }

    private static Bitmap iconOf(Screen screen, Marker m) {
        Bitmap b = m.icon == null ? null : m.icon.resolve(screen.context());
        return b != null ? b : defaultPin(screen.context());
    }

    /** The stock red pin, 26 x 40 dp. */
    private static synchronized Bitmap defaultPin(Context context) {
        float density = context == null ? 1f : context.getResources().getDisplayMetrics().density;
        if (defaultPin == null || defaultPinDensity != density) {
            int w = Math.max(1, Math.round(26 * density));
            int h = Math.max(1, Math.round(40 * density));
            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            float r = w / 2f - density;
            Path pin = new Path();
            pin.addCircle(w / 2f, r + density, r, Path.Direction.CW);
            pin.moveTo(w / 2f - r * 0.7f, r * 1.7f);
            pin.lineTo(w / 2f, h);
            pin.lineTo(w / 2f + r * 0.7f, r * 1.7f);
            pin.close();
            p.setColor(0xffea4335);
            c.drawPath(pin, p);
            p.setColor(0xff7b1a12);
            c.drawCircle(w / 2f, r + density, r * 0.35f, p);
            defaultPin = b;
            defaultPinDensity = density;
        }
        return defaultPin;
    }

    private static Path pathOf(Screen screen, List<LatLng> points, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF p = screen.toScreen(points.get(i));
            if (i == 0) path.moveTo(p.x, p.y);
            else path.lineTo(p.x, p.y);
        }
        if (close && !points.isEmpty()) path.close();
        return path;
    }

    private static void drawPolyline(Canvas canvas, Screen screen, Polyline line) {
        if (!line.visible || line.points.size() < 2) return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(line.color);
        paint.setStrokeWidth(line.width);
        // Either cap being a RoundCap rounds both ends, because one Paint cap covers the whole
        // path; the SDK caps the start and end separately.
        boolean round = line.startCap instanceof RoundCap || line.endCap instanceof RoundCap;
        if (line.jointType == JointType.ROUND) paint.setStrokeJoin(Paint.Join.ROUND);
        if (line.pattern != null && !line.pattern.isEmpty()) {
            List<Float> intervals = new ArrayList<>();
            boolean lastOn = false;
            for (PatternItem item : line.pattern) {
                if (item.gap) {
                    if (intervals.isEmpty()) intervals.add(0f);
                    if (!lastOn) intervals.set(intervals.size() - 1, intervals.get(intervals.size() - 1) + item.length);
                    else intervals.add(item.length);
                    lastOn = false;
                } else {
                    if (item.length == 0f) round = true;
                    if (lastOn) intervals.add(0f);
                    intervals.add(item.length == 0f ? 0.01f : item.length);
                    lastOn = true;
                }
            }
            if (intervals.size() % 2 == 1) intervals.add(0f);
            float[] arr = new float[intervals.size()];
            for (int i = 0; i < arr.length; i++) arr[i] = intervals.get(i) + (i % 2 == 1 && round ? line.width : 0f);
            if (arr.length >= 2) paint.setPathEffect(new DashPathEffect(arr, 0f));
        }
        if (round) paint.setStrokeCap(Paint.Cap.ROUND);
        // Consecutive points are joined by straight screen segments whether or not the line is
        // geodesic, while the SDK draws a geodesic polyline along great circles.
        canvas.drawPath(pathOf(screen, line.points, false), paint);
        // Only a custom start cap gets its image; a CustomCap set as the end cap draws nothing
        // here, whereas the SDK draws custom caps at either end.
        if (line.startCap instanceof CustomCap) {
            CustomCap cap = (CustomCap) line.startCap;
            Bitmap b = cap.bitmapDescriptor.resolve(screen.context());
            if (b != null) {
                PointF p = screen.toScreen(line.points.get(0));
                float scale = line.width / cap.refWidth;
                RectF dst = new RectF(p.x - b.getWidth() * scale / 2f, p.y - b.getHeight() * scale / 2f,
                        p.x + b.getWidth() * scale / 2f, p.y + b.getHeight() * scale / 2f);
                canvas.drawBitmap(b, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
            }
        }
    }

    private static void drawPolygon(Canvas canvas, Screen screen, Polygon polygon) {
        if (polygon.points.size() < 2) return;
        Path path = pathOf(screen, polygon.points, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(polygon.fillColor);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(polygon.strokeColor);
        paint.setStrokeWidth(polygon.strokeWidth);
        canvas.drawPath(path, paint);
    }

    private static void drawCircle(Canvas canvas, Screen screen, Circle circle) {
        PointF c = screen.toScreen(circle.center);
        double dLat = Math.toDegrees(circle.radius / EARTH_RADIUS);
        PointF edge = screen.toScreen(new LatLng(Math.min(90.0, circle.center.latitude + dLat), circle.center.longitude));
        float r = (float) Math.hypot(edge.x - c.x, edge.y - c.y);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(circle.fillColor);
        canvas.drawCircle(c.x, c.y, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(circle.strokeColor);
        paint.setStrokeWidth(circle.strokeWidth);
        canvas.drawCircle(c.x, c.y, r, paint);
    }
}

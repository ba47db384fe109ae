/* Stand-in for Google Maps SDK's GoogleMap (com.google.android.gms.maps), written for this app: a plain map renderer.
   It keeps what the app puts on it (markers, polylines, polygons, circles, camera, padding, map type and style, layer
   flags, listeners), draws them on its view with a web-mercator projection, and calls back as a map does: camera
   changes are followed on the main looper by the camera-move listener, the animation's onFinish (or onCancel when
   another camera change interrupts it) and the camera-idle listener: at once for moveCamera, after the duration for
   animateCamera (the camera reaches its new position then). Taps on the view
   click markers (listener first, otherwise info window + camera to the marker) and info windows, elsewhere the map
   (its click listener gets the tapped position), a long press drags
   a draggable marker, a drag pans the camera; the built-in zoom buttons zoom by one level. */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapOverlayRenderer;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MIN_ZOOM = 2.0f;
    private static final float MAX_ZOOM = 21.0f;
    private static final int DEFAULT_ANIMATION_MS = 300;

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MapFragment.MapSurface surface;
    private final View zoomControls;
    private final View myLocationButton;
    private final View compass;
    private final UiSettings uiSettings = new UiSettings(this);
    private final List<Marker> markers = new ArrayList<>();
    private final List<Object> overlays = new ArrayList<>();
    private final MapOverlayRenderer.Host host = new Host();

    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(MIN_ZOOM).build();
    private int padLeft;
    private int padTop;
    private int padRight;
    private int padBottom;
    private int mapType = MAP_TYPE_NORMAL;
    private Integer styleColor;
    private boolean trafficEnabled;
    private boolean buildingsEnabled = true;
    private boolean indoorEnabled = true;
    private boolean myLocationEnabled;
    private float minZoomPreference = MIN_ZOOM;
    private float maxZoomPreference = MAX_ZOOM;

    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMarkerDragListener markerDragListener;
    private InfoWindowAdapter infoWindowAdapter;

    /** The camera change waiting to be reported on the main looper, and the animation callback it finishes. */
    private Runnable pendingCameraChange;
    private CancelableCallback pendingCallback;

    private Marker infoWindowMarker;
    private View infoWindowView;

    // Touch state.
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean panning;
    private Marker pressedMarker;
    private Marker draggedMarker;
    private final Runnable longPress = this::startDrag;

    GoogleMap(MapFragment.MapSurface surface, View zoomControls, View zoomIn, View zoomOut, View myLocationButton,
            View compass) {
        this.surface = surface;
        this.zoomControls = zoomControls;
        this.myLocationButton = myLocationButton;
        this.compass = compass;
        surface.map = this;
        zoomIn.setOnClickListener(v -> animateCamera(CameraUpdateFactory.zoomBy(1f)));
        zoomOut.setOnClickListener(v -> animateCamera(CameraUpdateFactory.zoomBy(-1f)));
        myLocationButton.setOnClickListener(v -> moveToMyLocation());
        compass.setOnClickListener(v -> {
            CameraPosition c = getCameraPosition();
            animateCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition.Builder().target(c.target).zoom(c.zoom).tilt(0).bearing(0).build()));
        });
        updateControls();
    }

    // ---- overlays ----

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = MapOverlayRenderer.newMarker(options, host);
        markers.add(marker);
        surface.invalidate();
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = MapOverlayRenderer.newPolyline(options, host);
        overlays.add(polyline);
        surface.invalidate();
        return polyline;
    }

    public final Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = MapOverlayRenderer.newPolygon(options, host);
        overlays.add(polygon);
        surface.invalidate();
        return polygon;
    }

    public final Circle addCircle(CircleOptions options) {
        Circle circle = MapOverlayRenderer.newCircle(options, host);
        overlays.add(circle);
        surface.invalidate();
        return circle;
    }

    // ---- camera ----

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    /** Sets the camera now; the move and idle listeners follow on the main looper. */
    public final void moveCamera(CameraUpdate update) {
        CameraPosition next = clamp(update.transform.apply(this));
        cancelPendingCameraChange();
        setCamera(next);
        postCameraChange(null, null, 0);
    }

    /** Animates over 300 ms (see below). */
    public final void animateCamera(CameraUpdate update) {
        animateCamera(update, DEFAULT_ANIMATION_MS, null);
    }

    /**
     * After durationMs the camera reaches the new position on the main looper, and the move listener, the callback's
     * onFinish and the idle listener follow in that order. A camera change before then cancels it (onCancel) where
     * it stands, that is at the start.
     */
    public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        // A duration of zero passes here, whereas the Maps SDK requires a strictly positive
        // duration and throws IllegalArgumentException otherwise.
        if (durationMs < 0) throw new IllegalArgumentException("durationMs must be non-negative");
        CameraPosition next = clamp(update.transform.apply(this));
        cancelPendingCameraChange();
        postCameraChange(next, callback, durationMs);
    }

    public final Projection getProjection() {
        return new Projection(camera, surface.getWidth(), surface.getHeight(), padLeft, padTop, padRight, padBottom,
                density());
    }

    public final void setPadding(int left, int top, int right, int bottom) {
        padLeft = left;
        padTop = top;
        padRight = right;
        padBottom = bottom;
        surface.invalidate();
    }

    public final void setMinZoomPreference(float minZoomPreference) {
        this.minZoomPreference = minZoomPreference;
        if (maxZoomPreference < minZoomPreference) maxZoomPreference = minZoomPreference;
        setCamera(clamp(camera));
    }

    public final void setMaxZoomPreference(float maxZoomPreference) {
        this.maxZoomPreference = maxZoomPreference;
        if (minZoomPreference > maxZoomPreference) minZoomPreference = maxZoomPreference;
        setCamera(clamp(camera));
    }

    // ---- look ----

    public final void setMapType(int type) {
        mapType = type;
        surface.invalidate();
    }

    /** Returns false (keeping the current style) when the style's JSON cannot be read; null clears the style. */
    public final boolean setMapStyle(MapStyleOptions style) {
        if (style == null) {
            styleColor = null;
            surface.invalidate();
            return true;
        }
        // Only the single colour this yields is used, as the map's background; the Maps SDK
        // restyles the map's features by the style's rules.
        Integer color = MapOverlayRenderer.styleBackground(style, baseColor());
        if (color == null) return false;
        styleColor = color;
        surface.invalidate();
        return true;
    }

    public final void setTrafficEnabled(boolean enabled) {
        // The flag is only stored and reported here; no traffic is ever drawn, unlike the Maps
        // SDK's traffic layer.
        trafficEnabled = enabled;
        surface.invalidate();
    }

    public final boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public final void setBuildingsEnabled(boolean enabled) {
        // This flag is only stored and is never read or drawn here, whereas the Maps SDK shows or
        // hides 3D buildings with it.
        buildingsEnabled = enabled;
    }

    public final boolean setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
        // This always returns true here, whereas the Maps SDK returns false when indoor maps could
        // not be enabled, such as when another map already has them.
        return true;
    }

    /** Needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION to turn on, else SecurityException. */
    public final void setMyLocationEnabled(boolean enabled) {
        if (enabled) {
            Context context = surface.getContext();
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or"
                        + " ACCESS_COARSE_LOCATION");
            }
        }
        // Turning this on here only shows the my-location button; drawMap draws no location dot,
        // unlike the Maps SDK's my-location layer.
        myLocationEnabled = enabled;
        updateControls();
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    // ---- listeners ----

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    public final void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** Calls back on the main looper with a bitmap of the map view's size holding what the map draws. */
    public final void snapshot(final SnapshotReadyCallback callback) {
        mainHandler.post(() -> {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, surface.getWidth()), Math.max(1, surface.getHeight()),
                    Bitmap.Config.ARGB_8888);
            drawMap(new Canvas(bitmap));
            callback.onSnapshotReady(bitmap);
        });
    }

    // ---- inside the stand-in ----

    /** The camera that shows the bounds as large as fits (see CameraUpdateFactory.newLatLngBounds). */
    CameraPosition cameraForBounds(LatLngBounds bounds, int padding) {
        int width = surface.getWidth();
        int height = surface.getHeight();
        if (width == 0 || height == 0) {
            throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0."
                    + " Most likely, layout has not yet occurred for the map view.");
        }
        double availableW = Math.max(1, width - padLeft - padRight - 2 * padding);
        double availableH = Math.max(1, height - padTop - padBottom - 2 * padding);
        double west = bounds.southwest.longitude;
        double east = bounds.northeast.longitude;
        double lngSpan = east >= west ? east - west : east + 360.0 - west;
        double yNorth = Projection.mercatorY(bounds.northeast.latitude);
        double ySouth = Projection.mercatorY(bounds.southwest.latitude);
        double tile = 256.0 * density();
        double zoomX = lngSpan > 0 ? log2(availableW / (tile * lngSpan / 360.0)) : MAX_ZOOM;
        double zoomY = ySouth - yNorth > 0 ? log2(availableH / (tile * (ySouth - yNorth))) : MAX_ZOOM;
        LatLng center = new LatLng(Projection.latitudeOfMercatorY((yNorth + ySouth) / 2.0), west + lngSpan / 2.0);
        return new CameraPosition.Builder().target(center).zoom((float) Math.min(zoomX, zoomY)).build();
    }

    void updateControls() {
        zoomControls.setVisibility(uiSettings.zoomControlsEnabled ? View.VISIBLE : View.GONE);
        myLocationButton.setVisibility(myLocationEnabled && uiSettings.myLocationButtonEnabled ? View.VISIBLE : View.GONE);
        updateCompass();
    }

    void drawMap(Canvas canvas) {
        canvas.drawColor(styleColor != null ? styleColor : baseColor());
        MapOverlayRenderer.Screen screen = screen();
        MapOverlayRenderer.draw(canvas, screen, overlays, markers);
        if (infoWindowMarker != null && infoWindowView != null) {
            PointF anchor = MapOverlayRenderer.infoWindowAnchor(screen, infoWindowMarker);
            canvas.save();
            canvas.translate(anchor.x - infoWindowView.getWidth() / 2f, anchor.y - infoWindowView.getHeight());
            infoWindowView.draw(canvas);
            canvas.restore();
        }
    }

    boolean onTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                panning = false;
                draggedMarker = null;
                pressedMarker = MapOverlayRenderer.markerAt(screen(), markers, x, y);
                if (pressedMarker != null && MapOverlayRenderer.isDraggable(pressedMarker)) {
                    mainHandler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggedMarker != null) {
                    draggedMarker.setPosition(getProjection().fromScreen(x, y));
                    if (markerDragListener != null) markerDragListener.onMarkerDrag(draggedMarker);
                } else {
                    int slop = ViewConfiguration.get(surface.getContext()).getScaledTouchSlop();
                    if (!panning && Math.hypot(x - downX, y - downY) > slop && uiSettings.scrollGesturesEnabled) {
                        panning = true;
                        mainHandler.removeCallbacks(longPress);
                        cancelPendingCameraChange();
                        if (cameraMoveStartedListener != null)
                            cameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
                    }
                    if (panning) {
                        PointF c = getProjection().center();
                        LatLng target = getProjection().fromScreen(c.x - (x - lastX), c.y - (y - lastY));
                        setCamera(new CameraPosition.Builder().target(target).zoom(camera.zoom).tilt(camera.tilt)
                                .bearing(camera.bearing).build());
                        if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
                    }
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                mainHandler.removeCallbacks(longPress);
                if (draggedMarker != null) {
                    Marker marker = draggedMarker;
                    draggedMarker = null;
                    if (markerDragListener != null) markerDragListener.onMarkerDragEnd(marker);
                } else if (panning) {
                    panning = false;
                    if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
                } else {
                    onTap(x, y);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mainHandler.removeCallbacks(longPress);
                draggedMarker = null;
                panning = false;
                return true;
            // Second-finger events fall through to here, so there is no pinch zoom, rotation or
            // tilt gesture; the Maps SDK supports these while the matching UiSettings gestures are
            // on.
            default:
                return false;
        }
    }

    // ---- private ----

    private void onTap(float x, float y) {
        if (infoWindowMarker != null && infoWindowView != null) {
            PointF anchor = MapOverlayRenderer.infoWindowAnchor(screen(), infoWindowMarker);
            float left = anchor.x - infoWindowView.getWidth() / 2f;
            float top = anchor.y - infoWindowView.getHeight();
            if (x >= left && x <= left + infoWindowView.getWidth() && y >= top && y <= anchor.y) {
                if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
                return;
            }
        }
        Marker marker = MapOverlayRenderer.markerAt(screen(), markers, x, y);
        if (marker != null) {
            boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
            if (!consumed) {
                marker.showInfoWindow();
                animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            }
            return;
        }
        if (infoWindowMarker != null) host.hideInfoWindow(infoWindowMarker);
        if (mapClickListener != null) mapClickListener.onMapClick(getProjection().fromScreen(x, y));
    }

    private void startDrag() {
        if (pressedMarker == null || panning) return;
        draggedMarker = pressedMarker;
        host.hideInfoWindow(draggedMarker);
        if (markerDragListener != null) markerDragListener.onMarkerDragStart(draggedMarker);
    }

    private void setCamera(CameraPosition next) {
        camera = next;
        updateCompass();
        surface.invalidate();
    }

    private void postCameraChange(final CameraPosition target, final CancelableCallback callback, long delayMs) {
        pendingCallback = callback;
        pendingCameraChange = new Runnable() {
            @Override
            public void run() {
                if (pendingCameraChange != this) return;
                pendingCameraChange = null;
                pendingCallback = null;
                if (target != null) setCamera(clamp(target));
                // Every posted change reports REASON_DEVELOPER_ANIMATION here, and only once the
                // camera has arrived. The Maps SDK reports the start before the move, and it uses
                // REASON_API_ANIMATION for moves it makes itself, such as zoom buttons or marker
                // taps.
                if (cameraMoveStartedListener != null)
                    cameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
                // The move listener fires once, after the jump, whereas during a Maps SDK
                // animation it fires repeatedly as the camera passes through intermediate
                // positions.
                if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
                if (callback != null) callback.onFinish();
                if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
            }
        };
        mainHandler.postDelayed(pendingCameraChange, delayMs);
    }

    /** Cancels the waiting camera change; one that its onCancel starts is superseded the same way. */
    private void cancelPendingCameraChange() {
        for (int i = 0; i < 8 && pendingCameraChange != null; i++) {
            mainHandler.removeCallbacks(pendingCameraChange);
            pendingCameraChange = null;
            CancelableCallback callback = pendingCallback;
            pendingCallback = null;
            if (callback != null) callback.onCancel();
        }
    }

    private CameraPosition clamp(CameraPosition p) {
        float low = Math.max(MIN_ZOOM, minZoomPreference);
        float high = Math.max(low, Math.min(MAX_ZOOM, maxZoomPreference));
        float zoom = Math.max(low, Math.min(high, p.zoom));
        if (zoom == p.zoom) return p;
        return new CameraPosition.Builder().target(p.target).zoom(zoom).tilt(p.tilt).bearing(p.bearing).build();
    }

    private void updateCompass() {
        boolean turned = camera.bearing != 0f || camera.tilt != 0f;
        if (!uiSettings.compassEnabled) compass.setVisibility(View.GONE);
        else compass.setVisibility(turned ? View.VISIBLE : View.GONE);
    }

    /**
     * This centres on the newest last-known fix of any enabled provider and does nothing without
     * one. The Maps SDK centres on the location its my-location layer tracks.
     */
    private void moveToMyLocation() {
        if (!myLocationEnabled) return;
        LocationManager manager = (LocationManager) surface.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return;
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            } catch (SecurityException | IllegalArgumentException e) {
                // no fix from this provider
            }
        }
        if (best != null) animateCamera(CameraUpdateFactory.newLatLng(new LatLng(best.getLatitude(), best.getLongitude())));
    }

    private View buildInfoWindow(Marker marker) {
        Context context = surface.getContext();
        if (infoWindowAdapter != null) {
            View window = infoWindowAdapter.getInfoWindow(marker);
            if (window != null) return window;
            View contents = infoWindowAdapter.getInfoContents(marker);
            if (contents != null) return frame(context, contents);
        }
        if (marker.getTitle() == null) return null;
        LinearLayout contents = new LinearLayout(context);
        contents.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(marker.getTitle());
        title.setTextColor(Color.BLACK);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        contents.addView(title);
        if (marker.getSnippet() != null) {
            TextView snippet = new TextView(context);
            snippet.setText(marker.getSnippet());
            snippet.setTextColor(Color.DKGRAY);
            contents.addView(snippet);
        }
        return frame(context, contents);
    }

    private FrameLayout frame(Context context, View contents) {
        FrameLayout frame = new FrameLayout(context);
        int pad = Math.round(8 * density());
        frame.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(4 * density());
        frame.setBackground(background);
        if (contents.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) contents.getParent()).removeView(contents);
        }
        frame.addView(contents);
        return frame;
    }

    private MapOverlayRenderer.Screen screen() {
        final Projection projection = getProjection();
        final float bearing = camera.bearing;
        final Context context = surface.getContext();
        return new MapOverlayRenderer.Screen() {
            @Override
            public PointF toScreen(LatLng point) {
                return projection.toScreen(point);
            }

            @Override
            public float bearing() {
                return bearing;
            }

            @Override
            public Context context() {
                return context;
            }
        };
    }

    /**
     * Each map type is only a flat background colour here; the Maps SDK draws map tiles or imagery
     * for it.
     */
    private int baseColor() {
        if (mapType == MAP_TYPE_HYBRID || mapType == 2) return 0xff2f3b2c;
        if (mapType == MAP_TYPE_TERRAIN) return 0xffe6e2d3;
        if (mapType == 0) return 0xffeeeeee;
        return 0xfff2efe9;
    }

    private float density() {
        return surface.getResources().getDisplayMetrics().density;
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2.0);
    }

    /** What the markers and shapes of this map ask of it. */
    private final class Host implements MapOverlayRenderer.Host {
        @Override
        public void onChanged() {
            surface.invalidate();
        }

        @Override
        public void onRemoved(Object overlay) {
            markers.remove(overlay);
            overlays.remove(overlay);
            surface.invalidate();
        }

        @Override
        public void showInfoWindow(Marker marker) {
            if (!markers.contains(marker)) return;
            View view = buildInfoWindow(marker);
            if (view == null) return;
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            infoWindowMarker = marker;
            infoWindowView = view;
            surface.invalidate();
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (infoWindowMarker != marker) return;
            infoWindowMarker = null;
            infoWindowView = null;
            surface.invalidate();
        }
    }
}

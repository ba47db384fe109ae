/* Stand-in for Google Maps SDK's MapFragment (com.google.android.gms.maps), written for this app: a framework
   Fragment (for <fragment android:name=...> tags and getFragmentManager().findFragmentById) whose view is the map:
   the drawn map surface plus the map's own controls (zoom buttons: container id 1 / tag "GoogleMapZoomInButton" and
   "GoogleMapZoomOutButton"; my-location button: id 2 / tag "GoogleMapMyLocationButton"; compass: id 5 / tag
   "GoogleMapCompass"), side by side in a RelativeLayout. getMapAsync hands the GoogleMap over on the main looper. */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends Fragment {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;

    /**
     * The SDK's MapFragment also offers newInstance factories, including one taking
     * GoogleMapOptions; this stub has only this empty constructor and reads no map options.
     */
    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(context);
        MapSurface surface = new MapSurface(context);
        root.addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        RelativeLayout controls = new RelativeLayout(context);
        root.addView(controls, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        int size = Math.round(40 * density);
        int margin = Math.round(12 * density);

        LinearLayout zoom = new LinearLayout(context);
        zoom.setOrientation(LinearLayout.VERTICAL);
        zoom.setId(1);
        View zoomIn = controlButton(context, "+", "Zoom in");
        zoomIn.setTag("GoogleMapZoomInButton");
        View zoomOut = controlButton(context, "\u2212", "Zoom out");
        zoomOut.setTag("GoogleMapZoomOutButton");
        zoom.addView(zoomIn, new LinearLayout.LayoutParams(size, size));
        zoom.addView(zoomOut, new LinearLayout.LayoutParams(size, size));
        RelativeLayout.LayoutParams zoomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        zoomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        zoomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        zoomParams.setMargins(margin, margin, margin, margin);
        controls.addView(zoom, zoomParams);

        View myLocation = controlButton(context, "\u25ce", "My Location");
        myLocation.setId(2);
        myLocation.setTag("GoogleMapMyLocationButton");
        RelativeLayout.LayoutParams locationParams = new RelativeLayout.LayoutParams(size, size);
        locationParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        locationParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        locationParams.setMargins(margin, margin, margin, margin);
        controls.addView(myLocation, locationParams);

        View compass = controlButton(context, "N", "Compass");
        compass.setId(5);
        compass.setTag("GoogleMapCompass");
        RelativeLayout.LayoutParams compassParams = new RelativeLayout.LayoutParams(size, size);
        compassParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        compassParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        compassParams.setMargins(margin, margin, margin, margin);
        controls.addView(compass, compassParams);

        map = new GoogleMap(surface, zoom, zoomIn, zoomOut, myLocation, compass);
        for (OnMapReadyCallback callback : waiting) deliver(callback);
        waiting.clear();
        return root;
    }

    /** The callback gets the map on the main looper once this fragment's view exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        // Only a null check is made here; the SDK also requires this call to come from the main
        // thread, which this stub never checks.
        if (callback == null) throw new NullPointerException("callback must not be null.");
        if (map != null) deliver(callback);
        else waiting.add(callback);
    }

    private void deliver(final OnMapReadyCallback callback) {
        final GoogleMap ready = map;
        mainHandler.post(() -> callback.onMapReady(ready));
    }

    private static View controlButton(Context context, String glyph, String description) {
        TextView button = new TextView(context);
        button.setText(glyph);
        button.setContentDescription(description);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.DKGRAY);
        button.setTextSize(18);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xf0ffffff);
        background.setStroke(1, 0xffcccccc);
        button.setBackground(background);
        button.setClickable(true);
        button.setVisibility(View.GONE);
        return button;
    }

    /** The drawn map; touches on it become marker clicks, info-window clicks, marker drags and map pans. */
    static final class MapSurface extends View {
        GoogleMap map;

        MapSurface(Context context) {
            super(context);
            setClickable(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (map != null) map.drawMap(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (map != null && map.onTouch(event)) return true;
            return super.onTouchEvent(event);
        }
    }
}

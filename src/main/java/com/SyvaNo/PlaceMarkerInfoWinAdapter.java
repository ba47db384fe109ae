/*
 * Builds a custom info window for map markers whose tag is a
 * RouteLocationManager.placeInfoWinData, showing title, address, photo, distance, altitude and
 * local time from that tag. The map calls getInfoWindow for a marker whose window it shows, and a
 * fresh view is inflated on each call.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class PlaceMarkerInfoWinAdapter implements GoogleMap.InfoWindowAdapter {

    private static final String TAG = "CWoodInfoWin";

    private Activity mActivity;
    private Context mContext;

    public PlaceMarkerInfoWinAdapter(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A marker without a tag gets null here and then null from getInfoContents, so the map
        // falls back to its default window.
        RouteLocationManager.placeInfoWinData tag = ((RouteLocationManager.placeInfoWinData) marker.getTag());
        if (tag == null)
            return null;

        //Get info win xml layout
        View mPlaceMarkerWindow = LayoutInflater.from(mActivity).inflate(R.layout.show_place_marker_infowin_include, null);

        //Get xml obj
        final ImageView place_image = (ImageView) mPlaceMarkerWindow.findViewById(R.id.infowin_place_image);

        TextView place_title = (TextView) mPlaceMarkerWindow.findViewById(R.id.infowin_place_title);
        TextView place_distance = (TextView) mPlaceMarkerWindow.findViewById(R.id.infowin_place_distance);
        TextView place_altitude = (TextView) mPlaceMarkerWindow.findViewById(R.id.infowin_place_altitude);
        TextView place_local_time = (TextView) mPlaceMarkerWindow.findViewById(R.id.infowin_place_local_time);
        TextView place_addr = (TextView) mPlaceMarkerWindow.findViewById(R.id.infowin_place_adress);

        //title and address
        place_title.setText(tag.getTitle());
        place_addr.setText(tag.getAddr());

        /* Show Info Window XML sub line information */
        //info 1. Image
        Bitmap tmp_photo = tag.getPhotoBitmap();
        // The image is made visible only when the tag has a bitmap; otherwise its visibility is
        // whatever the layout declares.
        if(tmp_photo != null) {
            place_image.setImageBitmap(tmp_photo);
            place_image.setVisibility(View.VISIBLE);
        }

        //info 2. Distance setting
        String tmp_distance = mContext.getResources().getString(R.string.place_distance) + "  " + tag.getDistance();
        // Distance and local time get their resource label and two spaces in front, while altitude
        // is shown as the tag gives it, without a label.
        if(tmp_distance != null){
            place_distance.setText(tmp_distance);
            place_distance.setVisibility(View.VISIBLE);
        }

        //info 3. Altitude setting
        String tmp_altitude_data = tag.getAltitude();
        if(tmp_altitude_data != null){
            place_altitude.setText(tmp_altitude_data);
            place_altitude.setVisibility(View.VISIBLE);
        }

        //info4. local time setting
        String tmp_place_local_time = mContext.getResources().getString(R.string.place_local_time) + "  " + tag.getLocalTime();
        if(tmp_place_local_time != null) {
            place_local_time.setText(tmp_place_local_time);
            place_local_time.setVisibility(View.VISIBLE);
        }

        // The map draws this view as a still image, so later changes to it do not show until the
        // window is opened again.
        return mPlaceMarkerWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null here matters only when getInfoWindow also returns null, which leaves the
        // default window.
        return null;
    }
}

/*
 * Drives the route-planning card over a Google map. It keeps the start, two waypoints, the
 * destination and helper places as routeLocationElement rows, each pairing text views with a
 * draggable map marker, and it reacts to taps on those rows and on the card's action buttons.
 * Route changes go out through the shared PlaceRouteDriveManager, mostly via findRouteAndAdjust.
 * Dragged markers are reverse geocoded through Nominatim, with a platform Geocoder fallback, and
 * then fed to that manager's place bottom sheet. Parking and gas-station searches return through
 * GooleMapNearbyUrlTaskFinishCallback and stay cached until removeNearbyMarkersRelatives.
 * Waypoints are mirrored in backup fields so previewDrivingWaypointResetup can redraw them.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Objects;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import me.drakeet.support.toast.ToastCompat;

/**
 * One instance serves three event sources for the card: it is the click listener for every row's
 * text views and back icons, the map's marker-drag listener, and the callback target of nearby
 * searches.
 */
public class RouteLocationManager implements View.OnClickListener, GoogleMap.OnMarkerDragListener, GoogleMapNearbyUrlManager.GoogleMapNearbyUrlTaskFinishListener {
    private Activity
            mActivity;
    private Context mContext;
    private GoogleMap mGoogleMap;
    protected RelativeLayout
            mRouteSearchCardView;
    protected CardView mPathPanelCardView;
    protected RelativeLayout
            mNearbyDestParkButton;
    protected RelativeLayout
            mDestStreetViewButton;
    protected RelativeLayout
            mPathMapCamAnimButton;
    protected ImageView mPathMapCamAnimIcon;
    protected TextView mPathMapCamAnimText;
    protected RelativeLayout
            mNearbyGasStationButton;
    protected ImageView mStartDestCardExitButton;
    protected RelativeLayout
            mPublicTransitButton;
    /**
     * Marker most recently placed or dragged. Every marker-adding path in routeLocationElement
     * except the snippet-only overload overwrites it. Right after construction it holds
     * mCLEngagedPosition's marker, because that element is built last. onMarkerReposition moves
     * whatever marker this holds.
     */
    protected Marker mLastEngagedMarker;
    /**
     * Created only if the activity is not finishing at construction, and null otherwise. It is
     * reused through setText for each message rather than built anew.
     */
    private Toast mToast;
    /**
     * Lets the anonymous click handlers pass this manager as the nearby-search listener, since
     * inside them this names the anonymous class.
     */
    private final RouteLocationManager mThis = this;
    /**
     * Each role gets one row and one marker. mOrgDestBeforeChange is bound to the same destination
     * layout as mDestination, so the two share those views while owning separate markers.
     * setCLEngagedMarker moves mCLEngagedPosition's marker so it trails whichever marker was last
     * placed or dragged.
     */
    protected routeLocationElement
            mStart,
            mWayPoint_1,
            mWayPoint_2,
            mDestination,
            mOrgDestBeforeChange,
            mTempPlace,
            mCLEngagedPosition;
    /**
     * When set, the exit and public-transit handlers skip their press animation. The exit handler
     * clears it again in its delayed step.
     */
    protected boolean mProxyClickFlag;
    /**
     * Backups of the waypoint slots, written by backupWaypointForRestartPreviewDriving and swapped
     * or cleared together with the rows. They outlive the rows' markers, which is what lets
     * previewDrivingWaypointResetup redraw them. A null position means no waypoint.
     */
    protected LatLng
            waypoint_2_latlng,
            waypoint_1_latlng;
    protected String
            waypoint_2_addr,
            waypoint_1_addr,
            waypoint_2_name,
            waypoint_1_name;
    /**
     * Platform reverse geocoder for the default locale; getAddressFromLocationGoogle calls it
     * synchronously.
     */
    protected Geocoder mGoecoder;
    /**
     * Nominatim reverse geocoder, used when getAddressFromLocation gets any preference other than
     * google.
     */
    protected NominatimUrlManager mRouteLocNomMan;
    private static final String TAG = "RouteLocationManager";
    /**
     * Origins of the last parking and gas searches. When the same button is tapped again, they are
     * combined with the cached markers to frame the camera.
     */
    private LatLng mNearbyParkSearchOrigin;
    private LatLng mNearbyGasSearchOrigin;
    /**
     * Cached results of the last search of each kind. A non-null marker list makes the button show
     * and re-frame the cache instead of searching again. removeNearbyMarkersRelatives removes the
     * markers and nulls these fields, so the next tap searches anew.
     */
    private List<Marker> mNearbyResultParkMarkers, mNearbyResultGasMarkers;
    private List<HashMap<String, String>> mNearbyResultParkListWithDist, mNearbyResultGasListWithDist;
    /**
     * Shared route manager. It owns route finding, camera framing, the found-route list and the
     * place bottom sheet that this class drives.
     */
    private PlaceRouteDriveManager mPRDMan;
    /**
     * Payload stored as the tag of route markers, holding what a place info window shows.
     * Nearby-result markers carry a HashMap tag instead, and that difference is how the
     * info-window click listeners tell the two kinds apart.
     */
    public class placeInfoWinData {
        private Bitmap resPlaceImage;
        private String placeTitle, placeAddr, placeDistance, placeAltitude, placeLocalTime;
        public placeInfoWinData() {
            this.resPlaceImage = null;
            this.placeTitle = null;
            this.placeAddr = null;
            this.placeDistance = null;
            this.placeAltitude = null;
            this.placeLocalTime = null;
        }
        /**
         * Parameter order differs from field order: local_time comes fifth and altitude sixth. The
         * First Fix path passes a message in the distance slot and the formatted time as
         * local_time.
         */
        public placeInfoWinData(Bitmap place_image, String addr_title, String addr, String distance, String local_time, String altitude) {
            this.resPlaceImage = place_image;
            this.placeTitle = addr_title;
            this.placeAddr = addr;
            this.placeDistance = distance;
            this.placeAltitude = altitude;
            this.placeLocalTime = local_time;
        }
        public void setPhotoBimap(Bitmap bitmap) {
            this.resPlaceImage = bitmap;
        }
        public Bitmap getPhotoBitmap() {
            return this.resPlaceImage;
        }
        public String getTitle() {
            return this.placeTitle;
        }
        public String getAddr() {
            return this.placeAddr;
        }
        public void setDistance(String distance) {
            this.placeDistance = distance;
        }
        public String getDistance() {
            return this.placeDistance;
        }
        public void setAltitude(String altitude) {
            this.placeAltitude = altitude;
        }
        public String getAltitude() {
            return this.placeAltitude;
        }
        public void setLocalTime(String local_time) {
            this.placeLocalTime = local_time;
        }
        public String getLocalTime() {
            return this.placeLocalTime;
        }
    }
    /**
     * The activity's layout must contain the route search card with all its included rows, because
     * views are looked up once here and never looked up again.
     */
    public RouteLocationManager(Activity activity, Context context, GoogleMap gmap, PlaceRouteDriveManager prd_man) {
        mActivity = activity;
        mContext = context;
        if (!mActivity.isFinishing()) {
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 123);
        }
        // mGoogleMap must be assigned before the rows below are built, because each
        // routeLocationElement constructor adds its marker to this map.
        mGoogleMap = gmap;
        mPRDMan = prd_man;
        mGoecoder = new Geocoder(mContext, Locale.getDefault());
        mProxyClickFlag = false;
        mRouteSearchCardView = mActivity.findViewById(R.id.route_search_card_view);
        mPathPanelCardView = mRouteSearchCardView.findViewById(R.id.path_panel_card_view);
        mNearbyDestParkButton = mRouteSearchCardView.findViewById(R.id.dest_park_search_icon_block);
        mDestStreetViewButton = mRouteSearchCardView.findViewById(R.id.dest_street_view_icon_block);
        mPathMapCamAnimButton = mRouteSearchCardView.findViewById(R.id.path_cam_anim_icon_block);
        mPathMapCamAnimIcon = mPathMapCamAnimButton.findViewById(R.id.path_cam_anim_icon);
        mPathMapCamAnimText = mPathMapCamAnimButton.findViewById(R.id.path_cam_anim_text);
        mNearbyGasStationButton = mRouteSearchCardView.findViewById(R.id.nearby_gas_station_icon_block);
        mStartDestCardExitButton = mRouteSearchCardView.findViewById(R.id.exit_start_dest_card);
        mPublicTransitButton = mRouteSearchCardView.findViewById(R.id.public_transit_icon_block);
        RelativeLayout include_start, include_wp_1, include_wp_2, include_destination, include_templ, include_engaged;
        include_start = mRouteSearchCardView.findViewById(R.id.include_start);
        include_wp_1 = mRouteSearchCardView.findViewById(R.id.include_waypoint1);
        include_wp_2 = mRouteSearchCardView.findViewById(R.id.include_waypoint2);
        include_destination = mRouteSearchCardView.findViewById(R.id.include_destination);
        include_templ = mRouteSearchCardView.findViewById(R.id.include_temp);
        include_engaged = mRouteSearchCardView.findViewById(R.id.include_engaged_loc);
        // Each row adds a hidden marker at 0,0 when created. mCLEngagedPosition is built last, and
        // every setRouteLocation overload that adds a tracked marker moves that element's marker.
        // So no row may run such an overload before the last of these lines.
        mStart = new routeLocationElement(include_start, "Start", R.mipmap.gmap_location_start, R.drawable.change_location_new);
        mWayPoint_1 = new routeLocationElement(include_wp_1, "Waypoint_1", R.mipmap.gmap_waypoint, R.drawable.off_location);
        // Only waypoint 1's back icon gets a tag here, because the waypoint-1 click handler
        // branches on it. off_location means the icon removes the waypoint; change_location means
        // it swaps waypoints 1 and 2.
        mWayPoint_1.backImageButton.setTag(R.drawable.off_location);
        mWayPoint_2 = new routeLocationElement(include_wp_2, "Waypoint_2", R.mipmap.gmap_waypoint, R.drawable.off_location);
        mDestination = new routeLocationElement(include_destination, "Destination", R.mipmap.gmap_location_destination, R.drawable.add_location);
        mOrgDestBeforeChange = new routeLocationElement(include_destination,"Destination", R.mipmap.gmap_location_destination, R.drawable.add_location);
        mTempPlace = new routeLocationElement(include_templ, "Home", R.mipmap.gmap_location_home, R.drawable.dummy);
        mCLEngagedPosition = new routeLocationElement(include_engaged, "Engaged Origin", R.mipmap.gmap_location_engaged_area,  R.drawable.dummy);

        // Waypoint backups start empty. previewDrivingWaypointResetup treats a null position as no
        // waypoint.
        waypoint_2_latlng = null;
        waypoint_1_latlng = null;
        waypoint_2_addr = "";
        waypoint_1_addr = "";
        waypoint_2_name = "";
        waypoint_1_name = "";
        // Closing the card tears down the route. It hides the found-route list and any open bottom
        // sheet, slides the card out, then silently clicks the home grid button and clears the
        // drawn polylines.
        mStartDestCardExitButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Proxied clicks skip the press animation. Either way, the work runs 280
                        // ms after the tap, so the tap feedback plays first.
                        if (!mProxyClickFlag)
                            animateHelper.ClickIconScaleUpDownAlpha(mStartDestCardExitButton, 0.8f, 1.0f, 20, 100);
                        mStartDestCardExitButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mProxyClickFlag = false;
                                // During guided or preview driving a confirmation dialog guards
                                // the teardown. Only its OK branch also resets the drive mode to
                                // free run; Cancel leaves everything as it was.
                                if (DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE ||
                                        DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE) {
                                    cwoodGlobalMethod.infoDialogOkCancelNew(mActivity, mContext, R.layout.dialog_ok_cancel_vertical_scroll,
                                            R.string.guide_route_setup_cancel_warn_title, R.string.guide_route_setup_and_guidance_cancle_content,
                                            false, "cancel_ok", new cwoodGlobalMethod.infoDialogOkCancelNewClickListener() {
                                                @Override
                                                public void clickOk() {
                                                    if (mPRDMan.mFoundRouteRecyclerView.isShown())
                                                        mPRDMan.mFoundRouteRecyclerView.setVisibility(View.GONE);
                                                    if (mPRDMan.mPlaceBottomSheetManager.isViewStubInflated()) {
                                                        if (mPRDMan.mPlaceBottomSheetManager.mContainerPlaceBottomSheet.isShown()) {
                                                            mPRDMan.mPlaceBottomSheetManager.resetPinDropRelatives();
                                                            mPRDMan.mPlaceBottomSheetManager.mContainerPlaceBottomSheet.setVisibility(View.GONE);
                                                        }
                                                    }
                                                    animateHelper.SlideInOut(mRouteSearchCardView, false, 2, 700);
                                                    // Runs 10 ms after the 700 ms passed to the
                                                    // slide-out, so the mode change and grid-button
                                                    // click happen once the card has left.
                                                    mRouteSearchCardView.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            DriveModeManager.mCurrentDriveMode = DriveModeManager.CURR_DRIVE_MODE.FREE_RUN_MODE;
                                                            // Sound effects are turned off only around
                                                            // performClick, so the programmatic click makes no
                                                            // sound, and are then restored.
                                                            PlaceRouteDriveManager.mNaviHomeSearchBarGridButton.setSoundEffectsEnabled(false);
                                                            PlaceRouteDriveManager.mNaviHomeSearchBarGridButton.performClick();
                                                            PlaceRouteDriveManager.mNaviHomeSearchBarGridButton.setSoundEffectsEnabled(true);
                                                            mPRDMan.mDirectionUrlManager.clearPrevPolylines();
                                                        }
                                                    }, 710);
                                                    // Waypoints and nearby results are cleared
                                                    // immediately, before the delayed grid click fires.
                                                    clearWaypointResources();
                                                    removeNearbyMarkersRelatives();
                                                }

                                                @Override
                                                public void clickCancel() {
                                                    // do nothing
                                                }
                                            });
                                } else {
                                    if (mPRDMan.mFoundRouteRecyclerView.isShown())
                                        mPRDMan.mFoundRouteRecyclerView.setVisibility(View.GONE);
                                    if (mPRDMan.mPlaceBottomSheetManager.isViewStubInflated()) {
                                        if (mPRDMan.mPlaceBottomSheetManager.mContainerPlaceBottomSheet.isShown()) {
                                            mPRDMan.mPlaceBottomSheetManager.resetPinDropRelatives();
                                            mPRDMan.mPlaceBottomSheetManager.mContainerPlaceBottomSheet.setVisibility(View.GONE);
                                        }
                                    }
                                    animateHelper.SlideInOut(mRouteSearchCardView, false, 2, 700);
                                    mRouteSearchCardView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            PlaceRouteDriveManager.mNaviHomeSearchBarGridButton.setSoundEffectsEnabled(false);
                                            PlaceRouteDriveManager.mNaviHomeSearchBarGridButton.performClick();
                                            PlaceRouteDriveManager.mNaviHomeSearchBarGridButton.setSoundEffectsEnabled(true);
                                            mPRDMan.mDirectionUrlManager.clearPrevPolylines();
                                        }
                                    }, 710);
                                    // Waypoints and nearby results are cleared, as after the dialog's OK; its Cancel keeps them.
                                    clearWaypointResources();
                                    removeNearbyMarkersRelatives();
                                }
                            }
                        }, 280);
                    }
                }
        );
        // Hands the trip from start to destination to the Google Maps app. Both ends must be set;
        // otherwise a toast appears and nothing else happens.
        mPublicTransitButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!mProxyClickFlag)
                            animateHelper.ClickIconScaleUpDownAlpha(mPublicTransitButton, 0.8f, 1.0f, 20, 100);
                        mPublicTransitButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LatLng start = mStart.getLatLng();
                                LatLng dest = mDestination.getLatLng();
                                if (start == null || dest == null) {
                                    mToast.setText("Location is missing.");
                                    mToast.show();
                                } else {
                                    PackageManager packageManager = mActivity.getPackageManager();
                                    // Coordinates are concatenated with Java's default double
                                    // formatting, for example saddr=37.5,127.0&daddr=37.6,127.1.
                                    Uri uri = Uri.parse("http://maps.google.com/maps?saddr=" + start.latitude + "," + start.longitude + "&daddr=" + dest.latitude + "," + dest.longitude + "&dirflg=r");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    // Pinning the package makes resolveActivity return null when
                                    // that app is absent, which leads to the toast branch.
                                    intent.setPackage("com.google.android.apps.maps");
                                    if (intent.resolveActivity(packageManager) != null) {
                                        mActivity.startActivity(intent);
                                    } else {
                                        mToast.setText("No Google Map.");
                                        mToast.show();
                                        double latitude = mDestination.getLatLng().latitude, longitude = mDestination.getLatLng().longitude;
                                    }
                                }
                            }
                        }, 280);
                    }
                }
        );
        // Toggles between two camera views. If the icon tag is nearby_new, it switches to framing
        // near the destination and shows the parking and street-view buttons; otherwise it returns
        // to framing the whole route.
        mPathMapCamAnimButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        animateHelper.ClickIconScaleUpDownAlpha(mPathMapCamAnimButton, 0.8f, 1.0f, 20, 100);
                        mPathMapCamAnimButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // getTag() is dereferenced directly, so the icon must already
                                // carry a tag at the first tap;
                                // mapCamAnimAndButtonArrangeForWholeRouteDisplay sets one.
                                if (mPathMapCamAnimIcon.getTag().equals(R.drawable.nearby_new)) {
                                    // mPathMapCamAnim now means show nearby search button
                                    mPathMapCamAnimIcon.setImageResource(R.drawable.path_recording_list_ad_on);
                                    mPathMapCamAnimIcon.setTag(R.drawable.path_recording_list_ad_on);
                                    mPathMapCamAnimText.setText(mContext.getResources().getString(R.string.route_planner_cam_whole_path));
                                    mNearbyDestParkButton.setVisibility(View.VISIBLE);
                                    mDestStreetViewButton.setVisibility(View.VISIBLE);
                                    mPRDMan.mInvokeID = "ChangeDest";
                                    mPRDMan.mapCamAnimWithDestinationNearby();
                                } else {
                                    mapCamAnimAndButtonArrangeForWholeRouteDisplay();
                                }
                            }
                        }, 280);
                    }
                }
        );
        // Shows gas stations near the start. Parking results are hidden and cached gas markers are
        // reused if present. Otherwise a fresh search around mStart is issued with radius 0, and
        // its result arrives in GooleMapNearbyUrlTaskFinishCallback.
        mNearbyGasStationButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        animateHelper.ClickIconScaleUpDownAlpha(mNearbyGasStationButton, 0.8f, 1.0f, 20, 100);
                        mNearbyGasStationButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mNearbyResultParkMarkers != null)
                                    for (Marker m : mNearbyResultParkMarkers)
                                        m.setVisible(false);
                                if (mNearbyResultGasMarkers != null) {
                                    for (Marker m : mNearbyResultGasMarkers) {
                                        m.setVisible(true);
                                        m.hideInfoWindow();
                                    }
                                    mapCamAnimWithResultNearbyPlace(mNearbyGasSearchOrigin, mNearbyResultGasMarkers);
                                } else {
                                    mPRDMan.mNearbyUrlManager.getNearbyPlaces(mStart.getLatLng(), 0, true, "gas_station", "", "", false, mThis);
                                }
                                // GoogleMap holds a single info-window click listener, so this
                                // replaces whichever one was installed before, such as the parking
                                // button's. From now on, tapping a result's info window adds that
                                // station as a waypoint.
                                mGoogleMap.setOnInfoWindowClickListener(
                                        new GoogleMap.OnInfoWindowClickListener() {
                                            @Override
                                            public void onInfoWindowClick(@NonNull Marker marker) {
                                                HashMap<String, String> markerHashTable = null;
                                                // Only nearby-result markers carry a HashMap tag, so
                                                // taps on route markers, whose tag is
                                                // placeInfoWinData or null, do nothing here. The map
                                                // must hold lat and lng as decimal strings: a
                                                // missing key throws NullPointerException and a
                                                // malformed value throws NumberFormatException.
                                                if (marker.getTag() instanceof HashMap<?, ?>) {
                                                    markerHashTable = (HashMap<String, String>) marker.getTag();
                                                    if (markerHashTable != null){
                                                        double lat = Double.parseDouble(Objects.requireNonNull(markerHashTable.get("lat"))), lng = Double.parseDouble(Objects.requireNonNull(markerHashTable.get("lng")));
                                                        LatLng latLng = new LatLng(lat, lng);
                                                        String primary_text = markerHashTable.get("place_name");
                                                        String secondary_text  = markerHashTable.get("vicinity");
                                                        // A waypoint slot is free when its position is null
                                                        // or the 0,0 placeholder left by markerClear and the
                                                        // add-waypoint button. Example: with waypoint 1 at
                                                        // 0,0 and waypoint 2 set, the station fills waypoint
                                                        // 1, and waypoint 1's back icon becomes the swap
                                                        // icon because both slots are now filled.
                                                        if (mWayPoint_1.getLatLng() == null || mWayPoint_1.getLatLng().equals(new LatLng(0.0, 0.0))) {
                                                            mWayPoint_1.setRouteLocation("SYMS_USER_REPOSITION", latLng, primary_text, secondary_text, "Waypoint_1", R.mipmap.gmap_waypoint, 12.0f);
                                                            backupWaypointForRestartPreviewDriving(latLng, primary_text, secondary_text, "WP_1");
                                                            mWayPoint_1.elementTopLayout.setVisibility(View.VISIBLE);
                                                            if (mWayPoint_2.getLatLng() != null && !mWayPoint_2.getLatLng().equals(new LatLng(0.0, 0.0))) {
                                                                mWayPoint_1.backImageButton.setImageResource(R.drawable.change_location);
                                                                mWayPoint_1.backImageButton.setTag(R.drawable.change_location);
                                                            }
                                                        } else {
                                                            // If waypoint 1 is taken, the station goes to
                                                            // waypoint 2 and waypoint 1's back icon switches to
                                                            // swap. If both are taken, a toast appears and the
                                                            // method returns without rerouting.
                                                            if (mWayPoint_2.getLatLng() == null || mWayPoint_2.getLatLng().equals(new LatLng(0.0, 0.0))) {
                                                                mWayPoint_2.setRouteLocation("SYMS_USER_REPOSITION", latLng, primary_text, secondary_text, "Waypoint_2", R.mipmap.gmap_waypoint, 12.0f);
                                                                backupWaypointForRestartPreviewDriving(latLng, primary_text, secondary_text, "WP_2");
                                                                mWayPoint_2.elementTopLayout.setVisibility(View.VISIBLE);
                                                                mWayPoint_1.backImageButton.setImageResource(R.drawable.change_location);
                                                                mWayPoint_1.backImageButton.setTag(R.drawable.change_location);
                                                            } else {
                                                                if (!mActivity.isFinishing()) {
                                                                    if (mToast != null) {
                                                                        mToast.setText(mContext.getResources().getString(R.string.waypoint_service));
                                                                        mToast.show();
                                                                    }
                                                                }
                                                                return;
                                                            }
                                                        }
                                                        if (!mActivity.isFinishing()) {
                                                            if (mToast != null) {
                                                                mToast.setText(mContext.getResources().getString(R.string.guide_driving_dest_change_speech));
                                                                mToast.show();
                                                            }
                                                        }
                                                        // The route is recomputed only after a waypoint slot
                                                        // was actually filled.
                                                        mPRDMan.findRouteAndAdjust();
                                                    }
                                                }
                                            }
                                        }
                                );
                            }
                        }, 280);
                    }
                }
        );
        // Same caching as the gas button, but it searches for parking around the destination with
        // radius 600 and the second flag false. Tapping a result's info window makes that lot the
        // new destination.
        mNearbyDestParkButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        animateHelper.ClickIconScaleUpDownAlpha(mNearbyDestParkButton, 0.8f, 1.0f, 20, 100);
                        mNearbyDestParkButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mNearbyResultGasMarkers != null)
                                    for (Marker m : mNearbyResultGasMarkers)
                                        m.setVisible(false);
                                if (mNearbyResultParkMarkers != null) {
                                    for (Marker m : mNearbyResultParkMarkers) {
                                        m.setVisible(true);
                                        m.hideInfoWindow();
                                    }
                                    mapCamAnimWithResultNearbyPlace(mNearbyParkSearchOrigin, mNearbyResultParkMarkers);
                                } else {
                                    mPRDMan.mNearbyUrlManager.getNearbyPlaces(mDestination.getLatLng(), 600, false, "parking", "", "", false, mThis);
                                }
                                mGoogleMap.setOnInfoWindowClickListener(
                                        new GoogleMap.OnInfoWindowClickListener() {
                                            @Override
                                            public void onInfoWindowClick(@NonNull Marker marker) {
                                                HashMap<String, String> markerHashTable = null;
                                                if (marker.getTag() instanceof HashMap<?, ?>) {
                                                    markerHashTable = (HashMap<String, String>) marker.getTag();
                                                    if (markerHashTable != null) {
                                                        double lat = Double.parseDouble(Objects.requireNonNull(markerHashTable.get("lat"))), lng = Double.parseDouble(Objects.requireNonNull(markerHashTable.get("lng")));
                                                        LatLng latLng = new LatLng(lat, lng);
                                                        String primary_text = markerHashTable.get("place_name");
                                                        String secondary_text = markerHashTable.get("vicinity");
                                                        // set the destination to clicked marker.
                                                        mDestination.setRouteLocation("SYMS_USER_REPOSITION", latLng, primary_text, secondary_text, "Destination", R.mipmap.gmap_location_destination, 12.0f);
                                                        if (!mActivity.isFinishing()) {
                                                            if (mToast != null) {
                                                                mToast.setText(mContext.getResources().getString(R.string.guide_driving_dest_change_speech));
                                                                mToast.show();
                                                            }
                                                        }
                                                        // -100 is written as the destination's place type
                                                        // before rerouting; onMarkerReposition and
                                                        // onMarkerDragEnd pass the same value to the bottom
                                                        // sheet.
                                                        mPRDMan.mRecentDestPlaceType = -100;
                                                        mPRDMan.findRouteAndAdjust();
                                                    }
                                                }
                                            }
                                        }
                                );
                            }
                        }, 280);
                    }
                }
        );
        // Opens Street View at the destination in the Google Maps app. A toast appears instead
        // when the destination is unset or no activity resolves the intent.
        mDestStreetViewButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        animateHelper.ClickIconScaleUpDownAlpha(mDestStreetViewButton, 0.8f, 1.0f, 20, 100);
                        mDestStreetViewButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PackageManager packageManager = mActivity.getPackageManager();
                                if (mDestination == null || mDestination.getLatLng() == null) {
                                    mToast.setText("Destination Loc Error.");
                                    mToast.show();
                                } else {
                                    LatLng netherlands = mDestination.getLatLng();
                                    // The google.streetview URI with cbll set to
                                    // latitude,longitude addresses the panorama at that point.
                                    Uri uri = Uri.parse("google.streetview:cbll="+netherlands.latitude+","+netherlands.longitude);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.setPackage("com.google.android.apps.maps");
                                    if (intent.resolveActivity(packageManager) != null) {
                                        mActivity.startActivity(intent);
                                    } else {
                                        mToast.setText("No Google Map.");
                                        mToast.show();
                                    }
                                }
                            }
                        }, 280);
                    }
                }
        );
        // The text views and back icons of the four visible rows all go to onClick, which tells
        // them apart by parent id and view id.
        mStart.primaryTextView.setOnClickListener(this);
        mWayPoint_1.primaryTextView.setOnClickListener(this);
        mWayPoint_2.primaryTextView.setOnClickListener(this);
        mDestination.primaryTextView.setOnClickListener(this);
        mStart.secondaryTextView.setOnClickListener(this);
        mWayPoint_1.secondaryTextView.setOnClickListener(this);
        mWayPoint_2.secondaryTextView.setOnClickListener(this);
        mDestination.secondaryTextView.setOnClickListener(this);
        mStart.backImageButton.setOnClickListener(this);
        mWayPoint_1.backImageButton.setOnClickListener(this);
        mWayPoint_2.backImageButton.setOnClickListener(this);
        mDestination.backImageButton.setOnClickListener(this);
        // Drag events of every marker on this map arrive here; the route markers are all created
        // draggable.
        mGoogleMap.setOnMarkerDragListener(this);

        // Only getAddressFromNominatim is used from this instance, which is built with a null
        // third argument.
        mRouteLocNomMan = new NominatimUrlManager(mActivity, mContext, null);
   }

    /**
     * Keys are WP_1 and WP_2; any other key is ignored. These backups survive markerClear, and
     * previewDrivingWaypointResetup redraws from them.
     */
    public void backupWaypointForRestartPreviewDriving(LatLng point, String primary_text, String secondary_text, String wp) {
        if (wp.equals("WP_1")) {
            waypoint_1_latlng = point;
            waypoint_1_name = primary_text;
            waypoint_1_addr = secondary_text;
        } else if (wp.equals("WP_2")) {
            waypoint_2_latlng = point;
            waypoint_2_name = primary_text;
            waypoint_2_addr = secondary_text;
        }
    }

    /**
     * Binds one included row (front icon, two text lines, back button) to one map marker and the
     * place data behind it. Marker state lives in two places: mMarkerOptions is the template used
     * each time the marker is re-added, and mMarker is the live marker. setLatLng and setAddress
     * change only the template, so callers must re-add the marker from mMarkerOptions for the
     * change to show, as the swaps in onClick do.
     */
    protected class routeLocationElement {
        protected RelativeLayout elementTopLayout;
        protected ImageView frontIcon;
        protected TextView primaryTextView, secondaryTextView;
        protected ImageButton backImageButton;
        protected String
                mPlaceID,
                placePrimaryText = "",
                placeSecondaryText = "",
                place_local_time;
        protected placeInfoWinData mPlaceInfoWinData;
        protected LatLng mLatLng = null;
        protected MarkerOptions mMarkerOptions;
        protected Marker mMarker;
        /**
         * The layout must contain front_icon, the two text views and back_icon. The marker starts
         * hidden at 0,0 and already carries an empty placeInfoWinData tag.
         */
        public routeLocationElement(RelativeLayout layout, String title, int front_icon_id, int back_icon_id) {
            elementTopLayout = layout;
            frontIcon = elementTopLayout.findViewById(R.id.front_icon);
            primaryTextView = elementTopLayout.findViewById(R.id.route_location_element_primary_text);
            secondaryTextView = elementTopLayout.findViewById(R.id.route_location_element_secondary_text);
            backImageButton =  elementTopLayout.findViewById(R.id.back_icon);
            frontIcon.setImageResource(front_icon_id);
            primaryTextView.setText(placePrimaryText);
            secondaryTextView.setText(placeSecondaryText);
            backImageButton.setImageResource(back_icon_id);
            mMarkerOptions = new MarkerOptions()
                    .position(new LatLng(0, 0))
                    .anchor(0.5f, 1.0f)
                    .title(title)
                    .zIndex(10.0f)
                    .snippet(" ")
                    .draggable(true)
                    .icon(BitmapDescriptorFactory.fromResource(front_icon_id))
                    .infoWindowAnchor(.5f, .1f)
                    .visible(false);
            // Every construction overwrites mLastEngagedMarker, so the element built last decides
            // its starting value.
            mLastEngagedMarker = mMarker = mGoogleMap.addMarker(mMarkerOptions);
            mPlaceInfoWinData = new placeInfoWinData();
            mMarker.setTag(mPlaceInfoWinData);
        }
        public String getPlaceID() {
            return mPlaceID;
        }
        public LatLng getLatLng() { return mLatLng; }
        public void setPlaceID(String id) {
            mPlaceID = id;
        }
        /**
         * The text views change at once, but the snippet changes only in mMarkerOptions; the live
         * marker shows it only after being re-added.
         */
        public void setAddress(String primary, String secondary) {
            placePrimaryText = primary;
            placeSecondaryText = secondary;
            primaryTextView.setText(placePrimaryText);
            secondaryTextView.setText(placeSecondaryText);
            mMarkerOptions.snippet(secondary);
        }
        /**
         * Replaces the stored view references and texts without writing the texts into any view.
         * primary and secondary must be non-null, since toString is called on them.
         */
        public void setIconAddress(ImageView icon, CharSequence primary, CharSequence secondary, ImageButton back_image_button) {
            frontIcon = icon;
            placePrimaryText = primary.toString();
            placeSecondaryText = secondary.toString();
            backImageButton = back_image_button;
        }
        /**
         * Changes only the options template. A non-null position is applied and marked visible;
         * null parks the template hidden at 0,0. The live marker is untouched until re-added. The
         * 0,0 placeholder that markerClear passes in is non-null, so it marks the template
         * visible.
         */
        public void setLatLng(LatLng latLng) {
            mLatLng = latLng;
            if (latLng != null) {
                mMarkerOptions.position(latLng).visible(true);
            }
            else {
                mMarkerOptions.position(new LatLng(0, 0)).visible(false);
            }
        }
        /**
         * Full update from known text; a null latLng returns with nothing changed. Otherwise the
         * old marker is removed and a new one is added from the refreshed template. The new marker
         * becomes mLastEngagedMarker, and the engaged-area marker moves to its position, hidden.
         * The new info data holds only the title and secondary text.
         */
        public void setRouteLocation(String placeID, LatLng latLng, String primary, String secondary, String marker_title, int icon_id, float z_index) {
            if (latLng == null)
                return;
            mPlaceID = placeID;
            mLatLng = latLng;
            placePrimaryText = primary;
            placeSecondaryText = secondary;
            primaryTextView.setText(placePrimaryText);
            secondaryTextView.setText(placeSecondaryText);
            if (mMarker != null)
                mMarker.remove();
            mMarkerOptions.position(mLatLng).anchor(0.5f, 1.0f).title(marker_title).zIndex(z_index).snippet(secondary).draggable(true).icon(BitmapDescriptorFactory.fromResource(icon_id)).infoWindowAnchor(.5f, .1f).visible(true);
            mLastEngagedMarker = mMarker = mGoogleMap.addMarker(mMarkerOptions);
            setCLEngagedMarker(mLastEngagedMarker, "Engaged Area", false);
            mPlaceInfoWinData = new placeInfoWinData(null, marker_title, placeSecondaryText, null, null, null);
            mMarker.setTag(mPlaceInfoWinData);
        }
        /**
         * Uses the google preference, so the platform Geocoder runs synchronously on the calling
         * thread and the listener fires before this method returns.
         */
        public void setRouteLocation(LatLng latLng, String marker_title, int icon_id, float z_index) {
            getAddressFromLocation(latLng, "google", new addressListener() {
                @Override
                public void onGeocodeAddress(HashMap<String, String> hm) {
                    String pAddr, sAddr, mFare, sFare, fAddr, daeBag;
                    pAddr = hm.get("pADDR"); sAddr = hm.get("sADDR"); mFare = hm.get("mFARE"); sFare = hm.get("sFARE"); fAddr = hm.get("fADDR"); daeBag = hm.get("DB");
                    mLatLng = latLng;
                    placePrimaryText = sFare + " " + mFare;         // Sub Thoroughfare + Thoroughfare
                    placeSecondaryText = fAddr;
                    // Text views are written only when the DB tag holds a DaeBag value, which
                    // happens when the lookup found a result. On failure the tag is not_set, the
                    // stored primary text becomes a single space, the secondary text becomes
                    // empty, and the views keep their previous text.
                    if ((daeBag != null) && daeBag.contains("DaeBag")) {
                        primaryTextView.setText(placePrimaryText);
                        secondaryTextView.setText(placeSecondaryText);
                    }
                    if (mMarker != null)
                        mMarker.remove();
                    mMarkerOptions.position(mLatLng).anchor(0.5f, 1.0f).title(marker_title).zIndex(z_index).snippet(placeSecondaryText).draggable(true).icon(BitmapDescriptorFactory.fromResource(icon_id)).infoWindowAnchor(.5f, .1f).visible(true);
                    // A First Fix marker opens its info window showing the current local time,
                    // formatted as weekday, month, day, AM/PM marker and 24-hour time, and closes
                    // it 3300 ms later.
                    if (marker_title.equals("First Fix")) {
                        mLastEngagedMarker = mMarker = mGoogleMap.addMarker(mMarkerOptions);
                        setCLEngagedMarker(mLastEngagedMarker, "Engaged Area", false);
                        SimpleDateFormat timeFormat = new SimpleDateFormat("EEE, MMM d, a HH:mm", Locale.getDefault());
                        String time = timeFormat.format(Calendar.getInstance().getTime());
                        place_local_time = mContext.getResources().getString(R.string.local_time) + time;
                        mPlaceInfoWinData = new placeInfoWinData(null, marker_title, placeSecondaryText, mContext.getResources().getString(R.string.first_fix_infowin_message), time, null);
                        mMarker.setTag(mPlaceInfoWinData);
                        mMarker.showInfoWindow();
                        primaryTextView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mMarker.hideInfoWindow();
                            }
                        }, 3300);
                    } else {
                        mLastEngagedMarker = mMarker = mGoogleMap.addMarker(mMarkerOptions);
                        setCLEngagedMarker(mLastEngagedMarker, "Engaged Area", false);
                        mPlaceInfoWinData = new placeInfoWinData(null, marker_title, placeSecondaryText, null, null, null);
                        mMarker.setTag(mPlaceInfoWinData);
                    }
                }
            });
        }
        /**
         * Builds the row from parsed place details; an explicit latLng takes priority over the
         * details' own position. Whichever is used must be non-null, because it is passed straight
         * to MarkerOptions.position.
         */
        public void setRouteLocation(PlaceDetailJSONParser.placeDetailStruct _placeDetailStruct, LatLng latLng, String marker_title, int icon_id, float z_index) {
            // parsing Place Details JSon data
            mPlaceID = _placeDetailStruct.getId();
            mLatLng = (latLng != null)? latLng: _placeDetailStruct.getLatLng();
            placePrimaryText = _placeDetailStruct.getName();
            placeSecondaryText = _placeDetailStruct.getAddress();
            primaryTextView.setText(placePrimaryText);
            secondaryTextView.setText(placeSecondaryText);
            if (mMarker != null)
                mMarker.remove();
            mMarkerOptions.position(mLatLng).anchor(0.5f, 1.0f).title(marker_title).zIndex(z_index).snippet(placeSecondaryText).draggable(true).icon(BitmapDescriptorFactory.fromResource(icon_id)).infoWindowAnchor(.5f, .1f).visible(true);
            mLastEngagedMarker = mMarker = mGoogleMap.addMarker(mMarkerOptions);
            setCLEngagedMarker(mLastEngagedMarker, "Engaged Area", false);
            mPlaceInfoWinData = new placeInfoWinData(null, marker_title, placeSecondaryText, null, null, null);
            mMarker.setTag(mPlaceInfoWinData);
        }
        /**
         * Redraws only the marker, with a custom snippet. mLatLng, the texts, the tag and
         * mLastEngagedMarker stay as they were.
         */
        public void setRouteLocation(LatLng latLng, String marker_title, String snippet, int icon_id, float z_index) {
            if (mMarker != null)
                mMarker.remove();
            mMarkerOptions.position(latLng).anchor(0.5f, 1.0f).title(marker_title).zIndex(z_index).snippet(snippet).draggable(true).icon(BitmapDescriptorFactory.fromResource(icon_id)).infoWindowAnchor(.5f, .1f).visible(true);
            mMarker = mGoogleMap.addMarker(mMarkerOptions);
        }
        /**
         * Empties the row: the marker is removed, the texts are cleared and the position is set to
         * the 0,0 placeholder rather than null. The waypoint handlers use that placeholder to
         * recognise a shown but empty slot. mMarker still refers to the removed marker afterwards.
         */
        public void markerClear() {
            if (mMarker != null) {
                mMarker.setVisible(false);
                mMarker.remove();
            }
            setAddress("", "");
            setLatLng(new LatLng(0, 0));
        }
    }
    /**
     * Receives the six-key map built by the geocoding helpers: pADDR, sADDR, mFARE, sFARE, fADDR
     * and DB.
     */
    protected interface addressListener {
        void onGeocodeAddress(HashMap<String, String> hm);
    }
    /**
     * Moves the single engaged-area marker to the given marker's position, or to 0,0 when the
     * marker is null, and sets its snippet and visibility. Every caller here passes false, so the
     * marker follows positions while staying hidden.
     */
    public void setCLEngagedMarker(Marker marker, String snippet, boolean show) {
        LatLng draggingPos;
        if (marker == null)
            draggingPos = new LatLng(0, 0);
        else
            draggingPos = marker.getPosition();
        mCLEngagedPosition.mMarker.setPosition(draggingPos);
        mCLEngagedPosition.mMarker.setSnippet(snippet);
        mCLEngagedPosition.mMarker.setVisible(show);
    }

    /**
     * Copies position, z-index, title, snippet, draggability, icon and visibility. The anchor and
     * the info-window anchor are not carried over.
     */
    private MarkerOptions copyMarkerOption(MarkerOptions markerOptions) {
        MarkerOptions markerOptionsCopy = new MarkerOptions();
        markerOptionsCopy.position(markerOptions.getPosition());
        markerOptionsCopy.zIndex(markerOptions.getZIndex());
        markerOptionsCopy.title(markerOptions.getTitle());
        markerOptionsCopy.snippet(markerOptions.getSnippet());
        markerOptionsCopy.draggable(markerOptions.isDraggable());
        markerOptionsCopy.icon(markerOptions.getIcon());
        markerOptionsCopy.visible(markerOptions.isVisible());
        return markerOptionsCopy;
    }
    /**
     * Each waypoint row is cleared first, then refilled from its backup when that backup is
     * neither null nor 0,0. Otherwise the row stays cleared, with its visibility unchanged.
     */
    public void previewDrivingWaypointResetup() {
        mWayPoint_1.markerClear();
        if (waypoint_1_latlng != null && !waypoint_1_latlng.equals(new LatLng(0, 0))) {
            mWayPoint_1.setRouteLocation("SYMS_USER_REPOSITION", waypoint_1_latlng, waypoint_1_name, waypoint_1_addr, "Waypoint_1", R.mipmap.gmap_waypoint, 12.0f);
            mWayPoint_1.elementTopLayout.setVisibility(View.VISIBLE);
        }
        mWayPoint_2.markerClear();
        if (waypoint_2_latlng != null && !waypoint_2_latlng.equals(new LatLng(0, 0))) {
            mWayPoint_2.setRouteLocation("SYMS_USER_REPOSITION", waypoint_2_latlng, waypoint_2_name, waypoint_2_addr, "Waypoint_2", R.mipmap.gmap_waypoint, 12.0f);
            mWayPoint_2.elementTopLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Copies the place fields and shares the same placeInfoWinData object rather than a copy. Only
     * dest's live marker moves, and only when the position is non-null; dest's template options
     * and text views are not updated.
     */
    protected void copyRouteLocationElement(routeLocationElement src, routeLocationElement dest) {
        dest.mPlaceID = src.mPlaceID;
        dest.mLatLng = src.mLatLng;
        dest.placePrimaryText = src.placePrimaryText;
        dest.placeSecondaryText = src.placeSecondaryText;
        dest.place_local_time = src.place_local_time;
        dest.mPlaceInfoWinData = src.mPlaceInfoWinData;
        if (src.mLatLng != null) dest.mMarker.setPosition(src.mLatLng);
    }
    /**
     * Returns both waypoint rows to the never-added state: rows hidden, markers removed and
     * positions at the 0,0 placeholder. Waypoint 1's back icon goes back to remove mode, and the
     * backups are cleared so a preview restart redraws nothing.
     */
    public void clearWaypointResources() {
        mWayPoint_1.backImageButton.setImageResource(R.drawable.off_location);
        mWayPoint_1.backImageButton.setTag(R.drawable.off_location);
        mWayPoint_1.elementTopLayout.setVisibility(View.GONE);
        mWayPoint_1.markerClear();
        mWayPoint_2.elementTopLayout.setVisibility(View.GONE);
        mWayPoint_2.markerClear();
        waypoint_1_latlng = null;
        waypoint_1_name = "";
        waypoint_1_addr = "";
        waypoint_2_latlng = null;
        waypoint_2_name = "";
        waypoint_2_addr = "";
    }
    public Marker getCLEngagedMarker() { return mCLEngagedPosition.mMarker; }
    /**
     * Re-anchors the card and its buttons for the current orientation. RelativeLayout rules
     * persist on the params object, so each branch removes the other orientation's rules before
     * adding its own. Without that, BELOW and ALIGN_PARENT_TOP would both apply after a rotation.
     */
    protected void onConfigurationChanged() {
        if (mRouteSearchCardView != null) {
            RelativeLayout.LayoutParams layoutParams;
            layoutParams = (RelativeLayout.LayoutParams) mPathPanelCardView.getLayoutParams();
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) { // ORIENTATION_LANDSCAPE is 2, ORIENTATION_PORTRAIT is 1
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                mPathPanelCardView.setLayoutParams(layoutParams);
            } else {
                // Landscape pins the panel into a 354 dp column at the top-start edge, leaving the
                // map visible beside it.
                layoutParams.width = (int) cwoodGlobalMethod.convertDpToPixel(354f, mContext);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                mPathPanelCardView.setLayoutParams(layoutParams);
            }
        }
        // In portrait the transit button aligns to the parent's end; in landscape it aligns to the
        // panel's end edge.
        if (mPublicTransitButton != null){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPublicTransitButton.getLayoutParams();
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {
                layoutParams.removeRule(RelativeLayout.ALIGN_END);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                mPublicTransitButton.setLayoutParams(layoutParams);
            } else {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams.addRule(RelativeLayout.ALIGN_END, R.id.path_panel_card_view);
                mPublicTransitButton.setLayoutParams(layoutParams);
            }
        }
        // In portrait the buttons sit in a row below the panel. In landscape they move up to the
        // top row beside it, with the gas button just past the panel's end.
        if (mNearbyGasStationButton != null){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mNearbyGasStationButton.getLayoutParams();
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.removeRule(RelativeLayout.END_OF);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.path_panel_card_view);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                mNearbyGasStationButton.setLayoutParams(layoutParams);
            } else {
                layoutParams.removeRule(RelativeLayout.BELOW);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.END_OF, R.id.path_panel_card_view);
                mNearbyGasStationButton.setLayoutParams(layoutParams);
            }
        }
        // The parking button is chained START_OF the camera button, and the street-view button
        // START_OF the parking button. Counting from the end edge, the order is camera, parking,
        // street view.
        if (mNearbyDestParkButton != null){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mNearbyDestParkButton.getLayoutParams();
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.removeRule(RelativeLayout.START_OF);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.path_panel_card_view);
                layoutParams.addRule(RelativeLayout.START_OF, R.id.path_cam_anim_icon_block);
                mNearbyDestParkButton.setLayoutParams(layoutParams);
            } else {
                layoutParams.removeRule(RelativeLayout.BELOW);
                layoutParams.removeRule(RelativeLayout.START_OF);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.START_OF, R.id.path_cam_anim_icon_block);
                mNearbyDestParkButton.setLayoutParams(layoutParams);
            }
        }
        if (mDestStreetViewButton != null){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDestStreetViewButton.getLayoutParams();
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.removeRule(RelativeLayout.START_OF);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.path_panel_card_view);
                layoutParams.addRule(RelativeLayout.START_OF, R.id.dest_park_search_icon_block);
                mDestStreetViewButton.setLayoutParams(layoutParams);
            } else {
                layoutParams.removeRule(RelativeLayout.BELOW);
                layoutParams.removeRule(RelativeLayout.START_OF);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.START_OF, R.id.dest_park_search_icon_block);
                mDestStreetViewButton.setLayoutParams(layoutParams);
            }
        }
        if (mPathMapCamAnimButton != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPathMapCamAnimButton.getLayoutParams();
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.path_panel_card_view);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                mPathMapCamAnimButton.setLayoutParams(layoutParams);
            } else {
                layoutParams.removeRule(RelativeLayout.BELOW);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                mPathMapCamAnimButton.setLayoutParams(layoutParams);
            }
        }
    }
    /**
     * Each success or fallback path calls cb once, and with the google preference the call happens
     * synchronously on the caller's thread. Any other preference uses Nominatim and falls back to
     * the platform Geocoder on fail, on no-data or on a parse exception. A cancel never calls cb.
     */
    protected void getAddressFromLocation(final LatLng latLng, String preference, addressListener cb) {
        if (preference.equals("google")) {
            HashMap<String, String> hm = getAddressFromLocationGoogle(latLng);
            cb.onGeocodeAddress(hm);
        } else {
            mRouteLocNomMan.getAddressFromNominatim(latLng, new NominatimUrlManager.downloadFinishListener() {
                // These fields belong to this one-shot listener and are filled only on a
                // successful parse.
                HashMap<String, String> hm = new HashMap<>();
                String primaryAddr = "", secondaryAddr = "", thoroughFare = "", subThoroughFare = "", fullAddr = "", daeBag = "not_set";
                @Override
                public void downloadFailOrCancelled(String failStr) {
                    if (failStr.equals("fail")){
                        HashMap<String, String> hmTemp = getAddressFromLocationGoogle(latLng);
                        cb.onGeocodeAddress(hmTemp);
                    } else if (failStr.equals("cancel")) {
                        // nothing to do on cancel
                    }
                }

                @Override
                public void downloadFinished(LatLng resultPosition, String nominatim_addr, String docType) {
                    if (!nominatim_addr.equals("no-data")) {
                        try {
                            // The address is split on a comma followed by whitespace, and tokens
                            // are read by position from both ends. Example with six tokens A, B,
                            // C, D, E, F: sub-thoroughfare A, thoroughfare B, admin area C,
                            // country D, postal code F. That gives primary "A C" and secondary "F
                            // D C ". With a single token, every index clamps to 0.
                            String[] tokens = nominatim_addr.split("\\,\\s+");
                            int len = tokens.length;
                            String token1 = tokens[Math.min(0, len - 1)]; // Sub Thoroughfare
                            String token2 = tokens[Math.min(1, len - 1)]; // Thoroughfare
                            String adminArea = tokens[Math.max(len - 4, 0)];
                            String country = tokens[Math.max(len - 3, 0)];
                            String postalCode = tokens[Math.max(len - 1, 0)];
                            primaryAddr = token1 + " " + adminArea;
                            secondaryAddr = postalCode + " " + country + " " + adminArea + " ";
                            thoroughFare = token2;
                            subThoroughFare = token1;
                            fullAddr = nominatim_addr;
                            daeBag = "DaeBag_Nominatim";

                            hm.put("pADDR", primaryAddr);
                            hm.put("sADDR", secondaryAddr);
                            hm.put("mFARE", thoroughFare);     // ThoroughFare
                            hm.put("sFARE", subThoroughFare);      // Sub ThoroughFare
                            hm.put("fADDR", fullAddr);     // Global Address
                            hm.put("DB", daeBag);
                            cb.onGeocodeAddress(hm);
                        } catch (Exception e) {
                            HashMap<String, String> hmTemp = getAddressFromLocationGoogle(latLng);
                            cb.onGeocodeAddress(hmTemp);
                        }
                    } else {
                        HashMap<String, String> hmTemp = getAddressFromLocationGoogle(latLng);
                        cb.onGeocodeAddress(hmTemp);
                    }
                }
            });
        }
    }
    /**
     * Always returns the six-key map. It is filled from the first Geocoder result when one exists;
     * with no result, or on any exception, every string is empty and DB is not_set. A null
     * locality becomes a space, a missing sub-thoroughfare becomes a space, and a missing
     * thoroughfare falls back to the sub-locality, which may itself be null.
     */
    private HashMap<String, String> getAddressFromLocationGoogle(LatLng pos) {
        List<Address> addressList = null;
        String primaryAddr = "", secondaryAddr = "", thoroughFare = "";
        String subThoroughFare = "", fullAddr = "", daeBag = "not_set";
        String countryName, adminArea, locality, postalCode, featureName, subLocality;
        HashMap<String, String> hm = new HashMap<>();
        try {
            // Blocking lookup for at most one result, run on whatever thread the caller is on.
            addressList = mGoecoder.getFromLocation(pos.latitude, pos.longitude, 1);
            if ((addressList != null) && (addressList.size() > 0)) {
                fullAddr = addressList.get(0).getAddressLine(0);
                featureName = addressList.get(0).getFeatureName();
                subLocality = addressList.get(0).getSubLocality();
                locality = addressList.get(0).getLocality();
                adminArea = addressList.get(0).getAdminArea();
                postalCode = addressList.get(0).getPostalCode();
                countryName = addressList.get(0).getCountryName();
                locality = (locality != null) ? locality : " ";

                primaryAddr = featureName + " " + locality;
                secondaryAddr = countryName + " " + adminArea + " " + locality + " ";
                thoroughFare = addressList.get(0).getThoroughfare();
                thoroughFare = (thoroughFare != null) ? thoroughFare : subLocality;
                subThoroughFare = addressList.get(0).getSubThoroughfare();
                subThoroughFare = (subThoroughFare != null) ? subThoroughFare : " ";
                daeBag = "DaeBag_Google";

                hm.put("pADDR", primaryAddr);
                hm.put("sADDR", secondaryAddr);
                hm.put("mFARE", thoroughFare);     // ThoroughFare
                hm.put("sFARE", subThoroughFare);      // Sub ThoroughFare
                hm.put("fADDR", fullAddr);     // Global Address
                hm.put("DB", daeBag);
                return hm;
            }

            hm.put("pADDR", primaryAddr);
            hm.put("sADDR", secondaryAddr);
            hm.put("mFARE", thoroughFare);     // ThoroughFare
            hm.put("sFARE", subThoroughFare);      // Sub ThoroughFare
            hm.put("fADDR", fullAddr);     // Global Address
            hm.put("DB", daeBag);
            return hm;

        } catch (Exception e) {
            e.printStackTrace();
        }
        hm.put("pADDR", primaryAddr);
        hm.put("sADDR", secondaryAddr);
        hm.put("mFARE", thoroughFare);
        hm.put("sFARE", subThoroughFare);
        hm.put("fADDR", fullAddr);
        hm.put("DB", daeBag);
        return hm;
    }
    /**
     * Removes both nearby result sets from the map and nulls every cache field, so the next
     * parking or gas tap searches again instead of reusing markers.
     */
    public void removeNearbyMarkersRelatives() {
        if (mNearbyResultParkMarkers != null) {
            for (Marker m: mNearbyResultParkMarkers)
                m.remove();
        }
        if (mNearbyResultGasMarkers != null) {
            for (Marker m: mNearbyResultGasMarkers)
                m.remove();
        }
        mNearbyParkSearchOrigin = null; mNearbyResultParkListWithDist = null; mNearbyResultParkMarkers = null;
        mNearbyGasSearchOrigin = null; mNearbyResultGasListWithDist = null; mNearbyResultGasMarkers = null;
    }
    /**
     * Clearing the tags drops each route marker's placeInfoWinData; the nearby info-window
     * listeners already ignore tags that are not HashMaps. mOrgDestBeforeChange's marker is hidden
     * rather than only having its window closed, and the nearby results are removed as well.
     */
    public void clearMarkerInfoWinAndRouteLocationManagerNearbyMarkers() {
        mStart.mMarker.hideInfoWindow();
        mWayPoint_1.mMarker.hideInfoWindow();
        mWayPoint_2.mMarker.hideInfoWindow();
        mDestination.mMarker.hideInfoWindow();
        mTempPlace.mMarker.hideInfoWindow();
        mOrgDestBeforeChange.mMarker.setVisible(false);
        mStart.mMarker.setTag(null);
        mWayPoint_1.mMarker.setTag(null);
        mWayPoint_2.mMarker.setTag(null);
        mDestination.mMarker.setTag(null);
        mTempPlace.mMarker.setTag(null);
        mOrgDestBeforeChange.mMarker.setTag(null);
        removeNearbyMarkersRelatives();
    }
    /**
     * Hides the route's place markers; the engaged-position marker keeps its state.
     */
    public void hideMarkers() {
        mStart.mMarker.setVisible(false);
        mWayPoint_1.mMarker.setVisible(false);
        mWayPoint_2.mMarker.setVisible(false);
        mDestination.mMarker.setVisible(false);
        mTempPlace.mMarker.setVisible(false);
        mOrgDestBeforeChange.mMarker.setVisible(false);
    }
    /**
     * Empties all four rows, then re-seeds the start with the current device location, reverse
     * geocoded through the platform Geocoder, and drops the waypoints.
     * GoogleMapClient.getLocation() must return a location here, because its coordinates are read
     * directly.
     */
    protected void routeReset() {
        mStart.setLatLng(null);
        mWayPoint_1.setLatLng(null);
        mWayPoint_2.setLatLng(null);
        mDestination.setLatLng(null);
        mStart.setAddress("", "");
        mWayPoint_1.setAddress("", "");
        mWayPoint_2.setAddress("", "");
        mDestination.setAddress("", "");
        Location location = GoogleMapClient.getLocation();
        LatLng init_loc = new LatLng(location.getLatitude(), location.getLongitude());
        // The start uses z-index 10, while waypoints and places picked from nearby results use 12.
        mStart.setRouteLocation(init_loc, "Start", R.mipmap.gmap_location_start, 10.0f);
        clearWaypointResources();
    }
    /**
     * Programmatic counterpart of onMarkerDragEnd. It moves the last engaged marker, reverse
     * geocodes the new spot through Nominatim while the shared progress bar shows, and opens the
     * place bottom sheet for it.
     */
    public void onMarkerReposition(LatLng latLng) {
        mLastEngagedMarker.setPosition(latLng);
        final LatLng position = mLastEngagedMarker.getPosition();
        setCLEngagedMarker(mLastEngagedMarker, "Engaged Area", false);
        final ProgressBar progressBar =  mActivity.findViewById(R.id.reward_ad_loading_progress_bar);
        progressBar.bringToFront(); progressBar.setIndeterminate(true); progressBar.setVisibility(View.VISIBLE);
        getAddressFromLocation(position, "nominatim", new addressListener() {
            @Override
            public void onGeocodeAddress(final HashMap<String, String> hm) {
                final String pAddr = hm.get("pADDR"), sAddr = hm.get("sADDR"), mFare = hm.get("mFARE"), sFare = hm.get("sFARE"), fAddr = hm.get("fADDR"), dbFlag = hm.get("DB");
                // The result can arrive through the synchronous Geocoder fallback or the Nominatim
                // listener, so the UI work is posted with runOnUiThread.
                mActivity.runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);// animation only runs on the UI Thread... NEVER call methods that change the UI on a non-UI thread...
                    String markerType = "CardDest";
                    // Maps the marker title to the bottom sheet's type key: Home to 0, Work to 1,
                    // Favorite to -1, and the route rows to their Card keys. Any other title, such
                    // as First Fix or Engaged Origin, falls through to CardDest.
                    switch (mLastEngagedMarker.getTitle()) {
                        case "Home": markerType = "0"; break;
                        case "Work": markerType = "1"; break;
                        case "Favorite": markerType = "-1"; break;
                        case "Start": markerType = "CardStart"; break;
                        case "Destination": markerType = "CardDest"; break;
                        case "Waypoint_1": markerType = "CardWP1"; break;
                        case "Waypoint_2": markerType = "CardWP2"; break;
                    }
                    // Primary text is the sub-thoroughfare plus the thoroughfare; for a Nominatim
                    // result starting "A, B" it is "A B".
                    String primaText =  sFare + " " + mFare;
                    mPRDMan.mPlaceBottomSheetManager.setupPlaceBottomSheet("SYMS_USER_REPOSITION", markerType, position, primaText, fAddr, -100, null);
                });
            }
        });
    }
    /**
     * When a drag starts, the found-route list and any open bottom sheet are hidden, and the
     * sheet's pin-drop state is reset, so old place details do not stay on screen while the marker
     * moves.
     */
    @Override
    public void onMarkerDragStart(Marker m) {
        if (mPRDMan.mFoundRouteRecyclerView.isShown())
            mPRDMan.mFoundRouteRecyclerView.setVisibility(View.GONE);
        if (mPRDMan.mPlaceBottomSheetManager.isViewStubInflated()) {
            if (mPRDMan.mPlaceBottomSheetManager.mContainerPlaceBottomSheet.isShown()) {
                mPRDMan.mPlaceBottomSheetManager.resetPinDropRelatives();
                mPRDMan.mPlaceBottomSheetManager.mContainerPlaceBottomSheet.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Intermediate drag positions need no handling; all the work happens at drag start and drag
     * end.
     */
    @Override
    public void onMarkerDrag(Marker m) {
    }

    @Override
    public void onMarkerDragEnd(Marker m) {
        // Any dragged marker becomes the engaged one, and the hidden engaged-area marker follows
        // it.
        mLastEngagedMarker = m;
        final LatLng position = m.getPosition();
        setCLEngagedMarker(mLastEngagedMarker, "Engaged Area", false);
        // In place-area calculation mode with its manager present, the drag only moves the marker;
        // no address lookup or bottom sheet follows.
        if ((PlaceRouteDriveManager.mCurrentGoldenRoosterMode == PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_AREA_CALC_MODE) && (mPRDMan.mPlaceAreaCalMan != null)) return;
        final ProgressBar progressBar =  mActivity.findViewById(R.id.reward_ad_loading_progress_bar);
        progressBar.bringToFront();
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
        getAddressFromLocation(position, "nominatim", new addressListener() {
            @Override
            public void onGeocodeAddress(HashMap<String, String> hm) {
                String pAddr, sAddr, mFare, sFare, fAddr, dbFlag;
                pAddr = hm.get("pADDR"); sAddr = hm.get("sADDR"); mFare = hm.get("mFARE"); sFare = hm.get("sFARE"); fAddr = hm.get("fADDR"); dbFlag = hm.get("DB");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        String markerType = "CardDest";
                        switch (m.getTitle()) {
                            case "Home": markerType = "0"; break;
                            case "Work": markerType = "1"; break;
                            case "Favorite": markerType = "-1"; break;
                            case "Start": markerType = "CardStart"; break;
                            case "Destination": markerType = "CardDest"; break;
                            case "Waypoint_1": markerType = "CardWP1"; break;
                            case "Waypoint_2": markerType = "CardWP2"; break;
                        }
                        String primaText =  sFare + " " + mFare;
                        mPRDMan.mPlaceBottomSheetManager.setupPlaceBottomSheet("SYMS_USER_REPOSITION", markerType, position, primaText, fAddr, -100, null);
                    }
                });
            }
        });
    }
    /**
     * Puts the camera button back in its nearby state and hides the destination-only buttons and
     * both nearby result sets. The hidden markers stay cached, so the parking or gas button can
     * show them again without a new search.
     */
    protected void mapCamAnimAndButtonArrangeForWholeRouteDisplay() {
        mPathMapCamAnimIcon.setImageResource(R.drawable.nearby_new);
        mPathMapCamAnimIcon.setTag(R.drawable.nearby_new);
        mPathMapCamAnimText.setText(mContext.getResources().getString(R.string.route_planner_cam_dest_nearby));
        mNearbyDestParkButton.setVisibility(View.INVISIBLE);
        mDestStreetViewButton.setVisibility(View.INVISIBLE);
        if (mNearbyResultParkMarkers != null)
            for (Marker m: mNearbyResultParkMarkers) m.setVisible(false);
        if (mNearbyResultGasMarkers != null)
            for (Marker m: mNearbyResultGasMarkers) m.setVisible(false);
        mPRDMan.mapCamAnimWithBoundedWholeRoute();
    }
    /**
     * Frames the origin together with every result marker. Including the origin guarantees the
     * builder has at least one point, so build() succeeds even for an empty result list.
     */
    private void mapCamAnimWithResultNearbyPlace(LatLng origin, final List<Marker> resultMarkers) {
        if ((resultMarkers == null) || (origin == null)) return;
        final LatLngBounds.Builder bounder = new LatLngBounds.Builder();
        //the include method will calculate the min and max bound.
        int size = resultMarkers.size();
        for (int i = 0; i < size; i++) {
            MarkerOptions m = new MarkerOptions().position(resultMarkers.get(i).getPosition());
            bounder.include(m.getPosition());
        }
        bounder.include(origin);
        // Posting defers reading the panel and button sizes until after layout, so getHeight and
        // getWidth return measured values rather than 0.
        mPathPanelCardView.post(new Runnable() {
            @Override
            public void run() {
                final int cardViewTopPanelHeight = mPathPanelCardView.getHeight();
                final int cardViewTopPanelWidth = mPathPanelCardView.getWidth();
                final int imageButtonHeight = mPathMapCamAnimButton.getHeight();
                mPRDMan.mFoundRouteRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int bottomPadding =  mPRDMan.mFoundRouteRecyclerView.getHeight();
                        int pad_left, pad_top, pad_right, pad_bottom;
                        // Padding keeps the framed area clear of the card. Portrait example: if 55
                        // dp converts to 110 px, with a 400 px panel and a 120 px button, top =
                        // 110 + 400 + 120 = 630 px, and the bottom adds the route list's height.
                        // Landscape adds the panel width on the left instead.
                        if ((mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) { // ORIENTATION_LANDSCAPE is 2, ORIENTATION_PORTRAIT is 1
                            pad_left = (int) cwoodGlobalMethod.convertDpToPixel(20, mContext);
                            pad_top = (int) cwoodGlobalMethod.convertDpToPixel(55, mContext) + cardViewTopPanelHeight + imageButtonHeight;
                            pad_right = (int) cwoodGlobalMethod.convertDpToPixel(20, mContext);
                            pad_bottom = (int) cwoodGlobalMethod.convertDpToPixel(3, mContext) + bottomPadding;
                        } else {
                            pad_left = (int) cwoodGlobalMethod.convertDpToPixel(20, mContext) + cardViewTopPanelWidth;
                            pad_top = (int) cwoodGlobalMethod.convertDpToPixel(55, mContext) + imageButtonHeight;
                            pad_right = (int) cwoodGlobalMethod.convertDpToPixel(20, mContext);
                            pad_bottom = (int) cwoodGlobalMethod.convertDpToPixel(3, mContext);
                        }
                        mGoogleMap.setPadding(pad_left, pad_top, pad_right, pad_bottom);
                        try { // called newLatLngBounds call after activity is destroyed, app crash occurs.
                            LatLngBounds bounds = bounder.build();
                            // The bounds animation runs once now and again at the next camera
                            // idle, after which the idle listener removes itself. A bounds padding
                            // of 0 relies on the map padding set just above.
                            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0), 800, null);
                            mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                                @Override
                                public void onCameraIdle() {
                                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0), 800, null);
                                    mGoogleMap.setOnCameraIdleListener(null);
                                }
                            });
                        } catch (IllegalStateException e) {
                            // ignored
                        }
                    }
                });
            }
        });
    }
    /**
     * Dispatches on the clicked view's direct parent id, so every registered view must be a direct
     * child of its included row; anything else falls to default and is ignored. Within a row,
     * back_icon triggers the row's special action, and the text views open place search with that
     * row's card key.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (((ViewGroup) v.getParent()).getId()) {
            case R.id.include_start:
                // During guided or preview driving, swapping or replacing the start needs
                // confirmation; OK then runs the same action as outside those modes.
                if ((DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE) || (DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE)) {
                    cwoodGlobalMethod.infoDialogOkCancelNew(mActivity, mContext, R.layout.dialog_ok_cancel_vertical_scroll,
                            R.string.guide_route_setup_cancel_warn_title, R.string.guide_route_setup_cancel_origin_change_content,
                            false, "cancel_ok", new cwoodGlobalMethod.infoDialogOkCancelNewClickListener() {
                                @Override
                                public void clickOk() {
                                    // The back icon swaps start and destination after a 700 ms
                                    // delay. The start's values are saved, each marker is removed
                                    // and re-added from its own template after setAddress and
                                    // setLatLng refresh it, and the two place-type fields are
                                    // swapped too. Each template keeps its icon and title, so the
                                    // start marker keeps the start icon at the destination's old
                                    // spot. Example: start type 3 and destination type -100 become
                                    // start -100 and destination 3.
                                    if (vId == R.id.back_icon) {
                                        animateHelper.ClickIconRotateScaleUpDownAlpha(mStart.backImageButton, 180.0f, 1.5f, 1.0f, 50, 300);
                                        mStart.backImageButton.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                String preId = mStart.mPlaceID, preAddr1 = mStart.placePrimaryText,
                                                        preAddr2 = mStart.placeSecondaryText;
                                                LatLng preLatLng = mStart.mLatLng;
                                                mStart.mMarker.remove();
                                                mStart.setPlaceID(mDestination.mPlaceID);
                                                mStart.setAddress(mDestination.placePrimaryText, mDestination.placeSecondaryText);
                                                mStart.setLatLng(mDestination.mLatLng);
                                                mStart.mMarker = mGoogleMap.addMarker(mStart.mMarkerOptions);
                                                mDestination.mMarker.remove();
                                                mDestination.setPlaceID(preId);
                                                mDestination.setAddress(preAddr1, preAddr2);
                                                mDestination.setLatLng(preLatLng);
                                                mDestination.mMarker = mGoogleMap.addMarker(mDestination.mMarkerOptions);
                                                MainActivity.nowSlideInFlag = true;
                                                int tempType = mPRDMan.mRoutePanelStartType; // preserve start type as local temp variable
                                                mPRDMan.mRoutePanelStartType = mPRDMan.mRecentDestPlaceType;
                                                mPRDMan.mRecentDestPlaceType = tempType;
                                                mPRDMan.findRouteAndAdjust();
                                            }
                                        }, 700);
                                    } else {
                                        animateHelper.ClickIconScaleUpDownAlpha(mStart.frontIcon);
                                        mStart.frontIcon.postDelayed(new Runnable() {
                                            public void run() {
                                                mPRDMan.startPlaceSearchActivity("CardStart");
                                            }
                                        }, 250);
                                    }
                                }
                                @Override
                                public void clickCancel() {
                                    // do nothing
                                }
                            });
                } else {
                    // Same swap as in the confirmed branch above, without the dialog.
                    if (vId == R.id.back_icon) {
                        animateHelper.ClickIconRotateScaleUpDownAlpha(mStart.backImageButton, 180.0f, 1.5f, 1.0f, 50, 300);
                        mStart.backImageButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String preId = mStart.mPlaceID, preAddr1 = mStart.placePrimaryText,
                                        preAddr2 = mStart.placeSecondaryText;
                                LatLng preLatLng = mStart.mLatLng;
                                mStart.mMarker.remove();
                                mStart.setPlaceID(mDestination.mPlaceID);
                                mStart.setAddress(mDestination.placePrimaryText, mDestination.placeSecondaryText);
                                mStart.setLatLng(mDestination.mLatLng);
                                mStart.mMarker = mGoogleMap.addMarker(mStart.mMarkerOptions);
                                mDestination.mMarker.remove();
                                mDestination.setPlaceID(preId);
                                mDestination.setAddress(preAddr1, preAddr2);
                                mDestination.setLatLng(preLatLng);
                                mDestination.mMarker = mGoogleMap.addMarker(mDestination.mMarkerOptions);
                                MainActivity.nowSlideInFlag = true;
                                int tempType = mPRDMan.mRoutePanelStartType; // preserve start type as local temp variable
                                mPRDMan.mRoutePanelStartType = mPRDMan.mRecentDestPlaceType;
                                mPRDMan.mRecentDestPlaceType = tempType;
                                mPRDMan.findRouteAndAdjust();
                            }
                        }, 700);
                    } else {
                        animateHelper.ClickIconScaleUpDownAlpha(mStart.frontIcon);
                        mStart.frontIcon.postDelayed(new Runnable() {
                            public void run() {
                                mPRDMan.startPlaceSearchActivity("CardStart");
                            }
                        }, 250);
                    }
                }
                break;
            case R.id.include_destination:
                // The destination's back icon adds a waypoint row, first waypoint 1 and then
                // waypoint 2, each filled with placeholder text and the 0,0 placeholder position.
                // Once both rows are shown, it only shows a toast. Showing waypoint 2 also turns
                // waypoint 1's back icon into the swap control.
                if (vId == R.id.back_icon) {
                    animateHelper.ClickIconScaleUpDownAlpha(mDestination.backImageButton);
                    mDestination.backImageButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!mWayPoint_1.elementTopLayout.isShown()) {
                                mWayPoint_1.setAddress(mContext.getResources().getString(R.string.waypoint_1), mContext.getResources().getString(R.string.waypoint_search));
                                mWayPoint_1.setLatLng(new LatLng(0, 0));
                                mWayPoint_1.elementTopLayout.setVisibility(View.VISIBLE);
                                mPRDMan.mapCamAnimWithBoundedWholeRoute();
                            } else if (!mWayPoint_2.elementTopLayout.isShown()) {
                                mWayPoint_2.setAddress(mContext.getResources().getString(R.string.waypoint_2), mContext.getResources().getString(R.string.waypoint_search));
                                mWayPoint_2.setLatLng(new LatLng(0, 0));
                                mWayPoint_2.elementTopLayout.setVisibility(View.VISIBLE);
                                mWayPoint_1.backImageButton.setImageResource(R.drawable.change_location);
                                mWayPoint_1.backImageButton.setTag(R.drawable.change_location);
                                mPRDMan.mapCamAnimWithBoundedWholeRoute();
                            } else {
                                mToast.setText(mContext.getResources().getString(R.string.waypoint_service));
                                mToast.show();
                            }
                        }
                    }, 250);
                } else {
                    animateHelper.ClickIconScaleUpDownAlpha(mDestination.frontIcon);
                    mDestination.frontIcon.postDelayed(new Runnable() {
                        public void run() {
                            mPRDMan.startPlaceSearchActivity("CardDest");
                        }
                    }, 250);
                }
                break;
            case R.id.include_waypoint1:
                if (vId == R.id.back_icon) {
                    animateHelper.ClickIconScaleUpDownAlpha(mWayPoint_1.backImageButton);
                    mWayPoint_1.backImageButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Tag off_location means waypoint 1 is alone and the icon removes it;
                            // otherwise both waypoints exist and the icon swaps them. On removal,
                            // the route is recomputed only if the slot held a real place, since a
                            // 0,0 placeholder was never routed; otherwise the camera just
                            // re-frames.
                            if (mWayPoint_1.backImageButton.getTag().equals(R.drawable.off_location)) {
                                boolean noDrawPathFlag = mWayPoint_1.mLatLng.equals(new LatLng(0, 0));
                                mWayPoint_1.elementTopLayout.setVisibility(View.GONE);
                                mWayPoint_1.markerClear();
                                waypoint_1_latlng = null;
                                waypoint_1_name = "";
                                waypoint_1_addr = "";
                                if (!noDrawPathFlag) mPRDMan.findRouteAndAdjust();
                                else mPRDMan.mapCamAnimWithBoundedWholeRoute();
                            } else {
                                String preId = mWayPoint_1.mPlaceID, preAddr1 = mWayPoint_1.placePrimaryText,
                                        preAddr2 = mWayPoint_1.placeSecondaryText;
                                LatLng preLatLng = mWayPoint_1.mLatLng;
                                mWayPoint_1.mMarker.remove();
                                mWayPoint_1.setPlaceID(mWayPoint_2.mPlaceID);
                                mWayPoint_1.setAddress(mWayPoint_2.placePrimaryText, mWayPoint_2.placeSecondaryText);
                                mWayPoint_1.setLatLng(mWayPoint_2.mLatLng);
                                mWayPoint_1.mMarker = mGoogleMap.addMarker(mWayPoint_1.mMarkerOptions);
                                mWayPoint_2.mMarker.remove();
                                mWayPoint_2.setPlaceID(preId);
                                mWayPoint_2.setAddress(preAddr1, preAddr2);
                                mWayPoint_2.setLatLng(preLatLng);
                                mWayPoint_2.mMarker = mGoogleMap.addMarker(mWayPoint_2.mMarkerOptions);
                                // The backups are swapped as well, so a preview restart redraws
                                // the waypoints in the new order. Rerouting waits until both slots
                                // hold real places.
                                LatLng preLatLng1 = waypoint_1_latlng;
                                String preName1 = waypoint_1_name, preAddr11 = waypoint_1_addr;
                                waypoint_1_latlng = waypoint_2_latlng;
                                waypoint_1_name = waypoint_2_name;
                                waypoint_1_addr = waypoint_2_addr;
                                waypoint_2_latlng = preLatLng1;
                                waypoint_2_name = preName1;
                                waypoint_2_addr = preAddr11;
                                if (!mWayPoint_1.mLatLng.equals(new LatLng(0, 0)) && !mWayPoint_2.mLatLng.equals(new LatLng(0, 0))) {
                                    MainActivity.nowSlideInFlag = true;
                                    mPRDMan.findRouteAndAdjust();
                                }
                            }
                        }
                    }, 250);
                } else {
                    animateHelper.ClickIconScaleUpDownAlpha(mWayPoint_1.frontIcon);
                    mWayPoint_1.frontIcon.postDelayed(new Runnable() {
                        public void run() {
                            mPRDMan.startPlaceSearchActivity("CardWP1");
                        }
                    }, 250);
                }
                break;
            case R.id.include_waypoint2:
                if (vId == R.id.back_icon) {
                    animateHelper.ClickIconScaleUpDownAlpha(mWayPoint_2.backImageButton);
                    mWayPoint_2.backImageButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Removing waypoint 2 leaves waypoint 1 on its own, so waypoint 1's
                            // back icon returns to remove mode below.
                            boolean noDrawPathFlag = mWayPoint_2.mLatLng.equals(new LatLng(0, 0));
                            mWayPoint_2.elementTopLayout.setVisibility(View.GONE);
                            mWayPoint_2.markerClear();
                            waypoint_2_latlng = null;
                            waypoint_2_name = "";
                            waypoint_2_addr = "";
                            if (!noDrawPathFlag) mPRDMan.findRouteAndAdjust();
                            else mPRDMan.mapCamAnimWithBoundedWholeRoute();
                            mWayPoint_1.backImageButton.setImageResource(R.drawable.off_location);
                            mWayPoint_1.backImageButton.setTag(R.drawable.off_location);
                        }
                    }, 250);
                } else {
                    animateHelper.ClickIconScaleUpDownAlpha(mWayPoint_2.frontIcon);
                    mWayPoint_2.frontIcon.postDelayed(new Runnable() {
                        public void run() {
                            mPRDMan.startPlaceSearchActivity("CardWP2");
                        }
                    }, 250);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Result callback of the nearby search. origin_lang carries the search type passed to
     * getNearbyPlaces, parking or gas_station; any other value is ignored after the counter call.
     * Results are cached for reuse by the parking and gas buttons and then framed with the camera.
     */
    @Override
    public void GooleMapNearbyUrlTaskFinishCallback(LatLng searhOrigin, String origin_lang, String search_keyword, List<HashMap<String, String>> result_list, ArrayList<Marker> result_markers) {
        ImageButtonClickListener.countUpADPopUpNumber();
        if (origin_lang.equals("parking")){
            mNearbyParkSearchOrigin = searhOrigin;
            mNearbyResultParkListWithDist = result_list;
            mNearbyResultParkMarkers = result_markers;
            mapCamAnimWithResultNearbyPlace(searhOrigin, mNearbyResultParkMarkers);
        } else if (origin_lang.equals("gas_station")) {
            mNearbyGasSearchOrigin = searhOrigin;
            mNearbyResultGasListWithDist = result_list;
            mNearbyResultGasMarkers = result_markers;
            mapCamAnimWithResultNearbyPlace(searhOrigin, mNearbyResultGasMarkers);
        }
    }
}

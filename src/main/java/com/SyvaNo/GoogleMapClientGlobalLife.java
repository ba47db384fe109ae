package com.SyvaNo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;

import java.lang.ref.WeakReference;

import me.drakeet.support.toast.ToastCompat;

public class GoogleMapClientGlobalLife implements View.OnClickListener, OnMapReadyCallback,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
    ActivityCompat.OnRequestPermissionsResultCallback {
  private static final String TAG = "GoogleMapClientGL";
  private static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
  private final WeakReference<Activity> mWeakRefActivity;
  private final Activity mActivity;
  private final WeakReference<Context> mWeakRefContext;
  private final Context mContext;
  private final String mCaller;
  private final LatLng mInitLatLng;
  private final PlaceBottomBarManager.placePickListener mResultListener;

  private MapFragment mMapFragment;
  private GoogleApiClient mGoogleApiClient;
  private GoogleMap mGoogleMap;
  private FragmentManager mFragmentManager;

  // Google map default view components
  private View mViewGM;
  private View mViewGMMyLocation;
  private View mViewGMZoom;
  private View mViewGMCompass;
  protected int mMapViewCurrWidth;
  protected int mMapViewCurrHeight;
  // Customized map views
  private final ImageButton mMyLocationButton;
  private final ImageButton mZoomInButton;
  private final ImageButton mZoomOutButton;

  private Toast mToast;
  private View mViewGMLogo;

  // For autocomplete
  private PlaceBottomBarManager mBotBarMan;
  private AutocompleteSessionToken mAutoCompSessionToken;
  private Marker mLastEngagedMarker;
  // Resume map instantly case
  private String mPlaceID;
  private String mInvokeID;
  private String mPrimaryTXT;
  private String mSecondaryTXT;
  private int mPlaceType;
  private LatLng mPlaceLatLng;

  public GoogleMapClientGlobalLife(Activity activity, Context context, final String caller, LatLng initLatLng,
                                   PlaceBottomBarManager.placePickListener resultListener) {
    mWeakRefActivity = new WeakReference<>(activity);
    mWeakRefContext = new WeakReference<>(context);
    // These fields keep strong references for the lifetime of this object, next to the weak ones.
    mActivity = mWeakRefActivity.get();
    mContext = mWeakRefContext.get();
    mCaller = caller;
    mInitLatLng = initLatLng;
    mResultListener = resultListener;

    // Toast for warnings
    if (!mActivity.isFinishing()) {
      // Created with placeholder text, so every use calls setText before show. It stays null when
      // the activity is already finishing, which is why each use checks it.
      mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_SHORT);
      // Offsets are in pixels: centred horizontally, 55 px above the bottom edge.
      mToast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 55);
    }

    // For Android 6.0+, check for run time permission for fine location
    checkLocationPermission();

    // Check if location service is enabled. If not, popup
    if (!isLocationServiceEnabled()) {
      // Location service remind
      final ViewGroup vGroup = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
      // Overlay added straight into the content frame, not a dialog. It stays until OK removes it
      // and is shown only when the location mode is off.
      final View LocationServiceNotice = LayoutInflater.from(mContext).inflate(R.layout.dialog_notice, null);
      vGroup.addView(LocationServiceNotice);
      LocationServiceNotice.requestFocus();

      final TextView titleView = LocationServiceNotice.findViewById(R.id.route_finish_title);
      final TextView textView = LocationServiceNotice.findViewById(R.id.route_finish_text);

      titleView.setText(mContext.getResources().getString(R.string.location_service_title));
      textView.setText(mContext.getResources().getString(R.string.location_service_content));

      LocationServiceNotice.findViewById(R.id.OK_button).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          vGroup.removeView(LocationServiceNotice);
        }
      });
    }

    // Create Android default map fragment
    mFragmentManager = mActivity.getFragmentManager();
    mMapFragment = (MapFragment) mFragmentManager.findFragmentById(R.id.glPlaceAdjustGmap);
    // onMapReady arrives later, so mGoogleMap, mLastEngagedMarker and mBotBarMan are null until
    // then. onClick checks mGoogleMap for this reason.
    mMapFragment.getMapAsync(this);

    mViewGM = mMapFragment.getView();
    if ( (mViewGM != null) &&
        (mViewGM.findViewById(Integer.parseInt("1")) != null) ) {
      // The default controls are looked up inside the parent of the view with id 1, so all three
      // must be siblings in that container or they stay null and are left visible.
      final ViewGroup vGroup = (ViewGroup)mViewGM.findViewById(Integer.parseInt("1")).getParent();

      // Location button
      mViewGMMyLocation = vGroup.findViewById(Integer.parseInt("2"));
      // Zoom controls
      mViewGMZoom = vGroup.findViewById(Integer.parseInt("1"));
      // Orientation compass
      mViewGMCompass = vGroup.findViewById(Integer.parseInt("5"));
    }

    // Grab map total view current dimension for scale
    mMapViewCurrWidth = 0;
    mMapViewCurrHeight = 0;
    // Measured sizes are 0 until the first layout pass, so width, height and the hiding of the
    // default controls are done in a posted runnable. Until it runs, both sizes read 0.
    if (mViewGM != null) mViewGM.post(new Runnable() {
      public void run() {
        mMapViewCurrWidth = mViewGM.getMeasuredWidth();
        mMapViewCurrHeight = mViewGM.getMeasuredHeight();

        // Hide Google Map default UI components
        if (mViewGMMyLocation != null) {
          mViewGMMyLocation.setVisibility(View.GONE);
        }
        if (mViewGMZoom != null) {
          mViewGMZoom.setVisibility(View.GONE);
        }
        if (mViewGMCompass != null) {
          mViewGMCompass.setVisibility(View.GONE);
        }
      }});

    // Force map view layout direction to LTR
    if (mViewGM != null) {
      // The map view is LTR whatever the device locale is.
      mViewGM.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    mMyLocationButton = mActivity.findViewById(R.id.gl_my_location_button);
    mMyLocationButton.setOnClickListener(this);
    mZoomInButton = mActivity.findViewById(R.id.gl_zoom_in_button);
    mZoomInButton.setOnClickListener(this);
    mZoomOutButton = mActivity.findViewById(R.id.gl_zoom_out_button);
    mZoomOutButton.setOnClickListener(this);
  }

  /**
   * Precondition: mGoogleMap and mLastEngagedMarker are set. It is called from onMapReady only
   * after the marker is added. The move runs over 1000 ms, then again over 500 ms once the camera
   * is idle.
   */
  private void camActionToInitPosition(LatLng latLng, float mapZoomLevel) {
    final CameraPosition camPosition = new CameraPosition.Builder()
        .target(latLng)  // Tell map where to go, assigned
        .bearing(0.0f)  // Set default bearing
        .tilt(mGoogleMap.getCameraPosition().tilt)  // Keep current tilt level
        .zoom(mapZoomLevel)  // Set new zoom level
        .build();

    // Setting the idle listener replaces any earlier one, so only the latest requested target gets
    // the second pass and the marker move.
    mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 1000, null);
    // Repeat camera animation once the camera is idle
    mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
      @Override
      public void onCameraIdle() {
        // The same position is animated again once the first animation ends or is cut short, so
        // the camera finishes on the target. The listener then clears itself, so this runs only
        // once per call.
        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 500, null);

        // Remove itself after finish
        mGoogleMap.setOnCameraIdleListener(null);

        // Move engaged pin to the target position and show it
        final Marker mLastEngagedMarker_location = mLastEngagedMarker;
        mLastEngagedMarker_location.setPosition(latLng);
        mLastEngagedMarker.setVisible(true);
      }
    });
  }

  private void camActionToMyPosition(float mapZoomLevel) {
    // No drive marker means no first location fix yet. The user gets an info dialog and the camera
    // does not move.
    if (DriveModeManager.mCurrDriveMarker == null) {
      if (!mActivity.isFinishing()) {
        cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.first_fix_title, R.string.first_fix_content);
      }
      return;
    }

    // Request current location
    final LatLng curLatLng = new LatLng(GoogleMapClient.getCurrLocation().getLatitude(), GoogleMapClient.getCurrLocation().getLongitude());

    final CameraPosition camPosition = new CameraPosition.Builder()
        .target(curLatLng)  // Tell map where to go, assigned
        .bearing(0.0f)  // Set default bearing
        .tilt(mGoogleMap.getCameraPosition().tilt)  // Keep current tilt level
        .zoom(mapZoomLevel)  // Set new zoom level
        .build();
    mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 1000, null);
    // Repeat camera animation once the camera is idle
    mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
      @Override
      public void onCameraIdle() {
        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 500, null);

        // Remove itself after finish
        mGoogleMap.setOnCameraIdleListener(null);

        // Move engaged pin to the current position and show it
        final Marker mLastEngagedMarker_location = mLastEngagedMarker;
        mLastEngagedMarker_location.setPosition(curLatLng);
        mLastEngagedMarker.setVisible(true);
      }
    });
  }

  /**
   * The answer comes back through onRequestPermissionsResult with request code 99. When a
   * rationale is due, the request is sent only from the dialog's OK button. If the activity is
   * finishing, the dialog is not shown and no request is made.
   */
  private void checkLocationPermission() {
    final String[] PermissionString =
        {Manifest.permission.ACCESS_FINE_LOCATION };
    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
        != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("Location Permission Needed")
            .setMessage("This app needs the Location permission, please accept to use location functionality")
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialogInterface, int i) {
                ActivityCompat.requestPermissions(mActivity, PermissionString, MY_PERMISSIONS_REQUEST_LOCATION);
              }
            })
        ;
        Dialog dialog = builder.create();
        if (!mActivity.isFinishing()) {
          dialog.show();
        }
      } else {
        ActivityCompat.requestPermissions(mActivity, PermissionString, MY_PERMISSIONS_REQUEST_LOCATION);
      }
    }
  }

  private boolean isLocationServiceEnabled() {
    try {
      // A missing LOCATION_MODE setting is treated the same as location turned off.
      int locationMode = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.LOCATION_MODE);

      return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    } catch (Settings.SettingNotFoundException e) {
      // Settings.Secure.LOCATION_MODE not found
      e.printStackTrace();
      return false;
    }
  }

  protected synchronized void buildGoogleApiClient() {
    mGoogleApiClient = new GoogleApiClient.Builder(mContext)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .addApi(LocationServices.API)
        .build();
    // connect is asynchronous. onConnected runs later and restores any place cached by
    // onMapResumeGL.
    mGoogleApiClient.connect();
  }

  protected void checkAndSetMapStyleGL() {
    try {
      // A missing style resource silently keeps the default style. A null map or activity shows
      // the toast instead.
      mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(mActivity, R.raw.map_style_day_json));
    }
    catch (Resources.NotFoundException e) {
      // Style resource missing, keep the default map style
    }
    // Handle NullPointerException
    catch (NullPointerException e) {
      if (!mActivity.isFinishing()) {
        if (mToast != null) {
          mToast.setText("Fail to set map style.");
          mToast.show();
        }
      }
    }
  }

  @Override
  public void onClick(View v) {
    if (mGoogleMap == null) {
      if (!mActivity.isFinishing()) {
        if (mToast != null) {
          mToast.setText("Map is not ready.");
          mToast.show();
        }
      }
      return;
    }

    switch (v.getId()) {
      case R.id.gl_my_location_button:
          // Set scale up and fade down for better visual transient
          animateHelper.ClickIconScaleUpDownAlpha(mMyLocationButton, 0.7f, 1.0f, 10, 100);
          // Map camera action after finishing the click animation
          mMyLocationButton.postDelayed(new Runnable(){
              public void run() {
                // Hide bottom bar action button
                if (mBotBarMan != null) {
                  // mBotBarMan exists only after onMapReady, so it is checked. The button is
                  // hidden before the camera starts to move.
                  mBotBarMan.mPlaceFloatActionButton.hide();
                }
                // Start camera action
                camActionToMyPosition(mGoogleMap.getCameraPosition().zoom);
              }
            },
            250);  // Accord with duration 250
        break;
      case R.id.gl_zoom_in_button:
        animateHelper.ClickIconScaleUpDownAlpha(mZoomInButton, 0.7f, 1.0f, 10, 100);
        // Map camera action after finishing the click animation
        mZoomInButton.postDelayed(new Runnable(){
              public void run() {
                // Simulate click on default Google Map UI zoom in button
                if (mViewGMZoom != null) {
                  // The zoom container's child 0 is used as zoom in and child 1 as zoom out.
                  // callOnClick runs the listener directly, so the hidden default control still
                  // zooms the map, with its own step and animation.
                  ViewGroup vGroup = (ViewGroup)mViewGMZoom;
                  View innerView = vGroup.getChildAt(0);
                  innerView.callOnClick();
                }
              }
            },
            250);  // Accord with duration 250
        break;
      case R.id.gl_zoom_out_button:
          animateHelper.ClickIconScaleUpDownAlpha(mZoomOutButton, 0.7f, 1.0f, 10, 100);
          // Map camera action after finishing the click animation
          mZoomOutButton.postDelayed(new Runnable(){
              public void run() {
                // Simulate click on default Google Map UI zoom out button
                if (mViewGMZoom != null) {
                  ViewGroup vGroup = (ViewGroup)mViewGMZoom;
                  View innerView = vGroup.getChildAt(1);
                  innerView.callOnClick();
                }
              }
            },
            250);  // Accord with duration 250
        break;
      default:

    }
  }

  @Override
  public void onConnected(@Nullable Bundle bundle) {
    // Use cached variables to restore the prior selection from search
    if (!TextUtils.isEmpty(mPlaceID)) {
      // A single space is passed as the description.
      mBotBarMan.setupPlaceOnBottomBar(mPlaceID, mInvokeID, mPlaceLatLng, " " /* mDescription*/, mPrimaryTXT,
          mSecondaryTXT,
          mPlaceType,
          mAutoCompSessionToken);
      // The cache is cleared after use so a later reconnect does not show the same place again.
      // -100 is the type value for an empty cache.
      mPlaceID = null;
      mInvokeID = "";
      mPrimaryTXT = "";
      mSecondaryTXT = "";
      mPlaceType = -100;
      mPlaceLatLng = null;
      mAutoCompSessionToken = null;
    }
  }

  @Override
  public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

  }

  @Override
  public void onConnectionSuspended(int i) {

  }

  /**
   * The client is disconnected before its listeners are unregistered. The marker is removed from
   * the map, and the button drawables are cleared so the views drop their images.
   */
  protected void onMapDestroyGL() {
    // Disconnect Google API
    if (mGoogleApiClient != null) {
      if (mGoogleApiClient.isConnected()){
        mGoogleApiClient.disconnect();
      }

      mGoogleApiClient.unregisterConnectionCallbacks(this);
      mGoogleApiClient.unregisterConnectionFailedListener(this);
    }

    // No more updates
    if (mLastEngagedMarker != null) {
      mLastEngagedMarker.remove();
    }

    // Detach view drawables to avoid leakage
    mMyLocationButton.setImageDrawable(null);
    mZoomInButton.setImageDrawable(null);
    mZoomOutButton.setImageDrawable(null);
  }

  protected void onMapPauseGL() {
    // Prevent prolonged location update communication
    if ( (mGoogleApiClient != null) && (mGoogleApiClient.isConnected()) ){
      // Only disconnects. onMapResumeGL reconnects when the client exists.
      mGoogleApiClient.disconnect();
    }
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    mGoogleMap = googleMap;

    // Check to see if got location permission
    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED) {
      // Build API client and enabling location service
      if (mGoogleApiClient == null) {
        buildGoogleApiClient();
      }
      // Enabled only after the permission check, since the map's my-location layer needs the fine
      // location permission.
      mGoogleMap.setMyLocationEnabled(true);
    }

    mGoogleMap.setIndoorEnabled(false);  // Disable indoor map layers

    // Set map style
    checkAndSetMapStyleGL();

    // UI Settings
    mGoogleMap.getUiSettings().setMapToolbarEnabled(false);  // Hide map toolbar
    // Default zoom controls must stay enabled, because the custom zoom buttons click them while
    // they are hidden. Disabling them here leaves mViewGMZoom with nothing to drive.
    mGoogleMap.getUiSettings().setZoomControlsEnabled(true);  // Default zoom controls, hidden later and driven by custom buttons
    mGoogleMap.getUiSettings().setCompassEnabled(false);  // Compass control
    mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);  // Default my location button
    mGoogleMap.getUiSettings().setRotateGesturesEnabled(true);  // Enabling rotate
    mGoogleMap.getUiSettings().setScrollGesturesEnabled(true);  // Allow drag the map
    mGoogleMap.getUiSettings().setTiltGesturesEnabled(true);  // Enable tilting
    mGoogleMap.getUiSettings().setZoomGesturesEnabled(true);  // Enable zoom gestures
    mGoogleMap.getUiSettings().setAllGesturesEnabled(true);
    mGoogleMap.getUiSettings().setScrollGesturesEnabledDuringRotateOrZoom(true);  // Enable pan while rotating or zooming

    // User zooming
    mGoogleMap.setMinZoomPreference(3.0f);
    // User zoom is limited to between 3 and the maximum set in GoogleMapClient.
    mGoogleMap.setMaxZoomPreference(GoogleMapClient.clickCount_mapMaxZoomLevel);

    // Engaged marker
    MarkerOptions markerOptions_N =
        new MarkerOptions().position(new LatLng(0, 0))
            .anchor(0.5f, 1f)  // Specifies the anchor to be at a particular point in the marker image
            .title("Engaged Origin")  // Set title snippet
            .zIndex(10f)  // Let marker stay on top of (>) other markers/polylines
            .snippet(" ")  // Force refresh title snippet content by using space string but not empty one
            .draggable(true)
            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.gmap_location_engaged_area))  // Change marker icon image
            .infoWindowAnchor(0.5f, 0.1f)  // Specifies the anchor to be at a particular point in the infoWindow image
            .visible(false);

    // Add marker to map
    mLastEngagedMarker = mGoogleMap.addMarker(markerOptions_N);

    // Initial map zoom in, need to hard code, though
    new Handler().postDelayed(new Runnable(){
        // Runs 555 ms after the map is ready, zooming to level 17 on the start position given to
        // the constructor.
        public void run() {
          // Initial map camera zooming then animation start
          camActionToInitPosition(mInitLatLng, 17f /* mapZoomLevel */);
        }
      },
      555);

    // Setup place bottom manager
    if ( (mWeakRefActivity != null) && (mWeakRefActivity.get() != null) ) {
      // Built after the marker exists, so the manager gets the same marker instance that the
      // camera actions move.
      mBotBarMan = new PlaceBottomBarManager(
          mWeakRefActivity.get(),
          mWeakRefContext.get(),
          mGoogleMap,
          mLastEngagedMarker,
          mCaller,
          mResultListener);
    }
  }

  protected void onMapResumeGL(String placeID, String invokeID, LatLng placeLatLng,
                            String primaryTXT, String secondaryTXT,
                            int placeType,
                            AutocompleteSessionToken autoCompSessionToken) {
    // Cache the selection and reconnect; onConnected restores it
    if (mGoogleApiClient != null) {
      // Values are cached only when a client exists. Otherwise the selection is dropped and
      // onConnected has nothing to restore.
      mPlaceID = placeID;
      mInvokeID = invokeID;
      mPlaceLatLng = placeLatLng;
      mPrimaryTXT = primaryTXT;
      mSecondaryTXT = secondaryTXT;
      mPlaceType = placeType;
      mAutoCompSessionToken = autoCompSessionToken;
      mGoogleApiClient.connect();
    }
  }

  // For Android 6.0+, Requesting App Permissions
  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    switch (requestCode) {
      case MY_PERMISSIONS_REQUEST_LOCATION: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
            && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
          // Check to see if got location permission
          if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
              == PackageManager.PERMISSION_GRANTED) {
            // Build API client and enabling location service
            if (mGoogleApiClient == null) {
              buildGoogleApiClient();
            }
            // Map may not be ready yet; onMapReady enables location then
            if (mGoogleMap != null) {
              mGoogleMap.setMyLocationEnabled(true);
            }
          }
        }
      };
    }
  }
}

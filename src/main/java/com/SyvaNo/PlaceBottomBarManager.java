/*
 * Drives a map place-picking UI around one engaged marker. A search result, a marker drag or a
 * pin-drop adjustment all move that marker, reverse-geocode its position and refresh the bottom
 * bar. The confirmation button then hands the stored result fields to a placePickListener. Reverse
 * geocoding tries Nominatim first and falls back to the platform Geocoder. The constructor must
 * run after the activity layout exists, because setupBottomBar binds the views that every other
 * method and the helper runnables read.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import me.drakeet.support.toast.ToastCompat;
import com.google.maps.android.SphericalUtil;

/* The purpose of this helper class is to do the following:
 *  1) Show bottom bar after user select a location result to indicate place
 *  2) Show place pin-drop bar when drag pin
 */

public class PlaceBottomBarManager implements  GoogleMap.OnMarkerDragListener {

    private static final String TAG = "PlaceBotBarMan";

    protected FloatingActionButton mPlaceFloatActionButton;
    /**
     * These package-private fields are read directly by PinDropBoundsRunnable,
     * CameraPaddingAnimator, PinDropCameraCallback and PinDropResetTask through their manager
     * reference.
     */
    GoogleMap mGoogleMap;
    Marker mLastEngagedMarker;
    protected NominatimUrlManager mNominatimGeocoderMan;
    RelativeLayout mPlaceBottomBar;
    ImageView mPinDropButton;
    ImageView mPositionAdjustShadowPin;
    RelativeLayout mGlPlaceSearchBar;
    Context mContext;

    private PlacesClient mPlacesClient;
    /**
     * Distance in metres passed to SphericalUtil.computeOffset on each side of the marker. The
     * framed span along the bearing is therefore about 1554 m.
     */
    private static final int CAM_ACTION_BOUND_RADIUS = 777;
    private TextView mPlaceBottomBarPeekTV;

    /**
     * These hold the latest arguments given to setupPlaceOnBottomBar.
     */
    private String mPlaceID;
    private String mInvokeID = "";
    private String mStrAutoCompSessionToken;
    private LatLng mPlaceLatLng;
    private Activity mActivity;
    private Geocoder mGoecoder;
    private placePickListener mResultListener;
    private Toast mToast;
    private String mCaller;

    /**
     * Ensures setupBottomBar binds views and attaches listeners only once per instance.
     */
    private boolean mIsBarViewInflated;

    /**
     * Result delivered by placePickComplete. It keeps the constructor defaults until a place is
     * selected, and the title changes only through the edit dialog.
     */
    private LatLng mResultLatLng;
    private String mResultTitle, mResultThoroughFare, mResultFullAddr;

    public PlaceBottomBarManager(final Activity activity, final Context context,
                                 GoogleMap map,
                                 Marker marker,
                                 String caller,
                                 placePickListener listener) {

        this.mActivity = activity;
        this.mContext = context;
        this.mGoogleMap = map;

        // Places is initialised once per process, so later instances reuse the existing setup.
        if (!Places.isInitialized()) {
            Places.initialize(mContext, mActivity.getResources().getString(R.string.google_place_key));
        }

        // place related initialization
        mPlacesClient = Places.createClient(mContext);
        mGoecoder = new Geocoder(mContext, Locale.getDefault());

        mNominatimGeocoderMan = new NominatimUrlManager(mActivity, mContext, null);
        mLastEngagedMarker = marker;

        mIsBarViewInflated = false;
        mCaller = caller;
        mResultListener = listener;

        if (!mActivity.isFinishing()) {
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 123);
        }

        // GoogleMap keeps a single drag listener, so this replaces any listener registered earlier
        // on the same map.
        mGoogleMap.setOnMarkerDragListener(this);

        // The starting result is the current location when known, otherwise (0, 0).
        if (GoogleMapClient.getCurrLocation() != null) {
            mResultLatLng = new LatLng(GoogleMapClient.getCurrLocation().getLatitude(),
                    GoogleMapClient.getCurrLocation().getLongitude());
        }else {
            mResultLatLng = new LatLng(0.0, 0.0);
        }

        mResultTitle = "PR Venue";
        mResultThoroughFare = "PR Venue";
        mResultFullAddr = "Global life full address not fetched yet.";

        setupBottomBar();
    }

    /**
     * Receives a map with the keys pADDR, sADDR, mFARE, sFARE, fADDR and DB.
     */
    private interface GeocodeCallback{
        void onGeocodeAddress(HashMap<String,String> geoMap);
    }

    /**
     * The "google" source calls the blocking Geocoder on the caller's thread. Any other value
     * queries Nominatim asynchronously and falls back to the Geocoder on failure, "no-data" or a
     * parse exception. A "cancel" result never invokes the listener.
     */
    private void getAddressFromLocation(final LatLng latLng, final String fetchFrom,
                                        final GeocodeCallback listener){

        if (fetchFrom.equals("google")){
            listener.onGeocodeAddress(getAddressFromLocationGoogle(latLng));
        }else {

            mNominatimGeocoderMan.getAddressFromNominatim(latLng, new NominatimUrlManager.downloadFinishListener() {

                // A new anonymous listener, with its own map and strings, is created for each
                // request.
                HashMap<String,String> hm = new HashMap<>();
                String fullAddr="", primaryAddr="", secondaryAddr="", thoroughFare="", subThoroughFare="", daeBag="";

                @Override
                public void downloadFailOrCancelled(String failOrCancel) {
                    if (failOrCancel.equals("fail")){
                        listener.onGeocodeAddress(getAddressFromLocationGoogle(latLng));
                    }else if (failOrCancel.equals("cancel")){
                    }
                }

                @Override
                public void downloadFinished(LatLng queryPoint, String geocodeResult, String title) {

                    if (! (geocodeResult.equals("no-data")) ){
                        try {
                            // split the comma separated address into its parts
                            String[] geocodeHierachy = geocodeResult.split("\\,\\s+");
                            // After the loop, array_iterator equals geocodeHierachy.length. split
                            // always returns at least one element.
                            int array_iterator = 0;
                            for (String s : geocodeHierachy) {
                                array_iterator += 1;
                            }

                            // The indexes are clamped so short results reuse earlier parts. With 5
                            // parts: mFirst is "12", mSecond is "Main St", mAreaRoad is index 1
                            // "Main St", mArea is index 2 "Springfield" and sCity is index 4
                            // "Country". This gives a primary of "12 Main St". With one part,
                            // every index resolves to 0.
                            String mFirst = geocodeHierachy[ Math.min(0, (array_iterator-1)) ];
                            String mSecond = geocodeHierachy[ Math.min(1,(array_iterator-1)) ];
                            String mAreaRoad = geocodeHierachy[ Math.max(array_iterator-4, 0) ];
                            String mArea = geocodeHierachy[ Math.max(array_iterator-3, 0) ];
                            String sCity = geocodeHierachy[ Math.max(array_iterator-1, 0) ];

                            fullAddr = geocodeResult;
                            primaryAddr = mFirst + " " + mAreaRoad;
                            secondaryAddr = sCity + " " + mArea + " " + mAreaRoad + " ";
                            thoroughFare = mSecond;
                            subThoroughFare = mFirst;
                            daeBag = "DaeBag";

                            hm.put("pADDR", primaryAddr);
                            hm.put("sADDR", secondaryAddr);
                            hm.put("mFARE", thoroughFare);
                            hm.put("sFARE", subThoroughFare);
                            hm.put("fADDR", fullAddr);
                            hm.put("DB", daeBag);
                            listener.onGeocodeAddress(hm);

                        }catch (Exception e){
                            listener.onGeocodeAddress(getAddressFromLocationGoogle(latLng));
                        }
                    }else{
                        listener.onGeocodeAddress(getAddressFromLocationGoogle(latLng));
                    }
                }
            });
        }
    }

    /**
     * Performs network I/O through Geocoder and blocks until it returns. Only the first result is
     * used. When there is no result or an exception occurs, every value in the map stays an empty
     * string.
     */
    private HashMap<String,String> getAddressFromLocationGoogle(LatLng pickLatLng){
        HashMap<String,String> hm = new HashMap<>();
        String fullAddr="", primaryAddr="", secondaryAddr="", thoroughFare="", subThoroughFare="", daeBag="";

        try {

            List<Address> list = mGoecoder.getFromLocation(pickLatLng.latitude, pickLatLng.longitude, 1);
            if (list != null && list.size() > 0) {

                fullAddr = list.get(0).getAddressLine(0);

                String mLocality = list.get(0).getLocality();
                String mArea = list.get(0).getAdminArea();
                String sCountry = list.get(0).getCountryName();
                String sK = list.get(0).getPostalCode();
                String sN = list.get(0).getFeatureName();
                primaryAddr = sN + " " + mLocality;
                secondaryAddr = sCountry + " " + mArea + " " + mLocality + " ";


                thoroughFare = list.get(0).getThoroughfare();
                subThoroughFare = list.get(0).getSubThoroughfare();
                daeBag = "DaeBag";

            }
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
     * Moves the marker to the committed pin position and shows the geocoding spinner until the
     * address arrives. It then passes "SYMS_USER_REPOSITION", so setupPlaceOnBottomBar skips the
     * Places fetch. Only sFARE, mFARE and fADDR reach the bar.
     */
    private void onMarkerReposition(LatLng new_position){
        mLastEngagedMarker.setPosition(new_position);

        final ProgressBar progressBar = mActivity.findViewById(R.id.place_geocoding_progress_bar);
        progressBar.bringToFront();
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);

        final LatLng new_position_final = new_position;
        getAddressFromLocation(new_position, "nominatim", new GeocodeCallback() {

            @Override
            public void onGeocodeAddress(HashMap<String, String> geoMap) {
                final String pAddress = geoMap.get("pADDR");
                final String sAddress = geoMap.get("sADDR");
                final String mArea = geoMap.get("mFARE");
                final String sArea =  geoMap.get("sFARE");
                final String full_ADDR = geoMap.get("fADDR");
                final String activity = geoMap.get("DB");

                // The geocode callback may arrive off the UI thread, for example from the
                // Nominatim fallback. View changes are therefore posted to the UI thread.
                mActivity.runOnUiThread(new Runnable(){

                    @Override
                    public void run(){
                        progressBar.setVisibility(View.GONE);
                        setupPlaceOnBottomBar("SYMS_USER_REPOSITION", "EngagedMarkerReposition",
                                new_position_final, sArea, mArea, full_ADDR,
                                -100, null);
                    }
                });
            }
        });

    }

    /**
     * The pin button's tag drives a two-state cycle. drop_pin_close means the next click starts an
     * adjustment, and drop_pin_open means it commits one. PinDropResetTask and
     * resetPinDropRelatives switch between the two.
     */
    private void setupBottomBar(){
        if (!mIsBarViewInflated){
            mIsBarViewInflated = true;

            mGlPlaceSearchBar = mActivity.findViewById(R.id.glPlaceSearchBar);
            mPositionAdjustShadowPin = mActivity.findViewById(R.id.gl_gmap_pin_adjust);
            mPlaceBottomBar = mActivity.findViewById(R.id.gl_bottom_bar);
            mPinDropButton = mPlaceBottomBar.findViewById(R.id.gl_bottom_bar_pin_button);
            mPlaceBottomBarPeekTV = mPlaceBottomBar.findViewById(R.id.gl_place_bottom_bar_peek_text);
            mPlaceFloatActionButton = mActivity.findViewById(R.id.gl_place_bottom_bar_floatButton);

            mPlaceBottomBar.setVisibility(View.VISIBLE);
            mPinDropButton.setTag(R.drawable.drop_pin_close);

            mPinDropButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    animateHelper.ClickIconScaleUpDownAlpha(mPinDropButton, 1.5f, 1.0f, 30, 100);
                    // A 250 ms delay lets the press animation play before the state check runs.
                    mPinDropButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mPinDropButton.getTag().equals(R.drawable.drop_pin_close)) {
                                // open pin adjustment
                                placeBottomBarAdjustCamAction(true);
                                mPlaceFloatActionButton.hide();
                                mPlaceFloatActionButton.setImageResource(R.drawable.check_icon_white);
                                mPlaceFloatActionButton.setTag(R.drawable.check_icon_white);
                            }else {
                                // adjustment finished, take the map point under the pin's bottom center
                                int mX = (int) (mPositionAdjustShadowPin.getX() + (mPositionAdjustShadowPin.getMeasuredWidth() / 2));
                                int mY = (int) (mPositionAdjustShadowPin.getY() + mPositionAdjustShadowPin.getMeasuredHeight());
                                Point mPinShadowPoint = new Point(mX, mY);
                                LatLng pinDropLatLng = mGoogleMap.getProjection().fromScreenLocation(mPinShadowPoint);
                                onMarkerReposition(pinDropLatLng);
                                resetPinDropRelatives();
                            }
                        }
                    }, 250);
                }
            });

            // set for text view marquee animation
            mPlaceBottomBarPeekTV.setSelected(true);
            // The button stays hidden until setupPlaceOnBottomBar shows it.
            mPlaceFloatActionButton.setTag(R.drawable.check_icon_white);
            mPlaceFloatActionButton.hide();

            mPlaceFloatActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                 animateHelper.ClickIconScaleUpDownAlpha(mPlaceFloatActionButton, 0.7f, 1.0f, 10, 100);
                 mPlaceFloatActionButton.postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         // With caller "Promote", the first confirmation opens the title editor
                         // and retags the button to "ok". The second confirmation takes the else
                         // branch. Other callers finish on the first press.
                         if (mPlaceFloatActionButton.getTag().equals(R.drawable.check_icon_white) &&
                                 mCaller.equals("Promote")) {
                             // edit place title for shout tag

                             final ViewGroup vGroup = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
                             final View editDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_card, null);
                             vGroup.addView(editDialogView);

                             cwoodGlobalMethod.attachBackKeyListener(vGroup,editDialogView, null,null);

                             TextView editDialogTitle = editDialogView.findViewById(R.id.editCard_title);
                             final EditText editText = editDialogView.findViewById(R.id.edit_dialog_edittext);
                             final ImageButton okButton = editDialogView.findViewById(R.id.saveButton_in_editCard);

                             editDialogTitle.setText(mContext.getResources().getString(R.string.shout_promote_edit_place_title));
                             editText.setHint(mResultThoroughFare + " [ " + ImageButtonClickListener.clickCount_shoutUserNickName + " ]");
                             editText.requestFocus();
                             editText.setSelection(0);
                             PlaceSearchActivity.showKeyboard(mActivity, mContext);

                             okButton.setOnClickListener(new View.OnClickListener() {
                                 @Override
                                 public void onClick(final View view) {

                                     animateHelper.ClickIconScaleUpDownAlpha(okButton, 1.4f, 1.0f, 10, 100);
                                     okButton.postDelayed(new Runnable() {
                                         @Override
                                         public void run() {

                                             PlaceSearchActivity.hideKeyboard(mActivity, mContext);

                                             // get the input title
                                             String inputTitle = editText.getText().toString().equals("") ? editText.getHint().toString() : editText.getText().toString() + " [ " + ImageButtonClickListener.clickCount_shoutUserNickName + " ]";
                                             mResultTitle = inputTitle;
                                             editDialogView.clearFocus();
                                             vGroup.removeView(editDialogView);
                                             mPlaceBottomBarPeekTV.setText(mResultTitle);
                                             mPlaceFloatActionButton.setImageResource(R.drawable.ok);
                                             mPlaceFloatActionButton.setTag(R.drawable.ok);
                                         }
                                     }, 250);
                                 }
                             });
                         } else {
                             mResultListener.placePickComplete(mResultLatLng,mResultTitle, mResultFullAddr);
                         }
                     }
                 }, 280);
                }
            });
        }
    }

    @Override
    public void onMarkerDrag(@NonNull Marker marker) {

    }

    /**
     * Mirrors onMarkerReposition, using the dragged marker's final position and the invoke id
     * "EngagedMarkerDrag". The position is copied onto mLastEngagedMarker, which may be a
     * different Marker object.
     */
    @Override
    public void onMarkerDragEnd(@NonNull Marker marker) {

        // get the current location
        LatLng new_position = marker.getPosition();
        mLastEngagedMarker.setPosition(new_position);
        // need to re-position the view in the place bottom bar

        final ProgressBar progressBar = mActivity.findViewById(R.id.place_geocoding_progress_bar);
        progressBar.bringToFront();
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);

        final LatLng new_position_final = new_position;
        getAddressFromLocation(new_position, "nominatim", new GeocodeCallback() {

            @Override
            public void onGeocodeAddress(HashMap<String, String> geoMap) {
                final String pAddress = geoMap.get("pADDR");
                final String sAddress = geoMap.get("sADDR");
                final String mArea = geoMap.get("mFARE");
                final String sArea =  geoMap.get("sFARE");
                final String full_ADDR = geoMap.get("fADDR");
                final String activity = geoMap.get("DB");

                mActivity.runOnUiThread(new Runnable(){

                    @Override
                    public void run(){
                        progressBar.setVisibility(View.GONE);
                        setupPlaceOnBottomBar("SYMS_USER_REPOSITION", "EngagedMarkerDrag",
                                new_position_final, sArea, mArea, full_ADDR,
                                -100, null);
                    }
                });
            }
        });

    }

    /**
     * Hides the confirmation and resets it to the check state, so a pick must be confirmed again
     * after the new address loads. The null check covers drags that happen before setupBottomBar
     * has bound the button.
     */
    @Override
    public void onMarkerDragStart(@NonNull Marker marker) {

        if (mPlaceFloatActionButton != null) {
            mPlaceFloatActionButton.hide();
            mPlaceFloatActionButton.setImageResource(R.drawable.check_icon_white);
            mPlaceFloatActionButton.setTag(R.drawable.check_icon_white);
        }
    }

    public interface placePickListener{
        void placePickComplete(LatLng mPlaceLatLng, String resultTitle, String mResultFullAddr);
        void placePickFail();
    }

    /**
     * Applies a located place. It bumps the counter, moves the marker, frames the camera without
     * starting a pin drop, shows "sArea mArea" in the peek text and stores the result fields. The
     * result title is left unchanged.
     */
    public void onPlaceSelectedWithLatLng(LatLng mLatLng, final String sArea, final String mArea,
                                             final String full_ADDR){

        ImageButtonClickListener.countUpADPopUpNumber();

        mLastEngagedMarker.setPosition(mLatLng);
        placeBottomBarAdjustCamAction(false);
        mPlaceBottomBarPeekTV.setText(sArea +" "+ mArea);

        mResultLatLng = mLatLng;
        mResultThoroughFare = mArea;
        mResultFullAddr = full_ADDR;
    }

    /**
     * Returns without effect when no marker is engaged.
     */
    public void placeBottomBarAdjustCamAction(boolean markerActionDrop){

        if (mLastEngagedMarker == null){
            return;
        }

        LatLng mLocation = mLastEngagedMarker.getPosition();

        // When the tilt button shows tilt_3d, it is clicked silently so the map toggles its tilt
        // before framing.
        if ((int) GoogleMapClient.mMapTiltButton.getTag() == R.drawable.tilt_3d) {
            GoogleMapClient.mMapTiltButton.setSoundEffectsEnabled(false);
            GoogleMapClient.mMapTiltButton.performClick();
            GoogleMapClient.mMapTiltButton.setSoundEffectsEnabled(true);
        }

        LatLngBounds.Builder mBuilder = new LatLngBounds.Builder();
        mBuilder.include(mLocation);
        // The bounds hold the marker and two points 777 m ahead and behind along the current
        // bearing. For a bearing of 300, the offsets use 300 and (480 % 360) = 120.
        mBuilder.include(SphericalUtil.computeOffset(mLocation, CAM_ACTION_BOUND_RADIUS, mGoogleMap.getCameraPosition().bearing));
        mBuilder.include(SphericalUtil.computeOffset(mLocation, CAM_ACTION_BOUND_RADIUS, (mGoogleMap.getCameraPosition().bearing + 180) % 360));

        // Posting to the view's queue delays the search bar measurement until work already queued,
        // such as pending layout, has run.
        mGlPlaceSearchBar.post(new PinDropBoundsRunnable(this, mBuilder, markerActionDrop));
    }

    protected void resetPinDropRelatives(){
        // INVISIBLE keeps the pin in layout, so its measured size stays available for the next
        // placement.
        mPositionAdjustShadowPin.setVisibility(View.INVISIBLE);
        mPinDropButton.setImageResource(R.drawable.drop_pin_close);
        mPinDropButton.setTag(R.drawable.drop_pin_close);
    }

    /**
     * Stores the request, shows the confirmation button and applies the location. It applies it
     * directly for repositions or when coordinates are given, and otherwise after an asynchronous
     * Places fetch of LAT_LNG for mPlaceID. A null token is stored as an empty string.
     */
    protected void setupPlaceOnBottomBar(
            String placeID,
            String invokeID,
            LatLng placeLatLng,
            final String sArea, final String mArea,
            final String full_ADDR,
            int distanceM,
            AutocompleteSessionToken token){

        mPlaceID = placeID;
        mInvokeID = invokeID;
        mPlaceLatLng = placeLatLng;
        mStrAutoCompSessionToken = token != null ? token.toString() : "";

        mPlaceFloatActionButton.show();

        // A search result passing a place ID with null coordinates takes the fetch branch.
        // Repositions always pass both the id "SYMS_USER_REPOSITION" and a position.
        if ( mPlaceID.equals("SYMS_USER_REPOSITION") || (mPlaceLatLng != null) ){
            onPlaceSelectedWithLatLng(mPlaceLatLng, sArea, mArea, full_ADDR);

        }else {
            // the place location is unknown, fetch it from the Places API

            List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.LAT_LNG);
            FetchPlaceRequest request = FetchPlaceRequest.builder(mPlaceID, placeFields).build();

            mPlacesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                @Override
                public void onSuccess(FetchPlaceResponse response) {
                    Place place = response.getPlace();
                    mPlaceLatLng = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);
                    onPlaceSelectedWithLatLng(mPlaceLatLng, sArea, mArea, full_ADDR);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // Only an ApiException failure produces the network dialog, and only while the
                    // activity is not finishing. Other failures leave the bar unchanged.
                    if (exception instanceof ApiException) {
                        ApiException apiException = (ApiException) exception;
                        int statusCode = apiException.getStatusCode();

                        if (!mActivity.isFinishing()){
                            cwoodGlobalMethod.infoDialog(mActivity, mContext,
                                    R.string.network_fail_title,
                                    R.string.network_fail_content);
                        }

                        exception.getMessage();
                    }
                }
            });
        }
    }
}

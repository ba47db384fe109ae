/*
 * Shows recent road reports from the Firestore collection GR_shout_words as typed pins on a Google
 * Map, and drives spoken alerts for the one report ahead of a moving user. The constructor builds
 * one reusable MarkerOptions template per report type. It then starts a FirestoreRecyclerAdapter
 * hosted by a RecyclerView; the adapter's listener either rebuilds every pin from its word list or
 * adds a single pin, with a distance badge and sound, for a newly arrived report. Both paths
 * append to mShoutReportMarkerArray, which calShoutReportMarkerLoc scans on location updates to
 * confirm and lock one pin before handing notices to DriveInfoDisplaySpeechManager. Showing
 * reports calls userPointDown with the negated medal consume count whenever that count is
 * non-zero. finishShoutReportMarkerService stops listening and removes the pins.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;
import com.google.firebase.firestore.Query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;
import com.google.maps.android.SphericalUtil;

/**
 * Instances need a live Activity whose layout holds shout_marker_fab and
 * shout_marker_dummy_recyclerview, since the constructor configures the RecyclerView straight
 * after looking it up. Construction itself starts the Firestore listener, so there is no separate
 * start call; finishShoutReportMarkerService is the matching teardown.
 */
public class UsersShoutReportMarkerMan {

    private static final String TAG = "UsersShoutManMarker";

    /**
     * Used as the toast's host, checked with isFinishing before each toast, and as the Activity
     * handed to UsersShoutMarkerListAdapter.
     */
    private final Activity mActivity;
    protected final UsersShoutReportMarkerMan mThis;

    private final Context mContext;
    /**
     * Single reusable toast, created in the constructor only if the Activity was not finishing;
     * otherwise it stays null, which is why every show site tests it. Its text is replaced with
     * setText before each show.
     */
    private Toast mToast;
    /**
     * Resources captured once from the constructor's Context; calShoutReportMarkerLoc reads the
     * spoken notice strings from it.
     */
    private final Resources mStringResource;

    private final GoogleMap mGoogleMap;
    private final PlaceRouteDriveManager mPRDMan;

    /**
     * Gate for the arrival sound: cleared when the sound plays and set again 3800 ms later, so a
     * burst of reports arriving within that span produces one sound.
     */
    private boolean mOnDataChangeEffectSoundOn;

    private final FirebaseFirestore fbFirestoreInstance;
    private final String GR_SHOUT_WORDS = "GR_shout_words";
    private final CollectionReference fbWordsCollectionRef;
    /**
     * Country of the device's first system locale, read once at construction; compared with each
     * arriving report's country code when the receive scope is 2.
     */
    private final String mCountryCode;

    /**
     * Scaled pin images used only while the constructor builds the MarkerOptions below; each is
     * recycled and set to null right after its descriptor is made, so these fields are null for
     * the rest of the object's life.
     */
    private Bitmap mHazardPinBitmap;
    private Bitmap mHazardConstructionPinBitmap;
    private Bitmap mHazardSlipperyPinBitmap;
    private Bitmap mHazardRockfallPinBitmap;
    private Bitmap mHazardPotholePinBitmap;
    private Bitmap mHazardWeatherPinBitmap;
    private Bitmap mHazardFloodPinBitmap;
    private Bitmap mHazardObjectPinBitmap;
    private Bitmap mHazardFogPinBitmap;
    private Bitmap mHazardRainPinBitmap;
    private Bitmap mHazardSnowPinBitmap;
    private Bitmap mHazardRoadClosedPinBitmap;

    private Bitmap mAccidentPinBitmap;
    private Bitmap mAccidentTowTruckPinBitmap;
    private Bitmap mAccidentAmbulancePinBitmap;
    private Bitmap mAccidentBothPinBitmap;

    private Bitmap mBreakdownPinBitmap;
    private Bitmap mBreakdownTowTruckPinBitmap;

    private Bitmap mPolicePinBitmap;
    private Bitmap mPoliceDrunkPinBitmap;
    private Bitmap mPoliceSpeedPinBitmap;
    private Bitmap mPoliceParkingPinBitmap;

    private Bitmap mTrafficSmoothPinBitmap;
    private Bitmap mTrafficSlowPinBitmap;
    private Bitmap mTrafficHeavyPinBitmap;
    private Bitmap mTrafficJamPinBitmap;


    /**
     * One shared template per report type, each anchored at the bottom centre with z-index 16.
     * Placing a pin sets the template's position and then calls addMarker, so the position must be
     * set immediately before each addMarker that uses the template.
     */
    private final MarkerOptions mHazardMarkerOptions;
    private final MarkerOptions mHazardConstructionMarkerOptions;
    private final MarkerOptions mHazardSlipperyMarkerOptions;
    private final MarkerOptions mHazardRockfallMarkerOptions;
    private final MarkerOptions mHazardPotholeMarkerOptions;
    private final MarkerOptions mHazardWeatherMarkerOptions;
    private final MarkerOptions mHazardFloodMarkerOptions;
    private final MarkerOptions mHazardObjectMarkerOptions;
    private final MarkerOptions mHazardFogMarkerOptions;
    private final MarkerOptions mHazardRainMarkerOptions;
    private final MarkerOptions mHazardSnowMarkerOptions;
    private final MarkerOptions mHazardRoadClosedMarkerOptions;

    private final MarkerOptions mAccidentMarkerOptions;
    private final MarkerOptions mAccidentTowTruckMarkerOptions;
    private final MarkerOptions mAccidentAmbulanceMarkerOptions;
    private final MarkerOptions mAccidentBothMarkerOptions;

    private final MarkerOptions mBreakdownMarkerOptions;
    private final MarkerOptions mBreakdownTowTruckMarkerOptions;

    private final MarkerOptions mPoliceMarkerOptions;
    private final MarkerOptions mPoliceDrunkMarkerOptions;
    private final MarkerOptions mPoliceSpeedMarkerOptions;
    private final MarkerOptions mPoliceParkingMarkerOptions;

    private final MarkerOptions mTrafficSmoothMarkerOptions;
    private final MarkerOptions mTrafficSlowMarkerOptions;
    private final MarkerOptions mTrafficHeavyMarkerOptions;
    private final MarkerOptions mTrafficJamMarkerOptions;

    /**
     * Every report pin currently on the map, whichever path added it. clearShoutReportMarkers
     * empties it, both placement paths append to it, and calShoutReportMarkerLoc searches it for
     * the pin ahead.
     */
    protected List<Marker> mShoutReportMarkerArray;

    static final List<String> GR_report_type_list = Arrays.asList(
            "report_hazard",
            "report_hazard_construction",
            "report_hazard_slippery",
            "report_hazard_rockfall",
            "report_hazard_pothole",
            "report_hazard_weather",
            "report_accident",
            "report_breakdown",
            "report_police",
            "report_police_drunk",
            "report_police_speed",
            "report_police_parking"
    );

    private final List<String> GR_main_category_list = Arrays.asList("report");

    /**
     * Largest difference in degrees between the travel bearing and the bearing to a pin for that
     * pin to count as ahead; the test is strict, so a pin must be under 12 degrees off.
     */
    private final static float REPORT_MARKER_TOLERANCE_ANGLE = 12.0f;
    private LatLng mReportLatLng;
    /**
     * Text spoken for the locked pin, chosen from the pin's tag when the lock is made and reused
     * for the later 100 m notice.
     */
    private String mLockedReportMarkerNotice;

    /**
     * Candidate pin from the last unlocked call that found one; later candidates are matched
     * against it by position, not by object identity.
     */
    private Marker mPrevCheckInReportMarker;
    /**
     * Pin the alert is locked on, or null while still searching. While it is set,
     * calShoutReportMarkerLoc only tracks the distance to it and does not look at other pins.
     */
    private Marker mLockedReportMarkerForAlert;
    /**
     * Counts calls that picked a pin at the same position as mPrevCheckInReportMarker; the lock is
     * made when the post-increment sees 2, which is the third such call.
     */
    private int mCheckInReportMarkerConfirmCount;
    /**
     * Distance in metres to the locked pin at the previous update; the next update compares
     * against it to tell whether the user is still closing in.
     */
    private double mPrevDistToLockedReportMarker;

    /**
     * Floating badge that briefly shows the icon, distance and direction of a newly arrived
     * report.
     */
    private ExtendedFloatingActionButton mShoutReportMarkerExFAB;

    /**
     * Firestore-backed adapter whose mWordLocList is what the full rebuild reads; a new one
     * replaces it each time the query is set up.
     */
    protected UsersShoutMarkerListAdapter mShoutMarkerListAdapter;
    /**
     * RecyclerView whose only job here is to host the adapter so that the adapter's listener
     * receives data; it is torn down and nulled when the service finishes.
     */
    private RecyclerView mShoutMarkerDummyLinearRV;

    /**
     * Order matters: the fields, the pin templates, the marker list and the RecyclerView must all
     * exist before the final setup call, because that call starts listening and its callbacks add
     * markers through them.
     */
    public UsersShoutReportMarkerMan(
            final Activity activity,
            Context context,
            GoogleMap googleMap,
            PlaceRouteDriveManager prdMan) {

        this.mActivity = activity;

        this.mContext = context;

        mThis = this;

        // A finishing Activity leaves mToast null; every later toast checks for that.
        if (!activity.isFinishing()) {
            mToast = ToastCompat.makeText(activity, "null", Toast.LENGTH_LONG);
            // Bottom-centred with a 123-pixel vertical offset; the placeholder text is overwritten
            // before the toast is ever shown.
            mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 123);
        }
        mStringResource = context.getResources();

        mGoogleMap = googleMap;
        mPRDMan = prdMan;

        mOnDataChangeEffectSoundOn = true;

        fbFirestoreInstance = FirebaseFirestore.getInstance();

        fbWordsCollectionRef = fbFirestoreInstance.collection("GR_shout_words");

        // API 24 and later expose a locale list, so its first entry is used; older releases only
        // have the single locale field. getCountry may return an empty string, which
        // countryCodeToEmoji turns into an empty flag.
        String countryCode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            countryCode = Resources.getSystem().getConfiguration()
                    .getLocales().get(0).getCountry();
        } else {
            countryCode = Resources.getSystem().getConfiguration().locale.getCountry();
        }
        mCountryCode = countryCode;

        // Every pin is scaled to the same 35 by 58 dp, converted to pixels for this device, so all
        // report types share one footprint.
        int width = (int) cwoodGlobalMethod.convertDpToPixel(35, context);
        int height = (int) cwoodGlobalMethod.convertDpToPixel(58, context);
        BitmapDrawable bitmapDraw;

        // Each drawable is cast to BitmapDrawable, so each of these resources must decode to a
        // bitmap drawable; the scaled copy is made with filtering on.
        bitmapDraw = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.gmap_shout_hazard);
        mHazardPinBitmap = Bitmap.createScaledBitmap(bitmapDraw.getBitmap(), width, height, true);

        bitmapDraw = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.gmap_shout_hazard_construction);
        mHazardConstructionPinBitmap = Bitmap.createScaledBitmap(bitmapDraw.getBitmap(), width, height, true);

        bitmapDraw = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.gmap_shout_hazard_slippery);
        mHazardSlipperyPinBitmap = Bitmap.createScaledBitmap(bitmapDraw.getBitmap(), width, height, true);

        bitmapDraw = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.gmap_shout_hazard_fall);
        mHazardRockfallPinBitmap = Bitmap.createScaledBitmap(bitmapDraw.getBitmap(), width, height, true);

        bitmapDraw = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.gmap_shout_hazard_road);
        mHazardPotholePinBitmap = Bitmap.createScaledBitmap(bitmapDraw.getBitmap(), width, height, true);

        bitmapDraw = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.gmap_shout_hazard_weather);
        mHazardWeatherPinBitmap = Bitmap.createScaledBitmap(bitmapDraw.getBitmap(), width, height, true);

        bitmapDraw = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.gmap_shout_hazard_flood);
        mHazardFloodPinBitmap = Bitmap.createScaledBitmap(bitmapDraw.getBitmap(), width, height, true);

        bitmapDraw = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.gmap_shout_hazard_object);
        mHazardObjectPinBitmap = Bitmap.createScaledBitmap(bitmapDraw.getBitmap(), width, height, true);

        bitmapDraw = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.gmap_shout_hazard_fog);
        mHazardFogPinBitmap = Bitmap.createScaledBitmap(bitmapDraw.getBitmap(), width, height, true);

        bitmapDraw = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.gmap_shout_hazard_rain);
        mHazardRainPinBitmap = Bitmap.createScaledBitmap(bitmapDraw.getBitmap(), width, height, true);

        bitmapDraw = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.gmap_shout_hazard_snow);
        mHazardSnowPinBitmap = Bitmap.createScaledBitmap(bitmapDraw.getBitmap(), width, height, true);

        bitmapDraw = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.gmap_shout_hazard_road_closed);
        mHazardRoadClosedPinBitmap = Bitmap.createScaledBitmap(bitmapDraw.getBitmap(), width, height, true);


        bitmapDraw = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.gmap_shout_accident);
        mAccidentPinBitmap = Bitmap.createScaledBitmap(bitmapDraw.getBitmap(), width, height, true);

        bitmapDraw = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.gmap_shout_accident_tow_truck);
        mAccidentTowTruckPinBitmap = Bitmap.createScaledBitmap(bitmapDraw.getBitmap(), width, height, true);

        bitmapDraw = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.gmap_shout_accident_ambulance);
        mAccidentAmbulancePinBitmap = Bitmap.createScaledBitmap(bitmapDraw.getBitmap(), width, height, true);

        bitmapDraw = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.gmap_shout_accident_both);
        mAccidentBothPinBitmap = Bitmap.createScaledBitmap(bitmapDraw.getBitmap(), width, height, true);


        bitmapDraw = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.gmap_shout_breakdown);
        mBreakdownPinBitmap = Bitmap.createScaledBitmap(bitmapDraw.getBitmap(), width, height, true);

        bitmapDraw = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.gmap_shout_breakdown_tow_truck);
        mBreakdownTowTruckPinBitmap = Bitmap.createScaledBitmap(bitmapDraw.getBitmap(), width, height, true);


        bitmapDraw = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.gmap_shout_police);
        mPolicePinBitmap = Bitmap.createScaledBitmap(bitmapDraw.getBitmap(), width, height, true);

        bitmapDraw = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.gmap_shout_police_drunk);
        mPoliceDrunkPinBitmap = Bitmap.createScaledBitmap(bitmapDraw.getBitmap(), width, height, true);

        bitmapDraw = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.gmap_shout_police_speed_2);
        mPoliceSpeedPinBitmap = Bitmap.createScaledBitmap(bitmapDraw.getBitmap(), width, height, true);

        bitmapDraw = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.gmap_shout_police_parking);
        mPoliceParkingPinBitmap = Bitmap.createScaledBitmap(bitmapDraw.getBitmap(), width, height, true);


        bitmapDraw = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.gmap_shout_traffic_smooth);
        mTrafficSmoothPinBitmap = Bitmap.createScaledBitmap(bitmapDraw.getBitmap(), width, height, true);

        bitmapDraw = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.gmap_shout_traffic_slow);
        mTrafficSlowPinBitmap = Bitmap.createScaledBitmap(bitmapDraw.getBitmap(), width, height, true);

        bitmapDraw = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.gmap_shout_traffic_heavy);
        mTrafficHeavyPinBitmap = Bitmap.createScaledBitmap(bitmapDraw.getBitmap(), width, height, true);

        bitmapDraw = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.gmap_shout_traffic_jam);
        mTrafficJamPinBitmap = Bitmap.createScaledBitmap(bitmapDraw.getBitmap(), width, height, true);


        // Each template takes its icon from the scaled bitmap. Anchor 0.5,1.0 puts the bottom
        // centre of the pin on the report's coordinates. The bitmap field is then recycled and
        // nulled.
        mHazardMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mHazardPinBitmap)).anchor(0.5f, 1.0f).zIndex(16.0f);
        mHazardPinBitmap.recycle();
        mHazardPinBitmap = null;

        mHazardConstructionMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mHazardConstructionPinBitmap)).anchor(0.5f, 1.0f).zIndex(16.0f);
        mHazardConstructionPinBitmap.recycle();
        mHazardConstructionPinBitmap = null;

        mHazardSlipperyMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mHazardSlipperyPinBitmap)).anchor(0.5f, 1.0f).zIndex(16.0f);
        mHazardSlipperyPinBitmap.recycle();
        mHazardSlipperyPinBitmap = null;

        mHazardRockfallMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mHazardRockfallPinBitmap)).anchor(0.5f, 1.0f).zIndex(16.0f);
        mHazardRockfallPinBitmap.recycle();
        mHazardRockfallPinBitmap = null;

        mHazardPotholeMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mHazardPotholePinBitmap)).anchor(0.5f, 1.0f).zIndex(16.0f);
        mHazardPotholePinBitmap.recycle();
        mHazardPotholePinBitmap = null;

        mHazardWeatherMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mHazardWeatherPinBitmap)).anchor(0.5f, 1.0f).zIndex(16.0f);
        mHazardWeatherPinBitmap.recycle();
        mHazardWeatherPinBitmap = null;

        mHazardFloodMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mHazardFloodPinBitmap)).anchor(0.5f, 1.0f).zIndex(16.0f);
        mHazardFloodPinBitmap.recycle();
        mHazardFloodPinBitmap = null;

        mHazardObjectMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mHazardObjectPinBitmap)).anchor(0.5f, 1.0f).zIndex(16.0f);
        mHazardObjectPinBitmap.recycle();
        mHazardObjectPinBitmap = null;

        mHazardFogMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mHazardFogPinBitmap)).anchor(0.5f, 1.0f).zIndex(16.0f);
        mHazardFogPinBitmap.recycle();
        mHazardFogPinBitmap = null;

        mHazardRainMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mHazardRainPinBitmap)).anchor(0.5f, 1.0f).zIndex(16.0f);
        mHazardRainPinBitmap.recycle();
        mHazardRainPinBitmap = null;

        mHazardSnowMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mHazardSnowPinBitmap)).anchor(0.5f, 1.0f).zIndex(16.0f);
        mHazardSnowPinBitmap.recycle();
        mHazardSnowPinBitmap = null;

        mHazardRoadClosedMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mHazardRoadClosedPinBitmap)).anchor(0.5f, 1.0f).zIndex(16.0f);
        mHazardRoadClosedPinBitmap.recycle();
        mHazardRoadClosedPinBitmap = null;


        mAccidentMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mAccidentPinBitmap)).anchor(0.5f, 1.0f).zIndex(16.0f);
        mAccidentPinBitmap.recycle();
        mAccidentPinBitmap = null;

        mAccidentTowTruckMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mAccidentTowTruckPinBitmap)).anchor(0.5f, 1.0f).zIndex(16.0f);
        mAccidentTowTruckPinBitmap.recycle();
        mAccidentTowTruckPinBitmap = null;

        mAccidentAmbulanceMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mAccidentAmbulancePinBitmap)).anchor(0.5f, 1.0f).zIndex(16.0f);
        mAccidentAmbulancePinBitmap.recycle();
        mAccidentAmbulancePinBitmap = null;

        mAccidentBothMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mAccidentBothPinBitmap)).anchor(0.5f, 1.0f).zIndex(16.0f);
        mAccidentBothPinBitmap.recycle();
        mAccidentBothPinBitmap = null;


        mBreakdownMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mBreakdownPinBitmap)).anchor(0.5f, 1.0f).zIndex(16.0f);
        mBreakdownPinBitmap.recycle();
        mBreakdownPinBitmap = null;

        mBreakdownTowTruckMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mBreakdownTowTruckPinBitmap)).anchor(0.5f, 1.0f).zIndex(16.0f);
        mBreakdownTowTruckPinBitmap.recycle();
        mBreakdownTowTruckPinBitmap = null;


        mPoliceMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mPolicePinBitmap)).anchor(0.5f, 1.0f).zIndex(16.0f);
        mPolicePinBitmap.recycle();
        mPolicePinBitmap = null;

        mPoliceDrunkMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mPoliceDrunkPinBitmap)).anchor(0.5f, 1.0f).zIndex(16.0f);
        mPoliceDrunkPinBitmap.recycle();
        mPoliceDrunkPinBitmap = null;

        mPoliceSpeedMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mPoliceSpeedPinBitmap)).anchor(0.5f, 1.0f).zIndex(16.0f);
        mPoliceSpeedPinBitmap.recycle();
        mPoliceSpeedPinBitmap = null;

        mPoliceParkingMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mPoliceParkingPinBitmap)).anchor(0.5f, 1.0f).zIndex(16.0f);
        mPoliceParkingPinBitmap.recycle();
        mPoliceParkingPinBitmap = null;


        mTrafficSmoothMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mTrafficSmoothPinBitmap)).anchor(0.5f, 1.0f).zIndex(16.0f);
        mTrafficSmoothPinBitmap.recycle();
        mTrafficSmoothPinBitmap = null;

        mTrafficSlowMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mTrafficSlowPinBitmap)).anchor(0.5f, 1.0f).zIndex(16.0f);
        mTrafficSlowPinBitmap.recycle();
        mTrafficSlowPinBitmap = null;

        mTrafficHeavyMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mTrafficHeavyPinBitmap)).anchor(0.5f, 1.0f).zIndex(16.0f);
        mTrafficHeavyPinBitmap.recycle();
        mTrafficHeavyPinBitmap = null;

        mTrafficJamMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mTrafficJamPinBitmap)).anchor(0.5f, 1.0f).zIndex(16.0f);
        mTrafficJamPinBitmap.recycle();
        mTrafficJamPinBitmap = null;


        // Created after the templates and before the adapter starts, so the first callbacks have a
        // list to append to.
        mShoutReportMarkerArray = new ArrayList<>();

        // The alert search starts unlocked, with no candidate and a zero count.
        mPrevCheckInReportMarker = null;
        mLockedReportMarkerForAlert = null;
        mCheckInReportMarkerConfirmCount = 0;
        mPrevDistToLockedReportMarker = 10000.0;

        // The cast ties this class to an ExtendedFloatingActionButton with this id in the Activity
        // layout.
        mShoutReportMarkerExFAB = (ExtendedFloatingActionButton) activity.findViewById(R.id.shout_marker_fab);

        // Old scroll listeners and pooled views are dropped before a vertical LinearLayoutManager
        // is attached; a RecyclerView only binds rows once it has a layout manager.
        mShoutMarkerDummyLinearRV = activity.findViewById(R.id.shout_marker_dummy_recyclerview);
        mShoutMarkerDummyLinearRV.clearOnScrollListeners();
        mShoutMarkerDummyLinearRV.getRecycledViewPool().clear();
        mShoutMarkerDummyLinearRV.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));

        // Must be the last step: it starts the Firestore listener whose callbacks use everything
        // set up above.
        setupFirestoreQueryAndRecyclerAdapterForShoutReportMarker();

    }

    /**
     * Rebuilds every pin from the adapter's current word list. Old pins are removed first, then
     * points are checked. With zero or fewer points and a non-zero medal cost, a toast is shown
     * and the map is left with no report pins. Otherwise the cost is charged once for the whole
     * rebuild. Each entry that has a position, a type containing "report" and an age inside its
     * type's window then gets a pin.
     */
    private void clearReportMarkersAndPlaceReportMarkers() {

        // Taken once so every entry in this rebuild is aged against the same instant.
        final long nowTime = System.currentTimeMillis();

        Date shoutLocDate;
        long timeDiff;

        // Runs before the points check, so a failed check still leaves the map without the old
        // pins.
        clearShoutReportMarkers();

        // A zero or negative balance blocks the rebuild only when a cost is configured; with a
        // cost of 0, reports are always placed and nothing is charged.
        if (MainActivity.mFBUserCurrPoint <= 0 && ImageButtonClickListener.clickCount_medalConsumeCountForShoutLiveReport != 0) {
            if ((!mActivity.isFinishing()) && mToast != null) {
                mToast.setText(mContext.getResources().getString(R.string.shout_live_report_fail_due_to_lack_of_medal));
                mToast.show();
            }
        } else {

            // One charge per rebuild, however many pins end up placed, including none.
            if ((MainActivity.mFBUserProfileMan != null) && ImageButtonClickListener.clickCount_medalConsumeCountForShoutLiveReport != 0) {
                MainActivity.mFBUserProfileMan.userPointDown(-ImageButtonClickListener.clickCount_medalConsumeCountForShoutLiveReport);
            }

            // Entries without a GeoPoint are skipped.
            for (UsersShoutMarkerListAdapter.ShoutWordLocation shoutLocation : mShoutMarkerListAdapter.mWordLocList) {
                final GeoPoint gp = shoutLocation.getPosition();
                if (gp != null) {
                    final LatLng position = new LatLng(gp.getLatitude(), gp.getLongitude());

                    shoutLocDate = shoutLocation.getShoutLocDate();
                    long shoutLocDateLong;

                    // A missing date becomes 0, so the age equals the current epoch time in
                    // milliseconds and exceeds every window below; such entries never get a pin.
                    if (shoutLocDate != null) {
                        shoutLocDateLong = shoutLocDate.getTime();
                    } else {
                        shoutLocDateLong = 0;
                    }

                    // Age in milliseconds; a date in the future makes it negative, which passes
                    // every window check.
                    timeDiff = nowTime - shoutLocDateLong;

                    final String type = shoutLocation.getShoutLocType();
                    // Matches any type containing the substring "report", so types absent from the
                    // switch below still get a pin through its default branch.
                    if (type != null && type.contains("report")) {  // including "report_traffic"

                        // The default label shares the report_hazard branch; Java takes default
                        // only when no case matches, whatever its position among the cases.
                        // Unknown report types are therefore drawn as plain hazard pins with the
                        // 8-hour window.
                        switch (type) {
                            case "report_hazard":
                            default:
                                // 28,800,000 ms is 8 hours, and every hazard variant uses this
                                // window. For example, a report 7 h 59 min old is placed and one 8
                                // h 1 min old is not.
                                if (timeDiff <= 28800000) {
                                    // The shared template is repositioned right before addMarker,
                                    // because the same options object serves every pin of this
                                    // type.
                                    mHazardMarkerOptions.position(position);

                                    Marker marker = mGoogleMap.addMarker(mHazardMarkerOptions);
                                    // addMarker can return null, so only real markers are tagged
                                    // and tracked. The tag string is what calShoutReportMarkerLoc
                                    // later reads to pick the spoken notice.
                                    if (marker != null) {
                                        marker.setTag("report_hazard");
                                        mShoutReportMarkerArray.add(marker);
                                    }
                                }
                                break;
                            case "report_hazard_construction":
                                if(timeDiff <= 28800000) {
                                    mHazardConstructionMarkerOptions.position(position);

                                    Marker marker = mGoogleMap.addMarker(mHazardConstructionMarkerOptions);
                                    if (marker != null) {
                                        marker.setTag("report_hazard_construction");
                                        mShoutReportMarkerArray.add(marker);
                                    }
                                }
                                break;
                            case "report_hazard_slippery":
                                if (timeDiff <= 28800000) {
                                    mHazardSlipperyMarkerOptions.position(position);

                                    Marker marker = mGoogleMap.addMarker(mHazardSlipperyMarkerOptions);
                                    if (marker != null) {
                                        marker.setTag("report_hazard_slippery");
                                        mShoutReportMarkerArray.add(marker);
                                    }
                                }
                                break;
                            case "report_hazard_rockfall":
                                if (timeDiff <= 28800000) {
                                    mHazardRockfallMarkerOptions.position(position);

                                    Marker marker = mGoogleMap.addMarker(mHazardRockfallMarkerOptions);
                                    if (marker != null) {
                                        marker.setTag("report_hazard_rockfall");
                                        mShoutReportMarkerArray.add(marker);
                                    }
                                }
                                break;
                            case "report_hazard_pothole":
                                if (timeDiff <= 28800000) {
                                    mHazardPotholeMarkerOptions.position(position);

                                    Marker marker = mGoogleMap.addMarker(mHazardPotholeMarkerOptions);
                                    if (marker != null) {
                                        marker.setTag("report_hazard_pothole");
                                        mShoutReportMarkerArray.add(marker);
                                    }
                                }
                                break;
                            case "report_hazard_weather":
                                if (timeDiff <= 28800000) {
                                    mHazardWeatherMarkerOptions.position(position);

                                    Marker marker = mGoogleMap.addMarker(mHazardWeatherMarkerOptions);
                                    if (marker != null) {
                                        marker.setTag("report_hazard_weather");
                                        mShoutReportMarkerArray.add(marker);
                                    }
                                }
                                break;
                            case "report_hazard_fog":
                                if (timeDiff <= 28800000) {
                                    mHazardFogMarkerOptions.position(position);

                                    Marker marker = mGoogleMap.addMarker(mHazardFogMarkerOptions);
                                    if (marker != null) {
                                        marker.setTag("report_hazard_fog");
                                        mShoutReportMarkerArray.add(marker);
                                    }
                                }
                                break;
                            case "report_hazard_rain":
                                if (timeDiff <= 28800000) {
                                    mHazardRainMarkerOptions.position(position);

                                    Marker marker = mGoogleMap.addMarker(mHazardRainMarkerOptions);
                                    if (marker != null) {
                                        marker.setTag("report_hazard_rain");
                                        mShoutReportMarkerArray.add(marker);
                                    }
                                }
                                break;
                            case "report_hazard_snow":
                                if (timeDiff <= 28800000) {
                                    mHazardSnowMarkerOptions.position(position);

                                    Marker marker = mGoogleMap.addMarker(mHazardSnowMarkerOptions);
                                    if (marker != null) {
                                        marker.setTag("report_hazard_snow");
                                        mShoutReportMarkerArray.add(marker);
                                    }
                                }
                                break;
                            case "report_hazard_flood":
                                if (timeDiff <= 28800000) {
                                    mHazardFloodMarkerOptions.position(position);

                                    Marker marker = mGoogleMap.addMarker(mHazardFloodMarkerOptions);
                                    if (marker != null) {
                                        marker.setTag("report_hazard_flood");
                                        mShoutReportMarkerArray.add(marker);
                                    }
                                }
                                break;

                            case "report_hazard_object":
                                if (timeDiff <= 28800000) {
                                    mHazardObjectMarkerOptions.position(position);

                                    Marker marker = mGoogleMap.addMarker(mHazardObjectMarkerOptions);
                                    if (marker != null) {
                                        marker.setTag("report_hazard_object");
                                        mShoutReportMarkerArray.add(marker);
                                    }
                                }
                                break;

                            case "report_hazard_road_closed":
                                if (timeDiff <= 28800000) {
                                    mHazardRoadClosedMarkerOptions.position(position);

                                    Marker marker = mGoogleMap.addMarker(mHazardRoadClosedMarkerOptions);
                                    if (marker != null) {
                                        marker.setTag("report_hazard_road_closed");
                                        mShoutReportMarkerArray.add(marker);
                                    }
                                }
                                break;


                            case "report_accident":
                                // 18,000,000 ms is 5 hours; accident, breakdown and police reports
                                // all use this shorter window.
                                if (timeDiff <= 18000000) {
                                    mAccidentMarkerOptions.position(position);

                                    Marker marker = mGoogleMap.addMarker(mAccidentMarkerOptions);
                                    if (marker != null) {
                                        marker.setTag("report_accident");
                                        mShoutReportMarkerArray.add(marker);
                                    }
                                }
                                break;
                            case "report_accident_tow_truck":
                                if (timeDiff <= 18000000) {
                                    mAccidentTowTruckMarkerOptions.position(position);

                                    Marker marker = mGoogleMap.addMarker(mAccidentTowTruckMarkerOptions);
                                    if (marker != null) {
                                        marker.setTag("report_accident_tow_truck");
                                        mShoutReportMarkerArray.add(marker);
                                    }
                                }
                                break;
                            case "report_accident_ambulance":
                                if (timeDiff <= 18000000) {
                                    mAccidentAmbulanceMarkerOptions.position(position);

                                    Marker marker = mGoogleMap.addMarker(mAccidentAmbulanceMarkerOptions);
                                    if (marker != null) {
                                        marker.setTag("report_accident_ambulance");
                                        mShoutReportMarkerArray.add(marker);
                                    }
                                }
                                break;
                            case "report_accident_both":
                                if (timeDiff <= 18000000) {
                                    mAccidentBothMarkerOptions.position(position);

                                    Marker marker = mGoogleMap.addMarker(mAccidentBothMarkerOptions);
                                    if (marker != null) {
                                        marker.setTag("report_accident_both");
                                        mShoutReportMarkerArray.add(marker);
                                    }
                                }
                                break;

                            case "report_breakdown":
                                if (timeDiff <= 18000000) {
                                    mBreakdownMarkerOptions.position(position);

                                    Marker marker = mGoogleMap.addMarker(mBreakdownMarkerOptions);
                                    if (marker != null) {
                                        marker.setTag("report_breakdown");
                                        mShoutReportMarkerArray.add(marker);
                                    }
                                }
                                break;
                            case "report_breakdown_tow_truck":
                                if (timeDiff <= 18000000) {
                                    mBreakdownTowTruckMarkerOptions.position(position);

                                    Marker marker = mGoogleMap.addMarker(mBreakdownTowTruckMarkerOptions);
                                    if (marker != null) {
                                        marker.setTag("report_breakdown_tow_truck");
                                        mShoutReportMarkerArray.add(marker);
                                    }
                                }
                                break;

                            case "report_police":
                                if (timeDiff <= 18000000) {
                                    mPoliceMarkerOptions.position(position);

                                    Marker marker = mGoogleMap.addMarker(mPoliceMarkerOptions);
                                    if (marker != null) {
                                        marker.setTag("report_police");
                                        mShoutReportMarkerArray.add(marker);
                                    }
                                }
                                break;
                            case "report_police_drunk":
                                if (timeDiff <= 18000000) {
                                    mPoliceDrunkMarkerOptions.position(position);

                                    Marker marker = mGoogleMap.addMarker(mPoliceDrunkMarkerOptions);
                                    if (marker != null) {
                                        marker.setTag("report_police_drunk");
                                        mShoutReportMarkerArray.add(marker);
                                    }
                                }
                                break;
                            case "report_police_speed":
                                if (timeDiff <= 18000000) {
                                    mPoliceSpeedMarkerOptions.position(position);

                                    Marker marker = mGoogleMap.addMarker(mPoliceSpeedMarkerOptions);
                                    if (marker != null) {
                                        marker.setTag("report_police_speed");
                                        mShoutReportMarkerArray.add(marker);
                                    }
                                }
                                break;
                            case "report_police_parking":
                                if (timeDiff <= 18000000) {
                                    mPoliceParkingMarkerOptions.position(position);

                                    Marker marker = mGoogleMap.addMarker(mPoliceParkingMarkerOptions);
                                    if (marker != null) {
                                        marker.setTag("report_police_parking");
                                        mShoutReportMarkerArray.add(marker);
                                    }
                                }
                                break;

                            // A bare report_traffic entry is drawn and tagged as smooth traffic,
                            // so later tag lookups only ever see report_traffic_smooth.
                            case "report_traffic":
                            case "report_traffic_smooth":
                                if (timeDiff <= 7200000) {     //  2 hours
                                    mTrafficSmoothMarkerOptions.position(position);

                                    Marker marker = mGoogleMap.addMarker(mTrafficSmoothMarkerOptions);
                                    if (marker != null) {
                                        marker.setTag("report_traffic_smooth");
                                        mShoutReportMarkerArray.add(marker);
                                    }
                                }
                                break;
                            case "report_traffic_slow":
                                if (timeDiff <= 7200000) {     //  2 hours
                                    mTrafficSlowMarkerOptions.position(position);

                                    Marker marker = mGoogleMap.addMarker(mTrafficSlowMarkerOptions);
                                    if (marker != null) {
                                        marker.setTag("report_traffic_slow");
                                        mShoutReportMarkerArray.add(marker);
                                    }
                                }
                                break;
                            case "report_traffic_heavy":
                                if (timeDiff <= 7200000) {     //  2 hours
                                    mTrafficHeavyMarkerOptions.position(position);

                                    Marker marker = mGoogleMap.addMarker(mTrafficHeavyMarkerOptions);
                                    if (marker != null) {
                                        marker.setTag("report_traffic_heavy");
                                        mShoutReportMarkerArray.add(marker);
                                    }
                                }
                                break;
                            case "report_traffic_jam":
                                if (timeDiff <= 7200000) {     //  2 hours
                                    mTrafficJamMarkerOptions.position(position);

                                    Marker marker = mGoogleMap.addMarker(mTrafficJamMarkerOptions);
                                    if (marker != null) {
                                        marker.setTag("report_traffic_jam");
                                        mShoutReportMarkerArray.add(marker);
                                    }
                                }
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes every tracked pin from the map and empties the list in place, so the field keeps
     * referring to the same list object.
     */
    private void clearShoutReportMarkers() {

        // Also detaches whatever camera-move listener the map holds. This happens on every clear,
        // including the one at the start of each rebuild.
        mGoogleMap.setOnCameraMoveListener(null);

        if (mShoutReportMarkerArray != null) {
            for (Marker m : mShoutReportMarkerArray) {
                m.remove();
            }
            mShoutReportMarkerArray.clear();
        }

    }

    /**
     * Turns a two-letter country code into two Unicode regional indicator characters, which many
     * fonts render as a flag. A code that is not exactly two characters long, or that has a
     * non-letter, gives an empty string; a null code throws on the length call.
     */
    private String countryCodeToEmoji(String countryCode) {
        // Validate country code
        if (countryCode.length() != 2) {
            return "";
        }

        // Validate that both characters are letters
        if (!Character.isAlphabetic(countryCode.codePointAt(0)) ||
                !Character.isAlphabetic(countryCode.codePointAt(1)))
            return "";
        else {
            // Adding 127397 maps uppercase A to U+1F1E6, the first regional indicator. For KR: K
            // is 75 and becomes 127472 (U+1F1F0), and R is 82 and becomes 127479 (U+1F1F7).
            final int OFFSET = 127397;
            int firstHalf = Character.codePointAt(countryCode, 0) + OFFSET;
            int secondHalf = Character.codePointAt(countryCode, 1) + OFFSET;
            // Both code points lie above U+FFFF, so toChars returns a surrogate pair for each and
            // the result is four chars long.
            String chars = new String(Character.toChars(firstHalf)) + new String(Character.toChars(secondHalf));
            return (chars);
        }
    }

    /**
     * Picks the single pin the user is heading toward. Pins within a speed-dependent radius are
     * kept if their bearing is within the tolerance of the travel bearing, and the nearest of
     * those wins. Returns null when none qualify.
     */
    private Marker getOneAlertReportMarker(List<Marker> markers, final Location location) {
        int radiusMeters;
        // Location speed is in metres per second, so 27.77 is about 100 km/h and 13.88 about 50
        // km/h. Faster travel looks further ahead: 1000 m above 100 km/h, 550 m above 50 km/h, and
        // 380 m otherwise.
        if (location.getSpeed() > 27.77f) {
            radiusMeters = 1000;
        } else if (location.getSpeed() > 13.88f) {
            radiusMeters = 550;
        } else {
            radiusMeters = 380;
        }

        final LatLng currLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        // The helper returns null for an empty input list, so both null and an empty result mean
        // no pin nearby.
        final List<Marker> reportMarkers = getReportMarkerListInRadius(markers, currLatLng, radiusMeters);
        if (reportMarkers == null || reportMarkers.size() == 0) {
            return null;
        } else {
            float shoutBearing;
            List<Marker> reportMarkerBearingArray = new ArrayList<>();
            // Location.getBearing is the direction of travel in degrees; when no bearing is
            // available Android reports 0, so the search then looks toward north.
            float direcAngle = location.getBearing();
            for (Marker md : reportMarkers) {
                shoutBearing = Math.abs(direcAngle - (float) bearingCalculator.getBearing(currLatLng, md.getPosition()));
                // Folds the absolute difference into 0 to 180 so that wrap-around at north works.
                // Heading 355 with a pin at bearing 3 gives 352, folded to 8, which passes;
                // heading 350 with bearing 5 gives 345, folded to 15, which fails.
                if (!(shoutBearing < 180.0f)) shoutBearing = 360.0f - shoutBearing;

                if (shoutBearing < REPORT_MARKER_TOLERANCE_ANGLE) {
                    reportMarkerBearingArray.add(md);
                }
            }

            if (reportMarkerBearingArray.size() == 0) {
                return null;
            } else if (reportMarkerBearingArray.size() == 1) {
                // 오직 하나의 마커만 bearing 기준에 부합하여 바로 선정
                return reportMarkerBearingArray.get(0);
            } else {
                // 여러 마커 중 거리가 가장 가까운 마커 선정
                Collections.sort(reportMarkerBearingArray, new Comparator<Marker>() {
                    @Override
                    public int compare(Marker o1, Marker o2) {
                        double distFromCurrPointTo1 = SphericalUtil.computeDistanceBetween(currLatLng, o1.getPosition());
                        double distFromCurrPointTo2 = SphericalUtil.computeDistanceBetween(currLatLng, o2.getPosition());
                        // The metre difference is truncated to int, so pins less than a metre
                        // apart in distance compare equal and keep their relative order, since
                        // Collections.sort is stable.
                        return (int) (distFromCurrPointTo1 - distFromCurrPointTo2);
                    }
                });
                return reportMarkerBearingArray.get(0);
            }
        }
    }

    /**
     * Returns the pins strictly closer than radius metres to position, measured on the sphere.
     * Returns null, not an empty list, when markers is null or empty, when position is null, or
     * when radius is not positive.
     */
    private List<Marker> getReportMarkerListInRadius(List<Marker> markers, LatLng position, int radius) {
        if (markers == null || markers.size() == 0 || position == null || radius <= 0) {
            return null;
        } else {
            List<Marker> retunrMarkers = new ArrayList<>();
            double distance;
            for (Marker md : markers) {
                distance = SphericalUtil.computeDistanceBetween(position, md.getPosition());
                // Strict comparison: a pin exactly radius metres away is left out.
                if (distance < radius) {
                    retunrMarkers.add(md);
                }
            }
            return retunrMarkers;
        }
    }

    /**
     * Creates the Firestore query and a new adapter for it, binds the adapter to the hosting
     * RecyclerView and starts listening. Any earlier adapter stops listening first, so only one
     * listener feeds the map at a time.
     */
    private void setupFirestoreQueryAndRecyclerAdapterForShoutReportMarker() {

        if (mShoutMarkerListAdapter != null) mShoutMarkerListAdapter.stopListening();

        // 29,880,000 ms is 8 hours 18 minutes, a little longer than the 8-hour hazard window. The
        // cutoff is fixed when this method runs and does not move while listening, which is why
        // the rebuild also ages every entry itself.
        final Date dateBefore1hr = new Date(System.currentTimeMillis() - 29880000L);

        final CollectionReference collectionReference =
                fbFirestoreInstance.collection(GR_SHOUT_WORDS);

        // Newest first, only the main category "report", capped at the configured query limit. The
        // limit applies after ordering, so when the cap is hit it is the oldest reports in the
        // window that are dropped.
        final Query query =
                collectionReference
                        .orderBy("createdDate", Query.Direction.DESCENDING) // ALLOW ONLY ONE FIELD FOR inequality !!!!
                        .whereGreaterThan("createdDate", dateBefore1hr)
                        .whereEqualTo("shoutMainCategory", "report")
                        .limit(ImageButtonClickListener.clickCount_shoutWordQueryLimit);

        // The adapter maps each document onto SingleShoutWord, so the document fields must match
        // that class.
        FirestoreRecyclerOptions<UsersShoutMarkerListAdapter.SingleShoutWord> mShoutMarkerOption =
                new FirestoreRecyclerOptions.Builder<UsersShoutMarkerListAdapter.SingleShoutWord>()
                        .setQuery(query, UsersShoutMarkerListAdapter.SingleShoutWord.class)
                        .build();

        // The listener has two callbacks. One runs per newly arrived report and adds a single pin,
        // possibly showing the badge. The other runs when the first bind is done and rebuilds all
        // pins.
        mShoutMarkerListAdapter = new UsersShoutMarkerListAdapter(mActivity, mContext, mShoutMarkerOption, new UsersShoutMarkerListAdapter.ShoutMarkerListListener() {
            @Override
            public void onNewShoutMarkerArrived(final UsersShoutMarkerListAdapter.ShoutWordLocation shoutWordLocation, final String shoutLocType) {

                // Same points gate as the rebuild: with no points and a non-zero cost, the report
                // is not shown and a toast explains why.
                if(MainActivity.mFBUserCurrPoint <= 0 && ImageButtonClickListener.clickCount_medalConsumeCountForShoutLiveReport != 0) {
                    if ((!mActivity.isFinishing()) && mToast != null) {
                        mToast.setText(mContext.getResources().getString(R.string.shout_live_report_fail_due_to_lack_of_medal));
                        mToast.show();
                    }
                } else {

                    if(shoutWordLocation != null) {

                        String loc_country_code = shoutWordLocation.getCountryCode();
                        GeoPoint gp = shoutWordLocation.getPosition();

                        // Receive scope 2 keeps only reports from the device's own country; any
                        // other scope skips this check. The report's country code is dereferenced
                        // here, so it must be non-null whenever the scope is 2.
                        if(ImageButtonClickListener.clickCount_shoutReportReceiveScope != 2 || loc_country_code.equals(mCountryCode)) {
                            // A report needs a position and a type containing "report" to go
                            // further.
                            if (gp != null && shoutLocType != null && shoutLocType.contains("report")) {

                                // Last known location from GoogleMapClient. When it is null, no
                                // distance filter applies and the badge falls back to the NONE
                                // text.
                                Location location = GoogleMapClient.getLocation();

                                final LatLng position = new LatLng(gp.getLatitude(), gp.getLongitude());

                                double distance;
                                double bearingAngle;
                                String distanceWithOrient;

                                mReportLatLng = position;

                                // The raw country code is replaced by its flag form for display
                                // only; the scope check above has already used the raw code.
                                loc_country_code = countryCodeToEmoji(loc_country_code);
                                // Fallback badge text, kept when no location is known.
                                distanceWithOrient = mContext.getResources().getString(R.string.distance_info) + "NONE  " + loc_country_code;

                                if(location != null) {
                                    LatLng userLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                                    distance = SphericalUtil.computeDistanceBetween(userLatLng, position);

                                    // Scope 1 keeps only reports within 8000 m of the user;
                                    // farther ones return with no pin, badge or point charge.
                                    // Every other scope accepts any distance.
                                    if (ImageButtonClickListener.clickCount_shoutReportReceiveScope != 1 || distance <= 8000) {

                                        // clickCount_metric 1 selects miles, using a factor in
                                        // miles per metre, so 1609 m shows as 1.0 Mi. Otherwise
                                        // distances from 1000 m up are shown in km with one
                                        // decimal (2500 m as 2.5 Km), and shorter ones in whole
                                        // metres (640 m). String.format uses the default locale,
                                        // so the decimal separator follows the device settings.
                                        if (ImageButtonClickListener.clickCount_metric == 1) {
                                            distanceWithOrient = String.format("%.1f Mi", distance * 0.00062137120403349376944465560941735f);
                                        } else {
                                            if (distance >= 1000.0) {
                                                distanceWithOrient = String.format("%.1f Km", distance/1000.0f);
                                            } else {
                                                distanceWithOrient = String.format("%3.0f m", distance);
                                            }
                                        }

                                        // Shifting back by 22.5 degrees and dividing by 45 splits
                                        // the circle into eight sectors. Index i covers bearings
                                        // from 22.5+45i up to 67.5+45i, and index 7 also takes
                                        // 337.5 through 22.5. Example: bearing 90 becomes 67.5,
                                        // giving index 1; bearing 10 becomes -12.5, which wraps to
                                        // 347.5 and gives index 7.
                                        bearingAngle = bearingCalculator.getBearing(userLatLng, position) - 22.5;
                                        if(bearingAngle < 0.0) {
                                            bearingAngle = bearingAngle + 360.0;
                                        }

                                        distanceWithOrient = distanceWithOrient + " " + PlaceBottomSheetManager.mDirectionStr[(int)(bearingAngle/45.0)] + "  " + loc_country_code;
                                    } else {
                                        return;
                                    }
                                }

                                MarkerOptions markerOptions;
                                Marker marker;

                                int myShoutIconTag;
                                int shoutBtmNaviFABIconResID;
                                String resultTagStr=null;

                                // Chooses the pin template, badge icon and tag for the report
                                // type. Unlike the rebuild, this path applies no per-type age
                                // window and relies only on the query's cutoff.
                                switch(shoutLocType) {

                                    case "report_hazard_construction":

                                        myShoutIconTag = R.mipmap.shout_report_hazard_construction;
                                        markerOptions =  mHazardConstructionMarkerOptions;
                                        shoutBtmNaviFABIconResID = myShoutIconTag;
                                        resultTagStr = "report_hazard_construction";

                                        break;

                                    case "report_hazard_slippery":

                                        markerOptions =  mHazardSlipperyMarkerOptions;
                                        shoutBtmNaviFABIconResID = R.mipmap.shout_report_hazard_slippery;
                                        resultTagStr = "report_hazard_slippery";

                                        break;

                                    case "report_hazard_rockfall":

                                        markerOptions =  mHazardRockfallMarkerOptions;
                                        shoutBtmNaviFABIconResID = R.mipmap.shout_report_hazard_fall;
                                        resultTagStr = "report_hazard_rockfall";

                                        break;

                                    case "report_hazard_pothole":

                                        markerOptions =  mHazardPotholeMarkerOptions;
                                        shoutBtmNaviFABIconResID = R.mipmap.shout_report_hazard_road;
                                        resultTagStr = "report_hazard_pothole";

                                        break;

                                    case "report_hazard_weather":

                                        markerOptions =  mHazardWeatherMarkerOptions;
                                        shoutBtmNaviFABIconResID = R.mipmap.shout_report_hazard_weather;
                                        resultTagStr = "report_hazard_weather";

                                        break;

                                    case "report_hazard_fog":

                                        markerOptions =  mHazardFogMarkerOptions;
                                        shoutBtmNaviFABIconResID = R.mipmap.shout_report_hazard_weather_fog;
                                        resultTagStr = "report_hazard_fog";

                                        break;
                                    case "report_hazard_rain":

                                        markerOptions =  mHazardRainMarkerOptions;
                                        shoutBtmNaviFABIconResID = R.mipmap.shout_report_hazard_weather_rain;
                                        resultTagStr = "report_hazard_rain";

                                        break;
                                    case "report_hazard_snow":

                                        markerOptions =  mHazardSnowMarkerOptions;
                                        shoutBtmNaviFABIconResID = R.mipmap.shout_report_hazard_weather_snow;
                                        resultTagStr = "report_hazard_snow";

                                        break;

                                    case "report_hazard_flood":

                                        markerOptions =  mHazardFloodMarkerOptions;
                                        shoutBtmNaviFABIconResID = R.mipmap.shout_report_hazard_flood;
                                        resultTagStr = "report_hazard_flood";

                                        break;

                                    case "report_hazard_object":

                                        markerOptions =  mHazardObjectMarkerOptions;
                                        shoutBtmNaviFABIconResID = R.mipmap.shout_report_hazard_object;
                                        resultTagStr = "report_hazard_object";

                                        break;

                                    case "report_hazard_road_closed":

                                        markerOptions =  mHazardRoadClosedMarkerOptions;
                                        shoutBtmNaviFABIconResID = R.mipmap.shout_report_hazard_road_closed;
                                        resultTagStr = "report_hazard_road_closed";

                                        break;

                                    case "report_accident":

                                        markerOptions =  mAccidentMarkerOptions;
                                        shoutBtmNaviFABIconResID = R.mipmap.shout_report_accident;
                                        resultTagStr = "report_accident";

                                        break;

                                    case "report_accident_tow_truck":

                                        myShoutIconTag = R.mipmap.shout_report_tow_truck;
                                        markerOptions =  mAccidentTowTruckMarkerOptions;
                                        shoutBtmNaviFABIconResID = myShoutIconTag;
                                        resultTagStr = "report_accident_tow_truck";

                                        break;

                                    case "report_accident_ambulance":

                                        markerOptions =  mAccidentAmbulanceMarkerOptions;
                                        shoutBtmNaviFABIconResID = R.mipmap.shout_report_accident_ambulance;
                                        resultTagStr = "report_accident_ambulance";

                                        break;

                                    case "report_accident_both":

                                        markerOptions =  mAccidentBothMarkerOptions;
                                        shoutBtmNaviFABIconResID = R.mipmap.shout_report_accident_both;
                                        resultTagStr = "report_accident_both";

                                        break;

                                    case "report_breakdown":

                                        markerOptions =  mBreakdownMarkerOptions;
                                        shoutBtmNaviFABIconResID = R.mipmap.shout_report_breakdown;
                                        resultTagStr = "report_breakdown";

                                        break;

                                    case "report_breakdown_tow_truck":

                                        myShoutIconTag = R.mipmap.shout_report_tow_truck;
                                        markerOptions =  mBreakdownTowTruckMarkerOptions;
                                        shoutBtmNaviFABIconResID = myShoutIconTag;
                                        resultTagStr = "report_breakdown_tow_truck";

                                        break;

                                    case "report_police":

                                        markerOptions =  mPoliceMarkerOptions;
                                        shoutBtmNaviFABIconResID = R.mipmap.shout_report_police;
                                        resultTagStr = "report_police";

                                        break;

                                    case "report_police_drunk":

                                        markerOptions =  mPoliceDrunkMarkerOptions;
                                        shoutBtmNaviFABIconResID = R.mipmap.shout_report_drunk_enf;
                                        resultTagStr = "report_police_drunk";

                                        break;

                                    case "report_police_speed":

                                        markerOptions =  mPoliceSpeedMarkerOptions;
                                        shoutBtmNaviFABIconResID = R.mipmap.shout_report_speed_signal_enf_2;
                                        resultTagStr = "report_police_speed";

                                        break;

                                    case "report_police_parking":

                                        markerOptions =  mPoliceParkingMarkerOptions;
                                        shoutBtmNaviFABIconResID = R.mipmap.shout_report_park_enf;
                                        resultTagStr = "report_police_parking";

                                        break;

                                    case "report_traffic":
                                    case "report_traffic_smooth":

                                        markerOptions =  mTrafficSmoothMarkerOptions;
                                        shoutBtmNaviFABIconResID = R.mipmap.shout_report_traffic_smooth;
                                        resultTagStr = "report_traffic_smooth";

                                        break;

                                    case "report_traffic_slow":

                                        markerOptions =  mTrafficSlowMarkerOptions;
                                        shoutBtmNaviFABIconResID = R.mipmap.shout_report_traffic_slow;
                                        resultTagStr = "report_traffic_slow";

                                        break;

                                    case "report_traffic_heavy":

                                        markerOptions =  mTrafficHeavyMarkerOptions;
                                        shoutBtmNaviFABIconResID = R.mipmap.shout_report_traffic_heavy;
                                        resultTagStr = "report_traffic_heavy";

                                        break;

                                    case "report_traffic_jam":

                                        markerOptions =  mTrafficJamMarkerOptions;
                                        shoutBtmNaviFABIconResID = R.mipmap.shout_report_traffic_jam;
                                        resultTagStr = "report_traffic_jam";

                                        break;

                                    // Unmatched report types fall back to the plain hazard
                                    // template, icon and tag, the same as the rebuild's default.
                                    case "report_hazard":
                                    default:

                                        markerOptions =  mHazardMarkerOptions;
                                        shoutBtmNaviFABIconResID = R.mipmap.shout_report_hazard;
                                        resultTagStr = "report_hazard";

                                        break;
                                }

                                // Repositions the shared template just before adding, as the
                                // rebuild does.
                                markerOptions.position(position);
                                marker = mGoogleMap.addMarker(markerOptions);

                                if (marker != null) {

                                    marker.setTag(resultTagStr);
                                    mShoutReportMarkerArray.add(marker);
                                }

                                // The badge, its hide timer and the sound run only while the speed
                                // meter block is on screen; the pin itself has already been added
                                // either way.
                                if(DriveInfoDisplaySpeechManager.mNaviSpeedMeterBlock.isShown()) {
                                    // The badge is hidden first, then restyled, and only then
                                    // animated in by animateHelper.SlideInOut.
                                    mShoutReportMarkerExFAB.setVisibility(View.INVISIBLE);

                                    // Kept 2 units above the on-map report button so that it draws
                                    // over that button where they overlap.
                                    mShoutReportMarkerExFAB.setElevation(DriveInfoDisplaySpeechManager.mShoutReportOnMapFAB.getElevation() + 2.0f);

                                    // Shows the report type's icon next to the text built above,
                                    // such as "2.5 Km", a direction string and the flag.
                                    mShoutReportMarkerExFAB.setIconResource(shoutBtmNaviFABIconResID);
                                    mShoutReportMarkerExFAB.setText(distanceWithOrient);

                                    animateHelper.SlideInOut(mShoutReportMarkerExFAB, true, 1, 700);

                                    // hide the FAB again after 10 seconds
                                    Handler clearImageFABHander = new Handler();
                                    // A Handler on the current thread's Looper slides the badge
                                    // out 10,000 ms later; each arrival posts its own hide.
                                    clearImageFABHander.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            animateHelper.SlideInOut(mShoutReportMarkerExFAB, false, 1, 500);

                                        }
                                    }, 10000);


                                    // The sound plays only while the gate is open, and playing it
                                    // closes the gate.
                                    if (mOnDataChangeEffectSoundOn) {
                                        // rooster clucks
                                        MediaPlayer mp = MediaPlayer.create(mContext, R.raw.rooster_clucks);
                                        mp.start();

                                        mOnDataChangeEffectSoundOn = false;

                                        Handler soundOffHander = new Handler();
                                        // Reopens the sound gate after 3800 ms.
                                        soundOffHander.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                mOnDataChangeEffectSoundOn = true;

                                            }
                                        }, 3800);

                                    }
                                }

                                // Charged once per arrival that got this far, whether or not
                                // addMarker returned a marker and whether or not the badge was
                                // shown.
                                if ((MainActivity.mFBUserProfileMan != null) && ImageButtonClickListener.clickCount_medalConsumeCountForShoutLiveReport != 0) {
                                    MainActivity.mFBUserProfileMan.userPointDown(-ImageButtonClickListener.clickCount_medalConsumeCountForShoutLiveReport);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onShoutMarkerFirstBindJobFinished() {
                // Full rebuild once the adapter's first bind has finished, so the initial batch is
                // placed in one pass and charged once.
                clearReportMarkersAndPlaceReportMarkers();
            }
        });

        // The adapter is attached to its host before listening starts.
        mShoutMarkerDummyLinearRV.setAdapter(mShoutMarkerListAdapter);
        mShoutMarkerListAdapter.startListening();

    }

    /**
     * Called on location updates to drive spoken alerts. While unlocked, it asks
     * getOneAlertReportMarker for the pin ahead. It locks once three calls pick a pin at the same
     * position with no empty result between them, then calls TTSpeechNotice with code 6. While
     * locked, it follows the distance to the pin. Moving away unlocks it. Within 100 m it calls
     * TTSpeechNotice with code 7 while the manager's mShoutReport100Noti flag is false.
     */
    protected void calShoutReportMarkerLoc(final Location location) {
        // Below this speed the method returns without touching any alert state, so slowing down
        // neither confirms nor cancels a lock.
        if (location.getSpeed() < DriveModeManager.MIN_SPEED_FOR_CAMERA_ACTION)
            return;

        final LatLng currLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        if (mLockedReportMarkerForAlert == null) {
            final Marker readyRptMarker = getOneAlertReportMarker(mShoutReportMarkerArray, location);
            // No pin ahead: confirmation restarts from nothing.
            if (readyRptMarker == null) {
                mPrevCheckInReportMarker = null;
                mCheckInReportMarkerConfirmCount = 0;
                mLockedReportMarkerForAlert = null;
            } else {
                // First sighting: remember the candidate with a count of 1.
                if (mPrevCheckInReportMarker == null) {
                    mPrevCheckInReportMarker = readyRptMarker;
                    mCheckInReportMarkerConfirmCount = 1;
                    mLockedReportMarkerForAlert = null;
                } else {
                    // Positions are compared so that a pin recreated at the same place by a
                    // rebuild still counts. A candidate at a different position leaves both the
                    // stored candidate and the count unchanged.
                    if (mPrevCheckInReportMarker.getPosition().equals(readyRptMarker.getPosition())) {
                        // Post-increment trace: the first sighting set 1; the next match compares
                        // 1 and stores 2; the one after compares 2, stores 3 and locks. The count
                        // is reset only by an empty search or an unlock.
                        if (mCheckInReportMarkerConfirmCount++ == 2) {
                            mLockedReportMarkerForAlert = readyRptMarker;
                            // At lock time the pin is under 1000 m away, so the first locked
                            // update keeps the lock unless the user has moved more than about 9 km
                            // since this call.
                            mPrevDistToLockedReportMarker = 10000.0;
                            String reportType = (String) readyRptMarker.getTag();
                            // A pin without a tag gets the generic notice text.
                            if(reportType == null) {
                                mLockedReportMarkerNotice = mStringResource.getString(R.string.shout_report_marker_null_text);
                            } else {
                                // Unknown tags fall back to the hazard notice. The report_traffic
                                // case is not reached by pins from this class, because both
                                // placement paths tag that type as report_traffic_smooth.
                                switch (reportType) {
                                    case "report_hazard":
                                    default:
                                        mLockedReportMarkerNotice = mStringResource.getString(R.string.shout_report_marker_hazard_text);
                                        break;
                                    case "report_hazard_construction":
                                        mLockedReportMarkerNotice = mStringResource.getString(R.string.shout_report_marker_hazard_construction_text);
                                        break;
                                    case "report_hazard_slippery":
                                        mLockedReportMarkerNotice = mStringResource.getString(R.string.shout_report_marker_hazard_slippery_text);
                                        break;
                                    case "report_hazard_rockfall":
                                        mLockedReportMarkerNotice = mStringResource.getString(R.string.shout_report_marker_hazard_rockfall_text);
                                        break;
                                    case "report_hazard_pothole":
                                        mLockedReportMarkerNotice = mStringResource.getString(R.string.shout_report_marker_hazard_pothole_text);
                                        break;
                                    case "report_hazard_weather":
                                        mLockedReportMarkerNotice = mStringResource.getString(R.string.shout_report_marker_hazard_weather_text);
                                        break;
                                    case "report_hazard_fog":
                                        mLockedReportMarkerNotice = mStringResource.getString(R.string.shout_report_marker_hazard_fog_text);
                                        break;
                                    case "report_hazard_rain":
                                        mLockedReportMarkerNotice = mStringResource.getString(R.string.shout_report_marker_hazard_rain_text);
                                        break;
                                    case "report_hazard_snow":
                                        mLockedReportMarkerNotice = mStringResource.getString(R.string.shout_report_marker_hazard_snow_text);
                                        break;
                                    case "report_hazard_flood":
                                        mLockedReportMarkerNotice = mStringResource.getString(R.string.shout_report_marker_hazard_flood_text);
                                        break;
                                    case "report_hazard_object":
                                        mLockedReportMarkerNotice = mStringResource.getString(R.string.shout_report_marker_hazard_object_text);
                                        break;
                                    case "report_hazard_road_closed":
                                        mLockedReportMarkerNotice = mStringResource.getString(R.string.shout_report_marker_hazard_road_closed_text);
                                        break;


                                    case "report_accident":
                                        mLockedReportMarkerNotice = mStringResource.getString(R.string.shout_report_marker_accident_text);
                                        break;
                                    case "report_accident_tow_truck":
                                        mLockedReportMarkerNotice = mStringResource.getString(R.string.shout_report_marker_accident_tow_truck_text);
                                        break;
                                    case "report_accident_ambulance":
                                        mLockedReportMarkerNotice = mStringResource.getString(R.string.shout_report_marker_accident_ambulance_text);
                                        break;
                                    case "report_accident_both":
                                        mLockedReportMarkerNotice = mStringResource.getString(R.string.shout_report_marker_accident_both_text);
                                        break;


                                    case "report_breakdown":
                                        mLockedReportMarkerNotice = mStringResource.getString(R.string.shout_report_marker_breakdown_text);
                                        break;
                                    case "report_breakdown_tow_truck":
                                        mLockedReportMarkerNotice = mStringResource.getString(R.string.shout_report_marker_breakdown_tow_truck_text);
                                        break;


                                    case "report_police":
                                        mLockedReportMarkerNotice = mStringResource.getString(R.string.shout_report_marker_police_text);
                                        break;
                                    case "report_police_drunk":
                                        mLockedReportMarkerNotice = mStringResource.getString(R.string.shout_report_marker_police_drunk_text);
                                        break;
                                    case "report_police_speed":
                                        mLockedReportMarkerNotice = mStringResource.getString(R.string.shout_report_marker_police_speed_text);
                                        break;
                                    case "report_police_parking":
                                        mLockedReportMarkerNotice = mStringResource.getString(R.string.shout_report_marker_police_parking_text);
                                        break;


                                    case "report_traffic":
                                    case "report_traffic_smooth":
                                        mLockedReportMarkerNotice = mStringResource.getString(R.string.shout_report_marker_traffic_smooth_text);
                                        break;
                                    case "report_traffic_slow":
                                        mLockedReportMarkerNotice = mStringResource.getString(R.string.shout_report_marker_traffic_slow_text);
                                        break;
                                    case "report_traffic_heavy":
                                        mLockedReportMarkerNotice = mStringResource.getString(R.string.shout_report_marker_traffic_heavy_text);
                                        break;
                                    case "report_traffic_jam":
                                        mLockedReportMarkerNotice = mStringResource.getString(R.string.shout_report_marker_traffic_jam_text);
                                        break;

                                }
                            }
                            // Speaks the lock-time notice with the current distance. The flag is
                            // cleared first, so the later 100 m notice can be given for this pin.
                            double distToLockedReportMarker = SphericalUtil.computeDistanceBetween(currLatLng, mLockedReportMarkerForAlert.getPosition());
                            DriveInfoDisplaySpeechManager ddMan = mPRDMan.mDriveModeManager.ddMan;
                            ddMan.mShoutReport100Noti = false;
                            ddMan.TTSpeechNotice(0, distToLockedReportMarker, 6, mLockedReportMarkerNotice);
                        }
                    }
                }
            }

        } else {
            // While locked, only the distance to the locked pin matters, even if a nearer pin
            // appears ahead.
            double distToLockedRptMarker = SphericalUtil.computeDistanceBetween(currLatLng, mLockedReportMarkerForAlert.getPosition());
            // Any increase in distance, however small, drops the lock along with the candidate and
            // the count, so the next call starts a fresh search.
            if (mPrevDistToLockedReportMarker - distToLockedRptMarker < 0.0f) {
                mPrevCheckInReportMarker = null;
                mCheckInReportMarkerConfirmCount = 0;
                mLockedReportMarkerForAlert = null;
            } else {
                // Stores the new distance so the next update compares against it.
                mPrevDistToLockedReportMarker = distToLockedRptMarker;
                // Within 100 m the notice is given only while the shared flag is false. This class
                // only clears the flag, at each lock; nothing here sets it.
                if (distToLockedRptMarker < 100.0f) {
                    DriveInfoDisplaySpeechManager ddMan = mPRDMan.mDriveModeManager.ddMan;
                    if(!ddMan.mShoutReport100Noti){
                        ddMan.TTSpeechNotice(0, distToLockedRptMarker, 7, mLockedReportMarkerNotice);
                    }
                }
            }
        }
    }

    /**
     * Stops the Firestore listener, detaches and drops the hosting RecyclerView, hides the badge,
     * removes all pins and nulls MainActivity.mGrShoutMarkMan. The query cannot be set up again on
     * this instance afterwards, because the RecyclerView field is null.
     */
    public void finishShoutReportMarkerService(LatLng currMapCenterLatLng) {

        if(mShoutMarkerListAdapter != null) mShoutMarkerListAdapter.stopListening();
        mShoutMarkerListAdapter = null;

        // Row views, pooled views, the adapter and the layout manager are all released before the
        // field is dropped.
        if (mShoutMarkerDummyLinearRV != null) {
            mShoutMarkerDummyLinearRV.clearOnScrollListeners();
            mShoutMarkerDummyLinearRV.getRecycledViewPool().clear();
            mShoutMarkerDummyLinearRV.removeAllViewsInLayout();
            mShoutMarkerDummyLinearRV.setAdapter(null);
            mShoutMarkerDummyLinearRV.setLayoutManager(null);
            mShoutMarkerDummyLinearRV = null;
        }

        // GONE rather than INVISIBLE, so the badge takes no layout space once the service ends.
        if(mShoutReportMarkerExFAB != null) mShoutReportMarkerExFAB.setVisibility(View.GONE);

        clearShoutReportMarkers();

        MainActivity.mGrShoutMarkMan = null;

    }

    /**
     * Re-applies the badge's bottom margin after a configuration change: 82 dp in portrait and 55
     * dp otherwise, converted to pixels for this device.
     */
    protected void onConfigurationChanged() {
        if( mShoutReportMarkerExFAB != null) {
            // The badge's parent must lay it out with FrameLayout.LayoutParams, or this cast
            // fails.
            FrameLayout.LayoutParams shoutBtmNaviFABParams = (FrameLayout.LayoutParams) mShoutReportMarkerExFAB.getLayoutParams();

            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                shoutBtmNaviFABParams.bottomMargin = (int) cwoodGlobalMethod.convertDpToPixel(82, mContext);
            } else {
                shoutBtmNaviFABParams.bottomMargin = (int) cwoodGlobalMethod.convertDpToPixel(55, mContext);
            }

            mShoutReportMarkerExFAB.setLayoutParams(shoutBtmNaviFABParams);
        }

    }
}

/*
 * Builds custom Google Maps info windows by checking each marker's tag against a fixed series of
 * cases: the current route step, the four route places, shout and YouTube posts, speed cameras,
 * electric chargers and nearby-place maps. Each case inflates its own layout, fills it from the
 * tag, and returns it. The first case that matches wins. Every built window is kept in
 * mInflatedView, and the text view that takes focus or scrolling is kept in mFocusedTextview, so
 * other code can reach them through the getters after the map asks for a window. Static state read
 * at build time comes from MainActivity.mGrShoutManager and the ImageButtonClickListener counters.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;

/**
 * Implements GoogleMap.InfoWindowAdapter. getInfoWindow supplies the whole window frame and
 * content, and returns null when the tag matches no case.
 */
public class UnifiedCustomInfoWinAdapter implements GoogleMap.InfoWindowAdapter {
    private static final String TAG = "CWoodInfoWin" ;

    /**
     * Managers and map handed in by the constructor. getInfoWindow reads the tag-data objects they
     * hold as the identities it compares marker tags against, so these must be non-null before the
     * first marker with a tag is tapped.
     */
    private DriveModeManager mDriveModeManage ;
    private RouteLocationManager mRouteLocationManager ;
    private PlaceRouteDriveManager mPRDManager ;
    private GoogleMap mGoogleMap;

    /**
     * Root of the most recently built info window. It is replaced on every successful
     * getInfoWindow call and left unchanged when the call returns null.
     */
    private View mInflatedView ;
    private TextView mFocusedTextview ;        // the textview of adapter mampulate focus
    private Activity mActivity ;
    private Context mContext ;

    public boolean mIsElectricInfoWinAction ;                 //< set true once an electric charger info window has been built

    /**
     * Only stores its arguments. activity is used to get a LayoutInflater and context to read
     * resources, so the two may be different objects.
     */
    public UnifiedCustomInfoWinAdapter(Activity activity, Context context, RouteLocationManager routeLcationMan, DriveModeManager driveModeMan, GoogleMap googleMap, PlaceRouteDriveManager prdMan) {
        super();

        mActivity = activity ;
        mContext = context ;
        mRouteLocationManager = routeLcationMan ;
        mDriveModeManage = driveModeMan ;
        mGoogleMap = googleMap ;
        mPRDManager = prdMan ;

        // Nothing is built until the map first calls getInfoWindow, so both getters return null
        // until then.
        mInflatedView = null ;
        mFocusedTextview = null ;
        mIsElectricInfoWinAction = false ;
    }

    /**
     * Turns a camera's speed-limit code into panel text. Values up to 200 are shown as given.
     * Larger values carry two numbers, and the current car-type index picks one. For example, 8060
     * gives "60" (8060 % 100) for index 3 or 4, and "80" (8060 / 100) for any other index.
     */
    private String getSpeedLimitString(int speedlimit) {

        // Exactly 200 still takes the plain branch. Only 201 and above are split.
        if (speedlimit > 200) {
            if ((ImageButtonClickListener.clickCount_carTypeIndex == 3)
            ||  (ImageButtonClickListener.clickCount_carTypeIndex == 4)) {
                // The result is the last two digits, so for a value such as 8005 it is "5", not
                // "05".
                return String.valueOf(speedlimit % 100);
            }
            else
                return String.valueOf(speedlimit / 100);                                          // return only high classification numbers
        } else {
            return String.valueOf(speedlimit);
        }
    }

    /**
     * Returns the text view chosen as the focus target for whichever window was built last. The
     * reference can belong to a window that is no longer showing.
     */
    public TextView getFocusedTextView()
    {
        return mFocusedTextview ;
    }

    /**
     * Returns the root of the last built window, even when a later call returned null and no new
     * window was built.
     */
    public View getInflatedView()
    {
        return mInflatedView ;
    }

    /**
     * The map calls this for the marker being shown. Cases are checked in order and each returns
     * early, so an earlier case takes priority when a tag could match two of them. Every
     * successful case inflates a fresh view and updates the two stored fields before returning.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // Compares the tag with equals against the step data currently held by the drive-mode
        // manager. It only matches if that object, or an equal one, was set as the tag. Reading
        // ddMan here needs mDriveModeManage to be non-null for any tagged marker.
        if (marker.getTag() != null) {
            if (marker.getTag().equals(mDriveModeManage.ddMan.mStepWinInfoData)) {
                DriveInfoDisplaySpeechManager.stepWinInfoData stepInfoData = (DriveInfoDisplaySpeechManager.stepWinInfoData) marker.getTag();

                LayoutInflater inf = LayoutInflater.from(mActivity);
                View infoWindowView = inf.inflate(R.layout.show_route_step_infowin_include, null);

                ImageView maneuvertickerImage = (ImageView) infoWindowView.findViewById(R.id.infowin_maneuver_arrow);

                mFocusedTextview = (TextView) infoWindowView.findViewById(R.id.infowin_step_address);                                // this is for focus about scroll mode
                TextView distanceToNextTurnforWindow = (TextView) infoWindowView.findViewById(R.id.infowin_step_distance);
                TextView timeToNextTurn = (TextView) infoWindowView.findViewById(R.id.infowin_step_duration);
                TextView maneuverInstruction = (TextView) infoWindowView.findViewById(R.id.infowin_maneuver_insturction);

                // Each line joins a resource label with the raw value from the step data, with no
                // separator between them.
                String distance = mContext.getResources().getString(R.string.distance_to_next_turn) + stepInfoData.getStepDisatnce();
                String duration = mContext.getResources().getString(R.string.duration_to_next_turn) + stepInfoData.getStepDuration();

                maneuvertickerImage.setImageResource(stepInfoData.getManeuverID());
                mFocusedTextview.setText((stepInfoData.getStepAddress())) ;

                distanceToNextTurnforWindow.setText(distance);
                timeToNextTurn.setText(duration);
                maneuverInstruction.setText(stepInfoData.getHtmlInstruction());

                mInflatedView = infoWindowView ;                    // this is for save variable for focus processing

                return infoWindowView;
            }
        }
        // One case covers all four route points: start, two waypoints and destination. Each of the
        // four location objects is dereferenced whenever a tag is present, so none of them may be
        // null when this check is reached.
        if (marker.getTag() != null) {
            if (marker.getTag().equals(mRouteLocationManager.mStart.mPlaceInfoWinData) ||
                marker.getTag().equals(mRouteLocationManager.mWayPoint_1.mPlaceInfoWinData) ||
                marker.getTag().equals(mRouteLocationManager.mWayPoint_2.mPlaceInfoWinData) ||
                marker.getTag().equals(mRouteLocationManager.mDestination.mPlaceInfoWinData)) {
                // All four route points share the placeInfoWinData type, so one cast and one
                // layout serve them all.
                RouteLocationManager.placeInfoWinData info = (RouteLocationManager.placeInfoWinData) marker.getTag();

                LayoutInflater inf = LayoutInflater.from(mActivity);
                View infoWindowView = inf.inflate(R.layout.show_place_marker_infowin_include, null);

                ImageView placeImageView = (ImageView) infoWindowView.findViewById(R.id.infowin_place_image);
                TextView placeTitleView = (TextView) infoWindowView.findViewById(R.id.infowin_place_title);
                TextView placeDistanceView = (TextView) infoWindowView.findViewById(R.id.infowin_place_distance);
                TextView placeAltitudeView = (TextView) infoWindowView.findViewById(R.id.infowin_place_altitude);
                TextView placeLocalTimeView = (TextView) infoWindowView.findViewById(R.id.infowin_place_local_time);
                mFocusedTextview = (TextView) infoWindowView.findViewById(R.id.infowin_place_adress);

                placeTitleView.setText(info.getTitle());

                mFocusedTextview.setText(info.getAddr());

                // The photo, distance, altitude and local-time views are switched to visible only
                // when filled. Otherwise they keep the visibility set in the layout.
                Bitmap photo = info.getPhotoBitmap();
                if (photo != null) {
                    placeImageView.setImageBitmap(photo);
                    placeImageView.setVisibility(View.VISIBLE);
                }
                String distance = mContext.getResources().getString(R.string.place_distance) + "  " + info.getDistance();
                if (distance != null) {
                    placeDistanceView.setText(distance);
                    placeDistanceView.setVisibility(View.VISIBLE);
                }
                // Altitude has no label prefix and is shown only when the place data supplies it.
                String altitude = info.getAltitude();
                if (altitude != null) {
                    placeAltitudeView.setText(altitude);
                    placeAltitudeView.setVisibility(View.VISIBLE);
                }
                String localTime = mContext.getResources().getString(R.string.place_local_time) + "  " + info.getLocalTime();
                if (localTime != null) {
                    placeLocalTimeView.setText(localTime);
                    placeLocalTimeView.setVisibility(View.VISIBLE);
                }
                mInflatedView = infoWindowView ;                    // this is for save variable for focus processing
                return infoWindowView;
            }
        }
        // Checks the static shout manager for null before reading its shout data, since that
        // manager can be unset.
        if (marker.getTag() != null) {
            if (MainActivity.mGrShoutManager != null) {
                if (marker.getTag().equals(MainActivity.mGrShoutManager.mShoutWinInfoData)) {
                    UsersShoutManager.shoutWinInfoData json = (UsersShoutManager.shoutWinInfoData) marker.getTag();

                    LayoutInflater inf = LayoutInflater.from(mActivity);
                    View infoWindowView = inf.inflate(R.layout.show_shout_marker_infowin_include, null);
                    RelativeLayout shoutmarkerInfowinRelative = (RelativeLayout) infoWindowView.findViewById(R.id.shout_marker_infowin_view);

                    ImageView userPhoto = (ImageView) shoutmarkerInfowinRelative.findViewById(R.id.infowin_user_photo);
                    TextView userPostMessageView = (TextView) shoutmarkerInfowinRelative.findViewById(R.id.infowin_user_post);
                    // The post text becomes the focus target, unlike the step and place windows,
                    // where the address view is used.
                    mFocusedTextview = userPostMessageView;

                    userPhoto.setImageDrawable(json.getUserPhotoDrawble());
                    userPostMessageView.setText(json.getUserPostMessage());

                    // Requests focus on the same view stored in mFocusedTextview.
                    userPostMessageView.requestFocus();
                    mInflatedView = infoWindowView ;                    // this is for save variable for focus processing
                    return infoWindowView;
                }
            }
        }
        // This case and the one below build the same YouTube layout. This one takes its data from
        // the shout manager and the next from the route manager's YouTube search object. Whichever
        // matches first is used.
        if (marker.getTag() != null) {
            if (MainActivity.mGrShoutManager != null) {
                if (marker.getTag().equals(MainActivity.mGrShoutManager.mYoutubeWinInfoData)) {
                    YoutubeSearchManager.youtubeWinInfoData json = (YoutubeSearchManager.youtubeWinInfoData) marker.getTag();

                    LayoutInflater inf = LayoutInflater.from(mActivity);
                    View infoWindowView = inf.inflate(R.layout.show_youtube_search_marker_infowin_include, null);
                    RelativeLayout shoutmarkerInfowinRelative = (RelativeLayout) infoWindowView.findViewById(R.id.youtube_marker_infowin_view);
                    ImageView userPhoto = (ImageView) shoutmarkerInfowinRelative.findViewById(R.id.infowin_user_photo);
                    TextView userPostMessageView = (TextView) shoutmarkerInfowinRelative.findViewById(R.id.infowin_user_post);
                    mFocusedTextview = userPostMessageView;

                    userPhoto.setImageDrawable(json.getUserPhotoDrawble());
                    userPostMessageView.setText(json.getUserPostMessage());
                    userPostMessageView.requestFocus();

                    mInflatedView = infoWindowView ;                    // this is for save variable for focus processing
                    return infoWindowView;
                }
            }
        }
        if (marker.getTag() != null) {
            // mPRDManager is dereferenced here for any tagged marker that reached this point, so
            // it must be non-null. Only its search manager field is null-checked.
            if (mPRDManager.mYoutubeSearchMan != null) {
                if (marker.getTag().equals(mPRDManager.mYoutubeSearchMan.mYoutubeWinInfoData)) {
                    YoutubeSearchManager.youtubeWinInfoData json = (YoutubeSearchManager.youtubeWinInfoData) marker.getTag();

                    LayoutInflater inf = LayoutInflater.from(mActivity);
                    View infoWindowView = inf.inflate(R.layout.show_youtube_search_marker_infowin_include, null);
                    RelativeLayout shoutmarkerInfowinRelative = (RelativeLayout) infoWindowView.findViewById(R.id.youtube_marker_infowin_view);
                    ImageView userPhoto = (ImageView) shoutmarkerInfowinRelative.findViewById(R.id.infowin_user_photo);
                    TextView userPostMessageView = (TextView) shoutmarkerInfowinRelative.findViewById(R.id.infowin_user_post);

                    mFocusedTextview = userPostMessageView;

                    userPhoto.setImageDrawable(json.getUserPhotoDrawble());
                    userPostMessageView.setText(json.getUserPostMessage());
                    userPostMessageView.requestFocus();

                    mInflatedView = infoWindowView ;                    // this is for save variable for focus processing
                    return infoWindowView;
                }
            }
        }

        if (marker.getTag() != null) {
            // Matches on the exact runtime class, so a subclass of speedCamera would not match
            // this case. Unlike the earlier cases, no shared object is compared.
            if (marker.getTag().getClass().equals(KoreaSpeedCamJSONParser.speedCamera.class) ) {
                KoreaSpeedCamJSONParser.speedCamera json = (KoreaSpeedCamJSONParser.speedCamera) marker.getTag();

                LayoutInflater inf = LayoutInflater.from(mActivity);
                View infoWindowView = inf.inflate(R.layout.show_speed_cam_infowin_include, null);
                RelativeLayout shoutmarkerInfowinRelative = (RelativeLayout) infoWindowView.findViewById(R.id.speed_cam_infowin_view);
                TextView speedcamInfowinSpeedPanel = (TextView) shoutmarkerInfowinRelative.findViewById(R.id.speed_cam_infowin_speedlimit_panel);
                TextView speedcamInfowinLatLng = (TextView) shoutmarkerInfowinRelative.findViewById(R.id.speed_cam_infowin_latlng);
                TextView speedcamInfowinDirectionandcrackdownType = (TextView) shoutmarkerInfowinRelative.findViewById(R.id.speed_cam_infowin_direction_and_crackdown_type);
                TextView speedcamInfowinCaution = (TextView) shoutmarkerInfowinRelative.findViewById(R.id.speed_cam_infowin_caution_type);
                TextView speedcamInfowinInstitution = (TextView) shoutmarkerInfowinRelative.findViewById(R.id.speed_cam_infowin_institution_name);
                TextView speedcamInfowinInstallPlace = (TextView) shoutmarkerInfowinRelative.findViewById(R.id.speed_cam_infowin_install_place);

                // Crackdown type sets the round panel. Types 1 and 2 show the speed number at 25sp
                // on their own backgrounds. Types 3, 4 and all other codes show a text label at
                // 16sp on the red circle.
                switch (json.getCrackdownType()) {
                    case 1 :                    // normal speed crackdown
                        speedcamInfowinSpeedPanel.setBackground(mContext.getResources().getDrawable(R.drawable.circle_for_speed_limit_red));
                        speedcamInfowinSpeedPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                        speedcamInfowinSpeedPanel.setText(getSpeedLimitString(json.getSpeedLimit()));
                        break ;

                    case 2 :                    // signal and speed combination crackdown
                        speedcamInfowinSpeedPanel.setBackground(mContext.getResources().getDrawable(R.drawable.circle_for_signal_speed_limit_red));
                        // The 12dp is added on top of the padding of a newly inflated view, so it
                        // does not build up across repeated calls.
                        speedcamInfowinSpeedPanel.setPadding(speedcamInfowinSpeedPanel.getPaddingStart(), speedcamInfowinSpeedPanel.getPaddingTop(), speedcamInfowinSpeedPanel.getPaddingEnd(),
                                                            speedcamInfowinSpeedPanel.getPaddingBottom() + (int) cwoodGlobalMethod.convertDpToPixel(12, mContext));    // extra bottom space under the signal background
                        speedcamInfowinSpeedPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                        speedcamInfowinSpeedPanel.setText(getSpeedLimitString(json.getSpeedLimit()));
                        break ;

                    case 3 :
                        speedcamInfowinSpeedPanel.setBackground(mContext.getResources().getDrawable(R.drawable.circle_for_speed_limit_red));
                        speedcamInfowinSpeedPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        speedcamInfowinSpeedPanel.setText(mContext.getResources().getString(R.string.lane_violation));
                        break ;

                    case 4 :
                        speedcamInfowinSpeedPanel.setBackground(mContext.getResources().getDrawable(R.drawable.circle_for_speed_limit_red));
                        speedcamInfowinSpeedPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        speedcamInfowinSpeedPanel.setText(mContext.getResources().getString(R.string.park_violation));
                        break ;

                    default :
                        speedcamInfowinSpeedPanel.setBackground(mContext.getResources().getDrawable(R.drawable.circle_for_speed_limit_red));
                        speedcamInfowinSpeedPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        speedcamInfowinSpeedPanel.setText(mContext.getResources().getString(R.string.crackdown_zone));
                        break ;
                }
                // Prints full double precision for latitude and longitude, with no rounding.
                String latLngStr = "위도경도 : " + String.valueOf(json.getLatLng().latitude) + "   " +
                        String.valueOf(json.getLatLng().longitude);
                String crackdownTypeStr ;
                // Maps the same crackdown codes again, this time to fixed label strings for the
                // detail line. Any code other than 1 to 4 falls to the default label.
                switch (json.getCrackdownType()) {
                    case 1 :
                        crackdownTypeStr = "단속구분 : 속도 위반" ;
                        break ;
                    case 2 :
                        crackdownTypeStr = "단속구분 : 신호.속도 위반" ;
                        break ;
                    case 3 :
                        crackdownTypeStr = "단속구분 : 전용차로 위반" ;
                        break ;
                    case 4 :
                        crackdownTypeStr = "단속구분 : 주차.정차 위반" ;
                        break ;
                    default :
                        crackdownTypeStr = "단속구분 : 단속 구간" ;
                        break ;
                }
                String directionStr ;
                // Direction codes 1, 2 and 3 each get a label. Any other value, including 0, gets
                // the default.
                switch (json.getRoadDirection()) {
                    case 1 :
                        directionStr = "방향 : 상행" ;
                        break ;
                    case 2 :
                        directionStr = "방향 : 하행" ;
                        break ;
                    case 3 :
                        directionStr =  "방향 : 양방향";
                        break ;
                    default :
                        directionStr =  "방향 : 미설정";
                        break ;
                }
                String directionAndCrackdownTypeStr = crackdownTypeStr + "    " + directionStr ;

                String cautionStr ;
                // Only codes 1, 2 and 99 are mapped. Every other code uses the default label.
                switch (json.getCautionSecType()) {
                    case 1 :
                        cautionStr = "보호구역 : 노인" ;
                        break ;
                    case 2 :
                        cautionStr = "보호구역 : 어린이" ;
                        break ;
                    case 99 :
                        cautionStr = "보호구역 : 기타" ;
                        break ;
                    default :
                        cautionStr = "보호구역 : 미설정" ;
                        break ;
                }
                // The install place is shown next without any prefix, unlike the labelled fields
                // around it.
                String instititonStr = "관리기관 : " + json.getInstitutionName();

                speedcamInfowinLatLng.setText(latLngStr);
                speedcamInfowinDirectionandcrackdownType.setText(directionAndCrackdownTypeStr);
                speedcamInfowinCaution.setText(cautionStr);
                speedcamInfowinInstitution.setText(instititonStr);
                speedcamInfowinInstallPlace.setText(json.getInstallPlace());

                mInflatedView = infoWindowView ;                    // this is for save variable for focus processing
                return infoWindowView;
            }
        }
        if (marker.getTag() != null) {
            // Exact-class match, as for speed cameras. This is the only case that also raises
            // mIsElectricInfoWinAction.
            if (marker.getTag().getClass().equals(KoreaElectricChargerJSONParser.electricCharger.class) ) {
                KoreaElectricChargerJSONParser.electricCharger json = (KoreaElectricChargerJSONParser.electricCharger) marker.getTag();

                LayoutInflater inf = LayoutInflater.from(mActivity);
                View infoWindowView = inf.inflate(R.layout.show_electric_station_infowin_include, null);
                RelativeLayout ElectricchargerInfowinRelative = (RelativeLayout) infoWindowView.findViewById(R.id.electric_station_infowin_view);
                LinearLayout chargerTypeShowLayout = (LinearLayout) ElectricchargerInfowinRelative.findViewById(R.id.charger_type_show_layout);

                ImageView acSlowView = (ImageView) chargerTypeShowLayout.findViewById(R.id.charger_type_ac_slow);
                ImageView ac3FastView = (ImageView) chargerTypeShowLayout.findViewById(R.id.charger_type_ac3_fast);
                ImageView chademoView = (ImageView) chargerTypeShowLayout.findViewById(R.id.charger_type_chademo);
                ImageView comboView = (ImageView) chargerTypeShowLayout.findViewById(R.id.charger_type_combo);

                // Each charger slot starts with the image from the layout and is replaced with a
                // placeholder when that type is absent. The slow slot is cleared only when the
                // flag is "n" in any letter case, so a missing value other than "n" keeps its
                // icon. A null flag throws here.
                if (json.getSlowCharger().toLowerCase().equals("n"))
                    acSlowView.setImageResource(R.drawable.dummy);
                // The three fast-charger slots depend on the fast flag. "y" shows the slots named
                // in the charger-type text, and any other value clears all three.
                if (json.getFastCharger().toLowerCase().equals("y")) {
                    String chargerString = json.getChargerType() ;
                    // When at least one of the three keywords appears, each slot whose keyword is
                    // missing is cleared. For example, text holding only the first keyword keeps
                    // the AC3 slot and clears the other two.
                    if (chargerString.contains("AC") || chargerString.contains("데모") || chargerString.contains("콤보")) {
                        if (!chargerString.contains("AC"))
                            ac3FastView.setImageResource(R.drawable.dummy);
                        if (!chargerString.contains("데모"))
                            chademoView.setImageResource(R.drawable.dummy);
                        if (!chargerString.contains("콤보"))
                            comboView.setImageResource(R.drawable.dummy);
                    }
                    else {
                        // Fast charging is reported but no known keyword was found, so every fast
                        // slot shows a question mark instead.
                        ac3FastView.setImageResource(R.drawable.question_circle_mark);
                        chademoView.setImageResource(R.drawable.question_circle_mark);
                        comboView.setImageResource(R.drawable.question_circle_mark);
                    }
                }
                else {
                    // With no fast charging, all three fast slots get the placeholder image.
                    ac3FastView.setImageResource(R.drawable.dummy);
                    chademoView.setImageResource(R.drawable.dummy);
                    comboView.setImageResource(R.drawable.dummy);
                }

                TextView stationNameView = (TextView) ElectricchargerInfowinRelative.findViewById(R.id.charger_station_name);
                stationNameView.setText("충전소명 : " + json.getStationName());
                TextView stationclosedateOpctime = (TextView) ElectricchargerInfowinRelative.findViewById(R.id.charger_station_close_date_open_close_hour) ;
                String opentimeStr = "운영시간 : " + json.getOpenTime() + " ~ " + json.getCloseTime();
                String closingdateStr = "휴점여부 : " + json.getClosingDate();
                stationclosedateOpctime.setText(opentimeStr + "  " + closingdateStr);
                TextView stationslowfastNum = (TextView) ElectricchargerInfowinRelative.findViewById(R.id.charger_station_slow_fast_number) ;
                String slowNumStr = "완속 " + json.getSlowChargerNum();
                String fastNumStr = "급속 " + json.getFastChargerNum();
                stationslowfastNum.setText("충전기수 : " + slowNumStr + "  " + fastNumStr);
                TextView stationCharericonView = (TextView) ElectricchargerInfowinRelative.findViewById(R.id.charger_station_charger_type) ;
                stationCharericonView.setText("충전타입 : " + json.getChargerType());
                TextView stationParkBillView = (TextView) ElectricchargerInfowinRelative.findViewById(R.id.charger_station_park_bill) ;
                // Only "y" in any letter case shows the paid label. Every other value, including
                // an empty string, shows the free label. A null value throws.
                if (json.getParkingBill().toLowerCase().equals("y"))
                    stationParkBillView.setText("주차부과 : " + "유료");
                else
                    stationParkBillView.setText("주차부과 : " + "무료");
                TextView stationInstitutionphoneView = (TextView) ElectricchargerInfowinRelative.findViewById(R.id.charger_station_institution_phone) ;
                stationInstitutionphoneView.setText("관리기관 : " + json.getManageInsttName() + "    " + json.getPhoneNum());
                TextView stationRoadAddressView = (TextView) ElectricchargerInfowinRelative.findViewById(R.id.charger_station_road_address) ;
                stationRoadAddressView.setText(json.getStationRdAddr());

                mInflatedView = infoWindowView ;                    // this is for save variable for focus processing
                // Set here and never cleared by this class, so it stays true after the first
                // charger window.
                mIsElectricInfoWinAction = true ;
                return infoWindowView;
            }
        }
        // Runs for any HashMap tag and is false for a null tag. The map must hold String values
        // under nearby_type, open_now, rating and distance, because they are cast and used without
        // null checks.
        if (marker.getTag() instanceof HashMap) {
            HashMap infoWinContents = (HashMap) marker.getTag();

            LayoutInflater inf = LayoutInflater.from(mActivity);
            View infoWindowView = inf.inflate(R.layout.show_nearby_place_infowin_include, null);
            RelativeLayout infowinTopViewRelative = (RelativeLayout) infoWindowView.findViewById(R.id.nearby_place_infowin_top_view);

            ImageView searchTypeView = (ImageView) infowinTopViewRelative.findViewById(R.id.nearby_place_infowin_what_type_route_find);
            // Only gas_station and parking change the icon. Any other type keeps the layout's
            // default image.
            if (((String) infoWinContents.get("nearby_type")).equals("gas_station"))
                searchTypeView.setImageResource(R.mipmap.gmap_waypoint);
            else if (((String) infoWinContents.get("nearby_type")).equals("parking"))
                searchTypeView.setImageResource(R.mipmap.gmap_location_destination_infowin);
            TextView bizNameView = (TextView) infowinTopViewRelative.findViewById(R.id.nearby_place_infowin_name);
            bizNameView.setText((CharSequence) infoWinContents.get("place_name"));
            TextView bizOpenclose = (TextView) infowinTopViewRelative.findViewById(R.id.nearby_place_infowin_open);
            // open_now is a string, not a boolean. "true" and "false" pick colors, and any other
            // text uses dark gray.
            String textColor = (String) infoWinContents.get("open_now");
            if (textColor.equals("true"))
                bizOpenclose.setTextColor(mContext.getResources().getColorStateList(R.color.colorSchool));
            else if (textColor.equals("false"))
                bizOpenclose.setTextColor(mContext.getResources().getColorStateList(R.color.colorHospital));
            else
                bizOpenclose.setTextColor(mContext.getResources().getColorStateList(R.color.colorDarkGray));

            // Applies the same three-way test to pick the bracketed label, so color and text
            // always agree.
            String op_cl = (String) infoWinContents.get("open_now") ;
            String bizOpenStr ;
            if (op_cl.equals("true")) {
                bizOpenStr = "  [ " + mContext.getResources().getString(R.string.biz_open) + " ]" ;
            }
            else if (op_cl.equals("false")) {
                bizOpenStr = "  [ " + mContext.getResources().getString(R.string.biz_close) + " ]" ;
            }
            else {
                bizOpenStr = "  [ " + mContext.getResources().getString(R.string.no_info) + " ]" ;
            }
            bizOpenclose.setText(bizOpenStr);
            TextView bizRatingText = (TextView) infowinTopViewRelative.findViewById(R.id.rating_text);
            RatingBar bizRatingView = (RatingBar) infowinTopViewRelative.findViewById(R.id.star_bar);
            String ratingStr = (String) infoWinContents.get("rating");
            bizRatingText.setText(ratingStr);
            // The rating string is shown as given and also parsed for the star bar. A non-numeric
            // value throws NumberFormatException.
            bizRatingView.setRating(Float.parseFloat(ratingStr));
            TextView bizDistanceView = (TextView) infowinTopViewRelative.findViewById(R.id.nearby_infowin_distance_direction);
            // Distance arrives in metres as a string. The formatting below relies on that unit.
            double bizDistance = Double.valueOf((String) infoWinContents.get("distance"));

            String distanceStr ;
            // Imperial units when the metric counter is 1. Any other value uses metric.
            if (ImageButtonClickListener.clickCount_metric == 1) {                    // imperial units: miles or yards
                // 804.672 m is half of 1609.344 m, so the unit switches to miles at 0.5 mile.
                if (bizDistance >= 804.672) {
                    // Metres times 0.000621371 gives miles. For example, 1609.344 gives "1.0 Mi"
                    // and 3218.688 gives "2.0 Mi".
                    double distanceKiro = 0.000621371204033494 * bizDistance;
                    distanceStr = String.format("%.1f Mi", (float) distanceKiro);
                } else {
                    // Metres times 1.0936 gives yards. For example, 500 m becomes 546.8, printed
                    // with no decimals as "547 Yd".
                    double distanceYard = 1.0936130285263062 * bizDistance;
                    distanceStr = String.format("%3.0f Yd", (float) distanceYard);
                }
            }
            else {
                // Switches to kilometres from 1000 m. For example, 1500 gives "1.5 Km" and 999
                // stays in metres.
                if (bizDistance >= 1000) {
                    double distanceKiro = bizDistance / 1000  ;
                    distanceStr = String.format("%.1f Km", (float) distanceKiro);
                }
                else {
                    // %3.0f pads to at least three characters, so 85 prints as " 85 m" and 850 as
                    // "850 m".
                    distanceStr = String.format("%3.0f m", (float) bizDistance);
                }
            }
            // Adds the direction text after two spaces. A missing direction key prints "null".
            distanceStr = distanceStr + "  " + (String) infoWinContents.get("direction");
            bizDistanceView.setText(distanceStr);

            TextView bizAddressView = (TextView) infowinTopViewRelative.findViewById(R.id.nearby_infowin_address);
            bizAddressView.setText((CharSequence) infoWinContents.get("vicinity"));

            mInflatedView = infoWindowView ;                    // this is for save variable for focus processing
            return infoWindowView;
        }

        // No case matched, including every untagged marker. A null here lets the map fall back to
        // getInfoContents.
        return null ;
    }


    /**
     * Also returns null, so for markers with no matching tag the map draws its default info window
     * with the marker's own title and snippet.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}

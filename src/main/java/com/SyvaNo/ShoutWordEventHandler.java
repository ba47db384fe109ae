/*
 * Reacts to events from the shout word list by moving a Google Map and its markers, charging the
 * user's points, opening a gift dialog or opening a share sheet. Every method works through the
 * one UsersShoutManager passed in, reading and replacing its shared selection state
 * (mCurrSelMarker, mCamActionMarker, selLatLng, mLatLngShoutReport) and its preset MarkerOptions.
 * The map-moving handlers follow one order: remove the previous markers, set selLatLng, pick a
 * MarkerOptions from tagType, place it, animate the camera, then install a camera-idle listener
 * that carries on once the animation stops. Point-charged paths either deduct through
 * mFBUserProfileMan or, when points are zero or less, silently click the reward icon and stop.
 */
package com.SyvaNo;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.GeoPoint;

class ShoutWordEventHandler implements UsersShoutWordListAdapter.ShoutWordListListener {
    /**
     * Both fields hold the same UsersShoutManager; the handlers in this class read and write it
     * only through outer.
     */
    final UsersShoutManager outer;
    final UsersShoutManager manager;

    ShoutWordEventHandler(UsersShoutManager manager) { outer = manager; this.manager = manager; }

    @Override
    public void onNewShoutWordArrived(int position_post, TextView text_shout_text, ImageView img_author_photo,
                                      UsersShoutWordListAdapter.ShoutWordLocation location, String tagType) {
        // A set mOnStopFlag swallows exactly one arrival: the flag is cleared and nothing plays or
        // moves, so the arrival after it is handled normally.
        if (outer.mOnStopFlag == true) {
            outer.mOnStopFlag = false;
            return;
        }

        // The sound plays only when silent notifications are off and mOnDataChangeEffectSoundOn is
        // still true; clearing that flag right after starting means a burst of arrivals produces a
        // single sound.
        if (ImageButtonClickListener.clickCount_silentNotification == false && outer.mOnDataChangeEffectSoundOn == true) {
            final MediaPlayer noti_sound = MediaPlayer.create(outer.mContext, R.raw.rooster_clucks);
            noti_sound.start();
            outer.mOnDataChangeEffectSoundOn = false;
            // A Handler built with no arguments posts to the current thread's looper, so
            // SoundEffectResetTask runs on this thread 3800 ms later; until the flag is set true
            // again, further arrivals stay silent.
            Handler handler = new Handler();
            handler.postDelayed(new SoundEffectResetTask(this), 3800);
        }

        // Nothing on the map changes without a location and a position, though the sound above may
        // already have played.
        if (location != null) {
            String loc_code = location.getCountryCode();
            GeoPoint geoPoint = location.getPosition();
            if (geoPoint != null) {
                // Only the previous selection and camera-action markers are removed; blue default
                // markers from earlier arrivals stay on the map.
                if(outer.mCurrSelMarker != null) outer.mCurrSelMarker.remove(); // remove previous non-default markers
                if(outer.mCamActionMarker != null) outer.mCamActionMarker.remove(); // remove previous camera action markers

                outer.selLatLng = new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude());
                outer.mBlueMarkerOptions.position(outer.selLatLng);
                // A blue marker is added for every arrival that has a position and recorded in
                // mMarkerArray, so earlier arrivals remain visible alongside the new selection.
                Marker defaultMarker = outer.mGoogleMap.addMarker(outer.mBlueMarkerOptions);
                outer.mMarkerArray.add(defaultMarker);

                MarkerOptions tempMarkerOption;
                // Report and place tags share one marker style here, unlike the per-type choice in
                // shoutWordTextBlockClicked; e.g. tagType report_hazard_fog gets
                // mCamActionShoutReportMarkerOptions, while any other tag or null gets the red
                // marker.
                if (tagType != null && (tagType.contains("report") || tagType.contains("place"))) {
                    String tempTag = tagType.replace("report_", "");
                    tempMarkerOption = outer.mCamActionShoutReportMarkerOptions;
                }
                else tempMarkerOption = outer.mRedMarkerOptions;

                // The preset MarkerOptions are shared objects whose position setter changes them
                // in place, so the position is set immediately before addMarker; the new marker
                // becomes the current selection removed on the next event.
                tempMarkerOption.position(outer.selLatLng);
                outer.mCurrSelMarker = outer.mGoogleMap.addMarker(tempMarkerOption);

                // New arrivals use a fixed zoom of level 3 rather than the location's own zoom;
                // bearing 0 faces north and tilt follows the global GoogleMapClient setting.
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(outer.selLatLng).bearing(0).tilt(GoogleMapClient.clickCount_mapTiltValue).zoom(3)
                        .build();
                outer.mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 800, null);
                // The map holds a single camera-idle listener, so this replaces any earlier one;
                // it receives the target position, the row's views and the same zoom value 3.
                outer.mGoogleMap.setOnCameraIdleListener(new NewShoutCameraIdleListener(this,
                        cameraPosition, img_author_photo, text_shout_text, 3));
            }
        }
    }

    @Override
    public void onShoutWordFirstBindJobFinished(int position_post, TextView text_shout_text, ImageView img_author_photo,
                                                UsersShoutWordListAdapter.ShoutWordLocation location, String tagType) {
        // The progress bar is hidden before the null check, so it goes away even when there is no
        // post list.
        PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.GONE);
        // Without the post list, the slide-in flag is cleared and no layout work is queued.
        if(outer.mShoutPostLinearRV == null) {
            MainActivity.nowSlideInFlag = false;
            return;
        }

        // Posting to the RecyclerView defers ShoutPostLayoutRunnable to a later turn of the UI
        // thread's message queue instead of running it inside this bind callback.
        outer.mShoutPostLinearRV.post(new ShoutPostLayoutRunnable(this, location, tagType, img_author_photo, text_shout_text));
    }

    @Override
    public void shoutWordAuthorPhotoClicked(String photoDocId, UsersShoutWordListAdapter.Author author,
                                            UsersShoutWordListAdapter.SingleShoutWord shoutWord) {
        FirebaseUser mUser = MainActivity.mUser;
        // Gifting needs a signed-in user and a photo document id; without either, a sign-in toast
        // is shown, but only if the activity is not finishing and the toast exists.
        if (mUser == null || photoDocId == null) {
            if (!outer.mActivity.isFinishing() && outer.mToast != null) {
                outer.mToast.setText("Not Allowed. Please sign-in first.");
                outer.mToast.show();
            }
            return;
        }

        String authorPhotoURL_src;
        // A user without a profile photo is sent as the literal text no_photo.
        if (mUser.getPhotoUrl() != null) authorPhotoURL_src = mUser.getPhotoUrl().toString();
        else authorPhotoURL_src = "no_photo";

        // The sender tag packs the display name and photo source, e.g. SHOUT_<name>_###_no_photo
        // for a user with no photo; a null display name is concatenated as the text null.
        String fromUser = "SHOUT_" + mUser.getDisplayName() + "_###_" + authorPhotoURL_src;
        String toAuthor = author.getUserID();
        String authorPhotoDocId = photoDocId;

        // The dialog receives the shout word's current gift-sent flag and the SHOUT type, and
        // AuthorGiftSentCallback gets the same photo document id and shout word to act on the
        // dialog's outcome.
        cwoodGlobalMethod.infoFullScreenGiftSendDialog(outer.mActivity, outer.mContext, outer.mToast,
                outer.fbUsersCollectionRef, toAuthor, outer.fbWordsCollectionRef, authorPhotoDocId,
                fromUser, mUser.getUid(), shoutWord.getGiftSentFlag(), "SHOUT",
                new AuthorGiftSentCallback(this, photoDocId, shoutWord));
    }

    @Override
    public void shoutWordReportShareClicked(int position_post, TextView text_shout_text, ImageView img_author_photo,
                                            UsersShoutWordListAdapter.ShoutWordLocation location, String tagType, String author) {
        // Sharing costs one point. With zero or fewer points, mNoMedalPrefixAddFlag and a cost of
        // 1 are set first, then the reward icon is clicked with sound effects switched off for
        // that click only, and the share is abandoned.
        if(MainActivity.mFBUserCurrPoint <= 0) {
            outer.mPRDMan.mNoMedalPrefixAddFlag = true;
            outer.mPRDMan.mNoMedalPrefixCost = 1;
            outer.mPRDMan.mNavRewardIconBlock.setSoundEffectsEnabled(false);
            outer.mPRDMan.mNavRewardIconBlock.performClick();
            outer.mPRDMan.mNavRewardIconBlock.setSoundEffectsEnabled(true);
            return;
        }
        // The point is taken before the location checks below, so it is spent even when they end
        // without opening a share sheet.
        MainActivity.mFBUserProfileMan.userPointDown(-1);

        if (location != null) {
            String loc_code = location.getCountryCode();
            GeoPoint geoPoint = location.getPosition();
            float zoomLvl = location.getZoomLevel();
            if (geoPoint != null) {
                String share_subject = outer.mContext.getResources().getString(R.string.share_report_position_title);
                String share_txt_top = outer.mContext.getResources().getString(R.string.share_report_position_type_time);
                String share_txt_middle = text_shout_text.getText().toString();

                // The map link uses the raw latitude and longitude doubles as its query, e.g.
                // 37.5,127.0, with no rounding.
                String map_query_param = "https://maps.google.com/maps?q="+geoPoint.getLatitude()+ "," + geoPoint.getLongitude()+"&iwloc=A";
                // The body reads: blank lines, the report heading with the author in parentheses,
                // the shout text, then the map-link label and the link.
                String txt_middle = "\n\n" + share_txt_top + " (" + author + ")\n" + share_txt_middle + "\n\n"
                        + outer.mContext.getResources().getString(R.string.share_nearby_map_link) + "\n" + map_query_param;

                // The store listing link is built from this app's package name, so it follows
                // whatever package the app is installed under.
                String playStoreLink = "https://play.google.com/store/apps/details?id=" + outer.mContext.getPackageName();
                String txt_bottom = "\n\n" + outer.mContext.getResources().getString(R.string.share_nearby_app_link) + "\n" + playStoreLink;

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, share_subject);
                shareIntent.putExtra(Intent.EXTRA_TEXT, txt_middle + txt_bottom);
                // The global share progress views are shown and
                // mShareIntentConfigActivityFinishFlag cleared before the chooser opens; nothing
                // in this method hides them again.
                MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
                MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);
                MainActivity.mShareIntentConfigActivityFinishFlag = false;

                // The chooser is started for a result with request code 777, so its outcome
                // arrives in the activity's onActivityResult under that code.
                outer.mActivity.startActivityForResult(Intent.createChooser(shareIntent,
                        outer.mContext.getResources().getString(R.string.share_win_title)), 777);
            }
        }
    }

    @Override
    public void shoutWordTextBlockClicked(int position_post, TextView text_shout_text, ImageView img_author_photo,
                                          UsersShoutWordListAdapter.ShoutWordLocation location, String tagType) {
        // Each tap first resets the floating button to the shout icon and clears
        // mLatLngShoutReport; only the accident, breakdown and place branches set them back to the
        // route-search icon and the tapped position.
        outer.mShoutFAB.setTag(R.drawable.shout_man);
        outer.mShoutFAB.setImageResource(R.drawable.shout_man);
        outer.mLatLngShoutReport = null;
        if (location != null) {
            String loc_code = location.getCountryCode();
            GeoPoint geoPoint = location.getPosition();
            float zoomLvl = location.getZoomLevel();
            // The stored zoom is divided by ten before use, e.g. a stored 155 becomes map zoom
            // 15.5.
            zoomLvl = zoomLvl/10f;

            if (geoPoint != null) {
                double lat = geoPoint.getLatitude();
                double lng = geoPoint.getLongitude();

                // Previous markers are removed and selLatLng replaced before any point check, so
                // an early return for lack of points leaves the map without them.
                if(outer.mCurrSelMarker != null) outer.mCurrSelMarker.remove(); // remove previous non-default markers
                if(outer.mCamActionMarker != null) outer.mCamActionMarker.remove(); // remove previous camera action markers
                outer.selLatLng = new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude());

                MarkerOptions tempMarkerOption;
                if (tagType != null) {
                    // Only report and place tags are charged and get typed markers; any other tag,
                    // or none, gets the red marker at no cost.
                    if (tagType.contains("report") || tagType.contains("place")) {
                        // The charge is clickCount_medalConsumeCountForShoutLiveReportItemTap
                        // points; when that setting is 0 neither the balance check nor the
                        // deduction runs, so taps are free.
                        if (MainActivity.mFBUserCurrPoint <= 0
                                && ImageButtonClickListener.clickCount_medalConsumeCountForShoutLiveReportItemTap != 0) {
                            outer.mPRDMan.mNoMedalPrefixAddFlag = true;
                            outer.mPRDMan.mNoMedalPrefixCost = ImageButtonClickListener.clickCount_medalConsumeCountForShoutLiveReportItemTap;
                            outer.mPRDMan.mNavRewardIconBlock.setSoundEffectsEnabled(false);
                            outer.mPRDMan.mNavRewardIconBlock.performClick();
                            outer.mPRDMan.mNavRewardIconBlock.setSoundEffectsEnabled(true);
                            return;
                        }
                        // When mFBUserProfileMan is null the deduction is skipped but the map
                        // still moves.
                        if (MainActivity.mFBUserProfileMan != null && ImageButtonClickListener.clickCount_medalConsumeCountForShoutLiveReportItemTap != 0)
                            MainActivity.mFBUserProfileMan.userPointDown(-ImageButtonClickListener.clickCount_medalConsumeCountForShoutLiveReportItemTap);

                        // Substrings are tested in order, so the first match wins: e.g. a tag
                        // containing both tow_truck and both picks the tow truck marker, and
                        // drunk, speed and parking are tested before plain police.
                        if(tagType.contains("accident")) {
                            if (tagType.contains("tow_truck")) {
                                tempMarkerOption = outer.mAccidentTowTruckMarkerOptions;
                                outer.mShoutFAB.setTag(R.drawable.routes_search);
                                outer.mShoutFAB.setImageResource(R.drawable.routes_search);
                                outer.mLatLngShoutReport = outer.selLatLng;
                            }
                            else if (tagType.contains("ambulance")) {
                                tempMarkerOption = outer.mAccidentAmbulanceMarkerOptions;
                                outer.mShoutFAB.setTag(R.drawable.routes_search);
                                outer.mShoutFAB.setImageResource(R.drawable.routes_search);
                                outer.mLatLngShoutReport = outer.selLatLng;
                            }
                            else if (tagType.contains("both")) {
                                tempMarkerOption = outer.mAccidentBothMarkerOptions;
                                outer.mShoutFAB.setTag(R.drawable.routes_search);
                                outer.mShoutFAB.setImageResource(R.drawable.routes_search);
                                outer.mLatLngShoutReport = outer.selLatLng;
                            }
                            else {
                                tempMarkerOption = outer.mAccidentMarkerOptions;
                                outer.mShoutFAB.setTag(R.drawable.routes_search);
                                outer.mShoutFAB.setImageResource(R.drawable.routes_search);
                                outer.mLatLngShoutReport = outer.selLatLng;
                            }
                        }

                        else if(tagType.contains("breakdown")) {
                            if (tagType.contains("tow_truck")) {
                                tempMarkerOption = outer.mBreakdownTowTruckMarkerOptions;
                                outer.mShoutFAB.setTag(R.drawable.routes_search);
                                outer.mShoutFAB.setImageResource(R.drawable.routes_search);
                                outer.mLatLngShoutReport = outer.selLatLng;
                            }
                            else {
                                tempMarkerOption = outer.mBreakdownMarkerOptions;
                                outer.mShoutFAB.setTag(R.drawable.routes_search);
                                outer.mShoutFAB.setImageResource(R.drawable.routes_search);
                                outer.mLatLngShoutReport = outer.selLatLng;
                            }
                        }

                        else if(tagType.contains("place")) {
                            // A place tag reaches this branch only when it contains neither
                            // accident nor breakdown.
                            tempMarkerOption = outer.mShoutWordPlaceMarkerOptions;
                            outer.mShoutFAB.setTag(R.drawable.routes_search);
                            outer.mShoutFAB.setImageResource(R.drawable.routes_search);
                            outer.mLatLngShoutReport = outer.selLatLng;
                        }

                        else if (tagType.contains("drunk")) tempMarkerOption = outer.mPoliceDrunkMarkerOptions;
                        else if (tagType.contains("speed")) tempMarkerOption = outer.mPoliceSpeedMarkerOptions;
                        else if (tagType.contains("parking")) tempMarkerOption = outer.mPoliceParkingMarkerOptions;
                        else if (tagType.contains("police")) tempMarkerOption = outer.mPoliceMarkerOptions;

                        else if(tagType.contains("hazard")) {
                            // Hazard subtypes are tested in order, e.g. report_hazard_fog picks
                            // the fog marker; a hazard tag naming none of the listed subtypes gets
                            // the generic hazard marker.
                            if (tagType.contains("construction")) tempMarkerOption = outer.mHazardConstructionMarkerOptions;
                            else if (tagType.contains("slippery")) tempMarkerOption = outer.mHazardSlipperyMarkerOptions;
                            else if (tagType.contains("rockfall")) tempMarkerOption = outer.mHazardRockfallMarkerOptions;
                            else if (tagType.contains("pothole")) tempMarkerOption = outer.mHazardPotholeMarkerOptions;
                            else if (tagType.contains("weather")) tempMarkerOption = outer.mHazardWeatherMarkerOptions;
                            else if (tagType.contains("flood")) tempMarkerOption = outer.mHazardFloodMarkerOptions;
                            else if (tagType.contains("object")) tempMarkerOption = outer.mHazardObjectMarkerOptions;
                            else if (tagType.contains("fog")) tempMarkerOption = outer.mHazardFogMarkerOptions;
                            else if (tagType.contains("rain")) tempMarkerOption = outer.mHazardRainMarkerOptions;
                            else if (tagType.contains("snow")) tempMarkerOption = outer.mHazardSnowMarkerOptions;
                            else if (tagType.contains("road_closed")) tempMarkerOption = outer.mHazardRoadClosedMarkerOptions;
                            else tempMarkerOption = outer.mHazardMarkerOptions;
                        }

                        else if(tagType.contains("traffic")) {
                            // A traffic tag naming none of smooth, slow, heavy or jam falls back
                            // to the smooth marker, not the red one.
                            if (tagType.contains("smooth")) tempMarkerOption = outer.mTrafficSmoothMarkerOptions;
                            else if (tagType.contains("slow")) tempMarkerOption = outer.mTrafficSlowMarkerOptions;
                            else if (tagType.contains("heavy")) tempMarkerOption = outer.mTrafficHeavyMarkerOptions;
                            else if (tagType.contains("jam")) tempMarkerOption = outer.mTrafficJamMarkerOptions;
                            else tempMarkerOption = outer.mTrafficSmoothMarkerOptions;
                        }
                        else tempMarkerOption = outer.mRedMarkerOptions;
                    }
                    else tempMarkerOption = outer.mRedMarkerOptions;
                }
                else tempMarkerOption = outer.mRedMarkerOptions;

                // The shared preset gets the new position right before addMarker; the returned
                // marker becomes mCurrSelMarker and is removed on the next map event.
                tempMarkerOption.position(outer.selLatLng);
                outer.mCurrSelMarker = outer.mGoogleMap.addMarker(tempMarkerOption);

                // Unlike new arrivals, the camera here uses the location's own scaled zoom.
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(outer.selLatLng).bearing(0).tilt(GoogleMapClient.clickCount_mapTiltValue).zoom(zoomLvl)
                        .build();
                outer.mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 800, null);
                // TextBlockCameraIdleListener replaces any earlier idle listener and receives the
                // target position, the row's views and the scaled zoom.
                outer.mGoogleMap.setOnCameraIdleListener(new TextBlockCameraIdleListener(this,
                        cameraPosition, img_author_photo, text_shout_text, zoomLvl));
            }
        }
    }

    @Override
    public void shoutWordTranslateClicked(int position_post, TextView text_shout_text, ImageView img_author_photo,
                                          UsersShoutWordListAdapter.ShoutWordLocation location, String tagType) {
        // Mirrors shoutWordTextBlockClicked, except that a report or place tag always costs one
        // point, whatever the tap-cost setting, and the idle listener is
        // TranslateCameraIdleListener.
        outer.mShoutFAB.setTag(R.drawable.shout_man);
        outer.mShoutFAB.setImageResource(R.drawable.shout_man);
        outer.mLatLngShoutReport = null;
        if (location != null) {
            String loc_code = location.getCountryCode();
            GeoPoint geoPoint = location.getPosition();
            float zoomLvl = location.getZoomLevel();
            // Same scaling as in shoutWordTextBlockClicked: a stored 120 becomes map zoom 12.0.
            zoomLvl = zoomLvl/10f;

            if (geoPoint != null) {
                double lat = geoPoint.getLatitude();
                double lng = geoPoint.getLongitude();

                // As in shoutWordTextBlockClicked, these removals happen before the point check
                // below.
                if(outer.mCurrSelMarker != null) outer.mCurrSelMarker.remove(); // remove previous non-default markers
                if(outer.mCamActionMarker != null) outer.mCamActionMarker.remove(); // remove previous camera action markers
                outer.selLatLng = new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude());

                MarkerOptions tempMarkerOption;
                if (tagType != null) {
                    if (tagType.contains("report") || tagType.contains("place")) {
                        // With zero or fewer points, the reward icon is clicked silently with a
                        // cost of 1 and the camera does not move, although the previous markers
                        // are already gone.
                        if(MainActivity.mFBUserCurrPoint <= 0) {
                            outer.mPRDMan.mNoMedalPrefixAddFlag = true;
                            outer.mPRDMan.mNoMedalPrefixCost = 1;
                            outer.mPRDMan.mNavRewardIconBlock.setSoundEffectsEnabled(false);
                            outer.mPRDMan.mNavRewardIconBlock.performClick();
                            outer.mPRDMan.mNavRewardIconBlock.setSoundEffectsEnabled(true);
                            return;
                        }
                        // One point is deducted per translate tap on a report or place item,
                        // before the marker is chosen.
                        MainActivity.mFBUserProfileMan.userPointDown(-1);

                        // Marker choice and floating button changes follow the same substring
                        // order as in shoutWordTextBlockClicked, so the same tag yields the same
                        // marker on either tap.
                        if(tagType.contains("accident")) {
                            if (tagType.contains("tow_truck")) {
                                tempMarkerOption = outer.mAccidentTowTruckMarkerOptions;
                                outer.mShoutFAB.setTag(R.drawable.routes_search);
                                outer.mShoutFAB.setImageResource(R.drawable.routes_search);
                                outer.mLatLngShoutReport = outer.selLatLng;
                            }
                            else if (tagType.contains("ambulance")) {
                                tempMarkerOption = outer.mAccidentAmbulanceMarkerOptions;
                                outer.mShoutFAB.setTag(R.drawable.routes_search);
                                outer.mShoutFAB.setImageResource(R.drawable.routes_search);
                                outer.mLatLngShoutReport = outer.selLatLng;
                            }
                            else if (tagType.contains("both")) {
                                tempMarkerOption = outer.mAccidentBothMarkerOptions;
                                outer.mShoutFAB.setTag(R.drawable.routes_search);
                                outer.mShoutFAB.setImageResource(R.drawable.routes_search);
                                outer.mLatLngShoutReport = outer.selLatLng;
                            }
                            else {
                                tempMarkerOption = outer.mAccidentMarkerOptions;
                                outer.mShoutFAB.setTag(R.drawable.routes_search);
                                outer.mShoutFAB.setImageResource(R.drawable.routes_search);
                                outer.mLatLngShoutReport = outer.selLatLng;
                            }
                        }

                        else if(tagType.contains("breakdown")) {
                            if (tagType.contains("tow_truck")) {
                                tempMarkerOption = outer.mBreakdownTowTruckMarkerOptions;
                                outer.mShoutFAB.setTag(R.drawable.routes_search);
                                outer.mShoutFAB.setImageResource(R.drawable.routes_search);
                                outer.mLatLngShoutReport = outer.selLatLng;
                            }
                            else {
                                tempMarkerOption = outer.mBreakdownMarkerOptions;
                                outer.mShoutFAB.setTag(R.drawable.routes_search);
                                outer.mShoutFAB.setImageResource(R.drawable.routes_search);
                                outer.mLatLngShoutReport = outer.selLatLng;
                            }
                        }

                        else if(tagType.contains("place")) {
                            tempMarkerOption = outer.mShoutWordPlaceMarkerOptions;
                            outer.mShoutFAB.setTag(R.drawable.routes_search);
                            outer.mShoutFAB.setImageResource(R.drawable.routes_search);
                            outer.mLatLngShoutReport = outer.selLatLng;
                        }

                        else if (tagType.contains("drunk")) tempMarkerOption = outer.mPoliceDrunkMarkerOptions;
                        else if (tagType.contains("speed")) tempMarkerOption = outer.mPoliceSpeedMarkerOptions;
                        else if (tagType.contains("parking")) tempMarkerOption = outer.mPoliceParkingMarkerOptions;
                        else if (tagType.contains("police")) tempMarkerOption = outer.mPoliceMarkerOptions;

                        else if(tagType.contains("hazard")) {
                            // The first listed hazard subtype found in the tag decides the marker,
                            // e.g. report_hazard_snow picks the snow marker; anything else gets
                            // the generic hazard marker.
                            if (tagType.contains("construction")) tempMarkerOption = outer.mHazardConstructionMarkerOptions;
                            else if (tagType.contains("slippery")) tempMarkerOption = outer.mHazardSlipperyMarkerOptions;
                            else if (tagType.contains("rockfall")) tempMarkerOption = outer.mHazardRockfallMarkerOptions;
                            else if (tagType.contains("pothole")) tempMarkerOption = outer.mHazardPotholeMarkerOptions;
                            else if (tagType.contains("weather")) tempMarkerOption = outer.mHazardWeatherMarkerOptions;
                            else if (tagType.contains("flood")) tempMarkerOption = outer.mHazardFloodMarkerOptions;
                            else if (tagType.contains("object")) tempMarkerOption = outer.mHazardObjectMarkerOptions;
                            else if (tagType.contains("fog")) tempMarkerOption = outer.mHazardFogMarkerOptions;
                            else if (tagType.contains("rain")) tempMarkerOption = outer.mHazardRainMarkerOptions;
                            else if (tagType.contains("snow")) tempMarkerOption = outer.mHazardSnowMarkerOptions;
                            else if (tagType.contains("road_closed")) tempMarkerOption = outer.mHazardRoadClosedMarkerOptions;
                            else tempMarkerOption = outer.mHazardMarkerOptions;
                        }

                        else if(tagType.contains("traffic")) {
                            // Traffic tags naming no listed level fall back to the smooth marker.
                            if (tagType.contains("smooth")) tempMarkerOption = outer.mTrafficSmoothMarkerOptions;
                            else if (tagType.contains("slow")) tempMarkerOption = outer.mTrafficSlowMarkerOptions;
                            else if (tagType.contains("heavy")) tempMarkerOption = outer.mTrafficHeavyMarkerOptions;
                            else if (tagType.contains("jam")) tempMarkerOption = outer.mTrafficJamMarkerOptions;
                            else tempMarkerOption = outer.mTrafficSmoothMarkerOptions;
                        }
                        else tempMarkerOption = outer.mRedMarkerOptions;
                    }
                    else tempMarkerOption = outer.mRedMarkerOptions;
                }
                else tempMarkerOption = outer.mRedMarkerOptions;

                // The position is set on the shared preset just before it is used so the marker
                // lands at selLatLng.
                tempMarkerOption.position(outer.selLatLng);
                outer.mCurrSelMarker = outer.mGoogleMap.addMarker(tempMarkerOption);

                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(outer.selLatLng).bearing(0).tilt(GoogleMapClient.clickCount_mapTiltValue).zoom(zoomLvl)
                        .build();
                outer.mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 800, null);
                // TranslateCameraIdleListener takes the text view before the photo view, the
                // reverse of the order used by the other idle listeners in this class.
                outer.mGoogleMap.setOnCameraIdleListener(new TranslateCameraIdleListener(this,
                        cameraPosition, text_shout_text, img_author_photo, zoomLvl));
            }
        }
    }
}

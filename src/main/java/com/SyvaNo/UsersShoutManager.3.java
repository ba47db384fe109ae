package com.SyvaNo;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.firebase.firestore.GeoPoint;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Manages the shout screen's map markers, path-review chart and overlays, the no-post notice, the
 * bell icon and player references; clicks are routed to this class as the listener.
 */
public class UsersShoutManager implements View.OnClickListener {
    private static ImageView mShoutBellIcon;
    protected UsersShoutPostPageAdapter mShoutPostPageAdapter;
    protected UsersShoutWordListAdapter mShoutWordListAdapter;
    protected YouTubePlayer mYoutubeNewPlayer;
    protected com.google.android.youtube.player.YouTubePlayer mYoutubePlayer;
    protected YouTubePlayerTracker mYoutubePlayerTracker;
    protected YouTubePlayerListener mYoutubePlayerListener;
    protected View mChartView;
    protected LineChart mLineChart;
    final Context mContext;
    final GoogleMap mGoogleMap;
    final RelativeLayout mChartShowButtonBlock;
    final RelativeLayout mMovingMapSelButtonBlock;
    final RouteLocationManager mRouteLocationManager;
    final MarkerOptions mBlueMarkerOptions;
    final ArrayList<Marker> mMarkerArray;
    ArrayList<Polyline> mPolylines;
    Marker mCurrSelMarker;
    Marker mCamActionMarker;
    RecyclerView mShoutPostLinearRV;
    private ViewGroup mViewGroup;
    private RelativeLayout mShoutNoPostBlock;
    private TextView mNoPostTextView_1;
    private TextView mNoPostTextView_2;

    interface ShoutLayoutListener {
        void shoutLayoutAndCamActionFinished();
    }

    private void checkAndSetNoPostIconAndText(int queryIndex) {
        if (mShoutPostLinearRV == null) return;

        // The count is read 888 ms after the call, so it reflects the adapter at that moment. A
        // null adapter hides the block.
        mShoutPostLinearRV.postDelayed(new Runnable() {
            public void run() {
                if (mShoutPostPageAdapter != null && mShoutPostPageAdapter.getItemCount() == 0) {
                    // For a queryIndex other than 2, 3 or 4 the texts keep their previous values,
                    // but the block is still shown.
                    switch (queryIndex) {
                        case 4: {
                            mNoPostTextView_1.setText(mContext.getResources().getString(R.string.no_country_post_yet));
                            mNoPostTextView_2.setText(mContext.getResources().getString(R.string.country_post_encourage));
                            break;
                        }
                        case 2: {
                            mNoPostTextView_1.setText(mContext.getResources().getString(R.string.no_my_post_yet));
                            mNoPostTextView_2.setText(mContext.getResources().getString(R.string.my_post_encourage));
                            break;
                        }
                        case 3: {
                            mNoPostTextView_1.setText(mContext.getResources().getString(R.string.no_my_comment_yet));
                            mNoPostTextView_2.setText(mContext.getResources().getString(R.string.my_comment_encourage));
                            break;
                        }
                    }//switch
                    mShoutNoPostBlock.setVisibility(View.VISIBLE);
                } else {
                    mShoutNoPostBlock.setVisibility(View.INVISIBLE);
                }
            }
        }, 888);
    }

    /**
     * Does nothing unless the reaction-push flag is set and a bell icon exists; the saved push
     * list is refreshed before the tag check.
     */
    protected static void checkAndSetSwingBellIcon(final Context context, boolean isNewReactionPushFound) {
        if (!ImageButtonClickListener.clickCount_shoutNewReactionPushArrived || mShoutBellIcon == null) return;

        if (isNewReactionPushFound) {
            setupSavedReactionPushList();
        }

        // Only an icon tagged "NoSwing" starts the swing; the tag becomes "Swing", so later calls
        // return here until the tag is set back elsewhere.
        if (!mShoutBellIcon.getTag().equals("NoSwing")) return;

        // The icon update is posted to the main looper, so this static method may be called off
        // the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mShoutBellIcon.setImageResource(R.drawable.notification_push_bell);

                mShoutBellIcon.setTag("Swing");
                Animation swingAnimation = AnimationUtils.loadAnimation(context, R.anim.swing);
                mShoutBellIcon.startAnimation(swingAnimation);
            }
        });
    }

    private void clearChartRes(String fromWhere) {
        if (mLineChart != null) {
            mLineChart.clear();
        }
        if (mViewGroup == null || mChartView == null) return;

        // With "clear_chart_res" the removal is queued on the chart view's message queue and reads
        // the fields when it runs; any other value removes the view at once. Both paths null the
        // two fields, so a repeat call returns at the check above.
        if (fromWhere.equals("clear_chart_res")) {
            mChartView.post(new Runnable() {
                public void run() {
                    mViewGroup.removeView(mChartView);
                    mChartView = null;
                    mViewGroup = null;
                }
            });
        } else {
            mViewGroup.removeView(mChartView);
            mChartView = null;
            mViewGroup = null;
        }
    }

    final void clearMarkersAndPlaceMarkers(String displayMode) {
        clearShoutMarkers();
        // Any other display mode only clears the markers.
        if (displayMode.equals("global_life")) {
            // Place a blue marker at each post location.
            for (UsersShoutPostPageAdapter.PostLocation postLocation : mShoutPostPageAdapter.mPostLocList) {
                GeoPoint postGeopoint = postLocation.getPosition();
                if (postGeopoint != null) {
                    LatLng postLoc = new LatLng(postGeopoint.getLatitude(), postGeopoint.getLongitude());
                    // One shared MarkerOptions is repositioned for each entry; every marker takes
                    // the position set just before addMarker. Entries with a null GeoPoint get no
                    // marker.
                    mBlueMarkerOptions.position(postLoc);

                    Marker marker = mGoogleMap.addMarker(mBlueMarkerOptions);
                    mMarkerArray.add(marker);
                }
            }
        } else if (displayMode.equals("shout_word")) {
            // Place a blue marker at each shout word location.
            for (UsersShoutWordListAdapter.SingleShoutWord singleShoutWord : mShoutWordListAdapter.mShoutWordList) {
                GeoPoint shoutWordGP = singleShoutWord.getShoutWordLoc().getPosition();
                if (shoutWordGP != null) {
                    LatLng shoutWordLL = new LatLng(shoutWordGP.getLatitude(), shoutWordGP.getLongitude());
                    mBlueMarkerOptions.position(shoutWordLL);
                    Marker marker = mGoogleMap.addMarker(mBlueMarkerOptions);
                    mMarkerArray.add(marker);
                }
            }
        }//end of ~else if (displayMode.equals("shout_word"))
    }

    final void clearPathReviewRes() {
        clearChartRes("clear_chart_res"); // Chart view removal is posted to the view and done later.

        mChartShowButtonBlock.setVisibility(View.GONE);
        mMovingMapSelButtonBlock.setVisibility(View.GONE);
        GoogleMapClient.mShoutMapZoomOutBlock.setVisibility(View.GONE);

        if (mPolylines != null) {
            for (Polyline polyline : mPolylines) {
                polyline.remove();
            }
        }

        // Reset the drive mode and camera settings to their defaults.
        DriveModeManager.mCurrentDriveMode = DriveModeManager.CURR_DRIVE_MODE.FREE_RUN_MODE;
        DriveModeManager.MIN_SPEED_FOR_CAMERA_ACTION = 2.14f;
        DriveModeManager.CAM_ANIM_EFFECT_PLUS_MODE_TIME = 200.0;
        // A copy is taken so later edits to GMAP_ZOOM_FACTOR do not change DEFAULT_ZOOM_FACTOR.
        DriveModeManager.GMAP_ZOOM_FACTOR = Arrays.copyOf(DriveModeManager.DEFAULT_ZOOM_FACTOR, DriveModeManager.DEFAULT_ZOOM_FACTOR.length);
        // Padding follows the orientation at the time of the call.
        DriveModeManager.mPadPoint = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT?
                DriveModeManager.mPortraitPadPoint : DriveModeManager.mLandscapePadPoint;
        LatLng location = new LatLng(GoogleMapClient.getLocation().getLatitude(), GoogleMapClient.getLocation().getLongitude());
        // The start marker is reset to the current location and then hidden together with the
        // destination marker; only the drive marker stays visible.
        mRouteLocationManager.mStart.setRouteLocation(location, "Start", "You are here.", R.mipmap.gmap_location_start, 12f);
        mRouteLocationManager.mStart.mMarker.setVisible(false);
        mRouteLocationManager.mDestination.mMarker.setVisible(false);
        if (DriveModeManager.mCurrDriveMarker != null)
            DriveModeManager.mCurrDriveMarker.setVisible(true);
    }

    final void clearShoutMarkers() {
        // The camera-move listener is detached before the markers go away.
        mGoogleMap.setOnCameraMoveListener(null);
        if (mCurrSelMarker != null) {
            mCurrSelMarker.remove();
        }
        if (mCamActionMarker != null) {
            mCamActionMarker.remove();
        }

        if (mMarkerArray != null) {
            for (Marker marker : mMarkerArray) {
                marker.remove();
            }
            // The list is final, so it is emptied in place rather than replaced.
            mMarkerArray.clear();
        }
    }

    private void clearYoutubeVideoAndPathReviewResources() {
        // The adapter releases its video resources before the player references here are dropped.
        if (mShoutPostPageAdapter != null) {
            mShoutPostPageAdapter.clearYoutubeVideoResources();
        }
        clearPathReviewRes();
        mYoutubeNewPlayer = null;
        mYoutubePlayerTracker = null;
        mYoutubePlayerListener = null;
        mYoutubePlayer = null;
    }

    private String countryCodeToEmoji(String countryCode) {
        // Check if the country code consists of 2 characters.
        if (countryCode.length() != 2) {
            return "";
        }

        // Ensure that both characters are letters.
        if (!Character.isAlphabetic(countryCode.codePointAt(0)) || !Character.isAlphabetic(countryCode.codePointAt(1))) {
            return "";
        }

        // Convert each letter into Regional Indicator Symbol Letter
        int flagOffset = 0x1F1E6; // The Unicode point for Regional Indicator Symbol A (🇦)
        int asciiOffset = 0x41; // The ASCII code for 'A' (65)

        // Each letter is shifted into the Regional Indicator block; for "US", 'U' (0x55) - 0x41 =
        // 20 and 0x1F1E6 + 20 = 0x1F1FA, which is outside the BMP, so toChars yields a surrogate
        // pair.
        int firstChar = Character.codePointAt(countryCode, 0) - asciiOffset + flagOffset;
        int secondChar = Character.codePointAt(countryCode, 1) - asciiOffset + flagOffset;

        // Combine these code points into a single String.
        return new String(Character.toChars(firstChar)) + new String(Character.toChars(secondChar));
    }

}//end of UsersShoutManager class

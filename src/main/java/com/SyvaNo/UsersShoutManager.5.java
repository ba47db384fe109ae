package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.firebase.ui.firestore.paging.FirestorePagingOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Binds the shout post and shout word lists to one RecyclerView and keeps the map camera and
 * markers in step with the item the user scrolls to.
 */
public class UsersShoutManager implements View.OnClickListener {

    final Context mContext;
    final Activity mActivity;
    final GoogleMap mGoogleMap;
    protected YouTubePlayerTracker mYoutubePlayerTracker;

    final SwipeRefreshLayout mShoutServicePostSheet;
    final LinearLayoutManager mShoutPostLinearLM;
    protected UsersShoutPostPageAdapter mShoutPostPageAdapter;
    protected UsersShoutWordListAdapter mShoutWordListAdapter;
    private boolean mUserGesturedScroll;

    private final MarkerOptions mCamActionMarkerOptions;
    final MarkerOptions mCamActionShoutReportMarkerOptions;
    Marker mCamActionMarker;
    Marker mCurrSelMarker;

    final ArrayList<Marker> mMarkerArray;
    private final FirebaseFirestore fbFirestoreInstance;

    final RouteLocationManager mRouteLocationManager;
    protected final PlaceRouteDriveManager mPRDMan;

    private static List<String> mSavedPushList;

    RecyclerView mShoutPostLinearRV;
    private LatLngBounds mBounds;
    private boolean mMovingMapAnimSelFlag;
    LatLng mLatLngShoutReport;

    LatLng selLatLng;

    private Point mPathReviewMarkerPadPoint;
    protected FloatingActionButton mShoutFAB;

    interface ShoutLayoutListener {
        void shoutLayoutAndCamActionFinished();
    }

    /**
     * Stops the previous paging adapter before replacing it, so only one adapter keeps listening
     * to Firestore.
     */
    private void setupFirestoreQueryAndPageAdapter() {
        if (mShoutPostPageAdapter != null)
            mShoutPostPageAdapter.stopListening();

        // Reloads the saved push list before the adapter is built, so new pages are bound against
        // the current saved list.
        setupSavedReactionPushList();
        Query query = fbFirestoreInstance.collection("GR_shout_posts")
                .orderBy("createdDate", Query.Direction.DESCENDING);

        // No placeholders; pages of 4 with a prefetch distance of 8 fetch two pages ahead, and at
        // most 22 items stay loaded at once.
        PagedList.Config config = new PagedList.Config.Builder().setEnablePlaceholders(false)
                .setInitialLoadSizeHint(ImageButtonClickListener.clickCount_shoutPostQueryLimit)
                .setPrefetchDistance(8)
                .setPageSize(4)
                .setMaxSize(22)
                .build();

        FirestorePagingOptions<UsersShoutPostPageAdapter.SinglePost> options = new FirestorePagingOptions.Builder<UsersShoutPostPageAdapter.SinglePost>()
                .setQuery(query, config, UsersShoutPostPageAdapter.SinglePost.class)
                .build();

        mShoutPostPageAdapter = new UsersShoutPostPageAdapter(mActivity, mContext, mPRDMan, options, mShoutServicePostSheet, new ShoutPostPageHandler(this));
        if (mShoutPostLinearRV != null) {
            mShoutPostLinearRV.setAdapter(mShoutPostPageAdapter);
            mShoutPostPageAdapter.startListening();
            mShoutPostLinearRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        // Remove the camera action marker once the user starts scrolling
                        if (mCamActionMarker != null) mCamActionMarker.remove();
                    } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        // Settling. Do nothing
                    } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // While a YouTube video is playing, an idle scroll leaves the camera and
                        // markers untouched.
                        if (mYoutubePlayerTracker != null) {
                            if (mYoutubePlayerTracker.getState().equals(PlayerConstants.PlayerState.PLAYING))
                                return;
                        }

                        // Cancels the pending drive marker runnable so it cannot move the camera
                        // during the shout camera animation.
                        DriveModeManager.resetHandlerRunFlag();
                        if (DriveModeManager.mMarkerRunnable != null) {
                            DriveModeManager.mMarkerHandler.removeCallbacks(DriveModeManager.mMarkerRunnable);
                        }
                        mShoutPostLinearLM.findFirstVisibleItemPosition();
                        int firstCompletelyVisibleItemPosition = mShoutPostLinearLM.findFirstCompletelyVisibleItemPosition();
                        int lastCompletelyVisibleItemPosition = mShoutPostLinearLM.findLastCompletelyVisibleItemPosition();
                        int lastVisibleItemPosition = mShoutPostLinearLM.findLastVisibleItemPosition();

                        // The find methods return -1 when nothing matches. The order tried is
                        // first fully visible, then last fully visible, then last partly visible,
                        // then 0.
                        final int finalSelectedItem;
                        if (firstCompletelyVisibleItemPosition > -1) {
                            finalSelectedItem = firstCompletelyVisibleItemPosition;
                        } else {
                            if (lastCompletelyVisibleItemPosition > -1) {
                                finalSelectedItem = lastCompletelyVisibleItemPosition;
                            } else {
                                finalSelectedItem = Math.max(lastVisibleItemPosition, 0);
                            }
                        }

                        // Markers are rebuilt on every idle scroll, before the marker for the
                        // selected item is looked up.
                        clearMarkersAndPlaceMarkers("global_life");
                        mShoutPostPageAdapter.notifyItemChanged(finalSelectedItem, "map_cam_action");

                        // The modulo maps the adapter position into the marker list, so position 5
                        // with 4 markers gives marker 1. With no markers, the camera targets the
                        // device location.
                        selLatLng = !mMarkerArray.isEmpty () ? mMarkerArray.get (finalSelectedItem % mMarkerArray.size ()).getPosition () :
                                new LatLng(GoogleMapClient.getLocation().getLatitude(), GoogleMapClient.getLocation().getLongitude());

                        final CameraPosition camPosition = new CameraPosition.Builder()
                                .target(selLatLng)
                                .bearing(0.0f)
                                .tilt(GoogleMapClient.clickCount_mapTiltValue)
                                .zoom(3f)
                                .build();
                        // Two-stage move: an 800 ms animation, then a 400 ms repeat to the same
                        // position once the camera goes idle.
                        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 800, null);

                        mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                            @Override
                            public void onCameraIdle() {
                                // Clears itself first, so the idle event from the second animation
                                // does not start the listener again.
                                mGoogleMap.setOnCameraIdleListener(null);
                                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 400, null);
                                mCamActionMarkerOptions.position(selLatLng);
                                // The camera action marker is only added after the camera has
                                // settled.
                                mCamActionMarker = mGoogleMap.addMarker(mCamActionMarkerOptions);

                            }
                        });

                    }
                }
            });
        }
    }

    private void setupFirestoreQueryAndRecyclerAdapterForWords() {
        if (mShoutWordListAdapter != null)
            mShoutWordListAdapter.stopListening();

        // The default of 0 means nothing has been saved yet, and every word created after 2
        // seconds past the epoch matches.
        long lastUpdatedDateStamp = SharedPreference.readLong(SharedPreference.SHOUT_WORD_SAVED_LAST_DATE, 0, 1);
        // The filter is strictly greater than. A saved stamp of 1,000,000 ms returns only words
        // created after 1,002,000 ms.
        Date updatedDate = new Date(lastUpdatedDateStamp + 2000); // Add 2 sec to last timestamp...
        // Firestore needs the first orderBy on the same field as the inequality filter, which is
        // createdDate here.
        Query query = fbFirestoreInstance.collection("GR_shout_words")
                .orderBy("createdDate", Query.Direction.DESCENDING)
                .whereGreaterThan("createdDate", updatedDate)
                .limit(ImageButtonClickListener.clickCount_shoutWordQueryLimit);

        FirestoreRecyclerOptions<UsersShoutWordListAdapter.SingleShoutWord> options = new FirestoreRecyclerOptions.Builder<UsersShoutWordListAdapter.SingleShoutWord>()
                .setQuery(query, UsersShoutWordListAdapter.SingleShoutWord.class)
                .build();

        mShoutWordListAdapter = new UsersShoutWordListAdapter(mActivity, mContext, options, new ShoutWordEventHandler(this));
        if (mShoutPostLinearRV != null) {
            mShoutPostLinearRV.setAdapter(mShoutWordListAdapter);
            mShoutWordListAdapter.startListening();
            mShoutPostLinearRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        // Pause camera action and removes marker on map once user scroll the page..
                        if (mCamActionMarker != null) mCamActionMarker.remove();
                        // Marks the scroll as user-driven. Idle events after programmatic scrolls
                        // are ignored below.
                        mUserGesturedScroll = true;
                    } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        // Settling. Do Nothing
                    } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (!(mUserGesturedScroll)) return;
                        mUserGesturedScroll = false;
                        // The tag is set to the same drawable as the image so the current icon can
                        // be read back from the tag.
                        mShoutFAB.setTag(R.drawable.shout_man);
                        mShoutFAB.setImageResource(R.drawable.shout_man);
                        mLatLngShoutReport = null;

                        mShoutPostLinearLM.findFirstVisibleItemPosition();
                        int firstCompletelyVisibleItemPosition = mShoutPostLinearLM.findFirstCompletelyVisibleItemPosition();
                        int lastCompletelyVisibleItemPosition = mShoutPostLinearLM.findLastCompletelyVisibleItemPosition();
                        int lastVisibleItemPosition = mShoutPostLinearLM.findLastVisibleItemPosition();

                        int mostVisibleItemPos = 0; // first VisibleItemPosition that is not GONE..

                        if (firstCompletelyVisibleItemPosition > -1) {
                            mostVisibleItemPos = firstCompletelyVisibleItemPosition;
                        } else {
                            if (lastCompletelyVisibleItemPosition > -1) {
                                mostVisibleItemPos = lastCompletelyVisibleItemPosition;
                            } else {
                                mostVisibleItemPos = Math.max(lastVisibleItemPosition, 0);
                            }
                        }

                        // Skips rows whose view is GONE, up to the last fully visible row. If
                        // every row is skipped, the position ends at one past that row. If no row
                        // is fully visible, the loop does not run.
                        for (; mostVisibleItemPos <= lastCompletelyVisibleItemPosition; mostVisibleItemPos++) {
                            View view = mShoutPostLinearLM.findViewByPosition(mostVisibleItemPos);
                            if (view != null && view.getVisibility() != View.GONE) {
                                break;
                            }
                        }
                        final int finalSelectedItem = mostVisibleItemPos;

                        // Markers are rebuilt only when the adapter has flagged a data change. The
                        // flag is cleared here so the next idle scroll reuses the markers.
                        if (mShoutWordListAdapter.mShoutWordListDataSetChangedFlag) {
                            clearMarkersAndPlaceMarkers("shout_word");
                            mShoutWordListAdapter.mShoutWordListDataSetChangedFlag = false;
                        }

                        // Both the selection marker and the camera action marker go before a new
                        // camera action marker is placed.
                        if (mCurrSelMarker != null) {
                            mCurrSelMarker.remove();
                        }
                        if (mCamActionMarker != null) {
                            mCamActionMarker.remove();
                        }

                        mShoutWordListAdapter.notifyItemChanged(finalSelectedItem, "map_cam_action");

                        selLatLng = !mMarkerArray.isEmpty () ? mMarkerArray.get (finalSelectedItem % mMarkerArray.size ()).getPosition () :
                                new LatLng(GoogleMapClient.getLocation().getLatitude(), GoogleMapClient.getLocation().getLongitude());

                        final CameraPosition camPosition = new CameraPosition.Builder()
                                .target(selLatLng)
                                .bearing(0.0f)
                                .tilt(GoogleMapClient.clickCount_mapTiltValue)
                                .zoom(3f)
                                .build();
                        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 800, null);

                        mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                            @Override
                            public void onCameraIdle() {
                                mGoogleMap.setOnCameraIdleListener(null);
                                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 400, null);
                                // Any exception while reading the selected item leaves no camera
                                // action marker on the map.
                                try {
                                    String shoutWordType = mShoutWordListAdapter.getItem(finalSelectedItem).getShoutWordType();
                                    if (shoutWordType != null) {
                                        // Report and place words use the report marker. The return
                                        // stops the default marker from being added as well.
                                        if (shoutWordType.contains("report") || shoutWordType.contains("place")) {
                                            // if in shoutReport or shoutPlace.. change to shoutReport marker
                                            mCamActionShoutReportMarkerOptions.position(selLatLng);
                                            mCamActionMarker = mGoogleMap.addMarker(mCamActionShoutReportMarkerOptions);
                                            return;
                                        }
                                    }

                                    mCamActionMarkerOptions.position(selLatLng);
                                    mCamActionMarker = mGoogleMap.addMarker(mCamActionMarkerOptions);

                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                }
            });

        } else { MainActivity.nowSlideInFlag = false; }
    }

    /**
     * Always switches the drive mode to path review. Only "moving_map" and "bound_map" move the
     * camera, and reviewType must not be null.
     */
    final void setupPathReviewMarkerAnim(String reviewType) {
        DriveModeManager.mCurrentDriveMode = DriveModeManager.CURR_DRIVE_MODE.PATH_REVIEW_DRIVING_MODE;
        if (reviewType.equals("moving_map")) {
            DriveModeManager.resetHandlerRunFlag();
            if (DriveModeManager.mMarkerRunnable != null) {
                DriveModeManager.mMarkerHandler.removeCallbacks(DriveModeManager.mMarkerRunnable);
            }
            // The camera speed threshold is 2.14 for the moving map and 20 for the bound map.
            DriveModeManager.MIN_SPEED_FOR_CAMERA_ACTION = 2.14f;
            // A copy, so later changes to GMAP_ZOOM_FACTOR do not alter PATH_REVIEW_ZOOM_FACTOR.
            DriveModeManager.GMAP_ZOOM_FACTOR = Arrays.copyOf(DrivePathInfoManager.PATH_REVIEW_ZOOM_FACTOR, DrivePathInfoManager.PATH_REVIEW_ZOOM_FACTOR.length);
            DriveModeManager.mPadPoint = mPathReviewMarkerPadPoint;
            // Needs mCurrDriveMarker to be non-null. The camera follows its position and rotation
            // at the first review zoom level.
            final CameraPosition camPosition = new CameraPosition.Builder()
                    .target(DriveModeManager.mCurrDriveMarker.getPosition())
                    .bearing(DriveModeManager.mCurrDriveMarker.getRotation())
                    .tilt(GoogleMapClient.clickCount_mapTiltValue)
                    .zoom(DrivePathInfoManager.PATH_REVIEW_ZOOM_FACTOR[0])
                    .build();

            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 600, null);
            // Same two-stage move, 600 ms then 800 ms, and the listener removes itself before
            // repeating.
            mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    mGoogleMap.setOnCameraIdleListener(null);
                    mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 800, null);
                }
            });
            mMovingMapAnimSelFlag = true;
        } else if (reviewType.equals("bound_map")) {
            mMovingMapAnimSelFlag = false;

            DriveModeManager.resetHandlerRunFlag();
            if (DriveModeManager.mMarkerRunnable != null) {
                DriveModeManager.mMarkerHandler.removeCallbacks(DriveModeManager.mMarkerRunnable);
            }
            DriveModeManager.MIN_SPEED_FOR_CAMERA_ACTION = 20f;

            // Without bounds, "bound_map" leaves the camera where it is. Padding 0 fits the bounds
            // edge to edge.
            if (mBounds != null) {
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mBounds, 0), 600, null);
                mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        mGoogleMap.setOnCameraIdleListener(null);
                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mBounds, 0), 800, null);
                    }
                });
            }
        }
    }

    /**
     * "empty" is the marker for nothing saved, and it gives an empty list instead of parsing JSON.
     */
    private static void setupSavedReactionPushList() {
        final Type arrayListSavedType = new TypeToken<List<String>>() {
        }.getType();
        String savedPushJson = SharedPreference.read(SharedPreference.SHOUT_SAVED_PUSH_LIST, "empty");
        if (!savedPushJson.equals("empty")) {
            mSavedPushList = new Gson().fromJson(savedPushJson, arrayListSavedType);
        } else {
            mSavedPushList = new ArrayList<>();
        }
        mSavedPushList.size();
        Objects.toString(mSavedPushList);
    }

    /**
     * Hides the route markers, slides the map controls, recentres on currMyLoc at zoom 14.3, then
     * notifies the listener.
     */
    private void setupShoutDisplayLayoutAndCamAction(final LatLng currMyLoc, final ShoutLayoutListener listener) {
        mPRDMan.offBulletinBoard();

        animateHelper.SlideInOut(PlaceRouteDriveManager.mNaviHomeSearchBarBlock, true, 2, 500L); // moving search inputs
        animateHelper.SlideInOut(GoogleMapClient.mGpsSatelliteStatusIcon, true, 2, 500L);

        animateHelper.SlideInOut(GoogleMapClient.mHalfMapZoomOutButton, true, 1, 800L);
        animateHelper.SlideInOut(GoogleMapClient.mHalfMapZoomInButton, false, 1, 800L);
        animateHelper.SlideInOut(GoogleMapClient.mHalfMapMaxZoomButton, false, 1, 800L);

        if (DriveModeManager.mCurrDriveComMarker != null) {
            DriveModeManager.mCurrDriveComMarker.setVisible(false);
        }

        // The current drive marker is reused as the shout origin marker at currMyLoc.
        mPRDMan.mDriveModeManager.configMarker(DriveModeManager.mCurrDriveMarker, R.mipmap.gmap_shout_post_origin,
                currMyLoc, 17f, 17f, 0.5f, 0.5f, 15f, 1f, false, "Shout_Origin");
        if (DriveModeManager.mCurrDriveMarker != null) {
            // The rotation is reset so the origin icon is drawn upright whatever heading it had.
            DriveModeManager.mCurrDriveMarker.setRotation(0f);
        }

        mPRDMan.mRouteLocationManager.mStart.mMarker.setVisible(false);
        mPRDMan.mRouteLocationManager.mWayPoint_1.mMarker.setVisible(false);
        mPRDMan.mRouteLocationManager.mWayPoint_2.mMarker.setVisible(false);
        mPRDMan.mRouteLocationManager.mDestination.mMarker.setVisible(false);
        mPRDMan.mRouteLocationManager.mCLEngagedPosition.mMarker.setVisible(false);

        mPRDMan.RecentDestNearbyMapPadding(8, 24, 8, 2, false, new PlaceRouteDriveManager.mapPaddingFinishListener() {
            @Override
            public void mapPaddingFinished(Rect rect1, Rect inProperRect2) {
                try {
                    GoogleMapClient.coordsBound = null;
                    GoogleMapClient.camPosition = new CameraPosition.Builder()
                            .target(currMyLoc)
                            .bearing(0.0f)
                            .tilt(GoogleMapClient.clickCount_mapTiltValue)
                            .zoom(14.3f)
                            .build();

                    mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(GoogleMapClient.camPosition), 438, null);
                    // 522 ms is longer than the 438 ms camera animation, so the listener runs
                    // about 84 ms after the move ends.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.shoutLayoutAndCamActionFinished();
                        }
                    }, 522L);

                } catch (IllegalStateException e1) {
                    // If the padding or camera step throws IllegalStateException, the listener is
                    // never called and only the slide-in flag is reset.
                    MainActivity.nowSlideInFlag = false;
                }
            }
        });
    }
}

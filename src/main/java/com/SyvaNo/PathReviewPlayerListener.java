/*
 * Draws a recorded drive path on the map and builds speed chart data, driven by the state changes
 * of a YouTube player showing that drive. On PLAYING it schedules a scroll to the post. When a
 * drive path element is set, it either rebuilds the polyline, the start and destination markers,
 * the drive marker and the chart entries (after a new video was clicked), or shows again the
 * overlays already built. Almost all state is read from and written to
 * shoutPostPageHandler.usersShoutManager and to static fields of GoogleMapClient and
 * DriveModeManager. PLAYING starts the player-to-chart handler and PAUSED stops it; every other
 * callback does nothing.
 */
package com.SyvaNo;

import android.view.View;

import androidx.annotation.NonNull;

import com.github.mikephil.charting.data.Entry;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One listener is built per video item; only onStateChange has behaviour, while the other
 * overrides are empty because the interface requires them.
 */
class PathReviewPlayerListener implements YouTubePlayerListener {

final int position;
final ShoutPostPageHandler shoutPostPageHandler;
final ShoutPostPageHandler handler;
final View youtubeFragView;

/**
 * handler and shoutPostPageHandler are given the same reference, so either name reaches the same
 * page state.
 */
PathReviewPlayerListener(ShoutPostPageHandler shoutPostPageHandler, View youtubeFragView, int position) {

    this.shoutPostPageHandler = shoutPostPageHandler;
    this.handler = shoutPostPageHandler;
    this.youtubeFragView = youtubeFragView;
    this.position = position;
}


    @Override
    public void onReady(@NonNull YouTubePlayer youTubePlayer) {

    }

    @Override
    public void onError(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerError playerError) {

    }

    @Override
    public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState playerState) {

        // PAUSED is the only state that undoes what PLAYING starts; BUFFERING and unknown states
        // leave the chart handler running.
        switch (playerState) {

            case PLAYING :

                // The scroll runs 100 ms later on the list view's message queue, so it happens
                // after the current layout pass and not inside this callback.
                shoutPostPageHandler.usersShoutManager.mShoutPostLinearRV.postDelayed(new ScrollToShoutRunnable(this), 100);
                // Without a drive path element there is nothing to draw, so the review resources
                // are cleared and the rest of the PLAYING work, including the chart handler start,
                // is skipped.
                if (shoutPostPageHandler.usersShoutManager.mDrivePathElement == null ){
                    shoutPostPageHandler.usersShoutManager.clearPathReviewRes();
                } else {

                    GoogleMapClient.mShoutMapZoomOutBlock.setVisibility(View.VISIBLE);
                    GoogleMapClient.mShoutMapZoomOutBlock.postDelayed(new ShowMovingMapButtonRunnable(this), 138);

                    // The flag picks between a full rebuild and a cheap re-show. It is cleared
                    // first, so a later PLAYING after a pause takes the else branch and reuses the
                    // overlays already built.
                    if(shoutPostPageHandler.usersShoutManager.mNewVideoClickedFlag) {

                        shoutPostPageHandler.usersShoutManager.mNewVideoClickedFlag = false;

                        shoutPostPageHandler.usersShoutManager.mDepartureTimeStr = shoutPostPageHandler.usersShoutManager.mDrivePathElement.departureTime;

                        // The old polylines must be removed from the map before mPolylines is
                        // replaced; otherwise they would stay drawn with no reference left to
                        // remove them.
                        if (shoutPostPageHandler.usersShoutManager.mPolylines != null) {

                            for (Polyline line : shoutPostPageHandler.usersShoutManager.mPolylines) {

                                line.remove();
                            }
                        }

                        // The road names are copied into a new list, so later changes to
                        // mPathRoadnameList do not touch the drive path element's own list.
                        shoutPostPageHandler.usersShoutManager.mPathRoadnameList = new ArrayList<>();
                        shoutPostPageHandler.usersShoutManager.mPathRoadnameList.addAll(shoutPostPageHandler.usersShoutManager.mDrivePathElement.drivePathRoadnameList);

                        // An empty name list gets one placeholder entry, so anything reading the
                        // road names always finds at least one entry.
                        if (shoutPostPageHandler.usersShoutManager.mPathRoadnameList.isEmpty()) {

                            // Create the dummy drive path road name list.
                            String dummyName = "Golden Rooster Ver. " + ImageButtonClickListener.mVersionName + " Drowsy Driving Alert and Live Movement Mirroring Navigation. Enjoy your drive path review.";
                            shoutPostPageHandler.usersShoutManager.mPathRoadnameList.add(dummyName);
                        }

                        // The locations are also copied, then read in order for the polyline, the
                        // bounds and both chart series.
                        shoutPostPageHandler.usersShoutManager.mPathLocationList = new ArrayList<>();
                        shoutPostPageHandler.usersShoutManager.mPathLocationList.addAll(shoutPostPageHandler.usersShoutManager.mDrivePathElement.drivePathLocationList);

                        shoutPostPageHandler.usersShoutManager.mPolylines = new ArrayList<>();
                        // A dot followed by a 3 px gap, repeated along the line, gives the dotted
                        // route style.
                        List<PatternItem> PATTERN_DOTTED_LINE = Arrays.asList(new Dot(), new Gap(3));
                        PolylineOptions polylineOptions = new PolylineOptions()
                                .width(10)
                                .zIndex(5)
                                .color(shoutPostPageHandler.usersShoutManager.mContext.getResources().getColor(R.color.colorRoute_drive))
                                .startCap(new RoundCap()).endCap(new RoundCap())
                                .pattern(PATTERN_DOTTED_LINE)
                                .jointType(JointType.ROUND);

                        // A fresh bounds builder is used on each rebuild, so only the current
                        // path's points are in it.
                        shoutPostPageHandler.usersShoutManager.bounder = new LatLngBounds.Builder();

                        // Series 1 holds the average speed and series 2 the instantaneous speed.
                        // Both use getAccumTimeSec as x, so the two curves line up point for
                        // point.
                        shoutPostPageHandler.usersShoutManager.lineEntries_1 = new ArrayList<>();
                        shoutPostPageHandler.usersShoutManager.lineEntries_2 = new ArrayList<>();

                        // Build the speed chart entries in miles/hr or km/hr.
                        if (ImageButtonClickListener.clickCount_metric == 1) {

                            float velocity;
                            float minutes;

                            for (DrivePathListAdapter.PathLocation pathLocation: shoutPostPageHandler.usersShoutManager.mPathLocationList) {

                                velocity = pathLocation.getAverageSpeed(); // delta_distance/delta_time
                                // From m/s: 10 m/s times 0.0006213712 is 0.006213712 miles per
                                // second, and times 3600 is about 22.37 miles per hour.
                                velocity = velocity*(float)0.0006213712;
                                velocity = 3600*velocity; // miles/hr

                                minutes = pathLocation.getAccumTimeSec();

                                LatLng latLngPosition = pathLocation.getPosition();

                                shoutPostPageHandler.usersShoutManager.bounder.include(latLngPosition);

                                polylineOptions.add(latLngPosition);

                                shoutPostPageHandler.usersShoutManager.lineEntries_1.add(new Entry(minutes, velocity));

                                velocity = pathLocation.getSpeed();
                                velocity = velocity*(float)0.0006213712;
                                velocity = 3600*velocity; // miles/hr
                                shoutPostPageHandler.usersShoutManager.lineEntries_2.add(new Entry(minutes, velocity));
                            }
                        } else {

                            float velocity;
                            float minutes;

                            for (DrivePathListAdapter.PathLocation pathLocation: shoutPostPageHandler.usersShoutManager.mPathLocationList) {

                                velocity = pathLocation.getAverageSpeed(); // delta_distance/delta_time
                                // From m/s: 10 m/s times 3.6 is 36 km/h.
                                velocity = 3.6f*velocity; // m/s to km/hr

                                minutes = pathLocation.getAccumTimeSec();

                                LatLng latLngPosition = pathLocation.getPosition();

                                shoutPostPageHandler.usersShoutManager.bounder.include(latLngPosition);

                                polylineOptions.add(latLngPosition);

                                shoutPostPageHandler.usersShoutManager.lineEntries_1.add(new Entry(minutes, velocity));

                                velocity = pathLocation.getSpeed();
                                velocity = 3.6f*velocity; // m/s to km/hr
                                shoutPostPageHandler.usersShoutManager.lineEntries_2.add(new Entry(minutes, velocity));
                            }
                        }

                        // The single polyline for this path is kept in mPolylines, so the next
                        // rebuild can remove it and the re-show branch can make it visible.
                        shoutPostPageHandler.usersShoutManager.mPolylines.add(shoutPostPageHandler.usersShoutManager.mGoogleMap.addPolyline(polylineOptions));

                        // The start marker goes on the first location and the destination on the
                        // last. This needs a non-empty location list, since get(0) on an empty
                        // list throws IndexOutOfBoundsException. A one-point path puts both
                        // markers on the same spot.
                        shoutPostPageHandler.usersShoutManager.mRouteLocationManager.mStart.setRouteLocation(shoutPostPageHandler.usersShoutManager.mPathLocationList.get(0).getPosition(), "Start", shoutPostPageHandler.usersShoutManager.mDrivePathElement.pathTitle, R.mipmap.gmap_location_start_small, 17.0F);
                        shoutPostPageHandler.usersShoutManager.mRouteLocationManager.mDestination.setRouteLocation(shoutPostPageHandler.usersShoutManager.mPathLocationList.get(shoutPostPageHandler.usersShoutManager.mPathLocationList.size() - 1).getPosition(), "Destination", shoutPostPageHandler.usersShoutManager.mDrivePathElement.pathTitle, R.mipmap.gmap_location_destination_small, 17.0F);

                        shoutPostPageHandler.usersShoutManager.mRouteLocationManager.mStart.mMarker.setVisible(true);
                        shoutPostPageHandler.usersShoutManager.mRouteLocationManager.mDestination.mMarker.setVisible(true);

                        Marker currDriveMarker = DriveModeManager.mCurrDriveMarker;

                        // With no current drive marker, the method returns here. That also skips
                        // the camera move, clearShoutMarkers and startPlayerToChartHandler.
                        // The flag is set again, so the next PLAYING event retries the full
                        // rebuild.
                        if (currDriveMarker == null) {

                            // The toast is shown only while the activity is not finishing and a
                            // toast object exists.
                            if (!shoutPostPageHandler.usersShoutManager.mActivity.isFinishing()) {

                                if (shoutPostPageHandler.usersShoutManager.mToast != null) {

                                    shoutPostPageHandler.usersShoutManager.mToast.setText("Position fixed not done yet.");
                                    shoutPostPageHandler.usersShoutManager.mToast.show();
                                }
                            }

                            shoutPostPageHandler.usersShoutManager.mNewVideoClickedFlag = true;

                            return;
                        }

                        // The shared current drive marker is restyled as the review marker, then
                        // moved to the path's first location so playback starts from the start
                        // marker.
                        shoutPostPageHandler.usersShoutManager.mPRDMan.mDriveModeManager.configMarker(currDriveMarker, R.mipmap.driving_path_review_marker_red, null, 30.0F, 30.0F, 0.5F, 0.5F, 11.0F, 1.0F, true, "Path Review Driving Marker");

                        DriveModeManager.mCurrDriveMarker.setPosition(shoutPostPageHandler.usersShoutManager.mPathLocationList.get(0).getPosition());
                        DriveModeManager.mCurrDriveMarker.setVisible(true);

                        shoutPostPageHandler.usersShoutManager.mapPaddingAndCamAction();

                    } else {

                        // The chart slides in only when the chart button's tag shows the chart-on
                        // drawable and the chart view exists.
                        if (shoutPostPageHandler.usersShoutManager.mChartShowButtonBlock.getTag().equals(R.drawable.shout_path_review_chart_on)) {

                            if (shoutPostPageHandler.usersShoutManager.mChartView != null) {

                                // Bring up the map chart layout.
                                animateHelper.SlideInOut(shoutPostPageHandler.usersShoutManager.mChartView, true, 1, 480);
                            }
                        }

                        // Markers and polylines built by an earlier rebuild are made visible again
                        // instead of being recreated.
                        DriveModeManager.mCurrDriveMarker.setVisible(true);

                        shoutPostPageHandler.usersShoutManager.mRouteLocationManager.mStart.mMarker.setVisible(true);
                        shoutPostPageHandler.usersShoutManager.mRouteLocationManager.mDestination.mMarker.setVisible(true);

                        if (shoutPostPageHandler.usersShoutManager.mPolylines != null) {

                            for (Polyline line : shoutPostPageHandler.usersShoutManager.mPolylines) {

                                line.setVisible(true);
                            }
                        }

                        // The three half-map zoom buttons are animated over 800 ms each.
                        animateHelper.SlideInOut(GoogleMapClient.mHalfMapZoomInButton, false, 1, 800);
                        animateHelper.SlideInOut(GoogleMapClient.mHalfMapZoomOutButton, false, 1, 800);
                        animateHelper.SlideInOut(GoogleMapClient.mHalfMapMaxZoomButton, false, 1, 800);

                        // The marker animation mode comes from the moving-map button's tag:
                        // "bound_map" when it shows the bound drawable, otherwise "moving_map".
                        shoutPostPageHandler.usersShoutManager.setupPathReviewMarkerAnim(shoutPostPageHandler.usersShoutManager.mMovingMapSelButtonBlock.getTag().equals(R.drawable.shout_path_review_map_bound) ? "bound_map" : "moving_map");
                    }

                    // Both branches reach this point unless the rebuild returned early for a
                    // missing drive marker. Shout markers are cleared and the chart handler is
                    // started, and PAUSED stops that handler.
                    shoutPostPageHandler.usersShoutManager.clearShoutMarkers();

                    shoutPostPageHandler.usersShoutManager.startPlayerToChartHandler();
                }

                break;

            case PAUSED :

                shoutPostPageHandler.usersShoutManager.stopPlayerToChartHandler();

                break;

            case BUFFERING :

                break;

            default: String state = playerState.toString();
        }

    }

    @Override
    public void onPlaybackQualityChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlaybackQuality playbackQuality) {

    }

    @Override
    public void onPlaybackRateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlaybackRate playbackRate) {

    }

    @Override
    public void onApiChange(@NonNull YouTubePlayer youTubePlayer) {

    }

    @Override
    public void onCurrentSecond(@NonNull YouTubePlayer youTubePlayer, float v) {

    }

    @Override
    public void onVideoDuration(@NonNull YouTubePlayer youTubePlayer, float v) {

    }

    @Override
    public void onVideoLoadedFraction(@NonNull YouTubePlayer youTubePlayer, float v) {

    }

    @Override
    public void onVideoId(@NonNull YouTubePlayer youTubePlayer, @NonNull String s) {

    }
}

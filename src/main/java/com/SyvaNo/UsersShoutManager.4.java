package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.location.Location;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class UsersShoutManager implements View.OnClickListener {

    private int bottomPaddingPX;
    private int leftPaddingPX;
    ArrayList<Entry> lineEntries_1;
    ArrayList<Entry> lineEntries_2;
    private double mAccumDist;
    private float mBearing;
    private LatLng mLatLng;
    ArrayList<DrivePathListAdapter.PathLocation> mPathLocationList;
    private int mPathLocationListIndex;
    ArrayList<String> mPathRoadnameList;
    /**
     * Index of the last handled selection, and a repeat of it is ignored.
     */
    private int mPrevPathLocationListIndex;
    private String mRoadName;
    protected YouTubePlayer mYoutubeNewPlayer;
    protected YouTubePlayerTracker mYoutubePlayerTracker;
    private DrivePathListAdapter.PathLocation pathLocation;
    private int rightPaddingPX;
    private int topPaddingPX;
    final Activity mActivity;
    final Context mContext;
    final GoogleMap mGoogleMap;
    protected final PlaceRouteDriveManager mPRDMan;
    private ViewGroup mViewGroup;
    protected View mChartView;
    protected LineChart mLineChart;
    private Description mChartDescription;
    /**
     * Cleared after every handled selection. While it is true, moving-map selections go to the
     * location client.
     */
    protected boolean mMediaManHandlerSentFlag;
    private boolean mMovingMapAnimSelFlag;

    /**
     * Inside this class, R means this nested interface rather than the generated resource class,
     * so every resource is written as com.SyvaNo.R.
     */
    interface R {
        void shoutLayoutAndCamActionFinished();
    }

    // Draws the altitude (pathService == 1) or average speed chart of a drive path over the content view.
    private void drawAltitudeAvgSpeedChart(ArrayList<Entry> lineEntries_1, ArrayList<Entry> lineEntries_2, String legendLabel,
            int pathService) {
        // With no data the method returns before clearing, so any chart already shown stays.
        if (lineEntries_1 == null && lineEntries_2 == null) {
            return;
        }
        clearChartRes("draw_chart_new");
        mViewGroup = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflating against the content view without attaching gives the view FrameLayout params,
        // which the cast and margin change below rely on.
        mChartView = LayoutInflater.from(mActivity)
                .inflate(com.SyvaNo.R.layout.show_line_chart_basic, mViewGroup, false);
        ViewGroup.MarginLayoutParams layoutParams = (FrameLayout.LayoutParams) mChartView.getLayoutParams();
        layoutParams.setMargins(leftPaddingPX, topPaddingPX, rightPaddingPX, bottomPaddingPX);
        mChartView.setLayoutParams(layoutParams);
        mViewGroup.addView(mChartView);
        mChartView.requestFocus();
        // The view is added invisible so it gets laid out, and the posted slide-in at the end
        // reveals it.
        mChartView.setVisibility(View.INVISIBLE);
        mLineChart = (LineChart) mChartView.findViewById(com.SyvaNo.R.id.line_chart);
        mChartDescription = mLineChart.getDescription();

        // Units are chosen by the axis formatters and reused in the selection description.
        final String[] unitXAXIS = new String[1];
        // One-element arrays let the anonymous formatters store a value that the selection
        // listener reads later.
        final String[] unitYAXIS = new String[1];
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        if (lineEntries_1 != null) {
            LineDataSet set = new LineDataSet(lineEntries_1, legendLabel);
            set.setAxisDependency(YAxis.AxisDependency.LEFT);
            set.setLineWidth(1.0F);
            set.setColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorWhite));
            set.setCircleColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorAccent));
            set.setCircleRadius(1.6F);
            set.setCircleHoleRadius(0.8F);
            set.setDrawCircles(true);
            set.setDrawHighlightIndicators(true);
            set.setHighLightColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorAccent));
            set.setHighlightLineWidth(1.4F);
            set.setHighlightEnabled(true);
            set.setValueTextSize(11.0F);
            set.setValueTextColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorWhite));
            set.setDrawValues(false);
            set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            dataSets.add(set);
        }
        if (lineEntries_2 != null) {
            // The second series has no label, and the legend is disabled below anyway.
            LineDataSet set = new LineDataSet(lineEntries_2, "");
            set.setAxisDependency(YAxis.AxisDependency.LEFT);
            set.setLineWidth(1.0F);
            set.setColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorWhite));
            set.setCircleColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorCrossHairCursor));
            set.setCircleRadius(1.6F);
            set.setCircleHoleRadius(0.8F);
            set.setDrawCircles(true);
            set.setDrawHighlightIndicators(true);
            set.setHighLightColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorCrossHairCursor));
            set.setHighlightLineWidth(1.4F);
            set.setHighlightEnabled(true);
            set.setValueTextSize(11.0F);
            set.setValueTextColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorWhite));
            set.setDrawValues(false);
            set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            dataSets.add(set);
        }
        LineData data = new LineData(dataSets);

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setGranularity(1.0F);
        xAxis.setGranularityEnabled(false);
        xAxis.setAxisLineColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorWhite));
        xAxis.setGridColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorWhite));
        xAxis.setTextColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorWhite));
        xAxis.setLabelRotationAngle(0.0F);
        xAxis.setLabelCount(4);
        // X values are elapsed seconds, shown as hh:mm:ss.
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The X labels are times, but this also records the distance unit. The selection
                // description appends it after the accumulated distance.
                unitXAXIS[0] = ImageButtonClickListener.clickCount_metric == 1 ? " Mi" : " Km";
                // Example: 3725 seconds gives 3725 / 3600 = 1 hour, 62 % 60 = 2 minutes and 5
                // seconds, shown as 01:02:05.
                int minutes = (int) (value / 60.0F) % 60;
                return String.format("%02d:%02d:%02d", (int) (value / 3600.0F), minutes, (int) (value % 60.0F));
            }
        });

        YAxis axisLeft = mLineChart.getAxisLeft();
        YAxis axisRight = mLineChart.getAxisRight();
        axisLeft.setAxisLineColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorWhite));
        axisLeft.setGridColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorWhite));
        axisLeft.setTextColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorWhite));
        axisRight.setAxisLineColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorWhite));
        axisRight.setGridColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorWhite));
        axisRight.setTextColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorWhite));
        axisLeft.setLabelCount(4);
        axisRight.setLabelCount(4);
        mLineChart.animateY(1000);
        // Only the left axis gets unit labels. Values are cast to int and given a unit but never
        // converted, so entries must already be in the chosen unit.
        axisLeft.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (pathService == 1) {
                    unitYAXIS[0] = ImageButtonClickListener.clickCount_metric == 1 ? " ft" : " m";
                    return (int) value + unitYAXIS[0];
                }
                unitYAXIS[0] = ImageButtonClickListener.clickCount_metric == 1 ? " mph" : " km/h";
                return (int) value + unitYAXIS[0];
            }
        });

        mChartDescription.setText(mContext.getResources()
                .getString(pathService == 1 ? com.SyvaNo.R.string.drive_path_altitude_changes
                : com.SyvaNo.R.string.drive_path_avg_speed_changes));
        mChartDescription.setTextSize(12.0F);
        mChartDescription.setTextColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorWhite));
        mLineChart.setDrawMarkers(true);
        mLineChart.setTouchEnabled(true);
        mLineChart.getLegend().setTextSize(13.0F);
        mLineChart.getLegend().setTextColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorWhite));
        mLineChart.setData(data);
        mLineChart.invalidate();
        mLineChart.getLegend().setEnabled(false);

        // Pause the video while the chart is touched, then seek to the selected point.
        mLineChart.setOnChartGestureListener(new OnChartGestureListener() {
            boolean isPlayed;

            @Override
            public void onChartGestureEnd(MotionEvent event, ChartTouchListener.ChartGesture gesture) {
                // This needs a player and a prior selection. pathLocation is null until
                // onValueSelected has run, and the video seeks to its accumulated time.
                mYoutubeNewPlayer.seekTo(pathLocation.getAccumTimeSec());
                mYoutubeNewPlayer.play();
            }

            @Override
            public void onChartGestureStart(MotionEvent event, ChartTouchListener.ChartGesture gesture) {
                isPlayed = mYoutubePlayerTracker.getState().equals(PlayerConstants.PlayerState.PLAYING);
                mYoutubeNewPlayer.pause();
            }

            @Override
            public void onChartDoubleTapped(MotionEvent event) {}

            @Override
            public void onChartFling(MotionEvent firstEvent, MotionEvent secondEvent, float velocityX, float velocityY) {}

            @Override
            public void onChartLongPressed(MotionEvent event) {}

            @Override
            public void onChartScale(MotionEvent event, float scaleX, float scaleY) {}

            @Override
            public void onChartSingleTapped(MotionEvent event) {}

            @Override
            public void onChartTranslate(MotionEvent event, float dX, float dY) {}
        });

        mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, Highlight highlight) {
                int firstListIndex = lineEntries_1 != null ? lineEntries_1.indexOf(entry) : -1;
                int secondListIndex = lineEntries_2 != null ? lineEntries_2.indexOf(entry) : -1;
                // Each indexOf gives -1 when the entry is absent, so the sum is the index in
                // whichever list holds it. For example, index 5 in the first list and -1 in the
                // second gives 5 + (-1) + 1 = 5. An entry found in neither list gives -1.
                mPathLocationListIndex = firstListIndex + secondListIndex + 1;
                // Selecting the same point again only clears the flag, so the marker and camera
                // are not moved again.
                if (mPathLocationListIndex == mPrevPathLocationListIndex) {
                    mMediaManHandlerSentFlag = false;
                    return;
                }
                mPrevPathLocationListIndex = mPathLocationListIndex;
                // The location used is the one after the selected index, capped at the last
                // element. With 10 locations, index 5 reads element 6 and index 9 reads element 9.
                // An empty list makes the cap -1, and get then throws.
                pathLocation = mPathLocationList.get(Math.min(mPathLocationListIndex + 1, mPathLocationList.size() - 1));
                mLatLng = pathLocation.getPosition();
                mBearing = pathLocation.getBearing();
                mRoadName = mPathRoadnameList.get(pathLocation.getRoadNameIndex());
                // Accumulated distance is in metres. The factor converts it to miles and division
                // by 1000 to kilometres, so 1609.344 m gives 1.00 Mi or 1.61 Km.
                mAccumDist = ImageButtonClickListener.clickCount_metric == 1
                        ? pathLocation.getAccumDistance() * 0.000621371204033494
                        : pathLocation.getAccumDistance() / 1000.0;
                // The units are whatever the axis formatters wrote during the last chart draw.
                String description = String.format("%.2f", entry.getY()) + unitYAXIS[0]
                        + String.format("  at  %.2f", mAccumDist) + unitXAXIS[0]
                        + String.format("   [ Lat %.5f", mLatLng.latitude)
                        + String.format(",  Lon %.5f ]", mLatLng.longitude);
                mChartDescription.setText(description);

                if (mYoutubeNewPlayer != null) {
                    if (mMovingMapAnimSelFlag) {
                        // While the flag is clear, the marker and camera jump straight to the
                        // point. Once it is set, the point is passed to the location client as a
                        // new fix instead.
                        if (!mMediaManHandlerSentFlag) {
                            DriveModeManager.mCurrDriveMarker.setPosition(mLatLng);
                            // Only turn the marker when the car is actually moving.
                            if (pathLocation.getSpeed() > 2.14F) {
                                DriveModeManager.mCurrDriveMarker.setRotation(mBearing);
                            }
                            // Removing pending marker runs stops queued marker updates from
                            // running after this jump.
                            DriveModeManager.resetHandlerRunFlag();
                            if (DriveModeManager.mMarkerRunnable != null) {
                                DriveModeManager.mMarkerHandler.removeCallbacks(DriveModeManager.mMarkerRunnable);
                            }
                            // Only the target changes. Tilt and zoom are kept, and bearing stays
                            // at the builder default of 0.
                            mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                                    .target(mLatLng)
                                    .tilt(mGoogleMap.getCameraPosition().tilt)
                                    .zoom(mGoogleMap.getCameraPosition().zoom).build()));
                            mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                                    .target(mLatLng)
                                    .tilt(mGoogleMap.getCameraPosition().tilt)
                                    .zoom(mGoogleMap.getCameraPosition().zoom).build()));
                            return;
                        }
                        Location location = new Location("");
                        location.setAccuracy(pathLocation.getAccuracy());
                        location.setSpeed(pathLocation.getSpeed());
                        location.setBearing(pathLocation.getBearing());
                        location.setLatitude(pathLocation.getLatitude());
                        location.setLongitude(pathLocation.getLongitude());
                        // The fix carries the current elapsed time, not the time the point was
                        // recorded.
                        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                        mPRDMan.mGMClient.onLocationChangedPathReviewDriving(location);
                    } else {
                        DriveModeManager.mCurrDriveMarker.setPosition(pathLocation.getPosition());
                        // Uses the same speed threshold as the other two branches.
                        if (pathLocation.getSpeed() > 2.14F) {
                            DriveModeManager.mCurrDriveMarker.setRotation(mBearing);
                        }
                    }
                    mMediaManHandlerSentFlag = false;
                    return;
                }
                // Without a player only the marker moves, and the camera and location client are
                // left alone.
                DriveModeManager.mCurrDriveMarker.setPosition(mLatLng);
                if (pathLocation.getSpeed() > 2.14F) {
                    DriveModeManager.mCurrDriveMarker.setRotation(mBearing);
                }
            }

            @Override
            public void onNothingSelected() {}
        });

        // Posting delays the animation until the view has been laid out.
        mChartView.post(new Runnable() {
            @Override
            public void run() {
                animateHelper.SlideInOut(mChartView, true, 1, 480L);
            }
        });
    }

    /**
     * Reads the whole file as JSON into a DrivePathElement. It returns null on an I/O error, while
     * a malformed file makes Gson throw.
     */
    final DrivePathListAdapter.DrivePathElement getPathElementFromFile(String pathFilePath) {

        try {
            FileInputStream inputStream = new FileInputStream(pathFilePath);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString;
            StringBuilder builder = new StringBuilder();

            // readLine drops line breaks, which JSON tolerates because they only separate tokens.
            while ((receiveString = bufferedReader.readLine()) != null) {
                builder.append(receiveString);
            }
            bufferedReader.close();

            TypeToken<DrivePathListAdapter.DrivePathElement> typeToken = new TypeToken<DrivePathListAdapter.DrivePathElement>() {};
            Type dPEType = typeToken.getType();

            return new Gson().fromJson(builder.toString(), dPEType);

        } catch (IOException e) {
            e.getMessage();
        }

        return null;
    }

    // Crops the bitmap to a centered-origin square with round corners, then scales it.
    private Bitmap getRoundAndScaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {

        // The square is taken from the top-left corner of the source, so 300x200 gives 200x200.
        int minimumLengthFromWidthHeight = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(minimumLengthFromWidthHeight, minimumLengthFromWidthHeight, bitmap.getConfig());
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rectF = new RectF(0, 0, minimumLengthFromWidthHeight, minimumLengthFromWidthHeight);
        // A corner radius of half the side turns the rounded rectangle into a circle. With an odd
        // side such as 201, the radius is 100.
        canvas.drawRoundRect(rectF, minimumLengthFromWidthHeight/2, minimumLengthFromWidthHeight/2, paint);

        // If newWidth and newHeight differ, the circle is stretched into an ellipse.
        return Bitmap.createScaledBitmap(output, newWidth, newHeight, true);
    }
}

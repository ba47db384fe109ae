/*
 * Backs a RecyclerView of saved drive and trekking paths that are stored as one Gson JSON list in
 * SharedPreference, with banner ad rows placed at a fixed spacing. The constructor picks the ad
 * spacing and then calls LoadDrivePathList. After that, getItemCount, getItemViewType and
 * getAdjustedPosition turn adapter rows into list indexes, which onBindViewHolder uses to fill
 * each path row. Each bound row sets up chains of click listeners and 250 ms delayed runnables for
 * renaming, deleting, cycling record-service views through DrivePathClickListener, and uploading
 * the dash cam video; every rename, delete or upload mark rewrites the whole JSON list. Click
 * state shared by all rows lives in adapter fields, and updateYouTubeUploadList relies on the
 * position that the upload click stored.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

public class DrivePathListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = DrivePathListAdapter.class.getSimpleName();

    protected ArrayList<DrivePathElement> mDrivePathList;
    /**
     * Row spacing of banner ads, either 5 or 0 in this code, where 0 turns banners off. It is
     * static, so the value set by the most recent constructor applies to every instance.
     */
    protected static int MODULAR_NUM_OF_AD = 5;
    protected static final int DEFAULT_VIEW_TYPE = 1;
    protected static final int NATIVE_AD_VIEW_TYPE = 2;
    protected static final int BANNER_AD_VIEW_TYPE = 3;
    /**
     * Path count read from SharedPreference by LoadDrivePathList. It is static, so it is shared by
     * all instances.
     */
    protected static int mDrivePathTotalNumber;

    /**
     * Every banner holder built in onCreateViewHolder is kept here so that clearAdapterAds can
     * detach and destroy its AdView later.
     */
    private ArrayList<DrivePathBannerAdViewHolder> mAdViewHolderArray;

    Activity mActivity;
    Context mContext;
    private LayoutInflater mInflater;
    private DrivePathClickListener mDPIMan;

    /**
     * List index of the last clicked path, or -1 before any click. onBindViewHolder compares it
     * with a row's adjustedPosition to decide whether a click continues the service cycle or
     * restarts it.
     */
    private int mPrevClickedPosition;
    /**
     * Record-service step sent with the next pathClicked call. It cycles 0, 1, 2, 3 and back to 0,
     * and it is shared by all rows rather than kept per path.
     */
    private int mPathRecordServiceNumber;
    private final int TOTAL_PATH_RECORD_SERVICE_NUMBER = 4;
    /**
     * Holder whose service indicator is showing, so that a click on another path can hide it
     * first.
     */
    private DrivePathViewHolder mPrevClickedViewHolder;
    private Toast mToast;
    /**
     * List index stored by YouTubeUploadClickListener; updateYouTubeUploadList later marks the
     * element at this index as uploaded.
     */
    int mYouTubeUploadPosition;
    /**
     * Refers to this adapter, so the static nested listener classes can call notifyDataSetChanged
     * through their adapter reference.
     */
    RecyclerView.Adapter mThis;

    public DrivePathListAdapter(Activity activity,Context context, DrivePathClickListener dpiman) {
        mThis = this;
        mActivity = activity;
        mContext = context;
        mDPIMan = dpiman;
        // The toast is built only when the activity is still alive. The delete error path checks
        // mToast for null before using it, so a finishing activity simply skips the message.
        if (!mActivity.isFinishing()) {
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_SHORT);
            // Places the toast at the bottom center, raised 123 pixels by the y offset.
            mToast.setGravity(Gravity.BOTTOM|Gravity.CENTER,0,123);
        }

        mInflater = LayoutInflater.from(mContext);
        mPrevClickedPosition = -1;
        mPathRecordServiceNumber = 0;
        mPrevClickedViewHolder = null;
        mAdViewHolderArray = new ArrayList<DrivePathBannerAdViewHolder>();

        // Integer.parseInt throws NumberFormatException if the string resource is not an integer.
        // When the counter equals the parsed value, the spacing becomes 0 and no banners appear;
        // otherwise a banner takes the fifth, tenth and later rows.
        if(ImageButtonClickListener.clickCount_inApp800 == Integer.parseInt(mContext.getResources().getString(R.string.gr_inapp_purchase_800)))
        {
            MODULAR_NUM_OF_AD = 0;
        }
        else
            MODULAR_NUM_OF_AD = 5;

        // Runs last so that mContext is already set, which the example path needs for its
        // localized title.
        LoadDrivePathList();
    }

    /**
     * One saved path as Gson stores it. The JSON keys follow these field names, so renaming a
     * field means stored lists no longer fill it when read back.
     */
    public static class DrivePathElement{
        protected String pathTitle;
        protected String departureTime;
        protected double totalDistanceInMeter;
        protected String arrivalTime;
        protected long totalDurationInSecond;
        protected float averageSpeed;
        protected int maxAltitude;
        protected int minAltitude;
        protected boolean isTrekking;
        protected ArrayList<String> drivePathRoadnameList;
        protected ArrayList<PathLocation> drivePathLocationList;
        protected File dashCamFile;
        protected String dashCamFilePathString;
        protected boolean isYouTubeUploaded;

        /**
         * Gives every field a default value. Gson can use a no-argument constructor like this one
         * when it rebuilds elements from JSON, and then overwrites the fields found in the text.
         */
        public DrivePathElement() {
            pathTitle = "Drive Path 0";
            departureTime = "";
            totalDistanceInMeter = 0f;
            arrivalTime = "";
            totalDurationInSecond = 0;
            averageSpeed = 0f;
            maxAltitude = 0;
            minAltitude = 0;
            isTrekking = false;
            drivePathRoadnameList = new ArrayList<String>();
            drivePathLocationList = new ArrayList<PathLocation>();
            dashCamFile = null;
            dashCamFilePathString = null;
            isYouTubeUploaded = false;
        }

        public DrivePathElement(boolean isTrekking, String title, String departT, double distInM, String arrivalT, long tDurInSec, float aSpeed, List<String> roadNameList, List<PathLocation> pathLocationList, File camFile, String camFilePathString) {

            // With a null or empty location list the constructor stops here. Every field keeps its
            // Java default: titles and lists are null and numbers are zero. The stop also keeps
            // Collections.max from throwing on an empty list.
            if(pathLocationList == null || pathLocationList.isEmpty()) return;

            this.isTrekking = isTrekking;
            pathTitle = title;
            departureTime = departT;
            totalDistanceInMeter = distInM;
            arrivalTime = arrivalT;
            totalDurationInSecond = tDurInSec;
            averageSpeed = aSpeed;
            // The road name and location lists are copied into new ArrayLists, so later changes to
            // the caller's lists do not reach this element.
            drivePathRoadnameList = new ArrayList<String>();
            drivePathRoadnameList.addAll(roadNameList);
            drivePathLocationList = new ArrayList<PathLocation>();
            drivePathLocationList.addAll(pathLocationList);
            dashCamFile = camFile;
            dashCamFilePathString = camFilePathString;
            isYouTubeUploaded = false;

            // Altitudes are cast to int, which drops the fractional part: 88.9 m becomes 88 before
            // the range is taken.
            List<Integer> altitudeList = new ArrayList<Integer>();
            for(PathLocation loc:drivePathLocationList){
                altitudeList.add((int)loc.altitude);
            }
            // The extreme values are computed once here. For the example path with points at 88
            // and 158 m, maxAltitude is 158 and minAltitude is 88.
            maxAltitude = Collections.max(altitudeList);
            minAltitude = Collections.min(altitudeList);
        }

        public void SetDrivePathTitle(String title){
            pathTitle = title;
        }

        /**
         * Only replaces the list; maxAltitude and minAltitude keep the values the constructor
         * computed.
         */
        public void SetLocationList(List<PathLocation> pl){
            drivePathLocationList = new ArrayList<PathLocation>();
            drivePathLocationList.addAll(pl);
        }

        public void SetRoadnameList(List<String> roadnameList){
            drivePathRoadnameList = new ArrayList<String>();
            drivePathRoadnameList.addAll(roadnameList);
        }

        @Override
        public String toString() {

            return pathTitle;
        }

    }



    /**
     * One recorded fix plus running totals up to that point. Gson writes its private fields as
     * well, including the nested LatLng.
     */
    public static class PathLocation {
        private float accuracy;
        private float speed;
        private float bearing;
        private double altitude;
        private LatLng latLng;

        /**
         * accumDistance and accumTimeSec are totals from the start of the path, so the last
         * point's accumDistance matches the path's total distance, as in the example where the
         * second point holds 73800.
         */
        private double accumDistance;
        private long accumTimeSec;
        private float averageSpeed;
        private int roadNameIndex;

        public PathLocation() {

        }

        /**
         * Copies accuracy, speed, bearing, altitude and coordinates from an Android Location; the
         * running totals and road index come from the caller.
         */
        public PathLocation(Location loc, double accu, long time, float avgS, int roadIndex) {

            accuracy = loc.getAccuracy();
            speed = loc.getSpeed();
            bearing = loc.getBearing();
            altitude = loc.getAltitude();
            latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
            accumDistance = accu;
            accumTimeSec = time;
            averageSpeed = avgS;
            // A negative road index is stored as 0, so an index of -1 points to the first road
            // name.
            roadNameIndex = roadIndex < 0 ? 0 : roadIndex;
        }

        public PathLocation(float acc, float aspeed, float abear, double alti, double lati, double longi, double accu, long time, float avgS, int roadIndex) {

            accuracy = acc;
            speed = aspeed;
            bearing = abear;
            altitude = alti;
            latLng = new LatLng(lati, longi);
            accumDistance = accu;
            accumTimeSec = time;
            averageSpeed = avgS;
            roadNameIndex = roadIndex < 0 ? 0 : roadIndex;
        }

        public float getAccuracy() {
            return accuracy;
        }
        public double getLatitude() {
            return latLng.latitude;
        }
        public double getLongitude() {
            return latLng.longitude;
        }
        public LatLng getPosition() {
            return latLng;
        }
        public float getBearing() {
            return bearing;
        }
        public float getSpeed() {
            return speed;
        }
        public double getAltitude() {
            return altitude;
        }
        public double getAccumDistance() {
            return accumDistance;
        }
        public long getAccumTimeSec() {
            return accumTimeSec;
        }
        public float getAverageSpeed() {
            return averageSpeed;
        }
        public int getRoadNameIndex() {
            return roadNameIndex;
        }

        public void setAccuracy(float value) {
            accuracy = value;
        }
        /**
         * LatLng is immutable, so each coordinate setter builds a new LatLng and keeps the other
         * coordinate as it was.
         */
        public void setLatitude(double value) {
            latLng = new LatLng(value, latLng.longitude);
        }
        public void setLongitude(double value) {
            latLng = new LatLng(latLng.latitude, value);
        }
        public void setBearing(float value) {
            bearing = value;
        }
        public void setSpeed(float value) {
            speed = value;
        }
        public void setAltitude(double value) {
            altitude = value;
        }
        public void setAccumDistance(double value) {
            accumDistance = value;
        }
        public void setAccumTimeSec(long value) {
            accumTimeSec = value;
        }
        public void setAverageSpeed(float value) {
            averageSpeed = value;
        }
        /**
         * Unlike the constructors, this setter stores negative values as given.
         */
        public void setRoadNameIndex(int value) {
            roadNameIndex = value;
        }
    }

    /**
     * Copies the content behind a Uri into the app's internal files directory under the provider's
     * display name. The listener is called with the new File only after both streams close; if any
     * exception is thrown, it is not called.
     */
    private void copyFileToInternalStorage(Uri uri, String newDirName, FileCopyFinishListener fCFLincener) {
        Uri returnUri = uri;
        Cursor returnCursor = mContext.getContentResolver().query(returnUri, new String[]{
                OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE
        }, null, null, null);
        /*
         * Get the column indexes of the data in the Cursor,
         * move to the first row in the Cursor and get the data.
         */
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
        // The provider query returns a single row for the Uri, so the name is read from the first
        // row.
        returnCursor.moveToFirst();
        String name = (returnCursor.getString(nameIndex));
        String size = (Long.toString(returnCursor.getLong(sizeIndex)));

        File output;

        // An empty newDirName writes straight into getFilesDir(). Otherwise a subdirectory is
        // created once, and a second call with the same name reuses it.
        if (!newDirName.equals("")) {
            File newDir = new File(mContext.getFilesDir() + "/" + newDirName);
            if (!newDir.exists()) {
                newDir.mkdir();
            }
            output = new File(mContext.getFilesDir() + "/" + newDirName + "/" + name);
        } else {
            output = new File(mContext.getFilesDir() + "/" + name);
        }
        try {
            InputStream inputStream = mContext.getContentResolver().openInputStream(uri);
            FileOutputStream outputStream = new FileOutputStream(output);
            int read = 0;
            int bufferSize = 1024;
            final byte[] buffers = new byte[bufferSize];
            // read returns -1 at end of stream. Each pass writes only the read byte count, so a
            // final partial chunk of, say, 300 bytes writes 300 bytes, not the full 1024.
            while ((read = inputStream.read(buffers)) != -1) {
                outputStream.write(buffers, 0, read);
            }

            inputStream.close();
            outputStream.close();
            fCFLincener.fileCopyFinished(output);

        } catch (Exception e) {

            e.getMessage();
        }
    }

    public interface FileCopyFinishListener{
        void fileCopyFinished(File file);
    }

    /**
     * Call this before dropping the adapter. Each tracked AdView loses its listener, is destroyed
     * and hidden, and the holder's references are cleared so onAdLoaded's null check finds nothing
     * to show.
     */
    protected void clearAdapterAds(){
        if(mAdViewHolderArray != null && mAdViewHolderArray.size()>0) {
            int adSize = mAdViewHolderArray.size();
            for(DrivePathBannerAdViewHolder dba:mAdViewHolderArray) {
                if(dba != null){
                    dba.mAdView.setAdListener(null);
                    dba.mAdView.destroy();
                    dba.mAdView.setVisibility(View.GONE);
                    dba.mAdRequest = null;
                    dba.mAdView = null;                }

            }
            // Emptied after the loop so that a second call does nothing.
            mAdViewHolderArray.clear();
        }
    }

    /**
     * Empties the list in memory only; the stored JSON and count are left as they are.
     */
    public void clearList(){
        if(mDrivePathList != null && mDrivePathList.size()>0)
            mDrivePathList.clear();
    }

    /**
     * Receives a clicked path's data together with the current record-service step. The dash cam
     * path is sent only when the same path is clicked again.
     */
    public interface DrivePathClickListener{
        void pathClicked(boolean isTrekking, String title, String departT, ArrayList<String> roadNameList, ArrayList<PathLocation> pathLocationList, int recordService, String dashCamFilePathString);
    }

    /**
     * Fills mDrivePathList from storage. A stored count of 0 instead builds a single example path,
     * which is never written back here.
     */
    public void LoadDrivePathList(){
        int value = SharedPreference.read(SharedPreference.DRIVE_PATH_NUMBER, 0, 2);
        mDrivePathTotalNumber = value;
        String drivePathList = "";

        Type dPathListType = new TypeToken<List<DrivePathElement>>(){}.getType();

        // A non-zero count means a JSON list should exist. If the list key still holds the "empty"
        // default, the method returns and mDrivePathList stays as it was, which may be null, so
        // getItemCount reports 0.
        if(mDrivePathTotalNumber != 0){
            drivePathList = SharedPreference.read(SharedPreference.DRIVE_PATH_LIST, "empty", 2);

            if(drivePathList.equals("empty"))
                return;
            else
                mDrivePathList = new Gson().fromJson(drivePathList, dPathListType);

        }
        else {
            // The example element's numbers are consistent with each other: 73800 m over 4260 s,
            // an average speed of 17.323, and two points whose altitudes give the range.
            mDrivePathList = new ArrayList<DrivePathElement>();

            List<String> oneRoadNameList = new ArrayList<String>();
            oneRoadNameList.add("Los Angeles");
            oneRoadNameList.add("Sandiego");

            List<PathLocation> OnePathLocationList = new ArrayList<PathLocation>();
            // Positional arguments: accuracy, speed, bearing, altitude, latitude, longitude,
            // accumulated distance, accumulated seconds, average speed, road index. The two points
            // use road indexes 0 and 1, matching the two names above.
            OnePathLocationList.add(new PathLocation(0,0,0,88, 34.038894, -118.261019,0, 0, 17.323f, 0));
            OnePathLocationList.add(new PathLocation(0,0,0,158,33.625944,-117.877876,73800, 0, 17.323f, 1));

            mDrivePathList.add(new DrivePathElement(
                    false,
                    mContext.getResources().getString(R.string.drive_path_example),
                    "17:27 Thu Dec. 12",
                    73800,
                    "18:38 Thu Dec. 12",
                    4260,
                    17.323f,
                    oneRoadNameList,
                    OnePathLocationList,
                    null,
                    null
            ));
        }

    }

    /**
     * A banner row that starts loading its ad as soon as it is built. The AdView and underline are
     * made visible only after a load succeeds.
     */
    public class DrivePathBannerAdViewHolder extends RecyclerView.ViewHolder{
        private AdRequest mAdRequest;
        private AdView mAdView;
        private View mUnderLine;

        public DrivePathBannerAdViewHolder(final View itemView) {
            super(itemView);
            mAdView = itemView.findViewById(R.id.saved_path_banner);
            mUnderLine = itemView.findViewById(R.id.view_underline);
            mAdRequest = new AdRequest.Builder().build();
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    // clearAdapterAds sets mAdView to null, so a callback arriving after cleanup
                    // does not touch a destroyed view.
                    if(mAdView != null){
                        mAdView.setVisibility(View.VISIBLE);
                        mUnderLine.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    adError.toString();
                }

                @Override
                public void onAdClosed() {
                }
            });
            // One request per holder; a recycled banner holder keeps its first ad and does not
            // request again on rebind.
            mAdView.loadAd(mAdRequest);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With spacing 5, rows 5, 10, 15 and so on are banners. The position > 1 check keeps row
        // 0, whose remainder is also 0, as a path; with spacing 0, every row is a path.
        if (position > 1 && MODULAR_NUM_OF_AD > 0 && position%MODULAR_NUM_OF_AD == 0)
            return BANNER_AD_VIEW_TYPE;
        else
            return DEFAULT_VIEW_TYPE;
    }

    /**
     * Looks up every view of a path row once. The blocks are searched in turn, so each id must sit
     * inside the block named here.
     */
    public class DrivePathViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout mParentLayout;
        private RelativeLayout mClickableBlock;
        private LinearLayout mPathDepartureBlock;
        private LinearLayout mPathArrivalBlock;
        private LinearLayout mPathAverageSpeedBlock;
        private LinearLayout mPathAltitudeRangeBlock;
        private ImageView mTrekDriveIcon;
        private TextView mPathTitle;
        ImageView mPathTitleEditButton;
        private TextView mPathDepartureTime;
        private TextView mPathDistance;
        private TextView mPathArrivalTime;
        private TextView mPathDuration;
        private TextView mPathAverageSpeed;
        private TextView mPathAltitudeRange;
        private ImageView mVideoCam;
        protected ImageView mUploadYoutube;
        private ImageView mTrashButton;
        private ImageView mServiceIndiator;

        public DrivePathViewHolder(View itemView){
            super(itemView);
            mParentLayout = itemView.findViewById(R.id.path_element_view);
            mClickableBlock = mParentLayout.findViewById(R.id.path_clickable_block);
            mPathDepartureBlock = mClickableBlock.findViewById(R.id.path_departure_block);
            mPathArrivalBlock = mClickableBlock.findViewById(R.id.path_arrival_block);
            mPathAverageSpeedBlock = mClickableBlock.findViewById(R.id.path_average_speed_block);
            mPathAltitudeRangeBlock = mClickableBlock.findViewById(R.id.path_altitute_range_block);
            mTrekDriveIcon = mClickableBlock.findViewById(R.id.path_trek_drive_icon);
            mPathTitle = mClickableBlock.findViewById(R.id.path_title);
            mPathTitleEditButton = mParentLayout.findViewById(R.id.path_title_edit_button);

            mPathDepartureTime= mPathDepartureBlock.findViewById(R.id.path_departure_time);
            mPathDistance = mPathDepartureBlock.findViewById(R.id.path_total_distance);

            mPathArrivalTime = mPathArrivalBlock.findViewById(R.id.path_arrival_time);
            mPathDuration = mPathArrivalBlock.findViewById(R.id.path_total_duration);

            mPathAverageSpeed = mPathAverageSpeedBlock.findViewById(R.id.path_average_speed);
            mPathAltitudeRange = mPathAltitudeRangeBlock.findViewById(R.id.path_altitude_range);

            mVideoCam = mParentLayout.findViewById(R.id.cam_back_icon);
            mUploadYoutube = mParentLayout.findViewById(R.id.youtube_upload_icon);
            mTrashButton = mParentLayout.findViewById(R.id.trash_back_icon);
            mServiceIndiator = mParentLayout.findViewById(R.id.path_record_service_indicator);

        }
    }

    /**
     * Static so that it holds the adapter explicitly. It captures the list index at bind time,
     * which is the element the rename dialog will change.
     */
    public static class EditTitleClickListener implements View.OnClickListener {
        final DrivePathListAdapter adapter;
        final DrivePathViewHolder pathViewHolder;
        final int adjustedPosition;

        EditTitleClickListener(DrivePathListAdapter adapter, DrivePathViewHolder pathViewHolder, int adjustedPosition) {
            this.adapter = adapter;
            this.pathViewHolder = pathViewHolder;
            this.adjustedPosition = adjustedPosition;
        }

        @Override
        public void onClick(View v) {
            animateHelper.ClickIconScaleUpDownAlpha(pathViewHolder.mPathTitleEditButton);
            // The 250 ms delay lets the press animation play before the dialog view covers the
            // screen.
            pathViewHolder.mPathTitleEditButton.postDelayed(new EditDialogRunnable(this), 250);
        }
    }

    /**
     * Shows the rename dialog as a view added to the activity's content root, not as a separate
     * Dialog window.
     */
    private static class EditDialogRunnable implements Runnable {
        final EditTitleClickListener titleListener;

        EditDialogRunnable(EditTitleClickListener titleListener) {
            this.titleListener = titleListener;
        }

        @Override
        public void run() {
            // android.R.id.content is the activity's root content container, so the dialog view is
            // drawn on top of the whole screen.
            ViewGroup mainRelativeLayout = titleListener.adapter.mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            View editDialogView = LayoutInflater.from(titleListener.adapter.mContext).inflate(R.layout.dialog_edit_card, null);
            mainRelativeLayout.addView(editDialogView);
            // The back key is routed through cwoodGlobalMethod for the overlay that was just
            // added.
            cwoodGlobalMethod.attachBackKeyListener(mainRelativeLayout, editDialogView, null, null);

            EditText editText = editDialogView.findViewById(R.id.edit_dialog_edittext);
            ImageButton okButton = editDialogView.findViewById(R.id.saveButton_in_editCard);
            // The current title is shown as the hint, not as text, so an untouched field saves the
            // old title.
            editText.setHint(titleListener.adapter.mDrivePathList.get(titleListener.adjustedPosition).pathTitle);
            editText.requestFocus();
            editText.setSelection(0);
            PlaceSearchActivity.showKeyboard(titleListener.adapter.mActivity, titleListener.adapter.mContext);
            okButton.setOnClickListener(new EditOkClickListener(this, okButton, editText, editDialogView, mainRelativeLayout));
        }
    }

    /**
     * The OK button's listener; it keeps the dialog views so the save step can read the text and
     * remove the overlay.
     */
    private static class EditOkClickListener implements View.OnClickListener {
        final EditDialogRunnable dialogRunnable;
        final ImageButton okButton;
        final EditText editText;
        final View editDialogView;
        final ViewGroup group;

        EditOkClickListener(EditDialogRunnable dialogRunnable, ImageButton okButton, EditText editText, View editDialogView, ViewGroup group) {
            this.dialogRunnable = dialogRunnable;
            this.okButton = okButton;
            this.editText = editText;
            this.editDialogView = editDialogView;
            this.group = group;
        }

        @Override
        public void onClick(View v) {
            animateHelper.ClickIconScaleUpDownAlpha(okButton, 1.4f, 1.0f, 10, 100);
            okButton.postDelayed(new EditSaveRunnable(this), 250);
        }
    }

    /**
     * Saves the new title, rewrites the stored list, closes the keyboard and overlay, and
     * refreshes the rows.
     */
    private static class EditSaveRunnable implements Runnable {
        final EditOkClickListener okListener;

        EditSaveRunnable(EditOkClickListener editOkClickListener) {
            this.okListener = editOkClickListener;
        }

        @Override
        public void run() {
            final EditTitleClickListener titleListener = okListener.dialogRunnable.titleListener;
            // An empty entry falls back to the hint, so clearing the field keeps the current title
            // instead of saving a blank one.
            titleListener.adapter.mDrivePathList.get(titleListener.adjustedPosition).pathTitle = okListener.editText.getText().toString().equals("") ?
                    okListener.editText.getHint().toString() :
                    okListener.editText.getText().toString();
            // The whole list is serialized again; the count key is not written because renaming
            // does not change it.
            final String newDrivePathList = new Gson().toJson(titleListener.adapter.mDrivePathList);
            SharedPreference.write(SharedPreference.DRIVE_PATH_LIST, newDrivePathList, 2);
            okListener.editDialogView.clearFocus();
            PlaceSearchActivity.hideKeyboard(titleListener.adapter.mActivity, titleListener.adapter.mContext);
            // The overlay is removed from the same container it was added to in
            // EditDialogRunnable.
            okListener.group.removeView(okListener.editDialogView);
            titleListener.adapter.mThis.notifyDataSetChanged();
        }
    }

    /**
     * Builds a banner or path holder from the view type returned by getItemViewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case BANNER_AD_VIEW_TYPE:
                view = mInflater.inflate(R.layout.show_saved_path_banner_ad, parent, false);
                DrivePathBannerAdViewHolder dAdHolder = new DrivePathBannerAdViewHolder(view);
                // Recorded so that clearAdapterAds can destroy this AdView later.
                mAdViewHolderArray.add(dAdHolder);
                return dAdHolder;

            case DEFAULT_VIEW_TYPE:
                view = mInflater.inflate(R.layout.show_saved_path, parent, false);
                return new DrivePathViewHolder(view);

            default:
                // Only the two view types above are ever returned by getItemViewType.
                return null;
        }
    }

    /**
     * Turns an adapter row into a list index by subtracting the banner rows before it. With
     * spacing 5, row 7 gives 7 - 7/5 = 6 and row 11 gives 11 - 2 = 9. With spacing 0, the row is
     * used as it is.
     */
    private int getAdjustedPosition(int position) {
        return MODULAR_NUM_OF_AD == 0 ? position : position - (position / MODULAR_NUM_OF_AD);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Banner holders need no binding because their ad loads when the holder is built.
        switch (holder.getItemViewType()) {
            case BANNER_AD_VIEW_TYPE:
                break;
            case DEFAULT_VIEW_TYPE:
                final DrivePathViewHolder pathViewHolder = (DrivePathViewHolder) holder;
                // Every list lookup below uses this index, never the raw adapter position.
                final int adjustedPosition = getAdjustedPosition(position);
                final TextView pathTitle = pathViewHolder.mPathTitle;
                final TextView pathDepartureTime = pathViewHolder.mPathDepartureTime;
                final TextView pathDistance = pathViewHolder.mPathDistance;
                final TextView pathArrivalTime = pathViewHolder.mPathArrivalTime;
                final TextView pathDuration = pathViewHolder.mPathDuration;
                final TextView pathavgSpeed = pathViewHolder.mPathAverageSpeed;
                final TextView alRange = pathViewHolder.mPathAltitudeRange;


                pathViewHolder.mTrekDriveIcon.setImageResource(mDrivePathList.get(adjustedPosition).isTrekking ? R.drawable.hike : R.drawable.car_h);
                pathTitle.setText(mDrivePathList.get(adjustedPosition).pathTitle);
                // A new listener is made on every bind, so a recycled holder always renames the
                // element it currently shows.
                pathViewHolder.mPathTitleEditButton.setOnClickListener(new EditTitleClickListener(this, pathViewHolder, adjustedPosition));
                pathDepartureTime.setText(mDrivePathList.get(adjustedPosition).departureTime);

                double tDistanceInM = mDrivePathList.get(adjustedPosition).totalDistanceInMeter;
                String unit;

                // A clickCount_metric value of 1 shows imperial units; any other value shows
                // metric.
                if(ImageButtonClickListener.clickCount_metric == 1){
                    // Meters to miles, one decimal place: 73800 m gives 45.857, shown as "45.9
                    // miles". The metric branch divides by 1000 and keeps two decimals, giving
                    // "73.80 Km".
                    tDistanceInM = tDistanceInM * 0.000621371204033494;
                    unit = String.format("%.1f", tDistanceInM);
                    unit += " miles";
                }else {
                    tDistanceInM = tDistanceInM / 1000d;
                    unit = String.format("%.2f", tDistanceInM);
                    unit += " Km";
                }
                pathDistance.setText(unit);
                pathArrivalTime.setText(mDrivePathList.get(adjustedPosition).arrivalTime);

                long duration = mDrivePathList.get(adjustedPosition).totalDurationInSecond;
                // Seconds are split into hours and minutes: 4260 s gives 4260/3600 = 1 hour and
                // 4260/60 % 60 = 11 min.
                int durHour = (int) (duration / 3600 % 24);
                int durMin = (int) (duration / 60 % 60);

                // %2d pads single digits with a space, so the example shows " 1 hour 11 min".
                String durString = String.format("%2d hour %2d min", durHour, durMin);

                pathDuration.setText(durString);

                // The stored average speed is multiplied by 3.6 for km/h, so it is treated as
                // meters per second.
                float avgS = mDrivePathList.get(adjustedPosition).averageSpeed;
                if(ImageButtonClickListener.clickCount_metric == 1){
                    // Meters per second to miles per second, then times 3600 for mph. 17.323 gives
                    // about 38.75, which the int cast cuts to 38 mph; the metric branch gives
                    // 62.36, shown as 62 Km/h.
                    avgS = avgS* 0.000621371204033494f;
                    unit = String.format("%d mph", (int)(avgS*3600f));
                }
                else {
                    avgS = avgS * 3.6f;
                    unit = String.format("%d Km/h", (int)avgS);
                }
                pathavgSpeed.setText(unit);

                int minAlt = mDrivePathList.get(adjustedPosition).minAltitude;
                int maxAlt = mDrivePathList.get(adjustedPosition).maxAltitude;

                String altRange;

                if(ImageButtonClickListener.clickCount_metric == 1) {
                    // The compound assignment converts the float product back to int, truncating:
                    // 88 m becomes 288 ft and 158 m becomes 518 ft.
                    minAlt *= 3.28084f;
                    maxAlt *= 3.28084f;

                    altRange = String.format("%d ~ %d ft", minAlt, maxAlt);
                }
                else
                    altRange = String.format("%d ~ %d m", minAlt, maxAlt);
                alRange.setText(altRange);

                // Every click waits 250 ms for the press animation, then either moves the shared
                // service cycle on for the same path or restarts it at 0 for a new path.
                pathViewHolder.mClickableBlock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        animateHelper.ClickIconScaleUpDownAlpha(pathViewHolder.mClickableBlock, 0.93f, 1.0f, 10, 100);

                        pathViewHolder.mClickableBlock.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A repeated click on the same path shows the icon for the current
                                // step before sending it, so the icon matches the step sent in
                                // this call.
                                if(mPrevClickedPosition == adjustedPosition){
                                    // used to update service indicator icon & path record service number
                                    if(mPathRecordServiceNumber == 0)
                                        pathViewHolder.mServiceIndiator.setImageResource(R.drawable.path_recording_list);
                                    else if(mPathRecordServiceNumber == 1)
                                        pathViewHolder.mServiceIndiator.setImageResource(R.drawable.altitude_graph_lock);
                                    else if(mPathRecordServiceNumber == 2)
                                        pathViewHolder.mServiceIndiator.setImageResource(R.drawable.speedo_meter);
                                    else if(mPathRecordServiceNumber == 3 ){
                                        // At step 3 the icon shows whether a dash cam file path is
                                        // stored for this path.
                                        if(mDrivePathList.get(adjustedPosition).dashCamFilePathString != null && !mDrivePathList.get(adjustedPosition).dashCamFilePathString.equals("")){
                                            pathViewHolder.mServiceIndiator.setImageResource(R.drawable.movie_film);
                                        }
                                        else {
                                            pathViewHolder.mServiceIndiator.setImageResource(R.drawable.movie_no_film);
                                        }
                                    }
                                    else
                                        pathViewHolder.mServiceIndiator.setImageResource(R.drawable.dummy);

                                    // Only this branch passes the element's dash cam path to the
                                    // listener.
                                    mDPIMan.pathClicked(mDrivePathList.get(adjustedPosition).isTrekking,
                                            mDrivePathList.get(adjustedPosition).pathTitle,
                                            mDrivePathList.get(adjustedPosition).departureTime,
                                            mDrivePathList.get(adjustedPosition).drivePathRoadnameList,
                                            mDrivePathList.get(adjustedPosition).drivePathLocationList,
                                            mPathRecordServiceNumber,
                                            mDrivePathList.get(adjustedPosition).dashCamFilePathString);

                                    // The modulo keeps the step in the range 0 to 3: after step 3
                                    // the next click sends 0 again.
                                    mPathRecordServiceNumber = (mPathRecordServiceNumber + 1)%TOTAL_PATH_RECORD_SERVICE_NUMBER;
                                    pathViewHolder.mServiceIndiator.setVisibility(View.VISIBLE);
                                    mPrevClickedPosition = adjustedPosition;
                                    mPrevClickedViewHolder = pathViewHolder;
                                }
                                else{
                                    // a different path was clicked: hide the previous indicator and start over

                                    if(mPrevClickedViewHolder!=null){
                                        // Hides the indicator in whichever holder last showed one;
                                        // if that holder has since been recycled for another row,
                                        // that row's indicator is hidden.
                                        mPrevClickedViewHolder.mServiceIndiator.setVisibility(View.GONE);
                                    }
                                    pathViewHolder.mServiceIndiator.setImageResource(R.drawable.path_recording_list);
                                    pathViewHolder.mServiceIndiator.setVisibility(View.VISIBLE);

                                    // A new path always starts at step 0, and the next click on it
                                    // sends step 1.
                                    mPathRecordServiceNumber = 0;
                                    // At step 0 the dash cam path is sent as null.
                                    mDPIMan.pathClicked(mDrivePathList.get(adjustedPosition).isTrekking,
                                            mDrivePathList.get(adjustedPosition).pathTitle,
                                            mDrivePathList.get(adjustedPosition).departureTime,
                                            mDrivePathList.get(adjustedPosition).drivePathRoadnameList,
                                            mDrivePathList.get(adjustedPosition).drivePathLocationList,
                                            mPathRecordServiceNumber,
                                            null);

                                    mPathRecordServiceNumber = (mPathRecordServiceNumber + 1)%TOTAL_PATH_RECORD_SERVICE_NUMBER;
                                    mPrevClickedPosition = adjustedPosition;
                                    mPrevClickedViewHolder = pathViewHolder;
                                }
                            }
                        }, 250);
                    }
                });

                // Dash cam video path recorded for this drive path
                if(mDrivePathList.get(adjustedPosition).dashCamFilePathString != null && !mDrivePathList.get(adjustedPosition).dashCamFilePathString.equals("")){
                    // A non-empty dash cam path shows the camera-on icon; the upload button is
                    // shown only while the video is not marked as uploaded.
                    pathViewHolder.mVideoCam.setImageResource(R.drawable.cam_record_on);

                    if(mDrivePathList.get(adjustedPosition).isYouTubeUploaded)
                        pathViewHolder.mUploadYoutube.setVisibility(View.INVISIBLE);
                    else
                        pathViewHolder.mUploadYoutube.setVisibility(View.VISIBLE);
                }
                else{
                    pathViewHolder.mVideoCam.setImageResource(R.drawable.cam_record_off);
                    pathViewHolder.mUploadYoutube.setVisibility(View.INVISIBLE);
                }
                // Rebuilt on each bind so that the upload click carries this row's current list
                // index.
                pathViewHolder.mUploadYoutube.setOnClickListener(new YouTubeUploadClickListener(this, adjustedPosition, pathViewHolder));

                // The element is kept by reference so that the delayed delete can check that the
                // index still points to the same element.
                final DrivePathElement boundElement = mDrivePathList.get(adjustedPosition);
                pathViewHolder.mTrashButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        animateHelper.ClickIconScaleUpDownAlpha(pathViewHolder.mTrashButton);

                        pathViewHolder.mTrashButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Other rows may be deleted or the list changed during the 250 ms
                            // delay. The size and identity checks make a stale click do nothing
                            // instead of removing another path.
                            if(adjustedPosition < mDrivePathList.size() && mDrivePathList.get(adjustedPosition) == boundElement) {
                                try{
                                    // The video file is deleted before the list entry, so it is
                                    // gone even though its path is no longer stored anywhere.
                                    if(mDrivePathList.get(adjustedPosition).dashCamFilePathString != null && !mDrivePathList.get(adjustedPosition).dashCamFilePathString.equals("")){
                                        File f = new File(mDrivePathList.get(adjustedPosition).dashCamFilePathString);
                                        if(f.exists())
                                            f.delete();
                                    }
                                }
                                catch (Exception e2){
                                    // A failed file delete shows a message but does not stop the
                                    // list entry from being removed.
                                    if(!mActivity.isFinishing() && mToast != null){
                                        mToast.setText("Failed to delete the video file.");
                                        mToast.show();
                                    }

                                }
                                // remove(int) removes by index. The new JSON and the count are
                                // both written, so the next LoadDrivePathList reads a count that
                                // matches the list.
                                mDrivePathList.remove(adjustedPosition);
                                final String newDrivePathList = new Gson().toJson(mDrivePathList);
                                SharedPreference.write(SharedPreference.DRIVE_PATH_LIST, newDrivePathList, 2);
                                SharedPreference.write(SharedPreference.DRIVE_PATH_NUMBER, mDrivePathList.size(), 2);
                                notifyDataSetChanged();
                            }
                        }
                        }, 250);

                    }
                });
                break;
        }

    }

    /**
     * Path count plus banner rows; a null list, for example after an "empty" load, gives 0 rows.
     */
    @Override
    public int getItemCount() {
        if(mDrivePathList != null)
        {
            int totalAdCount = 0;
            if(mDrivePathList.size()>0 && MODULAR_NUM_OF_AD > 0){
                if(mDrivePathList.size() > MODULAR_NUM_OF_AD){
                    // With spacing 5, 12 paths give (12 + 2)/5 = 2 banners, so 14 rows with
                    // banners at rows 5 and 10. With 6 paths there is 1 banner, making 7 rows, and
                    // 5 or fewer paths give no banners.
                    totalAdCount = (mDrivePathList.size() + (mDrivePathList.size()/MODULAR_NUM_OF_AD))/MODULAR_NUM_OF_AD;
                }
            }
            return mDrivePathList.size() + totalAdCount;
        }
        return 0;
    }

    /**
     * Stores the row's list index on the adapter, then waits 250 ms for the animation before
     * checking for a video.
     */
    protected static class YouTubeUploadClickListener implements View.OnClickListener {
        final DrivePathListAdapter adapter;
        final int adjustedPosition;
        final DrivePathListAdapter.DrivePathViewHolder pathViewHolder;

        YouTubeUploadClickListener(DrivePathListAdapter adapter, int adjustedPosition, DrivePathListAdapter.DrivePathViewHolder pathViewHolder) {
            this.adapter = adapter;
            this.adjustedPosition = adjustedPosition;
            this.pathViewHolder = pathViewHolder;
        }

        @Override
        public void onClick(View v) {
            // Written before the dialog opens, so updateYouTubeUploadList later marks the element
            // from the most recent upload click.
            adapter.mYouTubeUploadPosition = adjustedPosition;
            animateHelper.ClickIconScaleDownUpAlpha(pathViewHolder.mUploadYoutube);
            pathViewHolder.mUploadYoutube.postDelayed(new YouTubeUploadRunnable(this), 250);
        }
    }

    /**
     * Opens the public-upload confirmation only when a dash cam path is stored and the activity is
     * not finishing; otherwise the click has no further effect.
     */
    private static class YouTubeUploadRunnable implements Runnable {
        final YouTubeUploadClickListener clickListener;

        YouTubeUploadRunnable(YouTubeUploadClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void run() {
            if(clickListener.adapter.mDrivePathList.get(clickListener.adjustedPosition).dashCamFilePathString != null && !clickListener.adapter.mDrivePathList.get(clickListener.adjustedPosition).dashCamFilePathString.equals("")){
                if(!clickListener.adapter.mActivity.isFinishing())
                    cwoodGlobalMethod.infoDialogWithCheckbox(
                            clickListener.adapter.mActivity,
                            clickListener.adapter.mContext,
                            R.string.youtube_upload_public_title,
                            R.string.youtube_upload_public_content,
                            new YouTubeUploadDialogListener(this)
                    );
            }
        }
    }

    /**
     * Runs after the confirmation dialog. It turns off the camera preview and related buttons
     * before handing the path to the upload activity.
     */
    private static class YouTubeUploadDialogListener implements cwoodGlobalMethod.infoDialogClickListener {
        final YouTubeUploadRunnable runnable;

        YouTubeUploadDialogListener(YouTubeUploadRunnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void clickFinished() {

            //stop camera & preview screen
            ImageButtonClickListener.clickCount_preview = 0;
            // Saves the current display mode before the preview is switched off.
            ImageButtonClickListener.clickCount_lastDisplayMode = ImageButtonClickListener.clickCount_displayMode;
            // The camera source is stopped first, then the preview, display mode, route and dash
            // cam button icons are set to their off images.
            DisplayResourceControlManager.stopCameraSource();
            ImageButtonClickListener.previewOnOffButton.setImageResource(R.drawable.camera_h);
            ImageButtonClickListener.displayModeButton.setImageResource(R.drawable.display_mode_off);

            //update gr button & dashcam button icon
            PlaceRouteDriveManager.mGROnOffButtonIcon.setImageResource(R.drawable.gr_gray);
            PlaceRouteDriveManager.mDashcamOnOffButtonIcon.setImageResource(R.drawable.cam_sel_off);
            PlaceRouteDriveManager.mGROnOffButtonOnMap.setImageResource(R.drawable.gr_gray_h);
            PlaceRouteDriveManager.mDashCamOnOffButtonOnMap.setImageResource(R.drawable.cam_sel_off_h);

            // Upload Video
            String drivePathTitle = new Gson().toJson(runnable.clickListener.adapter.mDrivePathList.get(runnable.clickListener.adjustedPosition));
            // The whole element is serialized to JSON, not just its title, and passed as a string
            // extra.
            Intent intent = new Intent(runnable.clickListener.adapter.mActivity, YoutubeUploadActivity.class);
            intent.putExtra("SinglePathElement", drivePathTitle);
            // FLAG_ACTIVITY_SINGLE_TOP reuses an upload activity that is already on top of the
            // stack instead of starting a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Started for a result with request code 883, so the result goes back to this
            // adapter's activity.
            runnable.clickListener.adapter.mActivity.startActivityForResult(intent, 883);
        }
    }

    /**
     * Marks the element at mYouTubeUploadPosition as uploaded, saves the list and rebinds rows,
     * which hides that row's upload button.
     */
    public void updateYouTubeUploadList() {
        mDrivePathList.get(mYouTubeUploadPosition).isYouTubeUploaded = true;
        final String newDrivePathList = new Gson().toJson(mDrivePathList);
        SharedPreference.write(SharedPreference.DRIVE_PATH_LIST, newDrivePathList, 2);
        mThis.notifyDataSetChanged();
    }

    /**
     * Takes a list index, not an adapter row; callers holding a row position must first subtract
     * the banner rows as getAdjustedPosition does.
     */
    public DrivePathElement getItem(int position){
        return mDrivePathList.get(position);
    }
}

/*
 * Keeps the app's resource files in a private directory, keyed by integer type constants, where
 * each constant maps to one fixed file name. getFile, getPath and getURI turn that name into a
 * File, an absolute path or a FileProvider content URI. The constructor copies bundled raw
 * resources into the directory when they are missing, picks the video and audio folders on
 * internal storage or on a mounted removable card from a stored preference, and grants read access
 * to two URIs. Screen, view, merged-map and downloaded bitmaps are written as PNG through
 * saveBitmap, and strings are read and written whole through the same name lookup. Every lookup
 * writes the shared mFileName and mResourceFile fields, so each call replaces the previous call's
 * values.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import java.util.Objects;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;

public class ResourceFileManager implements ImageDownloadHTTPManager.ImageDownloadTaskFinishListener{
    private static final String TAG = "CWoodFile";

    /**
     * Resource type keys passed to getFile, getPath, getURI, loadResourceFiles and saveBitmap; in
     * each method a switch turns the key into one fixed file name, so those switches must stay in
     * step when a key or name changes.
     */
    public static final int MEDIA = 0;
    public static final int LANDMARK = 1;
    public static final int CASCADE = 2;
    public static final int DOCUMENT = 3;
    public static final int BULLETIN_IMAGE = 4;
    public static final int WEATHER_IMAGE = 5;
    public static final int SHARE_BANNER_IMAGE = 6;
    public static final int SCREEN_CAPTURE = 7;
    public static final int VIEW_CAPTURE = 8;
    public static final int NAV_VIEW_IMAGE = 9;
    public static final int MERGED_MAP_CAPTURE = 10;
    public static final int USER_GOOGLE_PROFILE_PHOTO = 11;
    public static final int USER_SHOUT_PROFILE_PHOTO = 12;
    public static final int KOREA_SPEED_CAMERA = 13;
    public static final int KOREA_ELECTRIC_CAR_CHARGER = 14;
    public static final int MEDIA_CLUCK = 15;
    public static final int SINGLE_PATH_ELEMENT = 16;
    public static final int TEXT_IN_SCENE_CAPTURE = 17;
    public static final int SHOUT_WORD_REPORT_PHOTO = 18;

    protected static File mCamRecordingFile;

    protected static final String ResFolder = "DrowsyResources";
    protected static final String MediaFolder = "GoldenRooster/Media";
    protected static final String VideoFolder = MediaFolder+"/video";
    protected static final String AudioFolder = MediaFolder+"/audio";
    /**
     * Static and shared by all instances; each constructor reloads it from SharedPreference,
     * defaulting to true when nothing is stored.
     */
    protected static boolean bulletinImageUpdateFlag;

    protected static File mVideoFolder;
    protected static File mAudioFolder;
    /**
     * Storage choice read from SharedPreference: 0 keeps video and audio on primary app storage,
     * and any other value uses the removable card when hasSdCard reports one;
     * getExternalStorageFreeSpace sets it back to 0 when no card is mounted.
     */
    protected static int clickCount_videoFileStorage;


    private Activity mActivity;
    /**
     * Static and replaced by every constructor, because the static getPathFromUri queries through
     * it; an instance must be built before that method is called.
     */
    private static Context mContext;
    /**
     * Private app directory created by Context.getDir if absent; every resource file name is
     * resolved against it.
     */
    private File mResourceDir = null;
    /**
     * Scratch values overwritten by each lookup or load call; read them only right after the call
     * that set them.
     */
    private File mResourceFile = null;
    private Uri mGalleryUri = null;
    private int mResID;
    private String mFileName;

    /**
     * Order matters here: the preferences are read first, so the storage choice is known before
     * the folders are picked.
     */
    public ResourceFileManager(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;

        bulletinImageUpdateFlag = SharedPreference.read(SharedPreference.BULLETIN_IMAGE_UPDATE, true);
        clickCount_videoFileStorage  = SharedPreference.read(SharedPreference.VIDEO_FILE_STORAGE, 0);
        mResourceDir = mContext.getDir(ResFolder, Context.MODE_PRIVATE);
        // Copies the bundled resources for seven types into the private directory. The first
        // IOException skips every later step, including the folder setup and both URI grants.
        try {
            loadResourceFiles(MEDIA);
            loadResourceFiles(MEDIA_CLUCK);
            loadResourceFiles(DOCUMENT);
            loadResourceFiles(BULLETIN_IMAGE);
            loadResourceFiles(WEATHER_IMAGE);
            loadResourceFiles(SHARE_BANNER_IMAGE);
            loadResourceFiles(NAV_VIEW_IMAGE);

            // Defaults: the video and audio folders go under the app-specific directory on primary
            // external storage, created with mkdirs when missing.
            mVideoFolder = new File(String.valueOf(mContext.getExternalFilesDir (VideoFolder)));
            if(!mVideoFolder.exists() || !mVideoFolder.isDirectory()){
                boolean result = mVideoFolder.mkdirs();
            }
            mAudioFolder = new File(String.valueOf(mContext.getExternalFilesDir (AudioFolder)));
            if(!mAudioFolder.exists() || !mAudioFolder.isDirectory()) {
                boolean result = mAudioFolder.mkdirs();
            }

            // With a mounted card, index 1 of getExternalFilesDirs is the card's app-specific
            // root. The card folders are created even when the preference later switches back to
            // primary storage, so they exist for a later switch.
            if(hasSdCard(mContext)){
                Context appContext = mContext;
                File[] files = appContext.getExternalFilesDirs("");

                // Video 파일 저장 폴더 지정(SD 카드)
                mVideoFolder = new File (files[1].getPath(), VideoFolder);
                if(!mVideoFolder.exists() || !mVideoFolder.isDirectory()){
                    boolean result = mVideoFolder.mkdirs();
                }

                // Audio 파일 저장 폴더 지정(SD 카드)
                mAudioFolder = new File (files[1].getPath(), AudioFolder);
                if(!mAudioFolder.exists() || !mAudioFolder.isDirectory()){
                    boolean result = mAudioFolder.mkdirs();
                }

                // A stored value of 0 means primary storage was chosen, so the paths set above are
                // restored; only the card folders were created in this branch.
                if(clickCount_videoFileStorage == 0 ){
                    // Video 파일 저장 폴더 지정(내장 메모리)
                    mVideoFolder = new File(String.valueOf(mContext.getExternalFilesDir(VideoFolder)));

                    // Audio 파일 저장 폴더 지정(내장 메모리)
                    mAudioFolder = new File(String.valueOf(mContext.getExternalFilesDir(AudioFolder)));
                }
            }

            if(mVideoFolder.exists() || mAudioFolder.exists()) {
                String videoFullPath = mVideoFolder.getPath();
                String audioFullPath = mAudioFolder.getPath();
            }

            // Grants read permission on the content URIs for the merged map capture and the share
            // banner to the system package "android". getURI also overwrites mFileName and
            // mResourceFile.
            mContext.grantUriPermission("android", getURI(MERGED_MAP_CAPTURE),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);

            mContext.grantUriPermission("android", getURI(SHARE_BANNER_IMAGE),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the largest binary unit (1024 steps) that does not exceed the size and formats the
     * quotient. For example, 1536 gives 1536/1024 = 1.5, returned as "1.5 Kb", and 1023 gives
     * "1023 byte". Negative sizes take the first branch. The branches cover every long value, so
     * the final return is not reached.
     */
    public static String bytesToHuman (long size)
    {
        long Kb = 1  * 1024;
        long Mb = Kb * 1024;
        long Gb = Mb * 1024;
        long Tb = Gb * 1024;
        long Pb = Tb * 1024;
        long Eb = Pb * 1024;

        if (size <  Kb)                 return floatForm(        size     ) + " byte";
        if (size >= Kb && size < Mb)    return floatForm((double)size / Kb) + " Kb";
        if (size >= Mb && size < Gb)    return floatForm((double)size / Mb) + " Mb";
        if (size >= Gb && size < Tb)    return floatForm((double)size / Gb) + " Gb";
        if (size >= Tb && size < Pb)    return floatForm((double)size / Tb) + " Tb";
        if (size >= Pb && size < Eb)    return floatForm((double)size / Pb) + " Pb";
        if (size >= Eb)                 return floatForm((double)size / Eb) + " Eb";

        return "???";
    }

    /**
     * Formats with at most two decimals and drops trailing zeros, using DecimalFormat's default
     * half-even rounding and the default locale's separator: 1.456 gives "1.46" and 2.0 gives "2".
     */
    public static String floatForm (double d)
    {
        return new DecimalFormat("#.##").format(d);
    }

    /**
     * Returns the free bytes on the volume the storage preference selects: the primary volume
     * (index 0) when the value is 0 or no card is mounted, otherwise the card (index 1).
     */
    public static long getExternalStorageFreeSpace(Context appContext) {
        StatFs fs;

        File[] files = appContext.getExternalFilesDirs("");
        if(hasSdCard(appContext)){
            if(clickCount_videoFileStorage == 0){
                fs = new StatFs(files[0].getPath());
            } else {
                fs = new StatFs(files[1].getPath());
                String sd_card_path = files[1].getPath();
            }
        }
        else
        {
            // With no card mounted, the preference is forced back to primary storage and both
            // media folders are repointed there, so later writes do not target a missing card.
            clickCount_videoFileStorage = 0;

            // Video 파일 저장 폴더 지정(내장 메모리)
            mVideoFolder = new File(String.valueOf(appContext.getExternalFilesDir(VideoFolder)));

            // Audio 파일 저장 폴더 지정(내장 메모리)
            mAudioFolder = new File(String.valueOf(appContext.getExternalFilesDir(AudioFolder)));

            fs= new StatFs(files[0].getPath());

            String internal_memory_path = files[0].getPath();

        }
        long blockSize;
        long totalBlocks;

        blockSize = fs.getBlockSizeLong();
        // Despite its name, totalBlocks holds the available block count. For example, a 4096-byte
        // block size with 1,000,000 available blocks gives 4,096,000,000 bytes.
        totalBlocks = fs.getAvailableBlocksLong();
        long remainBytes = blockSize * totalBlocks;

        return remainBytes;
    }

    /**
     * Resolves a picked image URI to a file path in two queries. It first treats column 0 of the
     * first row as a document ID and keeps the text after its last ':' (for example "image:1234"
     * becomes "1234"). It then looks up that _ID in the external images table and reads its DATA
     * column. If either query returns no rows, the method returns "no_path".
     */
    public static String getPathFromUri(Uri uri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        String filePath = "no_path";
        Cursor cur = mContext.getContentResolver().query(uri, null, null, null, null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();

            String document_id = cur.getString(0);
            document_id = document_id.substring(document_id.lastIndexOf(":") + 1);

            cur.close();
            cur = mContext.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null
            );

            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                filePath = cur.getString(cur.getColumnIndex(filePathColumn[0]));
                cur.close();
            }
        }

        return filePath;
    }

    /**
     * Crops to a square whose side is the shorter edge and draws a round rect with radius side/2,
     * which makes a circle. The shader starts at the source's origin, so a 200x300 source becomes
     * a 200x200 circle taken from its top 200 rows.
     */
    private Bitmap getRoundBitmap(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());

        // 새로운 비트맵 생성 후 캔버스에 해당 비트맵을 사용한다.
        Bitmap target = Bitmap.createBitmap(size, size, source.getConfig());
        Canvas canvas = new Canvas(target);

        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, size, size), size / 2, size / 2, paint);

        return target;
    }

    /**
     * Returns true only when a second app-specific external directory exists, its volume is
     * removable, and its state is MEDIA_MOUNTED; a non-removable second volume does not count as a
     * card.
     */
    public static boolean hasSdCard(Context appContext) {
        // SD 카드 존재 여부 판단
        File[] files = appContext.getExternalFilesDirs("");
        if ( files!= null && files.length >= 2) {
            File sdCard = files[1];
            boolean isRemovable = files[1] != null && Environment.isExternalStorageRemovable(sdCard);
            if (isRemovable) {
                String sdCardState = Environment.getExternalStorageState(files[1]);
                if (sdCardState.equals(Environment.MEDIA_MOUNTED)) {
                    files[1].getPath();
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void ImageDownloadTaskFinished(Bitmap bitmap, int profile_photo_type) {
        if(bitmap != null) {
            if(profile_photo_type == USER_GOOGLE_PROFILE_PHOTO) {
                bitmap = getRoundBitmap(bitmap);
                saveBitmap(bitmap, profile_photo_type);
            }
            else
                saveBitmap(bitmap, profile_photo_type);
        }
    }

    @Override
    public void ImageDownloadTaskFail() {

    }

    /**
     * Captures the whole window from the root view, not just the content area. The activity and
     * context parameters only serve to find that root.
     */
    public void captureScreenAndSave(Activity activity, Context context) {
        View v = activity.findViewById(android.R.id.content).getRootView();

        // View의 Cache Enable
        v.setDrawingCacheEnabled(true);

        // View의 캐시에서 bitmap 획득
        Bitmap b = v.getDrawingCache().copy(Bitmap.Config.RGB_565, false);

        // View의 Cache 초기화
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(false);

        // 파일로 저장
        saveBitmap(b, SCREEN_CAPTURE);
    }

    /**
     * Same cache, copy and release steps as the screen capture, but for one given view, saved
     * under the VIEW_CAPTURE name.
     */
    public void captureViewAndSave(View v) {
        // View의 Cache Enable
        v.setDrawingCacheEnabled(true);

        // View의 캐시에서 bitmap 획득
        Bitmap b = v.getDrawingCache().copy(Bitmap.Config.RGB_565, false);

        // View의 Cache 초기화
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(false);

        // 파일로 저장
        saveBitmap(b, VIEW_CAPTURE);
    }

    /**
     * Layers the UI view over a map bitmap. The output takes the UI view's size and config, the
     * map is drawn at the origin with an identity matrix and clipped to that size, and the UI
     * cache is drawn on top. The map shows through wherever the UI bitmap is transparent.
     */
    public void captureViewMergeGmapAndSave(Activity activity, Context context, Bitmap googleMapBitmap, View uiView) {
        uiView.setDrawingCacheEnabled(true);
        Bitmap merged_bmp = uiView.getDrawingCache();

        Bitmap combined = Bitmap.createBitmap(merged_bmp.getWidth(), merged_bmp.getHeight(), merged_bmp.getConfig());
        int left = 0;
        int top = 0;


        Canvas canvas = new Canvas(combined);
        canvas.drawBitmap(googleMapBitmap, new Matrix(), null);
        canvas.drawBitmap(merged_bmp, left, top, null);

        // The cache is used without copying, so it is released only after both draws have
        // finished.
        uiView.destroyDrawingCache();
        uiView.setDrawingCacheEnabled(false);
        saveBitmap(combined, MERGED_MAP_CAPTURE);
    }

    /**
     * Returns the File for a type in the private directory without creating it or checking that it
     * exists. A value missing from the switch keeps the previous call's mFileName and so resolves
     * to that file.
     */
    public File getFile(int res) {
        switch (res) {
            case MEDIA:
                mFileName = "rooster_crow.mp3";
                break;
            case MEDIA_CLUCK:
                mFileName = "rooster_clucks.mp3";
                break;
            case LANDMARK:
                mFileName = "shape_predictor_68_face_landmarks.dat";
                break;
            case CASCADE:
                mFileName = "lbpcascade_frontalface.xml";
                break;
            case DOCUMENT:
                mFileName = "drowsy_driving_alert_manual.pdf";
                break;
            case BULLETIN_IMAGE:
                mFileName = "gr_bulletin_background.png";
                break;
            case WEATHER_IMAGE:
                mFileName = "gr_weather_background.png";
                break;
            case SHARE_BANNER_IMAGE:
                mFileName = "gr_share_promotion_banner.png";
                break;
            case SCREEN_CAPTURE:
                mFileName = "gr_nearby_screen_capture.png";
                break;
            case VIEW_CAPTURE:
                mFileName = "gr_view_capture.png";
                break;
            case NAV_VIEW_IMAGE:
                mFileName = "gr_nav_view_background.png";
                break;
            case MERGED_MAP_CAPTURE:
                mFileName = "gr_merged_map_capture.png";
                break;
            case USER_GOOGLE_PROFILE_PHOTO:
                mFileName = "gr_user_google_profile_photo.png";
                break;
            case USER_SHOUT_PROFILE_PHOTO:
                mFileName = "gr_user_shout_profile_photo.png";
                break;
            case KOREA_SPEED_CAMERA:
                mFileName = "gr_korea_speed_camera.dat";
                break;
            case KOREA_ELECTRIC_CAR_CHARGER:
                mFileName = "gr_korea_electric_car_charger.dat";
                break;
            case SINGLE_PATH_ELEMENT:
                mFileName = "gr_single_path_element";
                break;
            case TEXT_IN_SCENE_CAPTURE:
                mFileName = "gr_text_in_scene_capture.png";
                break;
            case SHOUT_WORD_REPORT_PHOTO:
                mFileName = "gr_shout_word_report_photo.png";
                break;
        }

        mResourceFile = new File(mResourceDir, mFileName);
        return mResourceFile;
    }

    public Uri getGalleryUri() {
        return mGalleryUri;
    }

    /**
     * Same name mapping as getFile, returned as an absolute path string; readStringfromFile and
     * saveBitmap open files through it.
     */
    public String getPath(int res) {
        switch (res) {
            case MEDIA:
                mFileName = "rooster_crow.mp3";
                break;
            case MEDIA_CLUCK:
                mFileName = "rooster_clucks.mp3";
                break;
            case LANDMARK:
                mFileName = "shape_predictor_68_face_landmarks.dat";
                break;
            case CASCADE:
                mFileName = "lbpcascade_frontalface.xml";
                break;
            case DOCUMENT:
                mFileName = "drowsy_driving_alert_manual.pdf";
                break;
            case BULLETIN_IMAGE:
                mFileName = "gr_bulletin_background.png";
                break;
            case WEATHER_IMAGE:
                mFileName = "gr_weather_background.png";
                break;
            case SHARE_BANNER_IMAGE:
                mFileName = "gr_share_promotion_banner.png";
                break;
            case SCREEN_CAPTURE:
                mFileName = "gr_nearby_screen_capture.png";
                break;
            case VIEW_CAPTURE:
                mFileName = "gr_view_capture.png";
                break;
            case NAV_VIEW_IMAGE:
                mFileName = "gr_nav_view_background.png";
                break;
            case MERGED_MAP_CAPTURE:
                mFileName = "gr_merged_map_capture.png";
                break;
            case USER_GOOGLE_PROFILE_PHOTO:
                mFileName = "gr_user_google_profile_photo.png";
                break;
            case USER_SHOUT_PROFILE_PHOTO:
                mFileName = "gr_user_shout_profile_photo.png";
                break;
            case KOREA_SPEED_CAMERA:
                mFileName = "gr_korea_speed_camera.dat";
                break;
            case KOREA_ELECTRIC_CAR_CHARGER:
                mFileName = "gr_korea_electric_car_charger.dat";
                break;
            case SINGLE_PATH_ELEMENT:
                mFileName = "gr_single_path_element";
                break;
            case TEXT_IN_SCENE_CAPTURE:
                mFileName = "gr_text_in_scene_capture.png";
                break;
            case SHOUT_WORD_REPORT_PHOTO:
                mFileName = "gr_shout_word_report_photo.png";
                break;
        }

        mResourceFile = new File(mResourceDir, mFileName);
        String path = mResourceFile.getAbsolutePath();
        return path;
    }

    /**
     * Builds a content URI with authority package name + ".provider". FileProvider throws
     * IllegalArgumentException when the file's directory is not among the provider's configured
     * paths.
     */
    public Uri getURI(int res) {
        switch (res) {
            case MEDIA:
                mFileName = "rooster_crow.mp3";
                break;
            case MEDIA_CLUCK:
                mFileName = "rooster_clucks.mp3";
                break;
            case LANDMARK:
                mFileName = "shape_predictor_68_face_landmarks.dat";
                break;
            case CASCADE:
                mFileName = "lbpcascade_frontalface.xml";
                break;
            case DOCUMENT:
                mFileName = "drowsy_driving_alert_manual.pdf";
                break;
            case BULLETIN_IMAGE:
                mFileName = "gr_bulletin_background.png";
                break;
            case WEATHER_IMAGE:
                mFileName = "gr_weather_background.png";
                break;
            case SHARE_BANNER_IMAGE:
                mFileName = "gr_share_promotion_banner.png";
                break;
            case SCREEN_CAPTURE:
                mFileName = "gr_nearby_screen_capture.png";
                break;
            case VIEW_CAPTURE:
                mFileName = "gr_view_capture.png";
                break;
            case NAV_VIEW_IMAGE:
                mFileName = "gr_nav_view_background.png";
                break;
            case MERGED_MAP_CAPTURE:
                mFileName = "gr_merged_map_capture.png";
                break;
            case USER_GOOGLE_PROFILE_PHOTO:
                mFileName = "gr_user_google_profile_photo.png";
                break;
            case USER_SHOUT_PROFILE_PHOTO:
                mFileName = "gr_user_shout_profile_photo.png";
                break;
            case KOREA_SPEED_CAMERA:
                mFileName = "gr_korea_speed_camera.dat";
                break;
            case KOREA_ELECTRIC_CAR_CHARGER:
                mFileName = "gr_korea_electric_car_charger.dat";
                break;
            case SINGLE_PATH_ELEMENT:
                mFileName = "gr_single_path_element";
                break;
            case TEXT_IN_SCENE_CAPTURE:
                mFileName = "gr_text_in_scene_capture.png";
                break;
            case SHOUT_WORD_REPORT_PHOTO:
                mFileName = "gr_shout_word_report_photo.png";
                break;
        }

        mResourceFile = new File(mResourceDir, mFileName);
        String path = mResourceFile.getAbsolutePath();

        String path2 = Objects.toString(mContext.getFilesDir());
        String path3 = Objects.toString(mResourceDir);

        Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", mResourceFile);
        return uri;
    }

    /**
     * Copies a bundled raw resource into the private directory only when the target file does not
     * exist, so an existing copy is never replaced by a newer bundled version. WEATHER_IMAGE
     * copies the same raw resource as BULLETIN_IMAGE, so the two files start identical.
     */
    public void loadResourceFiles(int res) throws IOException {
        switch (res) {
            case MEDIA:
                mResID = R.raw.rooster_crow;
                mFileName = "rooster_crow.mp3";
                break;
            case MEDIA_CLUCK:
                mResID = R.raw.rooster_clucks;
                mFileName = "rooster_clucks.mp3";
                break;
            case LANDMARK:
                mFileName = "shape_predictor_68_face_landmarks.dat";
                break;
            case CASCADE:
                mFileName = "lbpcascade_frontalface.xml";
                break;
            case DOCUMENT:
                mResID = R.raw.drowsy_driving_alert_manual;
                mFileName = "drowsy_driving_alert_manual.pdf";
                break;
            case BULLETIN_IMAGE:
                mResID = R.raw.bulletin_board_background;
                mFileName = "gr_bulletin_background.png";
                break;
            case WEATHER_IMAGE:
                mResID = R.raw.bulletin_board_background;
                mFileName = "gr_weather_background.png";
                break;
            case SHARE_BANNER_IMAGE:
                mResID = R.raw.share_promotion_banner;
                mFileName = "gr_share_promotion_banner.png";
                break;
            case NAV_VIEW_IMAGE:
                mResID = R.raw.nav_view_background;
                mFileName = "gr_nav_view_background.png";
                break;
        }

        mResourceFile = new File(mResourceDir, mFileName);
        if (!mResourceFile.exists()) {
            InputStream is = mContext.getResources().openRawResource(mResID);
            FileOutputStream fos = new FileOutputStream(mResourceFile);

            // Streams the resource 4096 bytes at a time. Only the byte count returned by each read
            // is written, so the last partial chunk is not padded.
            byte[] buffer = new byte[4096];
            int bytesRead;

            while ((bytesRead = is.read(buffer)) != -1) {
                fos.write(buffer, 0, bytesRead);
            }

            is.close();
            fos.close();
        }
    }

    /**
     * Joins every line with no separator, so a file holding "a\nb" gives "ab". It uses the
     * platform default charset. A missing file or a read error returns "", because result is set
     * only after the whole file is read.
     */
    public String readStringfromFile(int res) {
        String result = "";
        try {

            FileInputStream fis = new FileInputStream( getPath( res ) );
            BufferedReader reader = new BufferedReader( new InputStreamReader( fis ) );
            StringBuilder builder = new StringBuilder();
            String line;
            while( (line = reader.readLine()) != null ) {
                builder.append( line );
            }
            result = builder.toString();
            reader.close();

        } catch (IOException e) {
            e.getMessage();
        }
        return result;
    }

    /**
     * Overwrites the type's file with a PNG; PNG is lossless, so the quality of 100 has no effect.
     * An exception ends the write and is not passed to the caller.
     */
    public void saveBitmap( Bitmap photoBitmap, int res ) {
        try {
            FileOutputStream fos = new FileOutputStream( getPath( res ) );
            photoBitmap.compress( Bitmap.CompressFormat.PNG, 100, fos );
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.getMessage();
        } catch (IOException e) {
            e.getMessage();
        }
    }

    public void saveStringToFile(String str, int res) {
        try {
            // append=false truncates any earlier content. The text is written in the platform
            // default charset, which readStringfromFile reads back, but its line breaks are
            // dropped on reading.
            FileOutputStream   fos = new FileOutputStream ( getFile( res ), false);
            OutputStreamWriter osw = new OutputStreamWriter( fos );
            osw.write( str );
            // Closing the writer flushes its buffer into fos and closes it too, so the later flush
            // and close act on a stream that is already closed.
            osw.close();
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.getMessage();
        }
    }

    /**
     * Only stores the URI for getGalleryUri; no file is read or written.
     */
    public void setGalleryUri(Uri uri) {
        mGalleryUri = uri;
    }
}

/*
 * Moves two public datasets, speed cameras and electric-vehicle chargers, between a paged public
 * data API, local storage, Firebase Storage and a Google Map. The update methods page through the
 * API with the download URL managers and merge all pages. They then write the JSON to shared
 * preferences and a local file, and post an upload of that file under
 * "GR_safe_driving_data/Korea/". The download methods fetch that object back, parse it with Gson
 * and store the list and its size in shared preferences. loadSpeedCameras draws markers from those
 * stored values, so a download or update must have run first.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/***************************************************************************************************
 * 속도 카메라 / 전기차 충전소 데이터 관리
 * 1. 공공데이터 API에서 데이터를 페이지 단위로 받아 저장 후 Firebase Storage에 업로드
 * 2. Firebase Storage에서 데이터 파일 다운로드 후 쉐어드 프리퍼런스에 저장
 * 3. 저장된 속도 카메라 데이터를 지도에 마커로 표시
 ***************************************************************************************************/

public class KoreaDataGoMan {

    private static final String TAG = "KoreaDataGoMan";
    // mActivity : for findviewbyid
    // mContext : for getresource
    private Context mContext;
    private Activity mActivity;
    /**
     * Gives a local File, a URI and read/write access by integer slot; every method here uses slot
     * 13 for speed-camera JSON and slot 14 for charger JSON, and the last path segment of the
     * slot's URI also names the Firebase object.
     */
    private ResourceFileManager mResFileMan;

    /**
     * Re-created at the start of every download and upload, so nothing depends on a value left by
     * an earlier call.
     */
    private FirebaseStorage fbStorageInstance;
    private StorageReference fbStorageSafeDriveRef;
    /**
     * Root folder in the storage bucket; every object this class reads or writes sits under its
     * "Korea/" child.
     */
    private final String GR_SAFE_DRIVING_DATA = "GR_safe_driving_data";

    /**
     * Kept as a field because the page callback must reach the same manager to request the next
     * page, and that manager's busy flag blocks overlapping requests.
     */
    private KoreaSpeedCameraDownloadUrlManager camDownloadMan;
    private KoreaElectricChargerDownloadUrlManager chargerDownloadMan;

    /**
     * Last camera list parsed by downloadSpeedCameras or loadSpeedCameras; loadSpeedCameras
     * iterates it to place markers.
     */
    private List<KoreaSpeedCamJSONParser.speedCamera> savedSpeedCamList;
    private List<KoreaElectricChargerJSONParser.electricCharger> savedElectricChargerList;

    // 하나의 pageNo당 최대 400개의 데이터를 가져오기 때문에, 필요한 반복 횟수 = (총 데이터 갯수/400개) 만큼 페이지를 요청함.
    private int mTotalPageNo;
    /**
     * Page counters for the two paged updates: each starts at 1, rises by one per received page,
     * and more pages are requested while it stays at or below mTotalPageNo.
     */
    private int mCamPageNo;
    private int mChargerPageNo;
    /**
     * Sent as numOfRows in each request and used as the divisor when turning a total item count
     * into a page count.
     */
    private final int NUMBER_OF_ITEM_PER_PAGE = 400;

    private List<Marker> mElectricChargerMarkerArray;
    /**
     * Speed-camera markers currently on the map; null before the first load and after
     * clearSpeedMarker.
     */
    private List<Marker> mSpeedCamMarkerArray;

    private GoogleMap mGoogleMap;

    // 다운로드 & 적용 끝나면 콜백을 호출하도록 함.
    public interface KoreaDataDownloadFinishListener {
        /**
         * Called after the downloaded list has been parsed and both preference writes have
         * completed.
         */
        void downloadSucceed();
        /**
         * Called when the Firebase download fails or when reading, parsing or storing the file
         * throws.
         */
        void downloadFail();
    }

    public KoreaDataGoMan(Activity activity, Context context, ResourceFileManager FileMan) {
        mActivity = activity;
        mContext = context;
        mResFileMan = FileMan;

        String userUid = MainActivity.mUser.getUid();
    }

    // Firebase Storage에서 충전소 데이터 파일을 받아 쉐어드 프리퍼런스에 저장
    protected void downloadElectricCharger(KoreaDataDownloadFinishListener listener) {
        // Create a storage reference from our app
        fbStorageInstance = FirebaseStorage.getInstance();
        fbStorageSafeDriveRef = fbStorageInstance.getReference(GR_SAFE_DRIVING_DATA);

        // Only the last path segment of slot 14's URI is used, as the object name; slot 14's File
        // is the download target that readStringfromFile(14) reads back.
        Uri chargerUri = mResFileMan.getURI(14);
        final File localChargerFile = mResFileMan.getFile(14);

        // 1. Firebase에서 파일 다운로드 : Json 데이터가 들어있는 파일.
        fbStorageSafeDriveRef.child("Korea/"+chargerUri.getLastPathSegment())
                .getFile(localChargerFile)
                .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        // An empty file makes Gson return null, so the size() call below throws
                        // and the catch reports failure instead of success.
                        try {
                            // 2. 내부저장소의 텍스트 파일에서 읽음.
                            String chargerStationsJsonString = mResFileMan.readStringfromFile(14);

                            // 3. JSON 데이터 Parsing
                            final Type chargerListType = new TypeToken<List<KoreaElectricChargerJSONParser.electricCharger>>(){}.getType();
                            savedElectricChargerList = new Gson().fromJson(chargerStationsJsonString, chargerListType);

                            // 4. reserialize
                            String jsonStr2 = new Gson().toJson(savedElectricChargerList);

                            // 5. 쉐어드 프리퍼런스에 글로벌 변수로 저장.
                            SharedPreference.write(SharedPreference.ELECTRIC_CHARGER_LIST, jsonStr2, 4);
                            SharedPreference.write(SharedPreference.ELECTRIC_CHARGER_NUMBER, savedElectricChargerList.size(), 4);

                            // Reached only after both preference writes have run without throwing.
                            listener.downloadSucceed();

                            int downloadedChargerSize = savedElectricChargerList.size();

                        } catch (Exception e){
                            listener.downloadFail();
                            e.getMessage();
                        }

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // Handle any errors
                        listener.downloadFail();
                        exception.getMessage();
                    }
                });


    }

    // Firebase Storage에서 속도 카메라 데이터 파일을 받아 쉐어드 프리퍼런스에 저장
    protected void downloadSpeedCameras(KoreaDataDownloadFinishListener listener) {
        // Create a storage reference from our app
        fbStorageInstance = FirebaseStorage.getInstance();
        fbStorageSafeDriveRef = fbStorageInstance.getReference(GR_SAFE_DRIVING_DATA);

        // Same flow as the charger download, with slot 13 naming the object and receiving the
        // file.
        Uri speedCamUri = mResFileMan.getURI(13);
        final File localSpeedCamFile = mResFileMan.getFile(13);

        // 1. Firebase에서 파일 다운로드 : Json 데이터가 들어있는 파일.
        fbStorageSafeDriveRef.child("Korea/"+speedCamUri.getLastPathSegment())
                .getFile(localSpeedCamFile)
                .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        try {
                            // 2. 내부저장소의 텍스트 파일에서 읽음.
                            String speedCamListJsonString = mResFileMan.readStringfromFile(13);

                            // 3. JSON 데이터 Parsing
                            final Type speedCamListType = new TypeToken<List<KoreaSpeedCamJSONParser.speedCamera>>(){}.getType();
                            // As with chargers, an empty file yields null here and the following
                            // size() call sends control to downloadFail.
                            savedSpeedCamList = new Gson().fromJson(speedCamListJsonString, speedCamListType);

                            // 4. reserialize
                            String jsonStr2 = new Gson().toJson(savedSpeedCamList);

                            // 5. 쉐어드 프리퍼런스에 글로벌 변수로 저장.
                            SharedPreference.write(SharedPreference.SPEED_CAMERA_LIST, jsonStr2, 3);
                            // loadSpeedCameras reads this count first and draws nothing when it is
                            // 0.
                            SharedPreference.write(SharedPreference.SPEED_CAMERA_NUMBER, savedSpeedCamList.size(), 3);
                            listener.downloadSucceed();

                            int downloadedSpeedCamSize = savedSpeedCamList.size();

                        } catch (Exception e){
                            listener.downloadFail();
                            e.getMessage();
                        }

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // Handle any errors
                        listener.downloadFail();
                        exception.getMessage();
                    }
                });


    }

    /**
     * Draws one marker per stored speed camera, removing any it drew before; each icon is labelled
     * with the camera's limit rounded down to tens.
     */
    protected void loadSpeedCameras(GoogleMap googleMap) {
        this.mGoogleMap = googleMap;
        String speedCameraListString;

        Integer speedCamNumber = SharedPreference.read(SharedPreference.SPEED_CAMERA_NUMBER, 0, 3);

        final Type speedCamListType = new TypeToken<List<KoreaSpeedCamJSONParser.speedCamera>>(){}.getType();

        // Zero is also the read default, so when no count has been stored the method returns
        // before touching the map.
        if(speedCamNumber == 0) {
            return;
        }

        // 1. 스트링으로 로컬 메모리에 있는 json data를 읽음
        speedCameraListString = SharedPreference.read(SharedPreference.SPEED_CAMERA_LIST, "empty", 3);
        // "empty" is the read default, so this catches a count stored without any list.
        if (speedCameraListString.equals("empty")) {
            return;
        }

        int dataSize = speedCameraListString.getBytes().length;

        Location mCurrentLocation = GoogleMapClient.getLocation();
        LatLng currentLocation = new LatLng(mCurrentLocation.getLatitude(),mCurrentLocation.getLongitude());

        // 2. json data 파싱
        savedSpeedCamList = new Gson().fromJson(speedCameraListString, speedCamListType);

        // 3. json data 곳곳에 마커 표시
        int iconHalfWidth = (int) cwoodGlobalMethod.convertDpToPixel(13, mContext);
        // The red marker bitmap is scaled to 13 dp wide by 22 dp tall, converted to pixels for the
        // device's density.
        int iconHalfHeight = (int) cwoodGlobalMethod.convertDpToPixel(22, mContext);
        Bitmap markerImg = ((BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.gmap_area_calc_red)).getBitmap();
        markerImg = Bitmap.createScaledBitmap(markerImg, iconHalfWidth, iconHalfHeight, true);
        Paint paint = new Paint();
        paint.setColor(mContext.getResources().getColor(R.color.colorBlack));
        paint.setTextAlign(Paint.Align.CENTER);
        // Label text is 1.4 times the Paint default size and centred horizontally on the x passed
        // to drawText.
        paint.setTextSize(paint.getTextSize()*1.4f);

        // 21 icons are prebuilt with labels 0, 10, …, 200; index 20 serves every limit of 200 or
        // more.
        final int maxNumOfSpeedDegree = 20;  // 200까지 표시지원, 마지막 20은 200이상
        List<Bitmap> allImgArrayList = new ArrayList<Bitmap>();

        // Runs for indices 0 to 20 so that index i carries the label i*10, e.g. index 8 reads
        // "80"; the text baseline sits at 0.85 of half the height.
        for ( int speedI = 0; speedI < maxNumOfSpeedDegree+1; speedI++ ) {

            //Take a mutable copy of the image
            Bitmap tmpImg = markerImg.copy(markerImg.getConfig(), markerImg.isMutable());

            // 이미지 사이즈 변경하면 text캔버스 사이즈 구해야 함.
            new Canvas(tmpImg).drawText(String.valueOf(speedI * 10), tmpImg.getWidth() / 2.0f,
                    tmpImg.getHeight() / 2.0f * 0.85f, paint);

            allImgArrayList.add(tmpImg);
        }

        // MARKER 추가
        Marker tmpMarker;
        // Old markers are removed before new ones are made, so repeated loads do not stack
        // duplicates.
        clearSpeedMarker();
        mSpeedCamMarkerArray = new ArrayList<Marker>();
        // One options object is reused: position and icon are overwritten for each camera before
        // addMarker. The bottom-centre anchor puts the icon's lower tip on the camera's position,
        // and zIndex 16 sets its draw order among markers.
        MarkerOptions markerOptions = new MarkerOptions()
                .anchor(0.5f, 1f)
                .zIndex(16.0f);

        for (KoreaSpeedCamJSONParser.speedCamera tmpSpeedCam : savedSpeedCamList) {
            // Integer division rounds down and the min caps the index: a limit of 110 gives index
            // 11 and label 110, 75 gives index 7 and label 70, 250 gives 25, capped to 20, label
            // 200.
            int tmpSpeedDegree = Math.min(maxNumOfSpeedDegree, tmpSpeedCam.getSpeedLimit()/10);
            markerOptions.position(tmpSpeedCam.getLatLng())
                    .icon(BitmapDescriptorFactory.fromBitmap(allImgArrayList.get(tmpSpeedDegree)));
            tmpMarker = mGoogleMap.addMarker(markerOptions);
            mSpeedCamMarkerArray.add(tmpMarker);
        }

        // 속도 마커 할당했던 이미지들 지우는 루틴.
        for (Bitmap bmT : allImgArrayList) {
            // All 21 label bitmaps are recycled only after every marker has been added, releasing
            // their pixel memory.
            bmT.recycle();
        }
        allImgArrayList.clear();

    }



    // 공공데이터 API에서 충전소 데이터를 모든 페이지 다운로드 후 저장, 업로드
    protected void updateElectricCharger() {

        final List<KoreaElectricChargerJSONParser.electricCharger> DataGoKrChargerListAll;
        // Collects every page's records; declared final so the anonymous page callback can append
        // to it across pages.
        DataGoKrChargerListAll = new ArrayList<KoreaElectricChargerJSONParser.electricCharger>();
        // Last total reported by the API, or 6589 before one has been stored; this only seeds the
        // first page estimate, e.g. ceil(6589/400) = ceil(16.47) = 17 pages.
        int totalChargerOpenApiNumber = SharedPreference.read(SharedPreference.ELECTRIC_CHARGER_JSON_NUMBER,
                6589, 4);
        mTotalPageNo = (int) Math.ceil((float) totalChargerOpenApiNumber / (float) NUMBER_OF_ITEM_PER_PAGE);

        // 한 번에 페이지단위의 최대 다운로드 이터레이션 횟수만큼 모두 다 다운로드 하도록.
        mChargerPageNo = 1;

        // The callback runs once for each page that parses to a non-empty list; an empty or failed
        // page never calls it, so the chain stops and nothing is saved or uploaded.
        chargerDownloadMan = new KoreaElectricChargerDownloadUrlManager(mActivity, mContext, new KoreaElectricChargerDownloadUrlManager.ChargerDownloadUrlTaskFinishListener() {
            @Override
            public void ChargerStationDownloadDone(List<KoreaElectricChargerJSONParser.electricCharger> chargerList, int chargerNumber) {
                chargerList.size();
                // Recomputed from the total the API reported with this page, so the page count
                // follows the live data rather than the stored estimate.
                mTotalPageNo = (int) Math.ceil((float) chargerNumber / (float) NUMBER_OF_ITEM_PER_PAGE);
                mChargerPageNo++;

                DataGoKrChargerListAll.addAll(chargerList);

                // With 6589 items, after page 17 the counter becomes 18, which exceeds 17, so the
                // else branch saves the merged list.
                if (mChargerPageNo <= mTotalPageNo) {
                    chargerDownloadMan.getDataGoKrChargerData(mChargerPageNo, NUMBER_OF_ITEM_PER_PAGE);
                } else {
                    // Stores the API's reported total for the next run's page estimate, separate
                    // from the merged list's own size written below.
                    SharedPreference.write(SharedPreference.ELECTRIC_CHARGER_JSON_NUMBER, chargerNumber, 4);
                    String data4JSONFile = new Gson().toJson(DataGoKrChargerListAll);
                    SharedPreference.write(SharedPreference.ELECTRIC_CHARGER_LIST, data4JSONFile, 4);
                    SharedPreference.write(SharedPreference.ELECTRIC_CHARGER_NUMBER, DataGoKrChargerListAll.size(), 4);

                    // The delayed upload reads this file through slot 14's URI, so it is written
                    // before the upload is posted.
                    mResFileMan.saveStringToFile(data4JSONFile, 14);

                    // A Handler made with no arguments binds to the current thread's Looper; this
                    // callback arrives from onPostExecute, so the upload runs on the main thread
                    // 2000 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            uploadElectricCharger();
                        }
                    }, 2000);
                }
            }

        });

        // Starts the chain at page 1; every later page is requested from the callback.
        chargerDownloadMan.getDataGoKrChargerData(mChargerPageNo, NUMBER_OF_ITEM_PER_PAGE);
    }


    /**
     * Same paged flow as updateElectricCharger for speed cameras, using slot 13 and the camera
     * keys; the default total of 13425 gives ceil(33.56) = 34 pages.
     */
    protected void updateSpeedCameras() {
        // 0. 과속카메라 모두 다시 다운로드
        final List<KoreaSpeedCamJSONParser.speedCamera> DataGoKrCamListAll;
        DataGoKrCamListAll = new ArrayList<KoreaSpeedCamJSONParser.speedCamera>();
        int totalCamOpenApiNumber = SharedPreference.read(SharedPreference.SPEED_CAM_JSON_NUMBER,
                13425, 3);

        mTotalPageNo = (int) Math.ceil((float) totalCamOpenApiNumber / (float) NUMBER_OF_ITEM_PER_PAGE);

        // 한 번에 페이지단위의 최대 다운로드 이터레이션 횟수만큼 모두 다 다운로드 하도록.
        mCamPageNo = 1;

        camDownloadMan = new KoreaSpeedCameraDownloadUrlManager(mActivity, mContext, new KoreaSpeedCameraDownloadUrlManager.SpeedCamDownloadUrlTaskFinishListener() {
            @Override
            public void SpeedCamDownloadDone(List<KoreaSpeedCamJSONParser.speedCamera> camList, int camNumber) {
                camList.size();
                mTotalPageNo = (int) Math.ceil((float) camNumber / (float) NUMBER_OF_ITEM_PER_PAGE);
                mCamPageNo++;

                DataGoKrCamListAll.addAll(camList);

                if (mCamPageNo <= mTotalPageNo) {
                    camDownloadMan.getDataGoKrCameraData(mCamPageNo, NUMBER_OF_ITEM_PER_PAGE);
                } else {
                    // Saves the API's reported camera total, which sizes the first page estimate
                    // of the next update.
                    SharedPreference.write(SharedPreference.SPEED_CAM_JSON_NUMBER, camNumber, 3);
                    String data4JSONFile = new Gson().toJson(DataGoKrCamListAll);
                    SharedPreference.write(SharedPreference.SPEED_CAMERA_LIST, data4JSONFile, 3);
                    SharedPreference.write(SharedPreference.SPEED_CAMERA_NUMBER, DataGoKrCamListAll.size(), 3);

                    // Written before the delayed upload, which reads slot 13's file through its
                    // URI.
                    mResFileMan.saveStringToFile(data4JSONFile, 13);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            uploadSpeedCameras();
                        }
                    }, 2000);
                }
            }

        });

        camDownloadMan.getDataGoKrCameraData(mCamPageNo, NUMBER_OF_ITEM_PER_PAGE);
    }


    // 업데이트한 데이터를 Firebase Storage에 업로드
    protected void uploadElectricCharger() {
        // Create a storage reference from our app
        fbStorageInstance = FirebaseStorage.getInstance();
        // Uploads slot 14's file to the same object path downloadElectricCharger reads,
        // overwriting that object.
        fbStorageSafeDriveRef = fbStorageInstance.getReference(GR_SAFE_DRIVING_DATA);

        Uri speedCamFileUri;// 내부 저장소에 파일에 저장되어있는 데이터 가져옴.
        speedCamFileUri = mResFileMan.getURI(14);
        // 해당 파일 Firebase에 등록
        fbStorageSafeDriveRef.child("Korea/"+speedCamFileUri.getLastPathSegment())
                .putFile(speedCamFileUri)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // Handle unsuccessful uploads
                        exception.getMessage();
                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
            }
        });

    }

    /**
     * Uploads slot 13's local file to "GR_safe_driving_data/Korea/" plus its last path segment,
     * the object downloadSpeedCameras fetches; neither outcome is reported to the caller.
     */
    protected void uploadSpeedCameras() {
        // Create a storage reference from our app
        fbStorageInstance = FirebaseStorage.getInstance();
        fbStorageSafeDriveRef = fbStorageInstance.getReference(GR_SAFE_DRIVING_DATA);

        Uri speedCamFileUri;// 내부 저장소에 파일에 저장되어있는 데이터 가져옴.
        speedCamFileUri = mResFileMan.getURI(13);
        // 해당 파일 Firebase에 등록
        fbStorageSafeDriveRef.child("Korea/"+speedCamFileUri.getLastPathSegment())
                .putFile(speedCamFileUri)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // Handle unsuccessful uploads
                        exception.getMessage();
                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
            }
        });

    }

    /**
     * Removes every tracked speed-camera marker from the map and drops the list; does nothing when
     * no markers have been drawn.
     */
    private void clearSpeedMarker() {
        if (mSpeedCamMarkerArray != null) {
            for (Marker tmpM : mSpeedCamMarkerArray) {
                tmpM.remove();
            }
            mSpeedCamMarkerArray = null;
        }

    }
}

/*
 * Runs a map-based place picker. onCreate builds a GoogleMapClientGlobalLife around a starting
 * LatLng, taken from the caller's "bundle" extra or from the current location, and a pick listener
 * that returns the chosen LatLng, title and address through setResult and then finishes. Tapping
 * the search field, the magnifier or the mic opens PlaceSearchActivity for a result.
 * onActivityResult stores the returned place fields, and the following onResume hands them to the
 * map client and clears them. The pause, destroy and window-focus callbacks forward to the map
 * client or re-apply the screen layout.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;

import java.util.Objects;

public class UserShoutPlaceSearchActivity extends AppCompatActivity implements View.OnClickListener {

    /**
    *   Activity variables, Views
    * **/

    private Activity            mActivity;          // Activity
    private Context             mContext;           // 설정된 APP의 언어 Context 값을 얻기위해 필요
    private CoordinatorLayout   mTopContentViewLayout;
    private DisplaySetManager   mDisplaySetManager;
    /**
     * Created once in onCreate and used by onResume, onPause and onDestroy, so each of those
     * relies on onCreate having finished.
     */
    private GoogleMapClientGlobalLife   mGoogleMapClientGL;

    private EditText            mSearchEditText;
    private ImageView           mSearchMag;
    private ImageView           mSearchMic;
    private ImageView           mActivityExitIcon;

    /**
     * This field and the place fields below hold one search result only between onActivityResult
     * and the next onResume; -100 in mPlaceType marks that no type was received.
     */
    private String              mPlaceID;
    private LatLng              mPlaceLatLng;                // 전달받은 place의 위치정보
    private AutocompleteSessionToken mAutoCompSessionToken;

    private String              mInvokeID; // ex: VoiceSearch, SearchMag
    private int                 mPlaceType;

    private String              mPrimaryTXT;
    private String              mSecondaryTXT;
    /**
     * Starting position handed to the map client's constructor; it is not updated afterwards.
     */
    private LatLng              mPassedInitLatLng;
    /**
     * Overwritten in onCreate by the "CALLER" extra, which is null when the caller did not set it,
     * so the "" default does not survive onCreate.
     */
    private String              general_or_promote = "";

    /**
     * Created anew on each focus gain and cleared on focus loss.
     */
    private Handler             mWinFocusHandler; // WindowFocus Method 를 위한 Handler
    private Runnable            mWinFocusRunnable; // WindowFocus Method 를 위한 Runnable

    private Toast               mToast;

    // PlaceSearchActivity 호출 시 사용하는 request code
    private final int SHOUT_PICK_PLACE_FROM_SEARCH_ACTIVITY = 234;

    // activity variables for debug
    private static final String TAG = "GLPlaceSearchActivity";

    // When Click View user this method.
    private void glStartPlaceSearchActivity(String invokeID) {
        // Copies this window's screenBrightness into the static
        // DisplaySetManager.mWindowBrightness before the search screen opens.
        DisplaySetManager.mWindowBrightness = mActivity.getWindow().getAttributes().screenBrightness;
        Location currLocation = GoogleMapClient.getLocation();
        // With no known location a blank Location is used, whose latitude and longitude are 0.0,
        // so the search origin becomes 0,0.
        if(currLocation == null) currLocation = new Location("");
        Intent searchActivity = new Intent(mContext, PlaceSearchActivity.class);
        searchActivity.putExtra("invokeID", invokeID);
        searchActivity.putExtra("searchOriginLat", currLocation.getLatitude());
        searchActivity.putExtra("searchOriginLon", currLocation.getLongitude());
        // Request code 234 is the value onActivityResult matches to recognise this search's reply.
        mActivity.startActivityForResult(searchActivity, SHOUT_PICK_PLACE_FROM_SEARCH_ACTIVITY);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so the preferences are initialised here before
        // the stored locale is read; "device_lang" is the default when nothing is stored.
        SharedPreference.init(base);
        super.attachBaseContext(cwoodGlobalMethod.getNewBaseContextWithLocale(base,
                SharedPreference.read(SharedPreference.APPLICATION_LOCALE, "device_lang")));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SHOUT_PICK_PLACE_FROM_SEARCH_ACTIVITY: {
                // Only RESULT_OK changes the fields; a cancelled search leaves them as the last
                // onResume reset them, so the map client receives null and empty values.
                if (resultCode == Activity.RESULT_OK) {
                    // Place 가 선택된 경우
                    mPlaceID = data.getExtras().getString("placeID"); // ID
                    mInvokeID = data.getExtras().getString("invokeID"); // 1차 Source ID
                    mPrimaryTXT = data.getExtras().getString("primaryTXT"); // 문구1
                    mSecondaryTXT = data.getExtras().getString("secondaryTXT"); // 문구2
                    // -100 is the same "no type" marker used in onCreate and onResume.
                    mPlaceType = data.getExtras().getInt("placeType", -100);
                    Bundle bundle = data.getParcelableExtra("bundle");
                    mPlaceLatLng = bundle.getParcelable("placeLatLng"); // Place Lat Lng 수신처리
                    mAutoCompSessionToken = bundle.getParcelable("autoCompleteToken");
                    Objects.toString(mPlaceLatLng);
                    Objects.toString(mAutoCompSessionToken);
                }
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without setResult, so the caller receives RESULT_CANCELED, as it does for the
        // exit icon.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each branch animates an icon and then runs its action 250 ms later, letting the
        // animation play before the screen closes or changes.
        switch (v.getId()) {
            case R.id.gl_place_search_exit: {
                animateHelper.ClickIconScaleUpDownAlpha(mActivityExitIcon, 0.7F, 1.0F, 20L, 100L);
                mActivityExitIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 250L);
            } break;
            // The edit text falls through to the magnifier case, so tapping the field animates the
            // magnifier icon and opens the search with "SearchMag"; no typing happens on this
            // screen.
            case R.id.gl_place_search_edittext:
            case R.id.gl_place_search_mag: {
                animateHelper.ClickIconScaleUpDownAlpha(mSearchMag, 0.7F, 1.0F, 20L, 100L);
                mSearchMag.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        glStartPlaceSearchActivity("SearchMag");
                    }
                }, 250L);
            } break;
            case R.id.gl_place_search_mic: {
                animateHelper.ClickIconScaleUpDownAlpha(mSearchMic, 0.7F, 1.0F, 20L, 100L);
                mSearchMic.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // "VoiceSearch" travels to PlaceSearchActivity as invokeID and comes back
                        // in the result as mInvokeID.
                        glStartPlaceSearchActivity("VoiceSearch");
                    }
                }, 250L);
            } break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity init values //
        mActivity = this;
        // The base context is the locale-wrapped one set up in attachBaseContext.
        mContext = getBaseContext();
        SharedPreference.init(mContext);

        Bundle bundle = getIntent().getParcelableExtra("bundle");
        if(bundle != null)
            mPassedInitLatLng = bundle.getParcelable("placeLatLng");
        else {
            // Uses GoogleMapClient.getCurrLocation, while the search launch uses getLocation; with
            // no fix the start point falls back to 0,0.
            Location currLocation = GoogleMapClient.getCurrLocation();
            if(currLocation == null) currLocation = new Location("");
            mPassedInitLatLng = new LatLng(currLocation.getLatitude(), currLocation.getLongitude());
        }

        general_or_promote = getIntent().getStringExtra("CALLER");
        // Set Content View //
        setContentView(R.layout.activity_place_search_gl);
        // Attached main_xml Views
        mTopContentViewLayout = mActivity.findViewById(R.id.glPlaceAdjustActivityTop);
        mActivityExitIcon = mTopContentViewLayout.findViewById(R.id.gl_place_search_exit);
        mActivityExitIcon.setOnClickListener(this);

        mSearchMag = mTopContentViewLayout.findViewById(R.id.gl_place_search_mag);
        mSearchMag.setOnClickListener(this);
        mSearchEditText = mTopContentViewLayout.findViewById(R.id.gl_place_search_edittext);
        mSearchEditText.setOnClickListener(this);
        mSearchMic = mTopContentViewLayout.findViewById(R.id.gl_place_search_mic);
        mSearchMic.setOnClickListener(this);

        // These are reset before the first onResume, which passes them to the map client even when
        // no search has run.
        mPlaceLatLng = null;
        mPlaceID = null;
        mInvokeID = "";
        mPrimaryTXT = "";
        mSecondaryTXT = "";
        mPlaceType = -100;
        mAutoCompSessionToken = null;

        // The listener is the only path that sets a result from the map; both of its callbacks end
        // the activity.
        mGoogleMapClientGL = new GoogleMapClientGlobalLife(mActivity, mContext, general_or_promote, mPassedInitLatLng, new PlaceBottomBarManager.placePickListener() {
            @Override
            public void placePickComplete(LatLng passLatLng, String passTitle, String passFullAddress) {
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                // The chosen LatLng is nested under "bundle" with the key "placeLatLng", the same
                // layout this activity reads from its own intent.
                bundle.putParcelable("placeLatLng", passLatLng);
                data.putExtra("bundle", bundle);
                data.putExtra("placeTitle", passTitle);
                data.putExtra("placeFullAddress", passFullAddress);
                setResult(RESULT_OK, data);
                // 다음의 activity 로 데이터 전송 후 이 activity 종료
                finish();
            }

            @Override
            public void placePickFail() {
                // The cancel result carries no data intent.
                setResult(RESULT_CANCELED, null);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map client is destroyed after super.onDestroy, which needs the client created in
        // onCreate.
        mGoogleMapClientGL.onMapDestroyGL();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGoogleMapClientGL.onMapPauseGL();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new DisplaySetManager is built on every resume; onWindowFocusChanged does nothing
        // until the first one exists.
        mDisplaySetManager = new DisplaySetManager(this, mContext, "gl_place_search");
        mDisplaySetManager.setScreenLayout("sub_activity", mTopContentViewLayout);
        mDisplaySetManager.lockScreenOrientation(ImageButtonClickListener.clickCount_screenRotLock);
        // 전달받은 data 를 GoogleMapClient 로 넘김.
        mGoogleMapClientGL.onMapResumeGL(mPlaceID, mInvokeID, mPlaceLatLng, mPrimaryTXT, mSecondaryTXT, mPlaceType, mAutoCompSessionToken);
        // GoogleMapClient 로 data 넘길 때 사용한 변수초기화.
        mPlaceID = null;
        // Clearing after the hand-off means each search result reaches the map client once; later
        // resumes, such as returning from the background, pass null and empty values.
        mInvokeID = "";
        mPrimaryTXT = "";
        mSecondaryTXT = "";
        mPlaceType = -100;
        mPlaceLatLng = null;
        mAutoCompSessionToken = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Set Window persistent //
        if(hasFocus && mDisplaySetManager != null) {
            // Each time focus is gained, the screen layout is applied again 2000 ms later.
            mWinFocusHandler = new Handler();
            mWinFocusRunnable = new Runnable() {
                @Override
                public void run() {
                    mDisplaySetManager.setScreenLayout("sub_activity", mTopContentViewLayout);
                }
            };
            mWinFocusHandler.postDelayed(mWinFocusRunnable, 2000);
        }
        // Destroy Handler, Runnable //
        if(!hasFocus && mWinFocusHandler != null) {
            // Losing focus cancels the pending re-apply held in the current fields and drops the
            // handler.
            mWinFocusHandler.removeCallbacks(mWinFocusRunnable);
            mWinFocusHandler = null;
            mWinFocusRunnable = null;
        }
    }
}

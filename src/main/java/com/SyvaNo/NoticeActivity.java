/*
 * Shows a screen with a vertical list filled by NoticeSavedListAdapter and a close button that
 * returns RESULT_OK to the caller. The stored locale is applied in attachBaseContext, so the base
 * context saved in onCreate is already localized. onCreate binds the views and sets up mobile ads
 * with a fixed list of test devices. onResume rebuilds the display settings and a fresh adapter
 * each time, and onDestroy releases the adapter's ads and the list's cached views. Regaining
 * window focus schedules a delayed re-layout that losing focus cancels.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Arrays;
import java.util.List;

public class NoticeActivity extends AppCompatActivity
{
    private static final String TAG = "CWoodNoticeActivity";

    // member variables
    private Activity mActivity;
    private Context mContext;
    private DisplaySetManager mDisplaySetManager;
    /**
     * Kept with its handler so onWindowFocusChanged can remove the pending re-layout when focus is
     * lost.
     */
    private Handler mWinFocusHandler;
    private Runnable mWinFocusRunnable;

    private LinearLayout mNoticeTopLayout;

    private ImageView mNoticeExitButton;
    private RecyclerView mNoticeListRecyclerView;
    private NoticeSavedListAdapter mNoticeListAdapter;

    private Toast mToast;


    //region 생성자
    public NoticeActivity(){}
    //endregion


    //region private 함수
    private void clearRecyclerViewResources()
    {
        mNoticeListRecyclerView.clearOnScrollListeners();
        mNoticeListRecyclerView.getRecycledViewPool().clear();
        mNoticeListRecyclerView.removeAllViewsInLayout();
        mNoticeListRecyclerView.setAdapter(null);
    }


    /**
     * Used by both the back key and the close button; the result intent carries no extras, only
     * RESULT_OK.
     */
    private void exitActivity()
    {
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }
    //endregion

    //region override Android functions
    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Runs before onCreate, so preferences are initialized here before being read. The saved
        // language, "device_lang" when none is stored, selects the locale of the context passed to
        // super.
        SharedPreference.init(newBase);

        String language = SharedPreference.read(SharedPreference.APPLICATION_LOCALE, "device_lang");
        Context context = cwoodGlobalMethod.getNewBaseContextWithLocale(newBase, language);
        super.attachBaseContext(context);
    }

    @Override
    public void onBackPressed()
    {
        exitActivity();
    }
    //endregion


    //region override AppCompatActivity functions
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 멤버 변수 값 설정
        mActivity = this;
        // getBaseContext returns the locale-wrapped context installed in attachBaseContext.
        mContext = getBaseContext();
        SharedPreference.init(mContext);

        //region ScreenSettings
        // set activity content view
        setContentView(R.layout.activity_notice);
        //endregion

        mNoticeTopLayout = (LinearLayout)mActivity.findViewById(R.id.notice_activity_top_layout);

        mNoticeExitButton = (ImageView)mActivity.findViewById(R.id.notice_exit_button);
        mNoticeListRecyclerView = (RecyclerView)mActivity.findViewById(R.id.notice_list_recycler);
        mNoticeListRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));


        // mNoticeExitButton
        mNoticeExitButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // 버튼을 클릭했을때 크기 작아졌다가 다시 커지는 애니메이션
                animateHelper.ClickIconScaleUpDownAlpha(mNoticeExitButton);
                // The 250 ms delay lets the press animation play before the activity finishes.
                mNoticeExitButton.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        exitActivity();
                    }
                }, 250);
            }
        });

        // ------------------------------------------------------------------------------------
        // 테스트 기기에서는 테스트 광고가 나오도록 설정한다.
        List<String> testDeviceIds =  Arrays.asList(
            "83EDC3D768815849B65A68AF7D69CEE7",
            "79AE7D965F641112312ACA710C5674D6",
            "847CDA5494EBEAB1D12F558B00890408",
            "59E4C8F3305E82FDFFFFF00F8FD9CA23",
            "4E0AC4BE75E0F64578C34A7884C6C9C5",
            "A87CB575E48DD730878C4D43C1850299");
        // Devices whose IDs are in the list above receive test ads instead of live ones.
        RequestConfiguration configuration =
            new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        // ------------------------------------------------------------------------------------

        // 광고 이니셜 //
        MobileAds.initialize(mActivity, new OnInitializationCompleteListener()
        {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus)
            {
            }
        });

        // The test-device configuration is applied after initialize is called, and ad audio is
        // muted for the whole app.
        MobileAds.setRequestConfiguration(configuration);
        MobileAds.setAppMuted(true);
    }


    @Override
    protected void onDestroy()
    {
        // The adapter's ads are released before the RecyclerView drops the adapter; the adapter is
        // created in onResume, so this relies on onResume having run.
        mNoticeListAdapter.clearAdapterAds();
        clearRecyclerViewResources();
        mNoticeListRecyclerView = null;

        super.onDestroy();
    }


    @Override
    protected void onPause()
    {
        super.onPause();
        cwoodGlobalMethod.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // 메모리 변수 초기화
        mDisplaySetManager = new DisplaySetManager(this, mContext, "notice");
        DisplaySetManager.setScreenLayout("sub_activity", mNoticeTopLayout);
        DisplaySetManager.lockScreenOrientation(ImageButtonClickListener.clickCount_screenRotLock);

        mNoticeListAdapter = new NoticeSavedListAdapter(mActivity, mContext);
        mNoticeListRecyclerView.setAdapter(mNoticeListAdapter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // mDisplaySetManager stays null until the first onResume, so focus gained before that
        // schedules nothing; each gain replaces the handler and runnable and reapplies the layout
        // two seconds later.
        if(hasFocus && mDisplaySetManager != null)
        {
            mWinFocusHandler = new Handler();

            mWinFocusRunnable = new Runnable()
            {
                public void run()
                {
                    // 화면 레이아웃을 다시 설정한다.
                    DisplaySetManager.setScreenLayout("sub_activity", mNoticeTopLayout);
                }
            };

            mWinFocusHandler.postDelayed(mWinFocusRunnable, 2000);
        }

        // Removes the pending re-layout so it does not run while the window is unfocused.
        if(!hasFocus)
        {
            // 포커스를 잃으면 예약된 작업을 취소한다.
            if(mWinFocusHandler != null)
            {
                mWinFocusHandler.removeCallbacks(mWinFocusRunnable);
                mWinFocusHandler = null;
                mWinFocusRunnable = null;
            }
        }
    }
    //endregion
}

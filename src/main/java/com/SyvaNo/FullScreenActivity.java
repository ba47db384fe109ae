/*
 * Full-screen pager over the shared photo list held in MainActivity, opened at the page given by
 * the "position" extra (default 0). The activity applies the stored app locale to its base
 * context, sets up screen layout and orientation lock through DisplaySetManager, and closes on
 * back press or, after a short press animation, on the exit button.
 */
package com.SyvaNo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

public class FullScreenActivity extends AppCompatActivity {

    private static final String TAG = "CWoodFullScreenActivity";

    private Context mContext;

    private ViewPager viewPager;
    private FullScreenViewPagerAdapter adapter;

    private ImageView exitButton;
    private ImageView shareButton;

    private RelativeLayout mFullscreenTopLayout;
    private DisplaySetManager mDisplaySetManager;

    private void exitActivity() {
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // The locale has to be applied here, before super.attachBaseContext, so that resource
        // lookups use it; "device_lang" is the fallback when no preference is stored.
        SharedPreference.init(newBase);

        String appLocaleStr = SharedPreference.read(SharedPreference.APPLICATION_LOCALE, "device_lang");

        Context context = cwoodGlobalMethod.getNewBaseContextWithLocale(newBase, appLocaleStr);

        super.attachBaseContext(context);
    }

    @Override
    public void onBackPressed() {

        exitActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getBaseContext();

        SharedPreference.init(mContext);

        setContentView(R.layout.activity_fullscreen_view);

        mFullscreenTopLayout = findViewById(R.id.fullscreen_activity_top_layout);

        mDisplaySetManager = new DisplaySetManager(this, mContext, "fullscreen_imageview");

        DisplaySetManager.setScreenLayout("full_screen_activity", mFullscreenTopLayout);

        DisplaySetManager.lockScreenOrientation(ImageButtonClickListener.clickCount_screenRotLock);

        final int position = getIntent().getIntExtra("position", 0);

        viewPager = findViewById(R.id.viewPages_fullscreen_view);

        adapter = new FullScreenViewPagerAdapter(FullScreenActivity.this);
        viewPager.setAdapter(adapter);
        // The adapter is set first so the pager can jump straight to the requested page; ViewPager
        // clamps a position past the end to the last page.
        viewPager.setCurrentItem(position);

        exitButton = findViewById(R.id.fullscreen_exit_button);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateHelper.ClickIconScaleUpDownAlpha(exitButton, 0.8f, 1.0f, 20L, 100L);
                // Finishing waits 230 ms so the press animation can play before the activity
                // closes.
                exitButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitActivity();
                    }
                }, 230L);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}

/*
 * Shows a multi-page help manual in a ViewPager, with one HelpFragments page per index that the
 * adapter creates and passes through the "pages" argument. Navigation buttons inside each page
 * call back into onHelpPageButtonClicked through the HelpPageButtonListener interface, and the
 * back key steps back one page or closes the activity on the first page. attachBaseContext applies
 * the stored locale before any view exists. Each resume reapplies the display layout and the
 * orientation lock, and the layout is applied again 2 seconds after the window gains focus.
 */
package com.SyvaNo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class HelpActivity extends AppCompatActivity implements HelpFragments.HelpPageButtonListener{
    private static final String TAG = "CWoodManualActivity";

    /**
     * Must match the page indexes that HelpFragments maps to layouts (0 to 25); indexes beyond
     * that fall into its default branch.
     */
    private static final int NUM_OF_PAGE = 26;  // See fragment_manual_?? for total layout file number

    private ViewPager mViewPager;
    private int mCurrentPosition = 0;
    private Context mContext;

    private DisplaySetManager mDisplaySetManager;
    private RelativeLayout mHelpTopLayout;
    private Handler mWinFocusHandler;
    private Runnable mWinFocusRunnable;

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreference.init(newBase);
        // Falls back to "device_lang" when no locale has been stored.
        Context context = cwoodGlobalMethod.getNewBaseContextWithLocale(newBase, SharedPreference.read(SharedPreference.APPLICATION_LOCALE, "device_lang"));
        super.attachBaseContext(context);
    }

    private class HelpPagerAdapter extends FragmentStatePagerAdapter {
        public HelpPagerAdapter(FragmentManager fm){ super(fm); }

        /**
         * FragmentStatePagerAdapter may destroy and recreate pages, so the index travels in the
         * arguments Bundle, which survives recreation, rather than in a field.
         */
        @Override
        public Fragment getItem(int pages){
            Bundle args = new Bundle();
            args.putInt("pages", pages);
            Fragment fragment = new HelpFragments();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() { return NUM_OF_PAGE; }
    }

    @Override
    public void onBackPressed() {
        // On page 0, back closes the help screen; on any other page, it moves one page back.
        mCurrentPosition = mViewPager.getCurrentItem();
        if(mCurrentPosition == 0) finish();
        else mViewPager.setCurrentItem(mCurrentPosition - 1);  // prev page
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mContext = getBaseContext();
        SharedPreference.init(mContext);
        setContentView(R.layout.activity_help);
        mHelpTopLayout = findViewById(R.id.help_activity_top_layout);

        mViewPager = (ViewPager) findViewById(R.id.viewPages_help);
        mViewPager.setAdapter(new HelpPagerAdapter(getSupportFragmentManager()));
        mViewPager.setCurrentItem(0);
    } // onCreate method

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    @Override // implements HelpFragments.HelpPageButtonListener interface
    public void onHelpPageButtonClicked(View view){
        mCurrentPosition = mViewPager.getCurrentItem();
        switch(view.getId()){
            case R.id.helpFirstPage:
                mViewPager.setCurrentItem(0);  // first page
                break;
            case R.id.helpPrevPage:
                // On page 0 this asks for -1 and on the last page "next" asks for 26; ViewPager
                // clamps both into the range 0 to 25.
                mViewPager.setCurrentItem(mCurrentPosition - 1);  // prev page
                break;
            case R.id.helpNextPage:
                mViewPager.setCurrentItem(mCurrentPosition + 1);  // next page
                break;
            case R.id.helpLastPage:
                // NUM_OF_PAGE is one past the last index (25); ViewPager clamps the value, so this
                // lands on the last page.
                mViewPager.setCurrentItem(NUM_OF_PAGE);  // last page
                break;
            case R.id.helpExit:
                finish();
                break;
        }
    } // onHelpPageButtonClicked method

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Built on every resume. onWindowFocusChanged waits for it to be non-null, so the delayed
        // relayout only runs after the first resume.
        mDisplaySetManager = new DisplaySetManager(this, mContext, "help");
        DisplaySetManager.setScreenLayout("sub_activity", mHelpTopLayout);
        DisplaySetManager.lockScreenOrientation(ImageButtonClickListener.clickCount_screenRotLock);
    } // onResume method

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Re-apply the screen layout a short while after the window gains focus
        if(hasFocus && mDisplaySetManager != null){
            mWinFocusHandler = new Handler();
            mWinFocusHandler.postDelayed(mWinFocusRunnable = new Runnable() {
                @Override
                public void run() {
                    DisplaySetManager.setScreenLayout("sub_activity", mHelpTopLayout);
                }
            }, 2 * 1000);  // 2 * 1000 -> 2 seconds delay
        }
        // When focus is lost, the pending relayout is cancelled so it cannot run after the window
        // has gone.
        if(!hasFocus && mWinFocusHandler != null){
            mWinFocusHandler.removeCallbacks(mWinFocusRunnable);
            mWinFocusHandler = null;
            mWinFocusRunnable = null;
        }
    } // onWindowFocusChanged method

} // HelpActivity class

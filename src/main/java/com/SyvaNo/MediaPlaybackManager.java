/*
 * Shows a dashcam-style video in a panel inside a bottom-sheet frame and keeps a path info
 * manager's line chart in step with playback. The constructor inflates the panel, sizes it to the
 * sheet's visible bounds, wires the media controller and overlay buttons, and starts a repeating
 * handler that polls the playback position every 500 ms to highlight and scroll the chart. Once
 * the player is prepared, configVideoRatio waits for a layout pass, computes margins for three
 * scaling modes and applies the mode saved in preferences. onPause and onResume stop and restart
 * playback and polling. clearMediaResExit tears the panel down, saves the chosen mode and clears
 * the manager's reference to this object.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaPlaybackManager
{
    private Activity mActivity;
    private Context mContext;
    private DrivePathInfoManager mPathInfoMan;

    private FrameLayout mFrameLayoutInBottomSheet;
    private RelativeLayout mVideoViewContainer, mVideoTextBlock;
    private VideoView mVideoView;
    private MediaController mMediaController;
    private ImageView mVideoFitButton;
    private ImageView mVideoFullScreenButton,mVideoServiceExitButton;
    protected ImageView mChartHideShowButton,mMarkerAnimSelButton;
    private TextView mVideoTextDateTime,mVideoInfoText,mVideoRoadnameText,mVideoRoadnameTextTop;

    private final String UTIC_KEY="YOUR_UTIC_KEY",TAG="MediaPlayMan";

    private MediaPlayer mMediaPlayer;
    /**
     * mMediaplayerVideoMode is 0 for center inside, 1 for center crop and 2 for fit window; it is
     * read from preferences here and written back on exit. mCurrentTimePostion holds the last
     * polled playback position in milliseconds.
     */
    private int mVideoViewWidth,mVideoViewHeight,mCurrentTimePostion,mLastPlaybackPosition,mMediaplayerVideoMode;
    /**
     * A value of -1 means the sizes are not yet computed, and configVideoRatio only does work
     * while mCenterInsideWidth is -1.
     */
    private float mCenterInsideWidth,mCenterInsideHeight,mCenterCropWidth,mCenterCropHeight;
    private Rect mCenterInsideMargins,mCenterCropMargins,mFitMargins;
    private View mMediaControllerAnchorView;
    private Handler mPlayerPosHandler;
    private Runnable mPlayerPosRunnable;
    /**
     * mViewTreeObserverFinishedFlag is false while a global layout listener is pending, which
     * stops a second one from being registered. mBackkeyProxyClicked marks an exit started by the
     * back key, so the click animation is skipped.
     */
    private boolean mIsVideoLandscape,mViewTreeObserverFinishedFlag,mBackkeyProxyClicked;
    private DateFormat mDateFormatter;
    /**
     * Epoch milliseconds of the departure; adding the playback position gives the wall-clock time
     * shown over the video.
     */
    private long mDepartureTimeMills;

    /**
     * Chart polling period in milliseconds.
     */
    private final int LINE_CHART_UPDATE_DURATION=500;

    public MediaPlaybackManager(Activity activity, Context context,DrivePathInfoManager pathInfoMan,
                                FrameLayout frameLayoutInBottomSheet,
                                final String camFilePathString)
    {
        mActivity= activity;
        mContext= context;
        mPathInfoMan= pathInfoMan;
        mFrameLayoutInBottomSheet= frameLayoutInBottomSheet;

        mMediaplayerVideoMode=SharedPreference.read(SharedPreference.MEDIAPLAYER_VIDEO_MODE,0);
        // This English 24-hour pattern must match the manager's departure string, or parse throws.
        mDateFormatter= new SimpleDateFormat("HH:mm EEE MMM d `yy", Locale.ENGLISH);
        try {
            Date departureDate=mDateFormatter.parse(mPathInfoMan.mDepartureTimeStr);
            mDepartureTimeMills= (departureDate.getTime());
            // After a successful parse the formatter switches to a 12-hour pattern in the device
            // locale for display. If parse throws, mDepartureTimeMills stays 0 and the English
            // 24-hour formatter is kept for display.
            mDateFormatter= new SimpleDateFormat("hh:mm a EEE MMM d `yy", Locale.getDefault());
        } catch (ParseException e) {e.printStackTrace();}
        mCenterInsideWidth = mCenterInsideHeight = mCenterCropWidth = mCenterCropHeight =-1f;
        // Placeholder 1-pixel margins are used until a layout pass has measured the container.
        mCenterInsideMargins = mCenterCropMargins = mFitMargins = new Rect(1, 1, 1, 1);
        mIsVideoLandscape = true;
        mViewTreeObserverFinishedFlag = true;
        mBackkeyProxyClicked=false;

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        mVideoViewContainer = (RelativeLayout) inflater.inflate(R.layout.show_video_view_include_relative, null);
        // The view is inflated without a parent, so its layout params come from addView, which
        // gives the FrameLayout.LayoutParams the cast below relies on.
        mFrameLayoutInBottomSheet.addView(mVideoViewContainer);

        //Size the container to the bottom sheet's visible area
        Rect bottomSheetBounds=new Rect();
        mFrameLayoutInBottomSheet.getGlobalVisibleRect(bottomSheetBounds);
        FrameLayout.LayoutParams fp=(FrameLayout.LayoutParams) mVideoViewContainer.getLayoutParams();
        fp.width=bottomSheetBounds.width();
        fp.height=bottomSheetBounds.height();
        mVideoViewContainer.setLayoutParams(fp);
        mVideoView = mVideoViewContainer.findViewById(R.id.video_view);
        mVideoTextBlock = mVideoViewContainer.findViewById(R.id.video_view_text_block);
        mMediaControllerAnchorView = mVideoViewContainer.findViewById(R.id.video_view_media_controller_anchor);

        // The controller and the overlay text block take turns: the text is hidden while the
        // controls are up and shown again when they hide, so the two never overlap.
        mMediaController= new MediaController(mActivity)
        {
            @Override
            public void hide()
            {
                super.hide();
                if (mVideoTextBlock!=null)
                {
                    mVideoTextBlock.setVisibility(View.VISIBLE);
                } 
            }

            @Override
            public void show()
            {
                super.show();
                if (mVideoTextBlock!=null)
                {
                    mVideoTextBlock.setVisibility(View.INVISIBLE);
                }
            }
        };
        mVideoView.setMediaController(mMediaController);
        mVideoView.setVideoPath(camFilePathString);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                // The prepared player is kept so configVideoRatio can read the video dimensions.
                mMediaPlayer = mp;
                mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener()
                {
                    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height)
                    {
                    }
                });
                // Forced true so that a guard left false by an earlier layout pass cannot block
                // the ratio computation for this video.
                mViewTreeObserverFinishedFlag = true;
                configVideoRatio();
                // The anchor is attached only after preparation, and its first child gets a
                // transparent background so the video stays visible behind the controls.
                mMediaController.setAnchorView(mMediaControllerAnchorView);
                mMediaController.getChildAt(0).setBackgroundColor(
                        mActivity.getResources().getColor(R.color.colorPerfectTransparent));
                mVideoView.start();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
            }
        });
        // Returning false leaves VideoView's default error handling in place.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                //Error listener
                return false;
            }
        });

        mVideoFitButton = mVideoViewContainer.findViewById(R.id.video_view_fit_button);
        // The tag records the current scaling mode. Clicks cycle CenterInside, then CenterCrop,
        // then FitWindow, then back, setting the mode to 1, 2 and 0 in turn.
        mVideoFitButton.setTag("CenterInside");
        mVideoFitButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                animateHelper.ClickIconScaleUpDownAlpha(mVideoFitButton,0.7f,1.0f,20,70);
                // The 180 ms delay lets the click animation play before the layout changes; the
                // other buttons use the same pattern.
                mVideoFitButton.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
                        if (mVideoFitButton.getTag().equals("CenterInside"))
                        {
                            // Crop margins can be negative, which pushes the video past the
                            // container edges so it fills the container and is cut off.
                            lp.setMargins(mCenterCropMargins.left, mCenterCropMargins.top, mCenterCropMargins.right, mCenterCropMargins.bottom);
                            mVideoFitButton.setTag("CenterCrop");
                            mVideoFitButton.setImageResource(R.drawable.center_crop);
                            mMediaplayerVideoMode=1;
                        }
                        else if (mVideoFitButton.getTag().equals("CenterCrop"))
                        {
                            lp.setMargins(mFitMargins.left, mFitMargins.top, mFitMargins.right, mFitMargins.bottom);
                            mVideoFitButton.setTag("FitWindow");
                            mVideoFitButton.setImageResource(R.drawable.center_fit);
                            mMediaplayerVideoMode=2;
                        }
                        else if (mVideoFitButton.getTag().equals("FitWindow"))
                        {
                            lp.setMargins(mCenterInsideMargins.left, mCenterInsideMargins.top, mCenterInsideMargins.right, mCenterInsideMargins.bottom);
                            mVideoFitButton.setTag("CenterInside");
                            mVideoFitButton.setImageResource(R.drawable.center_inside);
                            mMediaplayerVideoMode=0;
                        }
                        // Setting the params again is what triggers the relayout with the new
                        // margins.
                        mVideoView.setLayoutParams(lp);
                    }
                },180);
            }
        });

        mVideoFullScreenButton=mVideoViewContainer.findViewById(R.id.video_view_full_button);
        mVideoFullScreenButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                animateHelper.ClickIconScaleUpDownAlpha(mVideoFullScreenButton,0.7f,1.0f,20,70);
                mVideoFullScreenButton.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        // The file is shared as a content URI whose authority is the package name
                        // plus ".provider", which has to match a FileProvider declared for the
                        // app. The read grant flag lets the external player open it.
                        Uri videoUri= FileProvider.getUriForFile(mContext,
                                mContext.getPackageName()+".provider",new File(camFilePathString));
                        Intent intent=new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(videoUri, "video/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        mActivity.startActivity(intent);
                    }
                },180);
            }
        });

        mVideoServiceExitButton=mVideoViewContainer.findViewById(R.id.video_exit_button);
        mVideoServiceExitButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Exits started by the back key skip the click animation.
                if (!mBackkeyProxyClicked) {
                    animateHelper.ClickIconScaleUpDownAlpha(mVideoServiceExitButton, 0.7f, 1.0f, 20, 70);
                }
                mVideoServiceExitButton.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        // The flag is reset here, so the next tap on the button animates again.
                        mBackkeyProxyClicked=false;

                        // The slide-out takes 388 ms; teardown waits 555 ms so removing the views
                        // does not cut the animation short.
                        animateHelper.SlideInOut(mVideoViewContainer,false,0,388);

                        mVideoViewContainer.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                clearMediaResExit();
                            }
                        },555);
                    }
                },170);
            }
        });

        mChartHideShowButton=mVideoViewContainer.findViewById(R.id.chart_view_onoff_button);
        mChartHideShowButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                animateHelper.ClickIconScaleUpDownAlpha(mChartHideShowButton,0.7f,1.0f,20,70);
                mChartHideShowButton.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        // isShown is also false when an ancestor is hidden, and in that case this
                        // branch sets the chart visible.
                        if (mPathInfoMan.mChartView!=null) {
                            if (mPathInfoMan.mChartView.isShown()) {
                                mPathInfoMan.mChartView.setVisibility(View.INVISIBLE);
                                mChartHideShowButton.setImageResource(R.drawable.chart_off);
                            } else {
                                mPathInfoMan.mChartView.setVisibility(View.VISIBLE);
                                mChartHideShowButton.setImageResource(R.drawable.chart_on);
                            }
                        }
                    }
                },180);
            }
        });

        mMarkerAnimSelButton=mVideoViewContainer.findViewById(R.id.marker_animation_sel_button);
        // The tag holds the drawable id of the active marker mode, so the comparison below matches
        // the boxed Integer against the same resource id.
        mMarkerAnimSelButton.setTag(R.drawable.path_review_map_bound);
        mPathInfoMan.setupPathReviewMarkerAnim("bound_map");
        mMarkerAnimSelButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                animateHelper.ClickIconScaleUpDownAlpha(mMarkerAnimSelButton,0.7f,1.0f,20,70);
                mMarkerAnimSelButton.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        // Clicks toggle between the moving-map and bound-map marker animations,
                        // keeping the icon, the tag and the manager's mode in step.
                        if (mMarkerAnimSelButton.getTag().equals(R.drawable.path_review_map_bound))
                        {
                            mMarkerAnimSelButton.setImageResource(R.drawable.path_review_map_moving);
                            mMarkerAnimSelButton.setTag(R.drawable.path_review_map_moving);
                            mPathInfoMan.setupPathReviewMarkerAnim("moving_map");
                        }
                        else {
                            mMarkerAnimSelButton.setImageResource(R.drawable.path_review_map_bound);
                            mMarkerAnimSelButton.setTag(R.drawable.path_review_map_bound);
                            mPathInfoMan.setupPathReviewMarkerAnim("bound_map");
                        }
                    }
                },180);
            }
        });

        mVideoRoadnameTextTop = mVideoViewContainer.findViewById(R.id.video_view_roadname_text_top);
        // The selected state is what lets a marquee-ellipsized TextView scroll.
        mVideoRoadnameTextTop.setSelected(true);
        
        mVideoTextDateTime = mVideoTextBlock.findViewById(R.id.video_view_impose_date_time_text);
        mVideoInfoText = mVideoTextBlock.findViewById(R.id.video_view_impose_text);
        mVideoRoadnameText = mVideoTextBlock.findViewById(R.id.video_view_roadname_text);
        mVideoRoadnameText.setSelected(true);

        // Polling starts before the player is prepared; its first tick comes after one second.
        startPlayerToChartHandler();

        animateHelper.SlideInOut(mVideoViewContainer,true,0,888);

        // The 888 ms delay matches the slide-in duration, so the controls appear only once the
        // panel is in place.
        mVideoViewContainer.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                //Show the controller once the slide-in animation has finished
                if (mMediaController!=null) {
                    mMediaController.show();
                    mMediaController.requestFocus();
                }
            }
        },888);
    }


    /**
     * Runs only when the sizes are uncomputed, no layout listener is pending and a player is
     * prepared. It reads the video size now and measures the container on the next global layout.
     * Example: a 1080x600 container and 1920x1080 video give ratios 0.5625 and 0.5556; center
     * inside scales by 0.5556 to 1066.7x600 with side margins of 6; center crop scales by 0.5625
     * to 1080x607.5 with vertical margins of -3.
     */
    private void configVideoRatio()
    {
        if (mCenterInsideWidth==-1 && mViewTreeObserverFinishedFlag && mMediaPlayer!=null)
        {
            // getVideoWidth can throw IllegalStateException when the player is in the wrong state.
            // The catch leaves the sizes at -1 and the flag still true, so a later call can retry.
            try {
                final int videoWidth = mMediaPlayer.getVideoWidth();
                final int videoHeight = mMediaPlayer.getVideoHeight();
                mIsVideoLandscape = (videoWidth > videoHeight);
                // Blocks both this method and onConfigurationChanged from stacking listeners until
                // the measurement below finishes.
                mViewTreeObserverFinishedFlag = false;

                mVideoViewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        // Removed first so the measurement runs once per request.
                        mVideoViewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        mVideoViewWidth = mVideoViewContainer.getWidth();
                        mVideoViewHeight = mVideoViewContainer.getHeight();
                        float widthRatio = (float) mVideoViewWidth / videoWidth;
                        float heightRatio = (float) mVideoViewHeight / videoHeight;

                        // The smaller ratio fits the whole frame inside the container, and the
                        // larger one fills the container and crops the overflow.
                        mCenterInsideWidth = videoWidth * Math.min(widthRatio, heightRatio);
                        mCenterInsideHeight = videoHeight * Math.min(widthRatio, heightRatio);
                        mCenterCropWidth = videoWidth * Math.max(widthRatio, heightRatio);
                        mCenterCropHeight = videoHeight * Math.max(widthRatio, heightRatio);
                        mCenterInsideMargins = new Rect((int) ((mVideoViewWidth - mCenterInsideWidth) / 2), (int) ((mVideoViewHeight - mCenterInsideHeight) / 2),
                                (int) ((mVideoViewWidth - mCenterInsideWidth) / 2), (int) ((mVideoViewHeight - mCenterInsideHeight) / 2));
                        mCenterCropMargins = new Rect((int) ((mVideoViewWidth - mCenterCropWidth) / 2), (int) ((mVideoViewHeight - mCenterCropHeight) / 2),
                                (int) ((mVideoViewWidth - mCenterCropWidth) / 2), (int) ((mVideoViewHeight - mCenterCropHeight) / 2));
                        // Fit mode always uses a fixed 1-pixel margin, whatever the video size.
                        mFitMargins = new Rect(1, 1, 1, 1);

                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
                        // Any stored mode other than 0 or 1 falls through to fit window.
                        if (mMediaplayerVideoMode==0) {
                            lp.setMargins(mCenterInsideMargins.left, mCenterInsideMargins.top, mCenterInsideMargins.right, mCenterInsideMargins.bottom);
                            mVideoFitButton.setTag("CenterInside");
                            mVideoFitButton.setImageResource(R.drawable.center_inside);
                        } else if (mMediaplayerVideoMode==1) {
                            lp.setMargins(mCenterCropMargins.left, mCenterCropMargins.top, mCenterCropMargins.right, mCenterCropMargins.bottom);
                            mVideoFitButton.setTag("CenterCrop");
                            mVideoFitButton.setImageResource(R.drawable.center_crop);
                        } else {
                            lp.setMargins(mFitMargins.left, mFitMargins.top, mFitMargins.right, mFitMargins.bottom);
                            mVideoFitButton.setTag("FitWindow");
                            mVideoFitButton.setImageResource(R.drawable.center_fit);
                        }
                        mVideoView.setLayoutParams(lp);
                        mViewTreeObserverFinishedFlag = true;
                    }
                });
            } catch (IllegalStateException e) {}
        }
    }

    /**
     * Returns true when the panel was on screen and its exit has been triggered, so the caller can
     * treat the back press as consumed. Sound effects are turned off around performClick so the
     * proxy click stays silent.
     */
    protected boolean backKeyPressed()
    {
        if (mVideoViewContainer!=null && mVideoViewContainer.isShown())
        {
            mBackkeyProxyClicked=true;
            mVideoServiceExitButton.setSoundEffectsEnabled(false);
            mVideoServiceExitButton.performClick();
            mVideoServiceExitButton.setSoundEffectsEnabled(true);
            return true;
        }
        return false;
    }

    /**
     * Only re-runs the resize and recompute path of onConfigurationChanged.
     */
    protected void onAdLoadAdjustPadding(int oldAdHeight)
    {
        onConfigurationChanged();
    }

    /**
     * On the sheet's next layout this resizes the container to the sheet's new visible bounds,
     * resets all fit sizes and margins to their uncomputed state, and recomputes them through
     * configVideoRatio. The flag keeps repeated calls from registering more than one listener.
     */
    protected void onConfigurationChanged()
    {
        if (mFrameLayoutInBottomSheet!=null && mVideoViewContainer!=null && mViewTreeObserverFinishedFlag) {
            mViewTreeObserverFinishedFlag = false;
            mFrameLayoutInBottomSheet.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    mFrameLayoutInBottomSheet.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Rect bottomSheetBounds=new Rect();
                    mFrameLayoutInBottomSheet.getGlobalVisibleRect(bottomSheetBounds);
                    FrameLayout.LayoutParams fp=(FrameLayout.LayoutParams) mVideoViewContainer.getLayoutParams();
                    fp.width=bottomSheetBounds.width();
                    fp.height=bottomSheetBounds.height();
                    mVideoViewContainer.setLayoutParams(fp);
                    mCenterInsideWidth = mCenterInsideHeight = mCenterCropWidth = mCenterCropHeight =-1f;
                    mCenterInsideMargins = mCenterCropMargins = mFitMargins = new Rect(1, 1, 1, 1);
                    // Set back to true before calling configVideoRatio, because that method checks
                    // this flag.
                    mViewTreeObserverFinishedFlag = true;
                    configVideoRatio();
                }
            });
        }
    }

    public void onPause()
    {
        if (mVideoView!=null) {
            // The position is saved before stopPlayback, because stopping the playback releases
            // the player.
            mLastPlaybackPosition=mVideoView.getCurrentPosition();
            mVideoView.stopPlayback();
            stopPlayerToChartHandler();
        }
    }

    public void onResume()
    {
        if (mVideoView!=null) {
            // Returns to the position saved in onPause and restarts chart polling, which onPause
            // stopped.
            mVideoView.seekTo(mLastPlaybackPosition);
            startPlayerToChartHandler();
        }
    }

    public void seek(int msec)
    {
        mVideoView.seekTo(msec);
    }

    public void setInfoText(String infoStr,String roadnameStr)
    {
        // The shown time is departure plus playback position; for example, 90,000 ms into the
        // video shows a time 1 minute 30 seconds after departure.
        mVideoTextDateTime.setText(mDateFormatter.format(new Date(mDepartureTimeMills +mCurrentTimePostion)));
        // " [ " becomes a line break and "]" is dropped, so "Speed 60 [ km/h]" shows as "Speed 60"
        // over "km/h".
        mVideoInfoText.setText(infoStr.replace(" [ ", "\n").replace("]",""));
        // The road name is only set when it changes, on both the overlay label and the top label.
        if (!mVideoRoadnameText.getText().equals(roadnameStr))
        {
            mVideoRoadnameText.setText(roadnameStr);
            mVideoRoadnameTextTop.setText(roadnameStr);
        }
    }

    /**
     * The no-argument Handler posts on the calling thread's looper. Each tick reads the position,
     * flags the manager that the update came from the player, and reschedules itself every 500 ms
     * until stopPlayerToChartHandler or clearMediaResExit removes it.
     */
    public void startPlayerToChartHandler()
    {
        mPlayerPosHandler=new Handler();
        mPlayerPosHandler.postDelayed(mPlayerPosRunnable=new Runnable()
        {
            @Override
            public void run()
            {
                mCurrentTimePostion = mVideoView.getCurrentPosition();
                mPathInfoMan.mMediaManHandlerSentFlag = true;
                // Integer division turns milliseconds into whole seconds, the chart's x unit;
                // 12,750 ms gives 12.
                float xOffsetForChartMove = (mCurrentTimePostion / 1000);
                // This highlights the entry at that x in data set 1 and notifies the chart's
                // selection listener.
                mPathInfoMan.mLineChart.highlightValue(xOffsetForChartMove, 1, true);
                // Subtracting half the visible range centres the playhead; with a range of 20 and
                // x of 12 the left edge moves to 2.
                mPathInfoMan.mLineChart.moveViewToX(xOffsetForChartMove - (mPathInfoMan.mLineChart.getVisibleXRange() / 2.0f));
                mPlayerPosHandler.postDelayed(this,LINE_CHART_UPDATE_DURATION);
            }
        },1000);
    }

    /**
     * Both references are nulled, so a later startPlayerToChartHandler creates a fresh handler and
     * runnable.
     */
    public void stopPlayerToChartHandler()
    {
        if (mPlayerPosHandler!=null) {
            if (mPlayerPosRunnable!=null) {
                mPlayerPosHandler.removeCallbacks(mPlayerPosRunnable);
                mPlayerPosRunnable=null;
            }
            mPlayerPosHandler=null;
        }
    }

    /**
     * Stops polling, hides the controller, stops playback and removes the panel from the sheet,
     * nulling each so a repeated call skips the steps already done. It then saves the current
     * scaling mode for the next panel and clears the manager's reference to this object.
     */
    public void clearMediaResExit()
    {
        if (mPlayerPosHandler != null)
        {
            mPlayerPosHandler.removeCallbacks(mPlayerPosRunnable);
            mPlayerPosHandler = null;
        }
        if (mMediaController != null)
        {
            mMediaController.clearFocus();
            mMediaController.hide();
            mMediaController = null;
        }
        if (mVideoView != null)
        {
            mVideoView.stopPlayback();
            mVideoView = null;
        }
        if (mVideoViewContainer != null)
        {
            mFrameLayoutInBottomSheet.removeView(mVideoViewContainer);
            mVideoViewContainer = null;
        }
        SharedPreference.write(SharedPreference.MEDIAPLAYER_VIDEO_MODE,mMediaplayerVideoMode);
        mPathInfoMan.mMediaMan=null;
    }
}

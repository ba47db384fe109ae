/*
 * Static helpers for an Android app: unit and screen conversions, a YouTube video-id parser,
 * Firebase Cloud Messaging topic subscriptions, a locale switcher, and a family of in-window
 * dialogs. The dialogs are built by inflating a layout into the activity's android.R.id.content
 * view. Most of them share two static fields: isShownFlag, which a show method checks first and
 * sets when it takes the screen, and mDialogView, the view it inflated; dismiss paths remove that
 * view, null it and clear the flag. Back-key handling is wired through attachBackKeyListener and
 * its siblings, and destroyMediumRectBannerAD tears down both the medium-rectangle ad and whatever
 * mDialogView holds. Delays posted after click animations fix the order in which a view is
 * animated out, removed and its listener told.
 */
package com.SyvaNo;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.common.images.Size;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class cwoodGlobalMethod {
    private static final String TAG = "cwoodGlobalMethod";
    /**
     * Single-dialog guard shared by the show methods. They do nothing while it is true and set it
     * when they take the screen; dismiss paths and destroyMediumRectBannerAD set it back to false.
     */
    protected static Boolean isShownFlag = false;
    /**
     * The dialog view most recently inflated by a show method. Dismiss paths remove it from its
     * parent and null it, and onPause reads its tag to decide whether to tear it down.
     */
    static View mDialogView = null;
    /**
     * The medium-rectangle AdView made by transparentMediumRectAd. Non-null means an ad is loading
     * or shown, which blocks a second request until destroyMediumRectBannerAD nulls it.
     */
    private static AdView mAdView = null;
    /**
     * Cap for the nickname field. The length filter stops input at 13 characters and the text
     * watcher disables the done button at exactly 13, so accepted names run from 3 to 12
     * characters.
     */
    private static final int MAX_DISP_NAME_LENGTH = 13;

    /**
     * Called after attachBackKeyAndTouchListener has removed the view, whether the close came from
     * the back key or a touch.
     */
    public interface backKeyAndTouchFinishListener { void viewOutFinished(); }
    /**
     * Makes eachView close on the first back-key press or on any touch event it receives. Both
     * paths remove it from mVgroup, clear isShownFlag and then notify the optional listener.
     */
    protected static void attachBackKeyAndTouchListener(ViewGroup mVgroup, View eachView, backKeyAndTouchFinishListener bkAndTFFinishListener) {

        eachView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting on ACTION_DOWN alone keeps one press, which delivers both a down and an
                // up event, from running the close twice.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mVgroup.removeView(eachView);
                        isShownFlag = false;
                        if (bkAndTFFinishListener != null) bkAndTFFinishListener.viewOutFinished();
                        return true;
                    }
                }

                // Other keys return false so the framework keeps handling them as usual.
                return false;
            }
        });

        // Any touch event closes the view, and returning true consumes it. Per the standard
        // dispatch order, a touch that a child view handles first never reaches this listener.
        eachView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mVgroup.removeView(eachView);
                isShownFlag = false;
                if (bkAndTFFinishListener != null) bkAndTFFinishListener.viewOutFinished();
                return true;
            }
        });

    }

    // consumes the back key so the dialog stays open
    protected static void attachBackKeyByPass(ViewGroup mVgroup, View eachView) {
        // Returning false for every other key lets them pass on; only the back press is swallowed.
        eachView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Called by attachBackKeyListener once the view is out. On the edit-text path it takes the
     * place of the removal rather than following it.
     */
    public interface backKeyActionFinishListener { void viewOutFinished(); }
    /**
     * Wires the back key for a dialog view in two places. If the view contains
     * R.id.edit_dialog_edittext, a back press while that field has focus calls the listener (or
     * removes the view when there is none) and clears isShownFlag. A back press on the view itself
     * stops the bell animation, optionally slides the view out, then either tears down the ad
     * dialog or removes the view, and finally calls the listener. A null outDirection means no
     * slide, so removal is immediate.
     */
    protected static void attachBackKeyListener(ViewGroup mVgroup, View eachView, Integer outDirection, backKeyActionFinishListener slideFinishListener) {

        // Key events are delivered to the focused view. The edit text therefore needs its own
        // listener, or a back press while typing would never reach the root listener below.
        if (eachView.findViewById(R.id.edit_dialog_edittext) != null) {
            eachView.findViewById(R.id.edit_dialog_edittext).setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            // With a listener present, the listener is responsible for closing:
                            // the view is not removed here, and only isShownFlag is cleared.
                            if (slideFinishListener != null) slideFinishListener.viewOutFinished();
                            else mVgroup.removeView(eachView);

                            isShownFlag = false;
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        eachView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        // Stops any running bell animation before the view slides or is removed.
                        if (eachView.findViewById(R.id.front_bell_icon) != null) {
                            ImageView mFrontBellIcon = eachView.findViewById(R.id.front_bell_icon);
                            if (mFrontBellIcon.getAnimation() != null) {
                                mFrontBellIcon.getAnimation().cancel();
                                mFrontBellIcon.clearAnimation();
                            }
                        }

                        // A non-null outDirection selects the animated exit. The view slides out
                        // over 500 ms and the cleanup is posted at 555 ms, so it runs only after
                        // the slide has ended. The direction value is handed to
                        // animateHelper.SlideInOut unchanged.
                        if (outDirection != null) {
                            animateHelper.SlideInOut(eachView, false, outDirection, 500);
                            eachView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // A view holding R.id.ad_container_card is the transparent ad
                                    // dialog. destroyMediumRectBannerAD removes whatever
                                    // mDialogView holds and clears the flag itself, so eachView is
                                    // not removed directly in this branch.
                                    if (eachView.findViewById(R.id.ad_container_card) != null) {
                                        //if ad card exist
                                        destroyMediumRectBannerAD();
                                    } else {
                                        mVgroup.removeView(eachView);
                                        isShownFlag = false;
                                    }

                                    // The listener runs after cleanup in both branches, so it sees
                                    // the view already gone.
                                    if (slideFinishListener != null)
                                        slideFinishListener.viewOutFinished();
                                }
                            }, 555);

                        } else {
                            //if ad card exist
                            if (eachView.findViewById(R.id.ad_container_card) != null) {
                                // Same choice as in the delayed branch, made at once because no
                                // slide was requested.
                                destroyMediumRectBannerAD();
                            } else {
                                mVgroup.removeView(eachView);
                                isShownFlag = false;
                            }

                            if (slideFinishListener != null)
                                slideFinishListener.viewOutFinished();
                        }


                        // Consuming the press keeps the back key from also reaching the activity's
                        // own handling.
                        return true;
                    }
                }
                return false;
            }
        });
    }


    /**
     * Scales by the display density of the given context, with no rounding. Example: with density
     * 2.0, 16 dp gives 32.0 px.
     */
    public static float convertDpToPixel(float dp, Context context){
        return dp * ((float) context.getResources().getDisplayMetrics().density);
    }


    /**
     * Inverse of convertDpToPixel. Example: with density 2.0, 48 px gives 24.0 dp.
     */
    public static float convertPixelsToDp(float px, Context context){
        return px / ((float) context.getResources().getDisplayMetrics().density);
    }


    /**
     * Centres the text of mTextView only when it lays out on a single line. The line count is
     * unknown until layout, so the check waits for the next global layout pass.
     */
    public static void countLineTextAlignCenter(TextView mTextView) {
        final TextView tv = mTextView;
        ViewTreeObserver vto = tv.getViewTreeObserver();
        // Calling addOnGlobalLayoutListener on an observer that is no longer alive throws, so in
        // that case nothing is done.
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The observer is fetched afresh from tv, since the one captured earlier may
                    // no longer be alive. Removing it on the first callback makes the check run
                    // once instead of on every later layout pass.
                    tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Layout layout = tv.getLayout();
                    if (layout != null) {
                        int lines = layout.getLineCount();
                        // Multi-line text keeps whatever alignment it already had, and a null
                        // layout leaves the view untouched as well.
                        if (lines == 1) {
                            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        }
                    }
                }
            });
        }
    }


    /**
     * Tears down the medium-rectangle ad and the current dialog. The ad is destroyed only once its
     * status holds "callback", meaning one of its listener callbacks has run; while the request is
     * still pending, the ad is kept. The dialog half runs regardless, and isShownFlag is always
     * cleared.
     */
    public static void destroyMediumRectBannerAD() {
        if (mAdView != null && mAdViewStatus.contains("callback")) {
            // The ad is disabled and unhooked, its whole parent container is emptied with
            // removeAllViews (not just the AdView itself), and then it is destroyed and the
            // reference dropped.
            mAdView.setEnabled(false);
            mAdView.setAdListener(null);

            ((ViewGroup) mAdView.getParent()).removeAllViews();
            mAdView.destroy();
            mAdView.setVisibility(View.GONE);
            mAdView = null;
            // Records the teardown; the next transparentMediumRectAd sets the status back to
            // "request" before loading.
            mAdViewStatus = "destroyed";
        }

        // Removes the dialog from whichever parent holds it, so callers need not know the
        // ViewGroup. A dialog that is already detached only has its reference dropped.
        if (mDialogView != null) {
            ViewGroup parentViewGroup = (ViewGroup) mDialogView.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(mDialogView);
            }
            mDialogView = null;
        }

        isShownFlag = false;
    }


    /**
     * Euclidean distance truncated to int. Example: (0,0) to (3,4) gives 5, while (0,0) to (1,1)
     * gives 1, because 1.414 is cut down rather than rounded.
     */
    public static int distancePointsF(PointF p1, PointF p2) {
        return (int) Math.sqrt((p2.x - p1.x)*(p2.x - p1.x) + (p2.y - p1.y)*(p2.y - p1.y));
    }


    /**
     * Uses the system resources' density rather than a context's, and truncates. Example: at
     * density 1.5, 3 dp is 4.5 and returns 4.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }


    /**
     * Reads the default display's size in pixels through WindowManager. The height returned is the
     * one for the current rotation.
     */
    public static int getScreenHeight(Context mContext) {
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }


    /**
     * Divides height by width in portrait and width by height otherwise. Example: portrait at 1080
     * x 2340 gives 2340 / 1080 = 2.1667.
     */
    public static float getScreenRatio(Context mContext) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        float dividend;
        int divisor;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            dividend = metrics.heightPixels;
            divisor = metrics.widthPixels;
        } else {
            dividend = metrics.widthPixels;
            divisor = metrics.heightPixels;
        }
        // dividend is a float, so the division is done in floating point even though divisor is an
        // int.
        float ratio = dividend / divisor;
        int screenWidth = metrics.widthPixels;
        return ratio;
    }


    /**
     * Returns one of the Surface.ROTATION_* constants, 0 to 3, for the default display.
     */
    public static int getScreenRotation(Context mContext) {
        return ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }


    /**
     * Width counterpart of getScreenHeight, read the same way and also following the current
     * rotation.
     */
    public static int getScreenWidth(Context mContext) {
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }


    public static String getVideoId(@NonNull String videoUrl) {
        Matcher matcher = Pattern.compile("http(?:s)?:\\/\\/(?:m.)?(?:www\\.)?youtu(?:\\.be\\/|(?:be-nocookie|be)\\.com\\/(?:watch|[\\w]+\\?(?:feature=[\\w]+.[\\w]+\\&)?v=|v\\/|e\\/|embed\\/|live\\/|shorts\\/|user\\/(?:[\\w#]+\\/)+))([^&#?\\n]+)",
                Pattern.CASE_INSENSITIVE).matcher(videoUrl);
        if (matcher.find()) {
            // Splitting on a space drops anything after a space in the captured text. Example:
            // "abc123 extra" becomes "abc123".
            return matcher.group(1).split(" ")[0];
        }
        return "";
    }


    /**
     * Returns the midpoint of two points. Example: (0,0) and (4,2) give (2,1). If either argument
     * is null, the result is null rather than an exception.
     */
    public static PointF middlePoint(PointF p1, PointF p2) {
        if (p1 != null && p2 != null) {
            return new PointF((p1.x + p2.x) / 2.0f, (p1.y + p2.y) / 2.0f);
        }
        return null;
    }


    /**
     * Lifecycle hook for callers' onPause. It tears down the current dialog through
     * destroyMediumRectBannerAD when that dialog is tagged "normal" and still flagged as shown, or
     * whenever the activity is being recreated for a configuration change. Dialogs with other
     * tags, such as the ad overlay or the profile editor, survive an ordinary pause.
     */
    public static void onPause(Activity mActivity) {

        // getTag().equals needs a non-null tag; every method here that assigns mDialogView sets a
        // tag on it.
        if ((mDialogView != null && isShownFlag && mDialogView.getTag().equals("normal"))
                || mActivity.isChangingConfigurations()) {
            destroyMediumRectBannerAD();
        }
    }


    /**
     * Shows the notice layout with a title and message from string resources and a swinging bell
     * icon; the OK button closes it 250 ms after its press animation. Nothing happens while
     * another dialog is flagged as shown.
     */
    public static void infoDialog(Activity mActivity, Context mContext, int titleResID, int messageResID) {

        if (!isShownFlag) {
            // android.R.id.content is the activity's content root, so the dialog is drawn over the
            // activity's own views in the same window.
            ViewGroup mVgroup = ((Activity)mActivity).getWindow().getDecorView().findViewById(android.R.id.content);
            mDialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_notice, null);
            mDialogView.setTag("normal"); // don't remove this, important for call back
            mVgroup.addView(mDialogView);
            // bringToFront moves it to the end of its parent's child order, so it draws above
            // views added earlier.
            mDialogView.bringToFront();
            // Focus lets the back-key listener attached below receive key events.
            mDialogView.requestFocus();

            isShownFlag = true;
            // With outDirection and listener both null, the back key removes the dialog at once,
            // with no slide.
            attachBackKeyListener(mVgroup, mDialogView, null, null);

            TextView mTextTitle = (TextView) mDialogView.findViewById(R.id.route_finish_title);
            TextView mTextContent = (TextView) mDialogView.findViewById(R.id.route_finish_text);
            ImageButton mYesButton = (ImageButton) mDialogView.findViewById(R.id.OK_button);
            ImageView mFrontBellIcon = (ImageView) mDialogView.findViewById(R.id.front_bell_icon);
            // Lets long messages scroll inside the text area.
            mTextContent.setMovementMethod(new ScrollingMovementMethod());
            mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mTextContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);


            mTextTitle.setText(mContext.getResources().getString(titleResID));
            mTextContent.setText(mContext.getResources().getString(messageResID));
            mFrontBellIcon.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.swing));

            mYesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(mYesButton);
                    // The 250 ms delay lets the button's press animation play before the view is
                    // removed.
                    mYesButton.postDelayed(new Runnable() {
                        public void run() {
                            if (mFrontBellIcon.getAnimation() != null) {
                                mFrontBellIcon.getAnimation().cancel();
                                mFrontBellIcon.clearAnimation();
                            }
                            // Reads the static mDialogView when the runnable runs, not at the
                            // moment it was posted.
                            mVgroup.removeView(mDialogView);
                            mDialogView = null;
                            isShownFlag = false;

                        }
                    }, 250);
                }
            });
        }
    }


    /**
     * Same notice dialog with literal strings; unlike the resource-id version, it does not call
     * bringToFront.
     */
    public static void infoDialog(Activity mActivity, String titleStr, String contentStr) {

        if (!isShownFlag) {
            ViewGroup mVgroup = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            mDialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_notice, null);
            mDialogView.setTag("normal"); // don't remove this, important for call back
            mVgroup.addView(mDialogView);
            mDialogView.requestFocus();
            isShownFlag = true;

            attachBackKeyListener(mVgroup, mDialogView, null, null);

            TextView mTextTitle = (TextView) mDialogView.findViewById(R.id.route_finish_title);
            TextView mTextContent = (TextView) mDialogView.findViewById(R.id.route_finish_text);
            ImageButton mYesButton = (ImageButton) mDialogView.findViewById(R.id.OK_button);
            ImageView mFrontBellIcon = (ImageView) mDialogView.findViewById(R.id.front_bell_icon);
            mTextContent.setMovementMethod(new ScrollingMovementMethod());
            mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mTextContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            mTextTitle.setText(titleStr);
            mTextContent.setText(contentStr);
            mFrontBellIcon.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.swing));

            mYesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(mYesButton);
                    mYesButton.postDelayed(new Runnable() {
                        public void run() {
                            if (mFrontBellIcon.getAnimation() != null) {
                                mFrontBellIcon.getAnimation().cancel();
                                mFrontBellIcon.clearAnimation();
                            }
                            mVgroup.removeView(mDialogView);
                            mDialogView = null;
                            isShownFlag = false;
                        }
                    }, 250);
                }
            });
        }
    }


    /**
     * Notice dialog whose OK button also finishes the activity. No back-key listener is attached
     * here, so this code closes it only through OK.
     */
    public static void infoDialogAppFinish(Activity mActivity, Context mContext, int titleResID, int messageResID) {

        if (!isShownFlag) {
            ViewGroup mVgroup = ((Activity)mActivity).getWindow().getDecorView().findViewById(android.R.id.content);
            mDialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_notice, null);
            mDialogView.setTag("normal"); // don't remove this, important for call back
            mVgroup.addView(mDialogView);
            mDialogView.requestFocus();
            isShownFlag = true;

            TextView mTextTitle = (TextView) mDialogView.findViewById(R.id.route_finish_title);
            TextView mTextContent = (TextView) mDialogView.findViewById(R.id.route_finish_text);
            ImageButton mYesButton = (ImageButton) mDialogView.findViewById(R.id.OK_button);
            ImageView mFrontBellIcon = (ImageView) mDialogView.findViewById(R.id.front_bell_icon);
            mTextContent.setMovementMethod(new ScrollingMovementMethod());
            mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mTextContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);


            mTextTitle.setText(mContext.getResources().getString(titleResID));
            mTextContent.setText(mContext.getResources().getString(messageResID));
            mFrontBellIcon.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.swing));

            mYesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(mYesButton);
                    mYesButton.postDelayed(new Runnable() {
                        public void run() {
                            if (mFrontBellIcon.getAnimation() != null) {
                                mFrontBellIcon.getAnimation().cancel();
                                mFrontBellIcon.clearAnimation();
                            }
                            mVgroup.removeView(mDialogView);
                            mDialogView = null;
                            isShownFlag = false;

                            // Runs after the view is removed and the flag cleared, so no dialog
                            // state is left set behind the finishing activity.
                            mActivity.finish();
                        }
                    }, 250);

                }
            });
        }
    }


    /**
     * Fired after the notice dialog has been removed and the flag cleared.
     */
    public interface infoDialogClickListener {
        void clickFinished();
    }
    /**
     * Notice dialog that reports the OK press through the optional listener. It brings itself to
     * front but, like infoDialogAppFinish, attaches no back-key listener.
     */
    public static void infoDialogIndex(Activity mActivity, Context mContext, int titleResID, int messageResID, infoDialogClickListener mInfoDialogClickListener) {

        if (!isShownFlag) {
            ViewGroup mVgroup = ((Activity)mActivity).getWindow().getDecorView().findViewById(android.R.id.content);
            mDialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_notice, null);
            mDialogView.setTag("normal"); // don't remove this, important for call back
            mVgroup.addView(mDialogView);
            mDialogView.bringToFront();
            mDialogView.requestFocus();
            isShownFlag = true;

            TextView mTextTitle = (TextView) mDialogView.findViewById(R.id.route_finish_title);
            TextView mTextContent = (TextView) mDialogView.findViewById(R.id.route_finish_text);
            ImageButton mYesButton = (ImageButton) mDialogView.findViewById(R.id.OK_button);
            ImageView mFrontBellIcon = (ImageView) mDialogView.findViewById(R.id.front_bell_icon);
            mTextContent.setMovementMethod(new ScrollingMovementMethod());
            mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mTextContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);


            mTextTitle.setText(mContext.getResources().getString(titleResID));
            mTextContent.setText(mContext.getResources().getString(messageResID));
            mFrontBellIcon.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.swing));

            mYesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(mYesButton);
                    mYesButton.postDelayed(new Runnable() {
                        public void run() {
                            if (mFrontBellIcon.getAnimation() != null) {
                                mFrontBellIcon.getAnimation().cancel();
                                mFrontBellIcon.clearAnimation();
                            }

                            mVgroup.removeView(mDialogView);
                            mDialogView = null;
                            isShownFlag = false;

                            if (mInfoDialogClickListener != null) mInfoDialogClickListener.clickFinished();
                        }
                    }, 250);

                }
            });
        }
    }


    /**
     * Notice dialog with an inline large banner. The view is built and the ad requested first, but
     * the dialog is added to the screen only when the ad loads or fails, whichever callback comes
     * first.
     */
    public static void infoDialogWithAd(Activity mActivity, Context mContext, int titleResID, int messageResID) {


        // isShownFlag stays false until an ad callback adds the view, so the guard is not held
        // while the request is in flight.
        if (!isShownFlag) {
            ViewGroup mVgroup = ((Activity)mActivity).getWindow().getDecorView().findViewById(android.R.id.content);
            mDialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_notice_with_ad, null);
            mDialogView.setTag("normal"); // don't remove this, important for call back

            TextView mTextTitle = (TextView) mDialogView.findViewById(R.id.route_finish_title);
            TextView mTextContent = (TextView) mDialogView.findViewById(R.id.route_finish_text);
            ImageButton mYesButton = (ImageButton) mDialogView.findViewById(R.id.OK_button);
            // The AdView comes from the inflated layout, so its ad unit and size come from there
            // rather than from code.
            AdView mLargeBannerAdView = (AdView) mDialogView.findViewById(R.id.dialog_large_banner);
            mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mTextContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            mTextTitle.setText(mContext.getResources().getString(titleResID));
            mTextContent.setText(mContext.getResources().getString(messageResID));

            mLargeBannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mLargeBannerAdView.setVisibility(View.VISIBLE);

                    // The flag check keeps a second callback from adding the same view twice.
                    if (!isShownFlag) {
                        mVgroup.addView(mDialogView);
                        mDialogView.requestFocus();
                        isShownFlag = true;
                    }

                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    // show the dialog without the ad
                    if (!isShownFlag) {
                        mVgroup.addView(mDialogView);
                        mDialogView.requestFocus();
                        isShownFlag = true;
                    }

                    String error = adError.toString();
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                }
            });
            mLargeBannerAdView.loadAd(new AdRequest.Builder().build());

            mYesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(mYesButton);
                    mYesButton.postDelayed(new Runnable() {
                        public void run() {
                            mVgroup.removeView(mDialogView);
                            mDialogView = null;
                            // The banner is destroyed after the view is removed. This AdView is
                            // local and unrelated to the static mAdView.
                            mLargeBannerAdView.destroy();

                            isShownFlag = false;
                        }
                    }, 250);

                }
            });
        }
    }


    /**
     * String-based notice dialog like infoDialog(Activity, String, String), which also calls the
     * optional listener after closing.
     */
    public static void infoDialogStr(Activity mActivity, String titleStr, String contentStr, infoDialogClickListener mInfoDialogClickListener) {

        if (!isShownFlag) {
            ViewGroup mVgroup = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            mDialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_notice, null);
            mDialogView.setTag("normal"); // don't remove this, important for call back
            mVgroup.addView(mDialogView);
            mDialogView.requestFocus();
            isShownFlag = true;

            cwoodGlobalMethod.attachBackKeyListener(mVgroup, mDialogView, null, null);


            TextView mTextTitle = (TextView) mDialogView.findViewById(R.id.route_finish_title);
            TextView mTextContent = (TextView) mDialogView.findViewById(R.id.route_finish_text);
            ImageButton mYesButton = (ImageButton) mDialogView.findViewById(R.id.OK_button);
            ImageView mFrontBellIcon = (ImageView) mDialogView.findViewById(R.id.front_bell_icon);
            mTextContent.setMovementMethod(new ScrollingMovementMethod());
            mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mTextContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            mTextTitle.setText(titleStr);
            mTextContent.setText(contentStr);
            mFrontBellIcon.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.swing));

            mYesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(mYesButton);
                    mYesButton.postDelayed(new Runnable() {
                        public void run() {
                            if (mFrontBellIcon.getAnimation() != null) {
                                mFrontBellIcon.getAnimation().cancel();
                                mFrontBellIcon.clearAnimation();
                            }
                            mVgroup.removeView(mDialogView);
                            mDialogView = null;
                            isShownFlag = false;

                            if (mInfoDialogClickListener != null) mInfoDialogClickListener.clickFinished();
                        }
                    }, 250);

                }
            });
        }
    }


    /**
     * Callbacks for the two buttons; each fires after the dialog is removed and the flag cleared.
     */
    public interface infoDialogOkCancelNewClickListener {
        void clickCancel();
        void clickOk();
    }
    /**
     * Two-button dialog on a caller-chosen layout, which must contain ok_cancel_title,
     * ok_cancel_content, front_bell_icon, cancel_button and ok_button. The message can have its
     * RR_MM placeholder filled, and both buttons can be relabelled for a replace-or-new choice.
     * The listener is called without a null check, so it must be supplied.
     */
    public static void infoDialogOkCancelNew(Activity mActivity, Context mContext, int layoutIdInt, int titleResID, int contentResID, boolean mCountInEvolvemapIndex, String pushMsgReplaceNewRecycleButtonTag
            , infoDialogOkCancelNewClickListener mInfoDialogClickListener) {


        if (!isShownFlag) {

            ViewGroup grViewGroup = ((Activity)mActivity).getWindow().getDecorView().findViewById(android.R.id.content);
            mDialogView = LayoutInflater.from(mActivity).inflate(layoutIdInt, null);
            mDialogView.setTag("normal"); // don't remove this, important for call back
            grViewGroup.addView(mDialogView);
            mDialogView.requestFocus();
            isShownFlag = true;

            cwoodGlobalMethod.attachBackKeyListener(grViewGroup, mDialogView, null, null);


            TextView mTextTitle = (TextView) mDialogView.findViewById(R.id.ok_cancel_title);
            TextView mTextContent = (TextView) mDialogView.findViewById(R.id.ok_cancel_content);
            ImageView mFrontBellIcon = (ImageView) mDialogView.findViewById(R.id.front_bell_icon);
            mTextContent.setMovementMethod(new ScrollingMovementMethod());
            mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mTextContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            mTextTitle.setText(mContext.getResources().getString(titleResID));


            if (mCountInEvolvemapIndex) {

                // Every RR_MM in the message is replaced by the current reward count. Example:
                // with a count of 3, "Watch RR_MM ads" becomes "Watch 3 ads".
                mTextContent.setText(mContext.getResources().getString(contentResID).replace("RR_MM", String.valueOf(ImageButtonClickListener.clickCount_medalRewardForAdWatch)));
            } else {

                mTextContent.setText(mContext.getResources().getString(contentResID));


            }


            mFrontBellIcon.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.swing));


            TextView cancel_button = (TextView) mDialogView.findViewById(R.id.cancel_button);
            TextView ok_button = (TextView) mDialogView.findViewById(R.id.ok_button);


            // Objects.equals tolerates a null tag, which simply keeps the layout's own button
            // labels.
            if (Objects.equals(pushMsgReplaceNewRecycleButtonTag, "replace_or_new")) {
                //relabel the buttons for the replace-or-new choice
                cancel_button.setText("replace");
                ok_button.setText("new");
            }


            // Both buttons follow one pattern: a press animation, then after 280 ms the bell is
            // stopped, the dialog removed and the flag cleared, all before the callback runs.
            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(cancel_button, 0.8f, 1.0f, 20, 100);
                    cancel_button.postDelayed(new Runnable() {
                        public void run() {
                            if (mFrontBellIcon.getAnimation() != null) {
                                mFrontBellIcon.getAnimation().cancel();
                                mFrontBellIcon.clearAnimation();
                            }

                            grViewGroup.removeView(mDialogView);
                            mDialogView = null;
                            isShownFlag = false;

                            mInfoDialogClickListener.clickCancel();
                        }
                    }, 280);

                }
            });


            ok_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    animateHelper.ClickIconScaleUpDownAlpha(ok_button, 0.8f, 1.0f, 20, 100);
                    ok_button.postDelayed(new Runnable() {
                        public void run() {
                            if (mFrontBellIcon.getAnimation() != null) {
                                mFrontBellIcon.getAnimation().cancel();
                                mFrontBellIcon.clearAnimation();
                            }

                            grViewGroup.removeView(mDialogView);
                            mDialogView = null;
                            isShownFlag = false;

                            mInfoDialogClickListener.clickOk();
                        }
                    }, 280);

                }
            });
        }
    }


    /**
     * Builds the ok/cancel layout in the caller's ViewGroup and returns it without wiring its
     * buttons; the caller attaches their listeners and removes the view. Returns null while
     * another dialog is flagged as shown.
     */
    public static View infoDialogOkCancelView(Activity mActivity, Context mContext, int titleResID, int messageResID, ViewGroup pVgroup) {

        if (isShownFlag) {
            return null;
        }

        mDialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_ok_cancel, null);
        mDialogView.setTag("normal"); // don't remove this, important for call back
        pVgroup.addView(mDialogView);
        mDialogView.requestFocus();
        isShownFlag = true;

        // The back key removes the view from pVgroup and clears the flag, with no slide.
        cwoodGlobalMethod.attachBackKeyListener(pVgroup, mDialogView, null, null);


        TextView mTextTitle = (TextView) mDialogView.findViewById(R.id.ok_cancel_title);
        TextView mTextContent = (TextView) mDialogView.findViewById(R.id.ok_cancel_content);
        ImageView mFrontBellIcon = (ImageView) mDialogView.findViewById(R.id.front_bell_icon);

        mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTextContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        mTextTitle.setText(mContext.getResources().getString(titleResID));
        mTextContent.setText(mContext.getResources().getString(messageResID));

        mFrontBellIcon.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.swing));

        return mDialogView;
    }


    /**
     * Adds the notice layout to pVgroup and returns it for the caller to wire; returns null while
     * another dialog is shown. Unlike infoDialogOkCancelView, it attaches no back-key listener.
     */
    public static View infoDialogView(Activity mActivity, Context mContext, int titleResID, int messageResID, ViewGroup pVgroup) {

        if (isShownFlag) {
            return null;
        }

        mDialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_notice, null);
        mDialogView.setTag("normal"); // don't remove this, important for call back
        pVgroup.addView(mDialogView);
        mDialogView.requestFocus();

        isShownFlag = true;


        TextView mTextTitle = (TextView) mDialogView.findViewById(R.id.route_finish_title);
        TextView mTextContent = (TextView) mDialogView.findViewById(R.id.route_finish_text);
        ImageView mFrontBellIcon = (ImageView) mDialogView.findViewById(R.id.front_bell_icon);
        mTextContent.setMovementMethod(new ScrollingMovementMethod());
        mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTextContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        mTextTitle.setText(mContext.getResources().getString(titleResID));
        mTextContent.setText(mContext.getResources().getString(messageResID));
        mFrontBellIcon.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.swing));

        return mDialogView;
    }


    /**
     * Notice dialog with a "don't show again" box whose choice is stored per title. The title
     * resource selects a preference key, and its stored value (default true) decides whether the
     * dialog appears. When the dialog is not shown, including for a title missing from the switch,
     * the listener is called at once as though OK had been pressed.
     */
    public static void infoDialogWithCheckbox(Activity mActivity, Context mContext, int title, int content, infoDialogClickListener mInfoDialogClickListener) {

        if (!isShownFlag) {
            boolean dialogShowFlag = false;
            String finalSharedPreferenceID = "";
            int preferenceFile = 0;   // the file each case reads its flag from, where a ticked box writes it
            // Each case reads the flag and keeps its key for the later write. A title that is not
            // listed leaves dialogShowFlag false, so no dialog is shown.
            switch (title) {

                case R.string.path_record_title:
                    dialogShowFlag = SharedPreference.read(SharedPreference.PATH_RECORD_DIALOG_SHOW, true);
                    finalSharedPreferenceID = SharedPreference.PATH_RECORD_DIALOG_SHOW;
                    break;
                case R.string.live_share_title:
                    dialogShowFlag = SharedPreference.read(SharedPreference.LIVE_SHARE_DIALOG_SHOW, true);
                    finalSharedPreferenceID = SharedPreference.LIVE_SHARE_DIALOG_SHOW;
                    break;
                case R.string.youtube_upload_public_title:
                    dialogShowFlag = SharedPreference.read(SharedPreference.YOUTUBE_UPLOAD_FOR_PUBLIC, true);
                    finalSharedPreferenceID = SharedPreference.YOUTUBE_UPLOAD_FOR_PUBLIC;
                    break;
                case R.string.shout_report_description_title:
                    dialogShowFlag = SharedPreference.read(SharedPreference.SHOUT_REPORT_FOR_PUBLIC, true);
                    finalSharedPreferenceID = SharedPreference.SHOUT_REPORT_FOR_PUBLIC;
                    break;
                case R.string.drowsiness_onoff_title:
                    dialogShowFlag = SharedPreference.read(SharedPreference.DROWSINESS_ONOFF_DIALOG_SHOW, true);
                    finalSharedPreferenceID = SharedPreference.DROWSINESS_ONOFF_DIALOG_SHOW;
                    break;
                case R.string.drowsiness_config_title:
                    dialogShowFlag = SharedPreference.read(SharedPreference.DROWSINESS_CONFIG_DIALOG_SHOW, true);
                    finalSharedPreferenceID = SharedPreference.DROWSINESS_CONFIG_DIALOG_SHOW;
                    break;
                case R.string.face_config_exit_title:
                    dialogShowFlag = SharedPreference.read(SharedPreference.DROWSINESS_CONFIG_EXIT_DIALOG_SHOW, true);
                    finalSharedPreferenceID = SharedPreference.DROWSINESS_CONFIG_EXIT_DIALOG_SHOW;
                    break;
                case R.string.light_mode_title:
                    dialogShowFlag = SharedPreference.read(SharedPreference.FACE_LIGHT_DIALOG_SHOW, true);
                    finalSharedPreferenceID = SharedPreference.FACE_LIGHT_DIALOG_SHOW;
                    break;
                case R.string.place_search_mode_title:
                    dialogShowFlag = SharedPreference.read(SharedPreference.PLACE_SEARCH_MODE_DESC_DIALOG, true);
                    finalSharedPreferenceID = SharedPreference.PLACE_SEARCH_MODE_DESC_DIALOG;
                    break;
                case R.string.distance_unit_title:
                    dialogShowFlag = SharedPreference.read(SharedPreference.DISTANCE_UNIT_DIALOG_SHOW, true);
                    finalSharedPreferenceID = SharedPreference.DISTANCE_UNIT_DIALOG_SHOW;
                    break;
                case R.string.area_calc_desc_title:
                    dialogShowFlag = SharedPreference.read(SharedPreference.AREA_CALC_DESC_DIALOG_SHOW, true);
                    finalSharedPreferenceID = SharedPreference.AREA_CALC_DESC_DIALOG_SHOW;
                    break;
                case R.string.marker_operation_title:
                    dialogShowFlag = SharedPreference.read(SharedPreference.MARKER_OPERATION_DIALOG_SHOW, true);
                    finalSharedPreferenceID = SharedPreference.MARKER_OPERATION_DIALOG_SHOW;
                    break;
                case R.string.area_calc_medal_title:
                    dialogShowFlag = SharedPreference.read(SharedPreference.AREA_CALC_NOT_ENOUGH_MEDAL, true);
                    finalSharedPreferenceID = SharedPreference.AREA_CALC_NOT_ENOUGH_MEDAL;
                    break;
                case R.string.drive_mode_onmap_click_title:
                    dialogShowFlag = SharedPreference.read(SharedPreference.ONMAP_CLICK_DIALOG_SHOW, true);
                    finalSharedPreferenceID = SharedPreference.ONMAP_CLICK_DIALOG_SHOW;
                    break;
                case R.string.path_review_medal_title:
                    dialogShowFlag = SharedPreference.read(SharedPreference.PATH_REVIEW_NOT_ENOUGH_MEDAL, true);
                    finalSharedPreferenceID = SharedPreference.PATH_REVIEW_NOT_ENOUGH_MEDAL;
                    break;
                case R.string.shout_promote_medal_title:
                    dialogShowFlag = SharedPreference.read(SharedPreference.SHOUT_PROMOTE_NOT_ENOUGH_MEDAL, true);
                    finalSharedPreferenceID = SharedPreference.SHOUT_PROMOTE_NOT_ENOUGH_MEDAL;
                    break;
                case R.string.walking_mode_title:
                    dialogShowFlag = SharedPreference.read(SharedPreference.WALKING_MODE_DIALOG_SHOW, true);
                    finalSharedPreferenceID = SharedPreference.WALKING_MODE_DIALOG_SHOW;
                    break;
                case R.string.ad_free_session_title:
                    // These two keys are read and written with file 5. The other cases read with
                    // the two-argument form and write with file 0.
                    dialogShowFlag = SharedPreference.read(SharedPreference.AD_FREE_SESSION_DIALOG_SHOW, true, 5);
                    finalSharedPreferenceID = SharedPreference.AD_FREE_SESSION_DIALOG_SHOW;
                    preferenceFile = 5;
                    break;
                case R.string.live_share_ad_skip_title:
                    dialogShowFlag = SharedPreference.read(SharedPreference.LIVE_SHARE_AD_SKIP_DIALOG_SHOW, true, 5);
                    finalSharedPreferenceID = SharedPreference.LIVE_SHARE_AD_SKIP_DIALOG_SHOW;
                    preferenceFile = 5;
                    break;
                case R.string.live_share_guest_title:
                    dialogShowFlag = SharedPreference.read(SharedPreference.LIVE_SHARE_GUEST_DIALOG_SHOW, true);
                    finalSharedPreferenceID = SharedPreference.LIVE_SHARE_GUEST_DIALOG_SHOW;
                    break;
            }


            // The dialog is shown only while the stored flag is still true; ticking the box on an
            // earlier showing stores false.
            if (dialogShowFlag) {
                ViewGroup mVgroup = ((Activity)mActivity).getWindow().getDecorView().findViewById(android.R.id.content);
                mDialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_notice_with_checkbox, null);
                mDialogView.setTag("normal"); // don't remove this, important for call back
                mVgroup.addView(mDialogView);
                mDialogView.requestFocus();
                isShownFlag = true;

                cwoodGlobalMethod.attachBackKeyListener(mVgroup, mDialogView, null, null);


                TextView mTextTitle = (TextView) mDialogView.findViewById(R.id.notice_title);
                TextView mTextContent = (TextView) mDialogView.findViewById(R.id.notice_content);
                CheckBox mCheckBox = (CheckBox) mDialogView.findViewById(R.id.notice_dialog_checkbox);
                ImageButton mYesButton = (ImageButton) mDialogView.findViewById(R.id.OK_button);
                ImageView mFrontBellIcon = (ImageView) mDialogView.findViewById(R.id.front_bell_icon);
                mTextContent.setMovementMethod(new ScrollingMovementMethod());
                mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                mTextContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);


                mTextTitle.setText(mContext.getResources().getString(title));
                mTextContent.setText(mContext.getResources().getString(content));


                mFrontBellIcon.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.swing));


                // Copied into locals that are never reassigned, so the click handler can capture
                // them.
                String finalSharedPreferenceID1 = finalSharedPreferenceID;
                int finalPreferenceFile = preferenceFile;
                mYesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        animateHelper.ClickIconScaleUpDownAlpha(mYesButton);
                        mYesButton.postDelayed(new Runnable() {
                            public void run() {
                                if (mFrontBellIcon.getAnimation() != null) {
                                    mFrontBellIcon.getAnimation().cancel();
                                    mFrontBellIcon.clearAnimation();
                                }

                                mVgroup.removeView(mDialogView);
                                mDialogView = null;
                                isShownFlag = false;


                                // Writes false only when the box is ticked. An unticked OK leaves
                                // the stored flag unchanged, so the dialog appears again next
                                // time.
                                if (mCheckBox.isChecked()) SharedPreference.write(finalSharedPreferenceID1, false, finalPreferenceFile);
                                if (mInfoDialogClickListener != null) mInfoDialogClickListener.clickFinished();
                            }
                        }, 250);

                    }
                });
            } else {
                if (mInfoDialogClickListener != null) mInfoDialogClickListener.clickFinished();
            }
        }

    }


    /**
     * Receives the position of the tapped row.
     */
    public interface listClickListener {
        void clickFinished(int position);
    }
    /**
     * Single-choice list dialog on a caller layout; returns the view, or null when another dialog
     * is shown. Its card starts INVISIBLE and this method never shows it, so the caller must make
     * it visible. An item tap reports the position and clears isShownFlag, but does not remove the
     * view.
     */
    public static View listDialog(Activity mActivity, int layoutIdInt, String titleStr, ArrayAdapter pArrayAdapter, int listSelection, listClickListener mListClickListener) {

        if (isShownFlag) {
            return null;
        }

        ViewGroup mVgroup = ((Activity)mActivity).getWindow().getDecorView().findViewById(android.R.id.content);
        mDialogView = LayoutInflater.from(mActivity).inflate(layoutIdInt, null);
        mDialogView.findViewById(R.id.list_dialog_card).setVisibility(View.INVISIBLE);
        mDialogView.setTag("normal"); // don't remove this, important for call back
        mVgroup.addView(mDialogView);
        mDialogView.requestFocus();

        isShownFlag = true;

        cwoodGlobalMethod.attachBackKeyListener(mVgroup, mDialogView, null, null);


        TextView mTextTitle = (TextView) mDialogView.findViewById(R.id.list_tile);
        ListView mListView = (ListView) mDialogView.findViewById(R.id.list_content);

        mTextTitle.setText(titleStr);
        mListView.setAdapter(pArrayAdapter);
        // Pre-checks listSelection. This takes effect only if the ListView's choice mode, set
        // outside this method, allows a checked item.
        mListView.setItemChecked(listSelection, true);


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (mListClickListener != null)
                    mListClickListener.clickFinished(position);
                isShownFlag = false;

            }
        });

        return mDialogView;
    }


    /**
     * Callbacks for the accept and dismiss buttons, which close the dialog first, and for row
     * taps, which leave it open.
     */
    public interface listWithButtonClickListener {
        void clickAccept();
        void clickDismiss();
        void clickItem(int position);
    }
    /**
     * List dialog with a check mark per row plus dismiss and accept buttons. The adapter parameter
     * is typed ListAdapter but is cast to EmojiTextCheckMarkListAdapterForVoice on each tap, so
     * any other adapter type throws ClassCastException. Back presses are swallowed, so the two
     * buttons are the only way this code closes it.
     */
    public static void listDialogWithButtons(Activity mActivity, Context mContext, int layoutIdInt, String titleStr, ListAdapter pArrayAdapter, String dismissButtonText, View clickAnimView, listWithButtonClickListener mListWithButtonClickListener) {


        if (!isShownFlag) {

            ViewGroup mVgroup = ((Activity)mActivity).getWindow().getDecorView().findViewById(android.R.id.content);
            mDialogView = LayoutInflater.from(mActivity).inflate(layoutIdInt, null);
            mDialogView.setTag("normal"); // don't remove this, important for call back
            mVgroup.addView(mDialogView);
            mDialogView.requestFocus();

            isShownFlag = true;


            cwoodGlobalMethod.attachBackKeyByPass(mVgroup, mDialogView);


            CardView mCardView = (CardView) mDialogView.findViewById(R.id.list_dialog_card);
            TextView mTextTitle = (TextView) mDialogView.findViewById(R.id.list_tile);
            ListView mListView = (ListView) mDialogView.findViewById(R.id.list_content);
            ImageView mEditorButton = (ImageView) mDialogView.findViewById(R.id.editor_invoke_button);


            TextView dismiss_button = (TextView) mDialogView.findViewById(R.id.dismiss_button);
            TextView accept_button = (TextView) mDialogView.findViewById(R.id.accept_button);

            dismiss_button.setText(dismissButtonText);

            mTextTitle.setText(titleStr);
            mListView.setAdapter(pArrayAdapter);

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View clickedListView, int position, long id) {

                    View frontIconView = clickedListView.findViewById(R.id.front_icon);
                    View backIconView = clickedListView.findViewById(R.id.back_icon);

                    // The adapter remembers the last row's check-mark view. That view is hidden,
                    // the tapped position is stored, and the new row's back_icon becomes the
                    // remembered view and is shown. Example: tapping row 2 after row 0 hides row
                    // 0's mark and shows row 2's.
                    View defaultView = ((EmojiTextCheckMarkListAdapterForVoice) pArrayAdapter).getPrevCheckMarkerView();

                    if (defaultView != null) {
                        defaultView.setVisibility(View.INVISIBLE);

                    }
                    ((EmojiTextCheckMarkListAdapterForVoice) pArrayAdapter).setPrevSelItemTitle(position);
                    ((EmojiTextCheckMarkListAdapterForVoice) pArrayAdapter).setPrevCheckMarkerView(backIconView);
                    backIconView.setVisibility(View.VISIBLE);

                    animateHelper.ClickIconScaleUpDownAlpha(frontIconView, 1.4f, 1.0f, 20, 100);
                    // After the 230 ms front-icon animation, the listener hears the position, and
                    // notifyDataSetChanged rebinds the rows from the adapter's stored selection.
                    frontIconView.postDelayed(new Runnable() {
                        public void run() {


                            if (mListWithButtonClickListener != null)
                                mListWithButtonClickListener.clickItem(position);

                            ((EmojiTextCheckMarkListAdapterForVoice) pArrayAdapter).notifyDataSetChanged();

                        }
                    }, 230);

                }

            });

            // Dismiss: 280 ms after the press animation, the view is removed and the flag cleared,
            // then clickDismiss runs.
            dismiss_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(dismiss_button, 0.8f, 1.0f, 20, 100);
                    dismiss_button.postDelayed(new Runnable() {
                        public void run() {


                            mVgroup.removeView(mDialogView);
                            mDialogView = null;
                            isShownFlag = false;

                            if (mListWithButtonClickListener != null)
                                mListWithButtonClickListener.clickDismiss();
                        }
                    }, 280);

                }
            });

            accept_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(accept_button, 0.8f, 1.0f, 20, 100);
                    accept_button.postDelayed(new Runnable() {
                        public void run() {

                            // Only outRectIcon's centre is used, as the point the card shrinks
                            // toward. Example: an icon spanning left 100, right 200, top 40 and
                            // bottom 80 gives the point (150, 60).
                            Rect outRectHeader = new Rect();
                            Rect outRectIcon = new Rect();
                            mCardView.getGlobalVisibleRect(outRectHeader);
                            clickAnimView.getGlobalVisibleRect(outRectIcon);

                            mCardView.setPivotX(0);
                            mCardView.setPivotY(0);
                            animateHelper.ShrinkOutAnim(mCardView, (outRectIcon.left + outRectIcon.right) / 2, (outRectIcon.top + outRectIcon.bottom) / 2, 380);
                            // Removal waits 400 ms, just past the 380 ms shrink, so the card is
                            // not dropped mid-animation. clickAccept therefore fires about 680 ms
                            // after the press.
                            mCardView.postDelayed(new Runnable() {
                                public void run() {


                                    mVgroup.removeView(mDialogView);
                                    mDialogView = null;
                                    isShownFlag = false;

                                    if (mListWithButtonClickListener != null)
                                        mListWithButtonClickListener.clickAccept();
                                }
                            }, 400);
                        }
                    }, 280);

                }
            });
        }
    }


    //list update popup after editor is closed
    public static void listDialog(Activity mActivity, Context mContext, int layoutIdInt, int titleResID, ListAdapter pArrayAdapter, int selectedPosition, View arrow, listClickListener mListClickListener) {



        // Variant used after an editor closes. Tapping a row closes the card by shrinking it
        // toward the arrow view, and an optional exit button closes it directly. The back key
        // removes it without animation.
        if (!isShownFlag) {

            ViewGroup mVgroup = ((Activity)mActivity).getWindow().getDecorView().findViewById(android.R.id.content);
            mDialogView = LayoutInflater.from(mActivity).inflate(layoutIdInt, null);
            mDialogView.setTag("normal"); // don't remove this, important for call back
            mVgroup.addView(mDialogView);
            mDialogView.requestFocus();

            isShownFlag = true;

            cwoodGlobalMethod.attachBackKeyListener(mVgroup, mDialogView, null, null);


            CardView mCardView = (CardView) mDialogView.findViewById(R.id.list_dialog_card);
            ImageView mExitDialogButton = (ImageView) mDialogView.findViewById(R.id.exit_dialog_list);
            TextView mTextTitle = (TextView) mDialogView.findViewById(R.id.list_tile);
            ListView mListView = (ListView) mDialogView.findViewById(R.id.list_content);
            ImageView mEditorButton = (ImageView) mDialogView.findViewById(R.id.editor_invoke_button);


            // findViewById returns null when the layout has no exit_dialog_list, so the exit
            // button is optional.
            if (mExitDialogButton != null) {
                mExitDialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        animateHelper.ClickIconScaleUpDownAlpha(mExitDialogButton, 0.8f, 1.0f, 20, 100);
                        mExitDialogButton.postDelayed(new Runnable() {
                            public void run() {

                                mVgroup.removeView(mDialogView);
                                mDialogView = null;
                                isShownFlag = false;

                            }
                        }, 280);

                    }
                });
            }


            mTextTitle.setText(mContext.getResources().getString(titleResID));
            mListView.setAdapter(pArrayAdapter);

            // Row tap: the row's back_icon is shown and the front icon animates; after 550 ms the
            // card shrinks toward the arrow. 400 ms after that, the view is removed and the
            // listener gets the position, about 950 ms after the tap.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, final View clickedListView, int position, long id) {

                    View frontIconView = clickedListView.findViewById(R.id.front_icon);
                    clickedListView.findViewById(R.id.back_icon).setVisibility(View.VISIBLE);

                    animateHelper.ClickIconScaleUpDownAlpha(frontIconView, 1.4f, 1.0f, 20, 100);
                    frontIconView.postDelayed(new Runnable() {
                        public void run() {


                            Rect outRectHeader = new Rect();
                            Rect outRectIcon = new Rect();
                            mCardView.getGlobalVisibleRect(outRectHeader);
                            arrow.getGlobalVisibleRect(outRectIcon);

                            mCardView.setPivotX(0);
                            mCardView.setPivotY(0);
                            animateHelper.ShrinkOutAnim(mCardView, (outRectIcon.left + outRectIcon.right) / 2, (outRectIcon.top + outRectIcon.bottom) / 2, 380);
                            mCardView.postDelayed(new Runnable() {
                                public void run() {


                                    mVgroup.removeView(mDialogView);
                                    mDialogView = null;

                                    if (mListClickListener != null)
                                        mListClickListener.clickFinished(position);
                                }
                            }, 400);

                        }
                    }, 550);


                    // isShownFlag is cleared right away, ahead of the delayed removal; mDialogView
                    // is nulled only when that removal runs.
                    isShownFlag = false;

                }
            });
        }
    }


    /**
     * Re-enables a view that preventTap disabled.
     */
    public static void releaseTap(View eachView) {
        eachView.setEnabled(true);
    }


    public static void preventTap(View eachView) {
        eachView.setEnabled(false);
    }


    /**
     * Disables the view and posts its re-enable after duration milliseconds on the view's own
     * queue.
     */
    public static void preventTapDuration(View eachView, int duration) {

        eachView.setEnabled(false);
        eachView.postDelayed(new Runnable() {
            public void run() {
                eachView.setEnabled(true);
            }
        }, duration);

    }


    /**
     * Same as preventTapDuration with a fixed 300 ms, which absorbs repeated taps in quick
     * succession.
     */
    public static void preventMultiClick(View eachView) {

        eachView.setEnabled(false);
        eachView.postDelayed(new Runnable() {
            public void run() {
                eachView.setEnabled(true);
            }
        }, 300);

    }


    /**
     * Receives the index in itemList of the tapped row.
     */
    public interface itemSelectListener {
        void itemSelectClick(int position);
    }
    /**
     * Sliding card that lists itemList as tappable rows; a tap removes the card and reports the
     * row's index. When delayedActionEnabled is true, a SubscriptionDialogRunnable is also posted
     * 550 ms after the slide-in starts. The exit button and the back key both slide the card out
     * before removing it.
     */
    public static void purchaseItemSelectDialog(Activity mActivity, Context mContext, List<String> itemList, boolean delayedActionEnabled, itemSelectListener mItemSelectListener) {

        if (!isShownFlag) {
            ViewGroup grViewGroup = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
            mDialogView = layoutInflater.inflate(R.layout.dialog_linear_add_item_container, null);
            mDialogView.setTag("normal"); // don't remove this, important for call back
            grViewGroup.addView(mDialogView);
            animateHelper.SlideInOut(mDialogView, true, 1, 500);
            mDialogView.requestFocus();
            isShownFlag = true;

            if (delayedActionEnabled) {
                // new Handler() binds to the calling thread's looper, so this must run on a thread
                // that has one, such as the main thread.
                new Handler().postDelayed(new SubscriptionDialogRunnable(mActivity), 550);
            }

            ImageView mExitPurchaseCard = (ImageView) mDialogView.findViewById(R.id.exit_purchase_card);
            mExitPurchaseCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(mExitPurchaseCard, 0.8f, 1.0f, 20, 100);
                    // Exit: 240 ms after the press animation, the card slides out over 500 ms;
                    // removal is posted at 520 ms so it follows the slide.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateHelper.SlideInOut(mDialogView, false, 0, 500);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    grViewGroup.removeView(mDialogView);
                                    mDialogView = null;
                                    isShownFlag = false;
                                }
                            }, 520);
                        }
                    }, 240);
                }
            });

            // Direction 0 makes the back key slide the card out before removing it; the empty
            // listener adds no extra step.
            cwoodGlobalMethod.attachBackKeyListener(grViewGroup, mDialogView, 0, new cwoodGlobalMethod.backKeyActionFinishListener() {
                @Override
                public void viewOutFinished() {
                }
            });

            LinearLayout itemContainer = (LinearLayout) mDialogView.findViewById(R.id.linear_item_add_container);
            // Each row is inflated and added before its layout params are read. addView gives
            // default LinearLayout params to a child that has none, which makes the cast below
            // valid.
            for (int i = 0; i < itemList.size(); i++) {
                RelativeLayout singleItemView = (RelativeLayout) layoutInflater.inflate(R.layout.dialog_linear_add_item_layout, null);
                TextView itemTextView = (TextView) singleItemView.findViewById(R.id.add_item_center_textview);
                itemTextView.setText(itemList.get(i));
                // Marks the text as selected, which a TextView using marquee ellipsizing needs
                // before it scrolls.
                itemTextView.setSelected(true);
                itemContainer.addView(singleItemView);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) singleItemView.getLayoutParams();
                // Every row gets 10 px left, top and right margins; only the last also gets a 10
                // px bottom margin. Example: with three items, rows 0 and 1 get (10,10,10,0) and
                // row 2 gets (10,10,10,10). The values are raw pixels, not dp.
                if (i < itemList.size() - 1) {
                    layoutParams.setMargins(10, 10, 10, 0);
                } else {
                    layoutParams.setMargins(10, 10, 10, 10);
                }
                singleItemView.setLayoutParams(layoutParams);

                // Copied into an effectively final local so the anonymous listener can capture the
                // loop index.
                int finalItemIndex = i;
                singleItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        animateHelper.ClickIconScaleUpDownAlpha(singleItemView, 0.8f, 1.0f, 20, 100);
                        singleItemView.postDelayed(new Runnable() {
                            public void run() {
                                grViewGroup.removeView(mDialogView);
                                isShownFlag = false;
                                mDialogView = null;
                                // Runs after the card is gone. The listener has no null check, so
                                // it must be supplied.
                                mItemSelectListener.itemSelectClick(finalItemIndex);
                            }
                        }, 280);
                    }
                });
            }
        }
    }


    /**
     * Progress of the medium-rectangle ad: "none" at start, "request" once loadAd is called,
     * "callback" after any ad listener callback, and "destroyed" after teardown.
     * destroyMediumRectBannerAD acts on the ad only in the callback state.
     */
    private static String mAdViewStatus = "none";
    /**
     * Requests a medium-rectangle ad into a transparent overlay and shows the overlay only when
     * the ad loads; a failure, open or close callback tears it down. It runs only when no dialog
     * is shown and no ad exists, and only when the purchase count differs from the
     * gr_inapp_purchase_800 resource parsed as an int. For mTag "intro_ad",
     * clickCount_introAdEnableMagicNumber must also equal 888.
     */
    public static void transparentMediumRectAd(Activity mActivity, String mTag) {

        if (!isShownFlag && mAdView == null) {

            // Integer.parseInt throws NumberFormatException if the resource string is not a plain
            // integer.
            if (ImageButtonClickListener.clickCount_inApp800 != Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800))) {
                if (!mTag.equals("intro_ad") || ImageButtonClickListener.clickCount_introAdEnableMagicNumber == 888) {

                    // The flag is taken before the view is added, so other dialogs stay blocked
                    // for the whole ad request.
                    isShownFlag = true;

                    ViewGroup mVgroup = ((Activity)mActivity).getWindow().getDecorView().findViewById(android.R.id.content);
                    mDialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_transparent_with_ad, null);
                    // This tag keeps onPause from tearing the overlay down, except during a
                    // configuration change.
                    mDialogView.setTag("transparent_medium_rectangle"); // don't remove this, important for call back

                    RelativeLayout mTransparentDialogTopCardLayout = (RelativeLayout) mDialogView.findViewById(R.id.transparent_medium_rect_top_layout);
                    ImageButton mTransparentMeduimRectAdExit = (ImageButton) mTransparentDialogTopCardLayout.findViewById(R.id.transparent_medium_rect_ad_exit);
                    CardView mLargeBannerAdContainer = (CardView) mTransparentDialogTopCardLayout.findViewById(R.id.ad_container_card);


                    // The AdView is built on the application context rather than on the activity.
                    mAdView = new AdView(mActivity.getApplicationContext());
                    mAdView.setAdUnitId(mActivity.getString(R.string.banner_adunitid_InsideSheet));
                    mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                    mLargeBannerAdContainer.addView(mAdView);
                    mAdView.setEnabled(true);


                    AdRequest adRequest = new AdRequest.Builder().build();

                    mAdView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // Each callback sets "callback" first, which is what allows
                            // destroyMediumRectBannerAD to release the ad.
                            mAdViewStatus = "callback";
                            // isShown is false until the view is attached and visible, so the
                            // overlay is added on the first load; a later onAdLoaded while it is
                            // on screen skips this block.
                            if (!mDialogView.isShown()) {
                                mVgroup.addView(mDialogView);
                                animateHelper.SlideInOut(mTransparentDialogTopCardLayout, true, 0, 290);
                                mTransparentDialogTopCardLayout.requestFocus();
                                // The back key is attached only now, with direction 0. A press
                                // slides the view out, and because the view holds the ad card, the
                                // exit ends in destroyMediumRectBannerAD.
                                attachBackKeyListener(mVgroup, mDialogView, 0, null);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                            mAdViewStatus = "callback";
                            destroyMediumRectBannerAD();
                            int errorCode = adError.getCode();
                        }

                        @Override
                        public void onAdOpened() {
                            mAdViewStatus = "callback";
                            destroyMediumRectBannerAD();
                        }

                        @Override
                        public void onAdClosed() {
                            mAdViewStatus = "callback";
                            destroyMediumRectBannerAD();
                        }
                    });

                    // The status moves to "request" just before loading. Until a callback arrives,
                    // destroyMediumRectBannerAD leaves the ad in place while still removing the
                    // dialog.
                    mAdViewStatus = "request";
                    mAdView.loadAd(adRequest);

                    // Exit: after a 250 ms press delay, the overlay slides out over 330 ms and
                    // teardown is posted 480 ms later. If mDialogView is already null, teardown
                    // runs at once.
                    mTransparentMeduimRectAdExit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            animateHelper.ClickIconScaleUpDownAlpha(mTransparentMeduimRectAdExit);
                            mTransparentMeduimRectAdExit.postDelayed(new Runnable() {
                                public void run() {

                                    animateHelper.SlideInOut(mDialogView, false, 0, 330);
                                    if (mDialogView != null) mDialogView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            destroyMediumRectBannerAD();
                                        }
                                    }, 480);
                                    else {
                                        destroyMediumRectBannerAD();
                                    }
                                }
                            }, 250);

                        }
                    });
                }

            }
        }

    }


    /**
     * Profile editor card with a photo, a nickname field, and cancel, done and exit buttons. It
     * slides in, then focuses the field and opens the keyboard. Done is handled by
     * DoneButtonClickListener; photo picking and cancelling go through pUserProfileEditListener.
     * Its tag keeps onPause from tearing it down during an ordinary pause.
     */
    public static void userProfileInputDialog(Activity mActivity, Context mContext, ResourceFileManager mResourceFileManager, String titleStr, String contentStr, String dialogStrParam, onUserProfileEditListener pUserProfileEditListener, boolean modifiable_period) {

        if (!isShownFlag) {
            ViewGroup mVgroup = ((Activity)mActivity).getWindow().getDecorView().findViewById(android.R.id.content);
            mDialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_user_profile_edit_card, null);
            mDialogView.setTag("user_registration"); // don't remove this, important for call back
            mVgroup.addView(mDialogView);
            mDialogView.requestFocus();
            isShownFlag = true;

            // Back while the field has focus calls profileCancelClicked and clears the flag
            // without removing the card. Back elsewhere slides the card out, removes it after 555
            // ms and then calls profileCancelClicked.
            cwoodGlobalMethod.attachBackKeyListener(mVgroup, mDialogView, 0, new cwoodGlobalMethod.backKeyActionFinishListener() {
                @Override
                public void viewOutFinished() {
                    pUserProfileEditListener.profileCancelClicked();
                }
            });

            ImageView mCenterIcon = (ImageView) mDialogView.findViewById(R.id.dialog_profile_photo_icon);
            ImageView mPhotoPickIcon = (ImageView) mDialogView.findViewById(R.id.photo_pick_icon);
            EditText mEditText = (EditText) mDialogView.findViewById(R.id.edit_dialog_edittext);
            TextView mNickNameGuideText = (TextView) mDialogView.findViewById(R.id.nickname_guide_textview);
            TextView mCancelButton = (TextView) mDialogView.findViewById(R.id.cancel_button);
            TextView mDoneButton = (TextView) mDialogView.findViewById(R.id.done_button);
            ImageView mExitProfileCard = (ImageView) mDialogView.findViewById(R.id.exit_profile_card);



            mNickNameGuideText.setSelected(true);

            // Any inserted chunk containing a character that is not a letter or digit is rejected
            // whole: pasting "ab_c" inserts nothing, while "abc" is accepted. The LengthFilter
            // after it caps the field at 13 characters.
            mEditText.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                    // reject the input if any character is not a letter or digit
                    for (int i = start; i < end; ++i) {
                        if (!Character.isLetterOrDigit(source.charAt(i))) {
                            return "";
                        }
                    }

                    // null tells the framework to keep the source text unchanged.
                    return null;
                }
            }, new InputFilter.LengthFilter(MAX_DISP_NAME_LENGTH)});
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {


                    // Done is enabled only for lengths 3 to 12. Within that range, it needs
                    // modifiable_period to be true or the signed-in user to be one of four fixed
                    // account ids. Example: "ab" disables it, and "abc" enables it when
                    // modifiable_period is true.
                    if (s.toString().length() < 3) {
                        mNickNameGuideText.setText(mContext.getResources().getString(R.string.nickname_guide));
                        mNickNameGuideText.setSelected(true);

                        mDoneButton.setTextColor(mActivity.getResources().getColor(R.color.colorSemiSemiGray));
                        mDoneButton.setEnabled(false);

                    } else {
                        // A full 13-character name is treated as not acceptable, so reaching the
                        // cap disables done.
                        if (s.toString().length() == MAX_DISP_NAME_LENGTH) {
                            mNickNameGuideText.setText(mContext.getResources().getString(R.string.nickname_guide));
                            mNickNameGuideText.setSelected(true);
                            mDoneButton.setTextColor(mActivity.getResources().getColor(R.color.colorSemiSemiGray));
                            mDoneButton.setEnabled(false);

                        } else {

                            if (modifiable_period) {
                                mNickNameGuideText.setText(mContext.getResources().getString(R.string.nickname_acceptable));
                                mNickNameGuideText.setSelected(true);
                                mDoneButton.setTextColor(mActivity.getResources().getColor(R.color.colorGrayGrey));
                                mDoneButton.setEnabled(true);

                            } else {
                                // Four hard-coded account ids bypass the modifiable_period
                                // restriction. MainActivity.mUser must be non-null here, since
                                // getUid is called on it.
                                if (MainActivity.mUser.getUid().equals("pm1dwsmWJTVDYVmLpyFQhPtE8Mk2")
                                        || MainActivity.mUser.getUid().equals("SC6gtHwokKR2voZwklIXvAiOGJF2")
                                        || MainActivity.mUser.getUid().equals("C69Oyig6ZvVPgkE9fcVNu7TV6LM2")
                                        || MainActivity.mUser.getUid().equals("6tDYu5nGaFfOwRC3ihyYdn0ec7q1")) {

                                    mNickNameGuideText.setText(mContext.getResources().getString(R.string.nickname_acceptable));
                                    mNickNameGuideText.setSelected(true);
                                    mDoneButton.setTextColor(mActivity.getResources().getColor(R.color.colorGrayGrey));
                                    mDoneButton.setEnabled(true);

                                } else {

                                    // In this branch the guide text switches to the period message
                                    // in the reaction colour, and the done button's state is left
                                    // unchanged.
                                    mNickNameGuideText.setText(mContext.getResources().getString(R.string.profile_modify_period));
                                    mNickNameGuideText.setTextColor(mActivity.getResources().getColor(R.color.colorReactionText));
                                    mNickNameGuideText.setSelected(true);
                                }


                            }

                        }
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });


            // Path 12 is tried first, and path 11 only when it yields no bitmap. If neither
            // decodes, the icon keeps its layout image.
            Bitmap bm = BitmapFactory.decodeFile(mResourceFileManager.getPath(12));

            if (bm == null) {// fall back to the second stored image
                bm = BitmapFactory.decodeFile(mResourceFileManager.getPath(11));
                if (bm != null) {
                    mCenterIcon.setImageBitmap(bm);
                }
            } else {
                mCenterIcon.setImageBitmap(bm);
            }


            // The current nickname appears only as a hint, so it does not count toward the length
            // checks.
            String tempDsipName = ImageButtonClickListener.clickCount_shoutUserNickName;
            mEditText.setHint(tempDsipName);


            // photoPickClicked receives mCenterIcon 250 ms after the press animation.
            mPhotoPickIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(mPhotoPickIcon, 0.8f, 1.0f, 20, 100);
                    mPhotoPickIcon.postDelayed(new Runnable() {
                        public void run() {
                            pUserProfileEditListener.photoPickClicked(mCenterIcon);

                        }
                    }, 250);
                }
            });


            // Cancel and exit run the same close: clear focus, hide the keyboard, slide out over
            // 500 ms, then at 555 ms call profileCancelClicked, remove the card and clear the
            // flag. The null check skips all of this when the card is already closed.
            mCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(mCancelButton, 0.7f, 1.0f, 20, 100);
                    mCancelButton.postDelayed(new Runnable() {
                        public void run() {

                            if (mDialogView != null) {
                                mDialogView.clearFocus();

                                PlaceSearchActivity.hideKeyboard(mActivity, mContext);

                                animateHelper.SlideInOut(mDialogView, false, 0, 500);
                                mDialogView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pUserProfileEditListener.profileCancelClicked();

                                        mVgroup.removeView(mDialogView);
                                        mDialogView = null;
                                        isShownFlag = false;
                                    }
                                }, 555);
                            }
                        }
                    }, 250);
                }
            });


            mDoneButton.setOnClickListener(new DoneButtonClickListener(mDoneButton, mActivity, mContext, pUserProfileEditListener, mCenterIcon, mEditText, mVgroup));


            mExitProfileCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(mExitProfileCard, 0.7f, 1.0f, 20, 100);
                    mExitProfileCard.postDelayed(new Runnable() {
                        public void run() {

                            if (mDialogView != null) {
                                mDialogView.clearFocus();
                                PlaceSearchActivity.hideKeyboard(mActivity, mContext);

                                animateHelper.SlideInOut(mDialogView, false, 0, 500);
                                mDialogView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pUserProfileEditListener.profileCancelClicked();
                                        mVgroup.removeView(mDialogView);
                                        mDialogView = null;
                                        isShownFlag = false;
                                    }
                                }, 555);
                            }
                        }
                    }, 250);
                }
            });


            // The slide-in takes 500 ms; focus and keyboard follow at 538 ms, after the card has
            // settled.
            animateHelper.SlideInOut(mDialogView, true, 1, 500);
            mDialogView.postDelayed(new Runnable() {
                public void run() {
                    mEditText.requestFocus();
                    PlaceSearchActivity.showKeyboard(mActivity, mContext);

                }
            }, 538);

        }

    }


    /**
     * Returns a context whose resources use finalBaseLocale, given as language_COUNTRY such as
     * "ko_KR". The value "device_lang" is first resolved from the system locale; only in that case
     * is the result stored and the device subscribed to its topics. The locale also becomes the
     * JVM default and is pushed into the application context's resources.
     */
    protected static Context getNewBaseContextWithLocale(Context mContext, String finalBaseLocale) {

        if (finalBaseLocale.equals("device_lang")) {

            // API 24 and up expose a locale list, whose first entry is the user's top preference.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                finalBaseLocale = Resources.getSystem().getConfiguration().getLocales().get(0).toString();
            } else {
                finalBaseLocale = Resources.getSystem().getConfiguration().locale.toString();
            }


            // Support is judged on the first two letters against gSupportLangList. Example:
            // "en_GB" matches "en_US" and is kept as en_GB, while a language absent from the list
            // becomes "en_US".
            boolean appEnableFlag = false;
            for (String langCode : gSupportLangList) {
                if (finalBaseLocale.substring(0, 2).equals(langCode.substring(0, 2))) {
                    appEnableFlag = true;
                    break;
                }
            }
            if (!appEnableFlag) {
                finalBaseLocale = "en_US"; //default
            }


            // A language-only value gets "_US" appended ("ko" becomes "ko_US"), which the
            // substring calls below need in order to split it.
            if (finalBaseLocale.length() < 5) finalBaseLocale = finalBaseLocale.substring(0, 2) + "_US"; //some device has no country code
            SharedPreference.write(SharedPreference.APPLICATION_LOCALE, finalBaseLocale);


            // Subscriptions are chained: the all-users topic first, then on success the language
            // topic, then on its completion every report topic.
            FirebaseMessaging mFirebaseMessaging = FirebaseMessaging.getInstance();
            mFirebaseMessaging.subscribeToTopic("gr_all_users").addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {

                        String baseLocale = SharedPreference.read(SharedPreference.APPLICATION_LOCALE, "xx_XX");
                        // Chinese keeps the full locale so that zh_CN and zh_TW users get separate
                        // topics; other languages use the two letters only. Examples: "zh_TW"
                        // gives gr_zh_TW_users, and "ko_KR" gives gr_ko_users.
                        String baseLanguage = (baseLocale.startsWith("zh")) ? baseLocale : baseLocale.substring(0, 2);

                        mFirebaseMessaging.subscribeToTopic("gr_" + baseLanguage + "_users").addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // Records whether the language-topic subscription worked, then
                                // subscribes to all report topics regardless of that result.
                                SharedPreference.write(SharedPreference.DEVICE_TOPIC_SUBSCRIBED, task.isSuccessful());
                                shout_report_promote_push_noti_update(true);
                                SharedPreference.write(SharedPreference.REPORT_PUSH_NOTI_SUBSCRIPTION, true);
                            }
                        });
                    } else {
                        // A failure on the first topic records false and skips the rest of the
                        // chain.
                        SharedPreference.write(SharedPreference.DEVICE_TOPIC_SUBSCRIBED, false);
                    }
                }
            });
        }

        // Splits language and country around the underscore. Example: "en_GB" gives Locale("en",
        // "GB").
        Locale locale = new Locale(finalBaseLocale.substring(0, 2), finalBaseLocale.substring(3));
        // Locale.setDefault changes the default for the whole process, which affects
        // locale-sensitive formatting anywhere afterwards.
        Locale.setDefault(locale);

        Resources res = mContext.getResources();
        // Change locale settings in the app.
        Configuration conf = new Configuration(res.getConfiguration());

        // On API 24 and up the layout direction follows the locale too, so a right-to-left
        // language such as ar mirrors the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            conf.setLocale(locale);
            conf.setLayoutDirection(locale);
        } else {
            conf.locale = locale;
        }
        // The application context's resources are updated in place as well, so lookups through it
        // follow the new locale; the returned context carries the same configuration.
        mContext.getApplicationContext().getResources().updateConfiguration(conf, mContext.getApplicationContext().getResources().getDisplayMetrics());
        return mContext.createConfigurationContext(conf);

    }


    /**
     * Aligns topic subscriptions with settings for the device's country, taken from the system
     * locale. With subscribeAll, all 22 topics are subscribed; otherwise each topic follows its
     * own stored switch in ImageButtonClickListener. Two topic families also have a country-free
     * _all topic.
     */
    public static void shout_report_promote_push_noti_update(boolean subscribeAll) {

        String country;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            country = Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
        } else {
            country = Resources.getSystem().getConfiguration().locale.getCountry();
        }

        if (subscribeAll) {
            shout_report_push_noti_subscribe_unsubscribe(true, "gr_live_share_onair_push_users_all", SharedPreference.LIVE_SHARE_ONAIR_PUSH_ALL);
            shout_report_push_noti_subscribe_unsubscribe(true, "gr_live_share_onair_push_users_" + country, SharedPreference.LIVE_SHARE_ONAIR_PUSH);
            shout_report_push_noti_subscribe_unsubscribe(true, "gr_global_life_promote_push_users_all", SharedPreference.GLOBAL_LIFE_PROMOTE_PUSH_ALL);
            shout_report_push_noti_subscribe_unsubscribe(true, "gr_global_life_promote_push_users_" + country, SharedPreference.GLOBAL_LIFE_PROMOTE_PUSH);
            // Country topics are built by suffixing the country code. Example: country "KR" gives
            // gr_hazard_pothole_push_users_KR.
            shout_report_push_noti_subscribe_unsubscribe(true, "gr_hazard_general_push_users_" + country, SharedPreference.REPORT_HAZARD_GENERAL_PUSH);
            shout_report_push_noti_subscribe_unsubscribe(true, "gr_hazard_construction_push_users_" + country, SharedPreference.REPORT_HAZARD_CONSTRUCTION_PUSH);
            shout_report_push_noti_subscribe_unsubscribe(true, "gr_hazard_slippery_push_users_" + country, SharedPreference.REPORT_HAZARD_SLIPPERY_PUSH);
            shout_report_push_noti_subscribe_unsubscribe(true, "gr_hazard_rockfall_push_users_" + country, SharedPreference.REPORT_HAZARD_ROCKFALL_PUSH);
            shout_report_push_noti_subscribe_unsubscribe(true, "gr_hazard_pothole_push_users_" + country, SharedPreference.REPORT_HAZARD_POTHOLE_PUSH);
            shout_report_push_noti_subscribe_unsubscribe(true, "gr_hazard_weather_push_users_" + country, SharedPreference.REPORT_HAZARD_WEATHER_PUSH);
            shout_report_push_noti_subscribe_unsubscribe(true, "gr_hazard_flood_push_users_" + country, SharedPreference.REPORT_HAZARD_FLOOD_PUSH);
            shout_report_push_noti_subscribe_unsubscribe(true, "gr_hazard_object_push_users_" + country, SharedPreference.REPORT_HAZARD_OBJECT_PUSH);
            shout_report_push_noti_subscribe_unsubscribe(true, "gr_accident_general_push_users_" + country, SharedPreference.REPORT_ACCIDENT_GENERAL_PUSH);
            shout_report_push_noti_subscribe_unsubscribe(true, "gr_breakdown_general_push_users_" + country, SharedPreference.REPORT_BREAKDOWN_GENERAL_PUSH);
            shout_report_push_noti_subscribe_unsubscribe(true, "gr_police_general_push_users_" + country, SharedPreference.REPORT_POLICE_GENERAL_PUSH);
            shout_report_push_noti_subscribe_unsubscribe(true, "gr_police_drunk_push_users_" + country, SharedPreference.REPORT_POLICE_DRUNK_PUSH);
            shout_report_push_noti_subscribe_unsubscribe(true, "gr_police_speed_push_users_" + country, SharedPreference.REPORT_POLICE_SPEED_PUSH);
            shout_report_push_noti_subscribe_unsubscribe(true, "gr_police_parking_push_users_" + country, SharedPreference.REPORT_POLICE_PARKING_PUSH);
            shout_report_push_noti_subscribe_unsubscribe(true, "gr_traffic_smooth_push_users_" + country, SharedPreference.REPORT_TRAFFIC_SMOOTH_PUSH);
            shout_report_push_noti_subscribe_unsubscribe(true, "gr_traffic_slow_push_users_" + country, SharedPreference.REPORT_TRAFFIC_SLOW_PUSH);
            shout_report_push_noti_subscribe_unsubscribe(true, "gr_traffic_heavy_push_users_" + country, SharedPreference.REPORT_TRAFFIC_HEAVY_PUSH);
            shout_report_push_noti_subscribe_unsubscribe(true, "gr_traffic_jam_push_users_" + country, SharedPreference.REPORT_TRAFFIC_JAM_PUSH);
            // Returning here keeps the per-switch pass below from undoing the blanket
            // subscription.
            return;
        }

        // Each switch maps to a subscribe when true and an unsubscribe when false.
        shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_live_share_onair_push, "gr_live_share_onair_push_users_all", SharedPreference.LIVE_SHARE_ONAIR_PUSH_ALL);
        shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_live_share_onair_push, "gr_live_share_onair_push_users_" + country, SharedPreference.LIVE_SHARE_ONAIR_PUSH);
        shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_global_life_promote_push, "gr_global_life_promote_push_users_all", SharedPreference.GLOBAL_LIFE_PROMOTE_PUSH_ALL);
        shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_global_life_promote_push, "gr_global_life_promote_push_users_" + country, SharedPreference.GLOBAL_LIFE_PROMOTE_PUSH);
        shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_hazard_general_push, "gr_hazard_general_push_users_" + country, SharedPreference.REPORT_HAZARD_GENERAL_PUSH);
        shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_hazard_construction_push, "gr_hazard_construction_push_users_" + country, SharedPreference.REPORT_HAZARD_CONSTRUCTION_PUSH);
        shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_hazard_slippery_push, "gr_hazard_slippery_push_users_" + country, SharedPreference.REPORT_HAZARD_SLIPPERY_PUSH);
        shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_hazard_rockfall_push, "gr_hazard_rockfall_push_users_" + country, SharedPreference.REPORT_HAZARD_ROCKFALL_PUSH);
        shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_hazard_pothole_push, "gr_hazard_pothole_push_users_" + country, SharedPreference.REPORT_HAZARD_POTHOLE_PUSH);
        shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_hazard_weather_push, "gr_hazard_weather_push_users_" + country, SharedPreference.REPORT_HAZARD_WEATHER_PUSH);
        shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_hazard_flood_push, "gr_hazard_flood_push_users_" + country, SharedPreference.REPORT_HAZARD_FLOOD_PUSH);
        shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_hazard_object_push, "gr_hazard_object_push_users_" + country, SharedPreference.REPORT_HAZARD_OBJECT_PUSH);
        shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_accident_general_push, "gr_accident_general_push_users_" + country, SharedPreference.REPORT_ACCIDENT_GENERAL_PUSH);
        shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_breakdown_general_push, "gr_breakdown_general_push_users_" + country, SharedPreference.REPORT_BREAKDOWN_GENERAL_PUSH);
        shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_police_general_push, "gr_police_general_push_users_" + country, SharedPreference.REPORT_POLICE_GENERAL_PUSH);
        shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_police_drunk_push, "gr_police_drunk_push_users_" + country, SharedPreference.REPORT_POLICE_DRUNK_PUSH);
        shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_police_speed_push, "gr_police_speed_push_users_" + country, SharedPreference.REPORT_POLICE_SPEED_PUSH);
        shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_police_parking_push, "gr_police_parking_push_users_" + country, SharedPreference.REPORT_POLICE_PARKING_PUSH);
        shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_traffic_smooth_push, "gr_traffic_smooth_push_users_" + country, SharedPreference.REPORT_TRAFFIC_SMOOTH_PUSH);
        shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_traffic_slow_push, "gr_traffic_slow_push_users_" + country, SharedPreference.REPORT_TRAFFIC_SLOW_PUSH);
        shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_traffic_heavy_push, "gr_traffic_heavy_push_users_" + country, SharedPreference.REPORT_TRAFFIC_HEAVY_PUSH);
        shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_traffic_jam_push, "gr_traffic_jam_push_users_" + country, SharedPreference.REPORT_TRAFFIC_JAM_PUSH);
    }


    /**
     * Subscribes to or unsubscribes from topic, storing the new state under sharedPrefStringKey
     * only when the task succeeds; a failure leaves the stored value as it was. The write happens
     * later, in the completion callback, not before this method returns.
     */
    public static void shout_report_push_noti_subscribe_unsubscribe(boolean subscribe, String topic, String sharedPrefStringKey) {

        if (subscribe) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        SharedPreference.write(sharedPrefStringKey, true);
                    }
                }
            });
            return;
        }

        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    SharedPreference.write(sharedPrefStringKey, false);
                }
            }
        });
    }


    /**
     * True only while a tracked dialog view exists and the guard is set. During
     * transparentMediumRectAd's request both hold before the overlay is on screen.
     */
    public static boolean isShowDialog() { return mDialogView != null && isShownFlag; }


    /**
     * Full-screen dialog with a title, two text lines and two action buttons, filled according to
     * dialogStrParam: "version_check" compares installed and store versions, and "app_share"
     * offers rate and share. It slides in over 700 ms, and the exit button slides it out and
     * removes it after 555 ms. dialogStrParam must not be null because of the string switch; other
     * values leave the layout's defaults in place.
     */
    public static void infoFullScreenDialog(Activity mActivity, Context mContext, ResourceFileManager pResourceFileManager, String titleStr, String contentStr, String dialogStrParam) {

        if (!isShownFlag) {
            ViewGroup mVgroup = ((Activity)mActivity).getWindow().getDecorView().findViewById(android.R.id.content);
            mDialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_full_screen_icon_buttons, null);
            mDialogView.setTag("normal"); // don't remove this, important for call back
            mVgroup.addView(mDialogView);
            animateHelper.SlideInOut(mDialogView, true, 1, 700);
            mDialogView.requestFocus();
            isShownFlag = true;

            // Back key: slide out in direction 0, then removal after 555 ms.
            attachBackKeyListener(mVgroup, mDialogView, 0, null);

            ImageView mBackButton = (ImageView) mDialogView.findViewById(R.id.fullscreen_dialog_exit_button);
            TextView mTitleTextView = (TextView) mDialogView.findViewById(R.id.fullscreen_dialog_title);
            TextView mTextView1 = (TextView) mDialogView.findViewById(R.id.textview_under_icon_1st);
            TextView mTextView2 = (TextView) mDialogView.findViewById(R.id.textview_under_icon_2nd);
            TextView mActionButton1 = (TextView) mDialogView.findViewById(R.id.action_button_1st);
            TextView mActionButton2 = (TextView) mDialogView.findViewById(R.id.action_button_2nd);



            mBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(mBackButton);
                    mBackButton.postDelayed(new Runnable() {
                        public void run() {
                            animateHelper.SlideInOut(mDialogView, false, 0, 500);


                            // The null check covers a dialog that another path, such as the back
                            // key, already removed during the delay.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mDialogView != null) {
                                        mVgroup.removeView(mDialogView);
                                        mDialogView = null;
                                    }

                                    isShownFlag = false;
                                }
                            }, 555);
                        }
                    }, 250);
                }
            });


            switch (dialogStrParam) {
                case "version_check":

                    mTitleTextView.setText(mContext.getResources().getString(R.string.version_check_title));
                    mTextView1.setText(mContext.getResources().getString(R.string.installed_version) + " " + ImageButtonClickListener.mVersionName);
                    mTextView2.setText(mContext.getResources().getString(R.string.play_store_version) + " " + ImageButtonClickListener.mFirebaseVersionName);
                    mActionButton1.setText(mContext.getResources().getString(R.string.update_text));
                    // Update is offered only when the names differ and the installed code is lower
                    // than the store code. Example: installed 12 against store 14 enables the
                    // button, while differing names with an equal or higher installed code leave
                    // it disabled.
                    if (!ImageButtonClickListener.mVersionName.equals(ImageButtonClickListener.mFirebaseVersionName)) {
                        //for production update
                        if (ImageButtonClickListener.mVersionCode < ImageButtonClickListener.mFirebaseVersionCode) {

                            mActionButton1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    animateHelper.ClickIconScaleUpDownAlpha(mActionButton1);
                                    mActionButton1.postDelayed(new Runnable() {
                                        public void run() {
                                            animateHelper.SlideInOut(mDialogView, false, 0, 380);

                                            // The dialog closes first, then the store page for
                                            // this package opens; 400 ms is just past the 380 ms
                                            // slide.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mDialogView != null) {
                                                        mVgroup.removeView(mDialogView);
                                                        mDialogView = null;
                                                    }

                                                    isShownFlag = false;

                                                    String url = "https://play.google.com/store/apps/details?id=" + mActivity.getPackageName();
                                                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); //launch window for playstore
                                                }
                                            }, 400);


                                        }
                                    }, 250);
                                }
                            });
                        } else {
                            mActionButton1.setEnabled(false);
                            mActionButton1.setTextColor(mActivity.getResources().getColor(R.color.colorSemiSemiGray));
                        }
                    }else {
                        mActionButton1.setEnabled(false);
                        mActionButton1.setTextColor(mActivity.getResources().getColor(R.color.colorSemiSemiGray));
                    }




                    // Only one action applies to the version check, so the second button is hidden
                    // while still keeping its layout space.
                    mActionButton2.setVisibility(View.INVISIBLE);



                    break;
                case "app_share":

                    mTitleTextView.setText(mContext.getResources().getString(R.string.share_app_title));
                    mTextView1.setText(mContext.getResources().getString(R.string.app_name));
                    mTextView2.setText(mContext.getResources().getString(R.string.release_version));
                    mActionButton1.setText(mContext.getResources().getString(R.string.rate_text));
                    mActionButton2.setText(mContext.getResources().getString(R.string.share_text));

                    // Rate goes to the store page after the same slide-and-remove as update;
                    // sharing is handled by ShareClickListener.
                    mActionButton1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            animateHelper.ClickIconScaleUpDownAlpha(mActionButton1, 0.7f, 1.0f, 20, 100);
                            mActionButton1.postDelayed(new Runnable() {
                                public void run() {
                                    animateHelper.SlideInOut(mDialogView, false, 0, 380);

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mDialogView != null) {
                                                mVgroup.removeView(mDialogView);
                                                mDialogView = null;
                                            }

                                            isShownFlag = false;


                                            String url = "https://play.google.com/store/apps/details?id=" + mActivity.getPackageName();
                                            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); //launch window for playstore
                                        }
                                    }, 400);
                                }
                            }, 250);
                        }
                    });

                    mActionButton2.setOnClickListener(new ShareClickListener(mActionButton2, mVgroup, mContext, mActivity));

                    break;
            }

        }
    }


    /**
     * Receives the tapped reaction's name: thumb, heart, smile, surprise, sad or anger.
     */
    public interface onReactionListener {
        void onReactionClicked(String reaction);
    }
    /**
     * Reaction picker. The current reaction, if any, is marked with a check foreground, and
     * tapping an icon reports its name and closes the picker after 230 ms. A back press, or a
     * touch that no icon takes, also closes it without reporting. A reaction value outside the six
     * names marks nothing.
     */
    public static void reactionDialog(Activity mActivity, Context mContext, String reaction, onReactionListener mOnReactionListener) {


        if (!isShownFlag) {
            ViewGroup mVgroup = ((Activity)mActivity).getWindow().getDecorView().findViewById(android.R.id.content);
            mDialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_reaction_icon, null);
            if (reaction != null) {
                switch (reaction) {
                    case "thumb":
                        FrameLayout thumb = (FrameLayout) mDialogView.findViewById(R.id.reaction_thumb_icon_fl);
                        thumb.setForeground(mContext.getDrawable(R.drawable.reaction_check_foreground));
                        break;
                    case "heart":
                        FrameLayout heart = (FrameLayout) mDialogView.findViewById(R.id.reaction_heart_icon_fl);
                        heart.setForeground(mContext.getDrawable(R.drawable.reaction_check_foreground));
                        break;
                    case "smile":
                        FrameLayout smile = (FrameLayout) mDialogView.findViewById(R.id.reaction_smile_icon_fl);
                        smile.setForeground(mContext.getDrawable(R.drawable.reaction_check_foreground));
                        break;
                    case "surprise":
                        FrameLayout surprise = (FrameLayout) mDialogView.findViewById(R.id.reaction_surprise_icon_fl);
                        surprise.setForeground(mContext.getDrawable(R.drawable.reaction_check_foreground));
                        break;
                    case "sad":
                        FrameLayout sad = (FrameLayout) mDialogView.findViewById(R.id.reaction_sad_icon_fl);
                        sad.setForeground(mContext.getDrawable(R.drawable.reaction_check_foreground));
                        break;
                    case "anger":
                        FrameLayout anger = (FrameLayout) mDialogView.findViewById(R.id.reaction_anger_icon_fl);
                        anger.setForeground(mContext.getDrawable(R.drawable.reaction_check_foreground));
                        break;
                }
            }

            mDialogView.setTag("normal"); // don't remove this, important for call back
            mVgroup.addView(mDialogView);
            mDialogView.requestFocus();

            isShownFlag = true;

            // With a null listener, closing by back or by outside touch reports nothing to
            // mOnReactionListener.
            cwoodGlobalMethod.attachBackKeyAndTouchListener(mVgroup, mDialogView, null);

            ImageView thumb = (ImageView) mDialogView.findViewById(R.id.reaction_thumb_icon);
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    animateHelper.ClickIconScaleUpDownAlpha(thumb, 0.7f, 1.0f, 20, 100);
                    thumb.postDelayed(new Runnable() {
                        public void run() {
                            // The callback runs before removal, so mDialogView and isShownFlag are
                            // still set while it executes. The listener has no null check, so it
                            // must be supplied.
                            mOnReactionListener.onReactionClicked("thumb");
                            mVgroup.removeView(mDialogView);
                            mDialogView = null;
                            isShownFlag = false;
                        }
                    }, 230);

                }
            });


            ImageView heart = (ImageView) mDialogView.findViewById(R.id.reaction_heart_icon);
            heart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    animateHelper.ClickIconScaleUpDownAlpha(heart, 0.7f, 1.0f, 20, 100);
                    heart.postDelayed(new Runnable() {
                        public void run() {
                            mOnReactionListener.onReactionClicked("heart");
                            mVgroup.removeView(mDialogView);
                            mDialogView = null;
                            isShownFlag = false;
                        }
                    }, 230);


                }
            });

            ImageView smile = (ImageView) mDialogView.findViewById(R.id.reaction_smile_icon);
            smile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    animateHelper.ClickIconScaleUpDownAlpha(smile, 0.7f, 1.0f, 20, 100);
                    smile.postDelayed(new Runnable() {
                        public void run() {
                            mOnReactionListener.onReactionClicked("smile");
                            mVgroup.removeView(mDialogView);
                            mDialogView = null;
                            isShownFlag = false;
                        }
                    }, 230);
                }
            });

            ImageView surprise = (ImageView) mDialogView.findViewById(R.id.reaction_surprise_icon);
            surprise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    animateHelper.ClickIconScaleUpDownAlpha(surprise, 0.7f, 1.0f, 20, 100);
                    surprise.postDelayed(new Runnable() {
                        public void run() {
                            mOnReactionListener.onReactionClicked("surprise");
                            mVgroup.removeView(mDialogView);
                            mDialogView = null;
                            isShownFlag = false;
                        }
                    }, 230);
                }
            });

            ImageView sad = (ImageView) mDialogView.findViewById(R.id.reaction_sad_icon);
            sad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    animateHelper.ClickIconScaleUpDownAlpha(sad, 0.7f, 1.0f, 20, 100);
                    sad.postDelayed(new Runnable() {
                        public void run() {
                            mOnReactionListener.onReactionClicked("sad");
                            mVgroup.removeView(mDialogView);
                            mDialogView = null;
                            isShownFlag = false;
                        }
                    }, 230);
                }
            });

            ImageView anger = (ImageView) mDialogView.findViewById(R.id.reaction_anger_icon);
            anger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    animateHelper.ClickIconScaleUpDownAlpha(anger, 0.7f, 1.0f, 20, 100);
                    anger.postDelayed(new Runnable() {
                        public void run() {
                            mOnReactionListener.onReactionClicked("anger");
                            mVgroup.removeView(mDialogView);
                            mDialogView = null;
                            isShownFlag = false;
                        }
                    }, 230);
                }
            });



        }

    }



    /**
     * Radius picker for nearby search. The list is pre-checked from the stored metric or imperial
     * index, and a tap writes the chosen label to pTextView and stores the index and radius value.
     * 700 ms later the card shrinks toward clickAnimView, and it is removed 400 ms after that.
     */
    public static void radiusListDialog(Activity mActivity, String titleStr, ArrayAdapter pArrayAdapter, TextView pTextView, String dialogStrParam, View clickAnimView) {

        if (!isShownFlag) {

            ViewGroup mVgroup = ((Activity)mActivity).getWindow().getDecorView().findViewById(android.R.id.content);
            mDialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_list, null);
            mDialogView.setTag("normal"); // don't remove this, important for call back
            mVgroup.addView(mDialogView);
            mDialogView.requestFocus();

            isShownFlag = true;

            cwoodGlobalMethod.attachBackKeyListener(mVgroup, mDialogView, null, null);

            TextView mTextTitle = (TextView) mDialogView.findViewById(R.id.list_tile);
            ListView mListView = (ListView) mDialogView.findViewById(R.id.list_content);

            mTextTitle.setText(titleStr);
            mListView.setAdapter(pArrayAdapter);


            // Any dialogStrParam other than the two names checks no item, and a null one throws
            // from the string switch.
            switch (dialogStrParam) {
                case "nearbyRadiusMetric":
                    mListView.setItemChecked(ImageButtonClickListener.clickCount_radiusMetricIndex, true);
                    break;
                case "nearbyRadiusImperial":
                    mListView.setItemChecked(ImageButtonClickListener.clickCount_radiusImperialIndex, true);
                    break;
            }

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The adapter's items must be Strings, or this cast fails.
                    String temp_radius = (String) parent.getItemAtPosition(position);
                    pTextView.setText(temp_radius);

                    switch (dialogStrParam) {
                        case "nearbyRadiusMetric":
                            ImageButtonClickListener.clickCount_radiusMetricIndex = position;
                            // The radius is taken from the array at the tapped position, so the
                            // list and the array must line up index for index.
                            PlaceRouteDriveManager.mNearbyRadiusMetric = PlaceRouteDriveManager.mRadiusMetricArray[position];
                            break;
                        case "nearbyRadiusImperial":
                            ImageButtonClickListener.clickCount_radiusImperialIndex = position;
                            PlaceRouteDriveManager.mNearbyRadiusMetric = PlaceRouteDriveManager.mRadiusImperialArray[position];
                            break;
                    }

                    final CardView mCardView = (CardView) mDialogView.findViewById(R.id.list_dialog_card);
                    // The 700 ms wait lets the new check mark show before the card starts
                    // shrinking.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Rect outRectHeader = new Rect();
                            Rect outRectIcon = new Rect();
                            mCardView.getGlobalVisibleRect(outRectHeader);
                            clickAnimView.getGlobalVisibleRect(outRectIcon);

                            mCardView.setPivotX(0);
                            mCardView.setPivotY(0);
                            animateHelper.ShrinkOutAnim(mCardView, (outRectIcon.left + outRectIcon.right) / 2, (outRectIcon.top + outRectIcon.bottom) / 2, 380);
                            mCardView.postDelayed(new Runnable() {
                                public void run() {
                                    mVgroup.removeView(mDialogView);
                                    mDialogView = null;
                                    isShownFlag = false;
                                }
                            }, 400);
                        }
                    }, 700);


                }
            });

        }




    }


    /**
     * Callbacks from the profile editor: done with the icon and the field, photo pick with the
     * icon, and cancel from the back key or the cancel and exit buttons.
     */
    public interface onUserProfileEditListener {
        void profileDoneClicked(ImageView dialog_profile_photo_icon, EditText editText);
        void photoPickClicked(ImageView dialog_profile_photo_icon);
        void profileCancelClicked();
    }


    /**
     * Locales the app supports. getNewBaseContextWithLocale compares only the first two letters,
     * so a device locale of zh_HK counts as supported and is kept as is.
     */
    protected static String[] gSupportLangList = new String[]{"zh_CN", "zh_TW", "es_ES", "en_US", "ar_MA", "hi_IN", "pt_PT", "ru_RU", "ja_JP", "de_DE", "fr_FR", "it_IT", "tr_TR", "ms_MY", "vi_VN", "in_ID", "th_TH", "ko_KR"};


    /**
     * Receives "global_share" or "friend_share".
     */
    public interface liveShareSelectClickListener {
        void subItemSelect(String tag);
    }
    /**
     * Live-share target picker that slides in over 380 ms. It neither reads nor sets isShownFlag
     * or mDialogView, so it can open over another dialog. The exit button and the two choices
     * remove it 250 ms after their press animation; the choices first call the optional listener.
     */
    public static void showLiveShareTargetSelectDialog(Activity mActivity, Context mContext, liveShareSelectClickListener pListener) {

        ViewGroup mVgroup = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        View selectTargetForLiveShareView = LayoutInflater.from(mContext).inflate(R.layout.select_target_for_live_share_dialog_include_new, null);
        mVgroup.addView(selectTargetForLiveShareView);
        animateHelper.SlideInOut(selectTargetForLiveShareView, true, 1, 380);
        selectTargetForLiveShareView.requestFocus();


        // Back slides it out and removes it at 555 ms; that path also sets isShownFlag to false.
        cwoodGlobalMethod.attachBackKeyListener(mVgroup, selectTargetForLiveShareView, 0, new cwoodGlobalMethod.backKeyActionFinishListener() {
            @Override
            public void viewOutFinished() {
            }
        });


        ImageView exitButton = (ImageView) selectTargetForLiveShareView.findViewById(R.id.live_share_target_select_exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(exitButton, 0.8f, 1.0f, 20, 100);

                exitButton.postDelayed(new Runnable() {
                    public void run() {
                        // The slide is started and the view removed straight after, without
                        // waiting for the 230 ms animation.
                        animateHelper.SlideInOut(selectTargetForLiveShareView, false, 0, 230);
                        mVgroup.removeView(selectTargetForLiveShareView);
                    }
                }, 250);
            }
        });


        LinearLayout live_share_global = (LinearLayout) selectTargetForLiveShareView.findViewById(R.id.live_share_global);
        live_share_global.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(live_share_global, 0.8f, 1.0f, 20, 100);
                live_share_global.postDelayed(new Runnable() {
                    public void run() {
                        if (pListener != null) pListener.subItemSelect("global_share");
                        mVgroup.removeView(selectTargetForLiveShareView);
                    }
                }, 250);
            }
        });
        LinearLayout live_share_friends = (LinearLayout) selectTargetForLiveShareView.findViewById(R.id.live_share_friends);
        live_share_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(live_share_friends, 0.8f, 1.0f, 20, 100);
                live_share_friends.postDelayed(new Runnable() {
                    public void run() {
                        if (pListener != null) pListener.subItemSelect("friend_share");
                        mVgroup.removeView(selectTargetForLiveShareView);
                    }
                }, 250);
            }
        });
    }


    /**
     * Converts each android.util.Size to a Play services Size with the same width and height,
     * keeping order and length; an empty array gives an empty array.
     */
    public static Size[] sizeToSize(android.util.Size[] sizes) {
        Size[] resultSizes = new Size[sizes.length];

        for (int i = 0; i < sizes.length; i++) {
            resultSizes[i] = new Size(sizes[i].getWidth(), sizes[i].getHeight());
        }
        return resultSizes;
    }


    /**
     * Shows the gifts waiting in ImageButtonClickListener.clickCount_shoutNewGiftPushArrived as a
     * list and adds medal gifts to the user's points. It then clears the pending string and the
     * badge count, both in memory and in preferences. Notifications are cancelled only when no
     * notice badge remains.
     */
    public static void infoFullScreenGiftReceiveDialog(Activity mActivity, Context mContext, Toast mToast) {

        if (!isShownFlag) {

            // Storage is needed only for entries whose presenter info contains GLIFE. Any such
            // entry is a substring of the pending string, so storage is non-null whenever that
            // branch runs.
            FirebaseStorage storage;
            if (ImageButtonClickListener.clickCount_shoutNewGiftPushArrived.contains("GLIFE")) {
                storage = FirebaseStorage.getInstance();
            } else storage = null;



            ViewGroup mVgroup = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            mDialogView = layoutInflater.inflate(R.layout.dialog_full_screen_shout_received_gift_container, null);
            mDialogView.setTag("normal"); // don't remove this, important for call back
            mVgroup.addView(mDialogView);

            animateHelper.SlideInOut(mDialogView, true, 1, 388);
            mDialogView.requestFocus();
            isShownFlag = true;

            cwoodGlobalMethod.attachBackKeyListener(mVgroup, mDialogView, 0, null);


            // A false proxy flag makes a real tap on back show its press animation; if the flag is
            // true at click time, the animation is skipped but the close still runs.
            ImageButtonClickListener.mProxyClickFlag = false;
            ImageView mBackButton = (ImageView) mDialogView.findViewById(R.id.fullscreen_received_gift_dialog_exit_button);
            mBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!ImageButtonClickListener.mProxyClickFlag) {
                        animateHelper.ClickIconScaleUpDownAlpha(mBackButton);
                    }

                    mBackButton.postDelayed(new Runnable() {
                        public void run() {
                            ImageButtonClickListener.mProxyClickFlag = false;
                            animateHelper.SlideInOut(mDialogView, false, 0, 555);


                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mDialogView != null) {
                                        mVgroup.removeView(mDialogView);
                                        mDialogView = null;
                                    }

                                    isShownFlag = false;
                                }
                            }, 555);
                        }
                    }, 250);
                }
            });


            LinearLayout itemContainer = (LinearLayout) mDialogView.findViewById(R.id.gift_item_container);
            TextView mTitleTextView = (TextView) mDialogView.findViewById(R.id.fullscreen_received_gift_dialog_title);
            String presenterArrivalTmp = ImageButtonClickListener.clickCount_shoutNewGiftPushArrived;
            // gifts are separated by _%%%_, each gift holds presenter info, photo url and category separated by _###_

            String[] tmpArray = presenterArrivalTmp.split("_%%%_");
            // The title count is the number of pieces the split produced, including any skipped
            // below for not having three fields. Example:
            // "A_###_u1_###_medal_10_%%%_B_###_u2_###_thumb_up" gives two gifts, and the title
            // ends in "( 2 )".
            mTitleTextView.setText(mTitleTextView.getText() + "   ( " + tmpArray.length + " )");


            // Sum of the medal gifts in this batch. Example: two medal_10 and one medal_50 give
            // 70.
            int additionalGiftMedalPoint = 0;
            for (String eachTmp : tmpArray) {

                String[] giftPresenterInfoArray = eachTmp.split("_###_");
                // Entries that do not split into exactly three fields are skipped and add no row.
                if (giftPresenterInfoArray.length == 3) {
                    String presenterInfo, photoUrl, giftCategory;
                    presenterInfo = giftPresenterInfoArray[0];
                    photoUrl = giftPresenterInfoArray[1];
                    giftCategory = giftPresenterInfoArray[2];


                    LinearLayout eachItemView = (LinearLayout) layoutInflater.inflate(R.layout.dialog_full_screen_shout_single_gift_item, null);
                    ImageView photoImageView = (ImageView) eachItemView.findViewById(R.id.received_gift_presenter_photo);

                    // SHOUT presenters supply a plain URL that is loaded directly; GLIFE
                    // presenters supply a Firebase Storage URL that is turned into a
                    // StorageReference first. Presenter info containing neither gets no photo
                    // load, so the row keeps its layout image.
                    if (presenterInfo.contains("SHOUT")) {
                        GlideApp.with(mContext)
                                .load(photoUrl)
                                .apply(new RequestOptions().circleCrop())
                                .placeholder(R.drawable.dummy) //works for loading and error also
                                .error(R.drawable.shout_my_profile_icon)
                                .fallback(R.drawable.shout_my_profile_icon) //for url is null
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(photoImageView);
                    } else if (presenterInfo.contains("GLIFE")) {
                        // A URL that getReferenceFromUrl rejects leaves the reference null, and
                        // Glide then shows the fallback drawable.
                        StorageReference storageReference = null;
                        try {
                            storageReference = storage.getReferenceFromUrl(photoUrl);
                        } catch (IllegalArgumentException e) {
                            // not Firebase storage URL
                        }
                        GlideApp.with(mContext)
                                .load(storageReference)
                                .apply(new RequestOptions().circleCrop())
                                .placeholder(R.drawable.dummy) //works for loading and error also
                                .error(R.drawable.shout_my_profile_icon)
                                .fallback(R.drawable.shout_my_profile_icon) //for url is null
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(photoImageView);
                    }

                    TextView presenterTextView = (TextView) eachItemView.findViewById(R.id.received_gift_presenter_info);
                    presenterTextView.setText(presenterInfo);
                    TextView messageTextView = (TextView) eachItemView.findViewById(R.id.received_gift_presenter_message);
                    ImageView giftImageView = (ImageView) eachItemView.findViewById(R.id.received_gift_image);


                    // thumb_up and thumb_down set an image and a message, coupon sets only an
                    // image, and the three medal categories set an image and add their points. An
                    // unknown category still adds the row with presenter info and shows an upgrade
                    // toast.
                    switch (giftCategory) {


                        case "thumb_up":
                            giftImageView.setImageResource(R.mipmap.gift_thumb_up);
                            messageTextView.setText(mContext.getResources().getString(R.string.delivery_thumb_up_message));
                            break;

                        case "thumb_down":
                            giftImageView.setImageResource(R.mipmap.gift_thumb_down);
                            messageTextView.setText(mContext.getResources().getString(R.string.delivery_thumb_down_message));
                            break;

                        case "coupon":
                            giftImageView.setImageResource(R.mipmap.gift_coupon);
                            break;

                        case "medal_10":
                            giftImageView.setImageResource(R.mipmap.gift_medal_10);
                            additionalGiftMedalPoint += 10;
                            break;

                        case "medal_50":
                            giftImageView.setImageResource(R.mipmap.gift_medal_50);
                            additionalGiftMedalPoint += 50;
                            break;

                        case "medal_100":
                            giftImageView.setImageResource(R.mipmap.gift_medal_100);
                            additionalGiftMedalPoint += 100;
                            break;


                        default:
                            if (!mActivity.isFinishing()) {
                                if (mToast != null) {
                                    mToast.setText("Please upgrade the app.");
                                    mToast.show();
                                }
                            }
                            break;
                    }


                    itemContainer.addView(eachItemView);


                }
            }


            // Points are credited both to the cached total and through userPointUp, and only when
            // the profile manager exists.
            if (MainActivity.mFBUserProfileMan != null) {
                MainActivity.mFBUserCurrPoint += additionalGiftMedalPoint;
                MainActivity.mFBUserProfileMan.userPointUp(additionalGiftMedalPoint);
                // The sound and the total-points toast appear only when the batch contained
                // medals.
                if (additionalGiftMedalPoint > 0) {
                    final MediaPlayer mp = MediaPlayer.create(mContext, R.raw.medal_reward_sound_effect);
                    mp.start();
                    mToast.setText("Total Medal Points  " + String.valueOf(MainActivity.mFBUserCurrPoint));
                    mToast.show();
                }
            }


            // Clearing both the static values and their stored copies keeps the same gifts from
            // showing again after a restart.
            ImageButtonClickListener.clickCount_shoutNewGiftPushArrived = "";
            FirebaseCMService.clickCount_glBadgeCount = 0;
            SharedPreference.write(SharedPreference.SHOUT_NEW_GIFT_PUSH_ARRIVED, ImageButtonClickListener.clickCount_shoutNewGiftPushArrived);
            SharedPreference.write(SharedPreference.GLOBAL_LIFE_BADGE_COUNT, FirebaseCMService.clickCount_glBadgeCount);

            // Cancelling all notifications is skipped while notice badges remain, so those notices
            // stay in the tray.
            if (FirebaseCMService.clickCount_noticeBadgeCount == 0) {
                NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
            }



        }

    }



    /**
     * Outcomes from the gift sender: no stored gift document, a completed send, or a failed one.
     */
    public interface giftSentClickListener {
        void noUserRegistraion();

        void giftSentFinished();

        void giftSentFailed();
    }
    /**
     * Full-screen gift sender. It shows the presenter's remaining gift counts fetched from
     * presenterAvailableGiftsColRef, lets one gift button be selected at a time, and hands sending
     * to GiftSendClickListener. mGroupType "GLIFE" hides the thumb buttons; mGroupType must not be
     * null because of the string switch.
     */
    public static void infoFullScreenGiftSendDialog(Activity mActivity, Context mContext, Toast mToast, CollectionReference presenterAvailableGiftsColRef, String mAvailableGiftDocId, CollectionReference presenterTaggedPostsColRef, String presenterTaggedPostId, String mGiftsSentPresenterFieldKey, String mGiftsSentKeywordFieldKey, boolean alreadySent, String mGroupType, giftSentClickListener mGiftSentClickListener) {

        if (!isShownFlag) {

            ViewGroup mVgroup = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            mDialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_full_screen_shout_gift_buttons, null);
            mDialogView.setTag("normal"); // don't remove this, important for call back
            mVgroup.addView(mDialogView);

            ImageView mFullScreenGiftDialogExitButton = (ImageView) mDialogView.findViewById(R.id.fullscreen_gift_dialog_exit_button);
            LinearLayout shout_gift_thumbup_button = (LinearLayout) mDialogView.findViewById(R.id.shout_gift_thumbup_button);
            // Each button's tag holds the drawable id of its current background: pastel_blue when
            // unselected and pastel_blue_select when selected. The click handlers read the tag to
            // tell the two states apart.
            shout_gift_thumbup_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
            LinearLayout shout_gift_thumbdown_button = (LinearLayout) mDialogView.findViewById(R.id.shout_gift_thumbdown_button);
            shout_gift_thumbdown_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
            LinearLayout shout_gift_medal_10_button = (LinearLayout) mDialogView.findViewById(R.id.shout_gift_medal_10_button);
            shout_gift_medal_10_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
            LinearLayout shout_gift_medal_50_button = (LinearLayout) mDialogView.findViewById(R.id.shout_gift_medal_50_button);
            shout_gift_medal_50_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
            LinearLayout shout_gift_coupon_button = (LinearLayout) mDialogView.findViewById(R.id.shout_gift_coupon_button);
            shout_gift_coupon_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
            LinearLayout shout_gift_medal_100_button = (LinearLayout) mDialogView.findViewById(R.id.shout_gift_medal_100_button);
            shout_gift_medal_100_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
            TextView thumbUpTagNumTextView = (TextView) mDialogView.findViewById(R.id.shout_thumb_up_tag_num);
            TextView thumbDownTagNumTextView = (TextView) mDialogView.findViewById(R.id.shout_thumb_down_tag_num);
            TextView medalTagNumTextView = (TextView) mDialogView.findViewById(R.id.shout_medal_tag_num);

            switch (mGroupType) {
                case "GLIFE":
                    shout_gift_thumbup_button.setVisibility(View.GONE);
                    shout_gift_thumbdown_button.setVisibility(View.GONE);
                    break;
            }


            // Slides in over 555 ms; the exit button later slides it out over the same duration.
            animateHelper.SlideInOut(mDialogView, true, 1, 555);
            mDialogView.requestFocus();
            isShownFlag = true;

            cwoodGlobalMethod.attachBackKeyListener(mVgroup, mDialogView, 0, null);


            // Counts load asynchronously after the dialog is up, and a missing field counts as 0.
            // A missing document shows a wait toast and calls noUserRegistraion; a failed fetch
            // shows a fetch-failed toast.
            presenterAvailableGiftsColRef.document(mAvailableGiftDocId).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    if (task.isSuccessful() == true) {
                        DocumentSnapshot document = task.getResult();
                        if (document.exists()) {

                            Long thumbUp = document.getLong("gift_thumb_up");
                            Long thumbDown = document.getLong("gift_thumb_down");
                            Long medal = document.getLong("gift_medal");

                            if (thumbUp == null) {
                                thumbUp = 0L;
                            }
                            if (thumbDown == null) {
                                thumbDown = 0L;
                            }
                            if (medal == null) {
                                medal = 0L;
                            }


                            thumbUpTagNumTextView.setText(String.valueOf(thumbUp));
                            thumbDownTagNumTextView.setText(String.valueOf(thumbDown));
                            medalTagNumTextView.setText(String.valueOf(medal));

                        } else {
                            if (!mActivity.isFinishing()) {
                                if (mToast != null) {
                                    mToast.setText("Please wait seconds.");
                                    mToast.show();
                                }
                            }
                            // Called without a null check, so the listener must be supplied.
                            mGiftSentClickListener.noUserRegistraion();
                        }
                    } else {
                        if (!mActivity.isFinishing()) {
                            if (mToast != null) {
                                mToast.setText("Data fetch failed");
                                mToast.show();
                            }
                        }
                    }

                }
            });


            ImageView mShoutGiftSendButton = (ImageView) mDialogView.findViewById(R.id.shout_gift_send_button);

            ImageButtonClickListener.mProxyClickFlag = false;
            mFullScreenGiftDialogExitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A set proxy flag means the press animation is skipped, but the slide-out and
                    // removal still run.
                    if (!ImageButtonClickListener.mProxyClickFlag) {
                        animateHelper.ClickIconScaleUpDownAlpha(mFullScreenGiftDialogExitButton);
                    }
                    mFullScreenGiftDialogExitButton.postDelayed(new Runnable() {
                        public void run() {
                            ImageButtonClickListener.mProxyClickFlag = false;
                            animateHelper.SlideInOut(mDialogView, false, 0, 555);


                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mDialogView != null) {
                                        mVgroup.removeView(mDialogView);
                                        mDialogView = null;
                                    }

                                    isShownFlag = false;
                                }
                            }, 555);
                        }
                    }, 250);
                }
            });

            // Selection toggle shared by the thumb and medal buttons. An unselected button becomes
            // selected and every other button is reset, while tapping a selected button only
            // deselects it. Example: with medal_50 selected, tapping thumb_up selects thumb_up and
            // clears medal_50.
            shout_gift_thumbup_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    animateHelper.ClickIconScaleUpDownAlpha(shout_gift_thumbup_button, 0.7f, 1.0f, 10, 100);

                    shout_gift_thumbup_button.postDelayed(new Runnable() {
                        public void run() {
                            // setTag boxed the int id into an Integer, so equals compares the id
                            // values.
                            if (shout_gift_thumbup_button.getTag().equals(R.drawable.round_rec_for_shout_report_background_pastel_blue)) {
                                shout_gift_thumbup_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue_select);
                                shout_gift_thumbup_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue_select);
                                shout_gift_thumbdown_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_thumbdown_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_medal_10_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_medal_10_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_medal_50_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_medal_50_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_medal_100_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_medal_100_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_coupon_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_coupon_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                            }
                            else {
                                shout_gift_thumbup_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_thumbup_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                            }
                        }
                    }, 220);

                }
            });

            shout_gift_thumbdown_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    animateHelper.ClickIconScaleUpDownAlpha(shout_gift_thumbdown_button, 0.7f, 1.0f, 10, 100);

                    shout_gift_thumbdown_button.postDelayed(new Runnable() {
                        public void run() {
                            if (shout_gift_thumbdown_button.getTag().equals(R.drawable.round_rec_for_shout_report_background_pastel_blue)) {
                                shout_gift_thumbdown_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue_select);
                                shout_gift_thumbdown_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue_select);
                                shout_gift_thumbup_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_thumbup_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_medal_10_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_medal_10_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_medal_50_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_medal_50_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_medal_100_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_medal_100_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_coupon_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_coupon_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                            }
                            else {
                                shout_gift_thumbdown_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_thumbdown_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                            }
                        }
                    }, 220);

                }
            });


            shout_gift_medal_10_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    animateHelper.ClickIconScaleUpDownAlpha(shout_gift_medal_10_button, 0.7f, 1.0f, 10, 100);

                    shout_gift_medal_10_button.postDelayed(new Runnable() {
                        public void run() {
                            if (shout_gift_medal_10_button.getTag().equals(R.drawable.round_rec_for_shout_report_background_pastel_blue)) {
                                shout_gift_medal_10_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue_select);
                                shout_gift_medal_10_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue_select);
                                shout_gift_thumbup_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_thumbup_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_thumbdown_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_thumbdown_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_medal_50_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_medal_50_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_medal_100_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_medal_100_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_coupon_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_coupon_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                            }
                            else {
                                shout_gift_medal_10_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_medal_10_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                            }
                        }
                    }, 220);

                }
            });


            shout_gift_medal_50_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    animateHelper.ClickIconScaleUpDownAlpha(shout_gift_medal_50_button, 0.7f, 1.0f, 10, 100);

                    shout_gift_medal_50_button.postDelayed(new Runnable() {
                        public void run() {
                            if (shout_gift_medal_50_button.getTag().equals(R.drawable.round_rec_for_shout_report_background_pastel_blue)) {
                                shout_gift_medal_50_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue_select);
                                shout_gift_medal_50_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue_select);
                                shout_gift_thumbup_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_thumbup_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_thumbdown_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_thumbdown_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_medal_10_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_medal_10_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_medal_100_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_medal_100_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_coupon_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_coupon_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                            }
                            else {
                                shout_gift_medal_50_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_medal_50_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                            }
                        }
                    }, 220);

                }
            });


            shout_gift_medal_100_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    animateHelper.ClickIconScaleUpDownAlpha(shout_gift_medal_100_button, 0.7f, 1.0f, 10, 100);

                    shout_gift_medal_100_button.postDelayed(new Runnable() {
                        public void run() {
                            if (shout_gift_medal_100_button.getTag().equals(R.drawable.round_rec_for_shout_report_background_pastel_blue)) {
                                shout_gift_medal_100_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue_select);
                                shout_gift_medal_100_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue_select);
                                shout_gift_thumbup_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_thumbup_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_thumbdown_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_thumbdown_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_medal_10_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_medal_10_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_medal_50_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_medal_50_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_coupon_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_coupon_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                            }
                            else {
                                shout_gift_medal_100_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                shout_gift_medal_100_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                            }
                        }
                    }, 220);

                }
            });

            // Coupon never stays selected: every button, coupon included, is reset, and the
            // next_release_content toast is shown instead.
            shout_gift_coupon_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    animateHelper.ClickIconScaleUpDownAlpha(shout_gift_coupon_button, 0.7f, 1.0f, 10, 100);

                    shout_gift_coupon_button.postDelayed(new Runnable() {
                        public void run() {


                            shout_gift_medal_10_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                            shout_gift_medal_10_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                            shout_gift_medal_50_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                            shout_gift_medal_50_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                            shout_gift_medal_100_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                            shout_gift_medal_100_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                            shout_gift_thumbup_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                            shout_gift_thumbup_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                            shout_gift_thumbdown_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                            shout_gift_thumbdown_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                            shout_gift_coupon_button.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                            shout_gift_coupon_button.setTag(R.drawable.round_rec_for_shout_report_background_pastel_blue);

                            if (!mActivity.isFinishing()) {
                                if (mToast != null) {
                                    mToast.setText(mContext.getResources().getString(R.string.next_release_content));
                                    mToast.show();
                                }
                            }

                        }
                    }, 220);

                }
            });

            // For an already-sent post, this only shows a notice; alreadySent is also passed on to
            // GiftSendClickListener.
            if (alreadySent) {
                if (!mActivity.isFinishing()) {
                    if (mToast != null) {
                        mToast.setText("Already sent for this post.");
                        mToast.show();
                    }
                }
            }

            // The send listener gets every gift button together with the Firestore references,
            // field keys and the exit button.
            mShoutGiftSendButton.setOnClickListener(new GiftSendClickListener(mShoutGiftSendButton, mAvailableGiftDocId, mActivity, mToast, alreadySent, shout_gift_thumbup_button, shout_gift_thumbdown_button, shout_gift_medal_10_button, shout_gift_medal_50_button, shout_gift_medal_100_button, shout_gift_coupon_button, mContext, mGiftsSentPresenterFieldKey, presenterTaggedPostsColRef, presenterTaggedPostId, presenterAvailableGiftsColRef, mGiftSentClickListener, mFullScreenGiftDialogExitButton));


        }

    }

}

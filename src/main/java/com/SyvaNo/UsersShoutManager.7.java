package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.mikephil.charting.data.Entry;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers the shout user's profile and drives the map camera and padding for the shout and path
 * review views, using the shared PlaceRouteDriveManager.
 */
public class UsersShoutManager implements View.OnClickListener {

    final Context mContext;

    protected final PlaceRouteDriveManager mPRDMan;

    Toast mToast;

    final Activity mActivity;

    final RelativeLayout mMovingMapSelButtonBlock, mChartShowButtonBlock;
    final ImageView      mMovingMapSelIcon, mChartShowIcon;

    final CollectionReference fbUsersCollectionRef;
    private final DocumentReference fbUserProfileDocRef;

    final GoogleMap mGoogleMap;

    DrivePathListAdapter.DrivePathElement mDrivePathElement;

    private PhotoUploadListener mPhotoUploadListener;

    private Point mPathReviewMarkerPadPoint;
    LatLngBounds.Builder bounder;
    private LatLngBounds mBounds;
    private int mPrevPathLocationListIndex;

    private int leftPaddingPX, rightPaddingPX, topPaddingPX, bottomPaddingPX;

    ArrayList<Entry> lineEntries_1, lineEntries_2;

    /**
     * The two lists separate uploaded from not-uploaded URIs. The callbacks here treat an empty
     * uploaded list as a failed registration.
     */
    private interface PhotoUploadListener {
        void photoUploadFinished(List<Uri> uploadImgList, List<Uri> nonUploadImgList);
    }

    interface ShoutLayoutAndCamActionListener {
        void shoutLayoutAndCamActionFinished();
    }

    /**
     * Writes a ShoutUser with an empty photo string and the given name to the userID document.
     * set() replaces any existing document there.
     */
    public void ProxyRegisterWithDefaultUserInfo(String defaultName, String defaultPhotoUri, String userID) {
        fbUsersCollectionRef.document(userID).set(new UsersShoutPostListAdapter.ShoutUser("", defaultName));
    }

    public void RegisterWithDefaultUserInfo() {
        // Caching is turned off, so each registration loads the account photo again. The photo is
        // circle-cropped before it is saved.
        GlideApp.with(mContext).asBitmap().circleCrop().load(MainActivity.mUser.getPhotoUrl()).
                diskCacheStrategy(DiskCacheStrategy.NONE).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // If the account photo can't be loaded, the bundled profile drawable is
                        // uploaded in its place, so registration still produces a photo URL.
                        Bitmap  photoBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.profile_photo);
                        // Slot 12 is written here and read back on the next line. Both indexes
                        // must stay equal, and must match the success path.
                        mPRDMan.mResFileManager.saveBitmap(photoBitmap, 12);
                        List<Uri> uriList = new ArrayList<>(); uriList.add(mPRDMan.mResFileManager.getURI(12));
                        uploadUserProfilePhotoAndGetUrl(uriList, mPhotoUploadListener = new PhotoUploadListener() {
                                    @Override
                                    public void photoUploadFinished(List<Uri> uploadImgList, List<Uri> nonUploadImgList) {
                                        // An empty result stores nothing, neither in preferences
                                        // nor in Firestore. The toast is skipped while the
                                        // activity finishes or when no toast exists.
                                        if (uploadImgList.size() != 0) {
                                            // Only the first uploaded URI is used, trimmed. Each
                                            // value goes to the static field, then to preferences,
                                            // and only then is the Firestore profile written from
                                            // those same fields.
                                            ImageButtonClickListener.clickCount_shoutUserPhotoURI  = uploadImgList.get(0).toString().trim();
                                            SharedPreference.write(SharedPreference.SHOUT_USER_PROFILE_PHOTO, ImageButtonClickListener.clickCount_shoutUserPhotoURI);
                                            ImageButtonClickListener.clickCount_shoutUserNickName = MainActivity.mUser.getDisplayName();
                                            SharedPreference.write(SharedPreference.SHOUT_USER_NICKNAME,      ImageButtonClickListener.clickCount_shoutUserNickName);
                                            // The update count rises once per successful
                                            // registration and is persisted right away.
                                            ++ ImageButtonClickListener.clickCount_shoutUserPhotoUpdateCount;
                                            SharedPreference.write(SharedPreference.SHOUT_USER_PHOTO_UPDATE,  ImageButtonClickListener.clickCount_shoutUserPhotoUpdateCount);

                                            UsersShoutPostListAdapter.ShoutUser user =
                                                    new UsersShoutPostListAdapter.ShoutUser(
                                                            ImageButtonClickListener.clickCount_shoutUserPhotoURI, ImageButtonClickListener.clickCount_shoutUserNickName);
                                            fbUserProfileDocRef.set(user);
                                        } else {
                                            if (! mActivity.isFinishing() && mToast != null) {
                                                mToast.setText("Profile Registration Fail.");
                                                mToast.show();
                                            }
                                        }
                                    }
                                }
                        );
                    }
                    @Override
                    public void onResourceReady(@NonNull Bitmap resourceBitmap, @Nullable Transition<? super Bitmap> transition) {
                        // Uses the same slot 12 as the failure path, so both paths upload the file
                        // at the same URI.
                        mPRDMan.mResFileManager.saveBitmap(resourceBitmap, 12);
                        List<Uri> uriList = new ArrayList<>(); uriList.add(mPRDMan.mResFileManager.getURI(12));
                        uploadUserProfilePhotoAndGetUrl(uriList, mPhotoUploadListener = new PhotoUploadListener() {
                                    @Override
                                    public void photoUploadFinished(List<Uri> uploadImgList, List<Uri> nonUploadImgList) {
                                        // Same rule as the failure path: an empty upload list only
                                        // shows the failure toast.
                                        if (! uploadImgList.isEmpty()) {
                                            ImageButtonClickListener.clickCount_shoutUserPhotoURI  = uploadImgList.get(0).toString().trim();
                                            SharedPreference.write(SharedPreference.SHOUT_USER_PROFILE_PHOTO, ImageButtonClickListener.clickCount_shoutUserPhotoURI);
                                            ImageButtonClickListener.clickCount_shoutUserNickName = MainActivity.mUser.getDisplayName();
                                            SharedPreference.write(SharedPreference.SHOUT_USER_NICKNAME,      ImageButtonClickListener.clickCount_shoutUserNickName);
                                            ++ ImageButtonClickListener.clickCount_shoutUserPhotoUpdateCount;
                                            SharedPreference.write(SharedPreference.SHOUT_USER_PHOTO_UPDATE,  ImageButtonClickListener.clickCount_shoutUserPhotoUpdateCount);

                                            UsersShoutPostListAdapter.ShoutUser user =
                                                    new UsersShoutPostListAdapter.ShoutUser(
                                                            ImageButtonClickListener.clickCount_shoutUserPhotoURI, ImageButtonClickListener.clickCount_shoutUserNickName);
                                            fbUserProfileDocRef.set(user);
                                        } else {
                                            if (! mActivity.isFinishing() && mToast != null) {
                                                mToast.setText("Profile Registration Fail.");
                                                mToast.show();
                                            }
                                        }
                                    }
                                }
                        );
                    }
                    // The bitmap is only used inside onResourceReady to write the file, so there
                    // is nothing to release here.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) { }
        });
    }

    LatLng selLatLng;
    /**
     * selLatLng must be set before this runs, because the camera target is read from it when
     * padding finishes.
     */
    protected void mapPaddingAndCamAction() {
        // Without a visible shout zoom-out block, the camera centers on selLatLng at zoom 3.
        // Otherwise it fits the path bounds and shows the review chart.
        if (GoogleMapClient.mShoutMapZoomOutBlock == null || ! GoogleMapClient.mShoutMapZoomOutBlock.isShown()) {
            mPRDMan.RecentDestNearbyMapPadding(8,
                                                     24,
                                                     8,
                                                     2,
                                                     false, new PlaceRouteDriveManager.mapPaddingFinishListener() {
                                                     @Override
                                                     public void mapPaddingFinished(Rect tileCoordsRect, Rect tileCoordsRectPortrait) {
                                                            // CameraUpdateFactory and animateCamera throw
                                                            // IllegalStateException when the map isn't ready. In
                                                            // that case the camera is left as it is.
                                                            try {
                                                                GoogleMapClient.coordsBound = null;
                                                                GoogleMapClient.camPosition = new CameraPosition.Builder().
                                                                        target(selLatLng).
                                                                        bearing(0.0F).
                                                                        tilt(GoogleMapClient.clickCount_mapTiltValue).
                                                                        zoom(3).
                                                                        build();

                                                                mGoogleMap.animateCamera(CameraUpdateFactory.
                                                                                newCameraPosition(GoogleMapClient.camPosition),
                                                                        800, null);
                                                                mGoogleMap.setOnCameraIdleListener(
                                                                        new GoogleMap.OnCameraIdleListener() {
                                                                            @Override
                                                                            public void onCameraIdle() {
                                                                                    // The listener is removed before the second
                                                                                    // animation starts, so it fires only once. Otherwise
                                                                                    // that animation's own idle event would start it
                                                                                    // again without end.
                                                                                    mGoogleMap.setOnCameraIdleListener(null);

                                                                                    // Repeats the same position once the first 800 ms
                                                                                    // move settles, so the camera ends exactly on
                                                                                    // camPosition.
                                                                                    mGoogleMap.animateCamera(CameraUpdateFactory.
                                                                                            newCameraPosition(GoogleMapClient.camPosition),
                                                                                            400, null);
                                                                            }
                                                                        });
                                                            } catch (IllegalStateException ignored) {}
                                                     }
                                                    }
                    );
        } else {
            mChartShowIcon.setImageResource(R.drawable.shout_path_review_chart_on);
            // Each tag mirrors the icon resource, so the current button state can be read back
            // from the view.
            mChartShowButtonBlock.setTag(R.drawable.shout_path_review_chart_on);
            mMovingMapSelIcon.setImageResource(R.drawable.shout_path_review_map_bound);
            mMovingMapSelButtonBlock.setTag(R.drawable.shout_path_review_map_bound);

            mPRDMan.RecentDestNearbyMapPadding(10,
                                               38,
                                               10,
                                               10,
                                               false, new PlaceRouteDriveManager.mapPaddingFinishListener() {
                        @Override
                        public void mapPaddingFinished(Rect tileCoordsRect, Rect tileCoordsRectPortrait) {
                            if (mContext.getResources().getConfiguration().orientation ==
                                    Configuration.ORIENTATION_PORTRAIT) {
                                // In portrait the bottom panel sits under the map. Bottom padding
                                // therefore adds its height and the banner height.
                                int portraitRectHeight = tileCoordsRectPortrait.bottom - tileCoordsRectPortrait.top;
                                leftPaddingPX   = (int) cwoodGlobalMethod.convertDpToPixel(2.0F, mContext);
                                topPaddingPX    = (int) cwoodGlobalMethod.convertDpToPixel(1.0F, mContext) +
                                                  tileCoordsRect.bottom;
                                rightPaddingPX  = (int) cwoodGlobalMethod.convertDpToPixel(2.0F, mContext);
                                bottomPaddingPX = (int) cwoodGlobalMethod.convertDpToPixel(1.0F, mContext) +
                                                  portraitRectHeight + MainActivity.bottomBannerHeight;
                                // The marker point is centered in the band left between the top
                                // rect and the bottom panel. For example, height 2000, top 300,
                                // panel 500 and banner 150 give an available height of 1050 and y
                                // = 300 + 525 = 825.
                                int availableHeightPX = DisplaySetManager.mDisplayMetrics.heightPixels - tileCoordsRect.bottom -
                                                        portraitRectHeight - MainActivity.bottomBannerHeight;
                                mPathReviewMarkerPadPoint = new Point(DisplaySetManager.mDisplayMetrics.widthPixels/2, tileCoordsRect.bottom+(availableHeightPX/2));
                            } else {
                                // In landscape the panel sits at the left, so left padding starts
                                // at its right edge.
                                leftPaddingPX   = (int) cwoodGlobalMethod.convertDpToPixel(2.0F, mContext) +
                                                  tileCoordsRectPortrait.right;
                                topPaddingPX    = (int) cwoodGlobalMethod.convertDpToPixel(1.0F, mContext) +
                                                  tileCoordsRect.bottom;
                                rightPaddingPX  = (int) cwoodGlobalMethod.convertDpToPixel(2.0F, mContext);
                                bottomPaddingPX = (int) cwoodGlobalMethod.convertDpToPixel(1.0F, mContext) +
                                                  MainActivity.bottomBannerHeight;
                                DisplayMetrics displayMetrics = DisplaySetManager.mDisplayMetrics;
                                // For example, width 2000 and panel right edge 600 give an
                                // available width of 1400 and x = 600 + 700 = 1300. The y value is
                                // centered between the top rect and the banner.
                                int availableWidthPX  = displayMetrics.widthPixels  - tileCoordsRectPortrait.right;
                                int availableHeightPX = displayMetrics.heightPixels - tileCoordsRect.bottom - MainActivity.bottomBannerHeight;
                                mPathReviewMarkerPadPoint = new Point(tileCoordsRectPortrait.right+(availableWidthPX/2), tileCoordsRect.bottom+(availableHeightPX/2));
                            }

                            try {
                                // LatLngBounds.Builder.build() throws IllegalStateException when
                                // no points were included. The catch then skips the fit, but the
                                // marker, button and chart setup below still runs.
                                mBounds = bounder.build();
                                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mBounds, 0),
                                        1200, new GoogleMap.CancelableCallback() {
                                    @Override
                                    public void onFinish() {
                                        // Fits the same bounds again after the 1200 ms animation,
                                        // so the final view matches mBounds. Nothing happens on
                                        // cancel.
                                        mGoogleMap.animateCamera(CameraUpdateFactory.
                                                newLatLngBounds(mBounds, 0)
                                        );
                                    }
                                    @Override
                                    public void onCancel() {}
                                });
                            } catch (IllegalStateException ignored) {}

                            DriveModeManager.CAM_ANIM_EFFECT_PLUS_MODE_TIME = 680;
                            setupPathReviewMarkerAnim("bound_map");
                            // -1 comes before any list index, so the next path location is always
                            // treated as new.
                            mPrevPathLocationListIndex = -1;

                            animateHelper.SlideInOut(GoogleMapClient.mHalfMapZoomInButton, false, 1, 800L);
                            animateHelper.SlideInOut(GoogleMapClient.mHalfMapZoomOutButton, false, 1, 800L);
                            animateHelper.SlideInOut(GoogleMapClient.mHalfMapMaxZoomButton, false, 1, 800L);

                            // mDrivePathElement and both entry lists must be set before this
                            // branch runs.
                            drawAltitudeAvgSpeedChart(lineEntries_1, lineEntries_2, mDrivePathElement.pathTitle, 3);
                        }
                    }
            );
        }
    }
    /**
     * The marker setup runs again only for an ad with real height, and only while the bound-map
     * view (zoom-out block shown) is active.
     */
    protected void onAdLoadAdjustPadding(int adHeightPX) {
        if (adHeightPX > 0) {
            if (GoogleMapClient.mShoutMapZoomOutBlock != null && GoogleMapClient.mShoutMapZoomOutBlock.isShown())
                setupPathReviewMarkerAnim("bound_map");
        }
    }
}

/*
 * Hosts a camera preview on a TextureView child and starts the Camera2Source only when a start has
 * been requested and the texture surface exists. Either can happen first, so the surface callback,
 * every layout pass and start itself all call startIfReady, which clears the request after a
 * successful start. On start, the overlay receives the preview size ordered to match the screen
 * orientation, and layout stretches every child and the overlay to the full view.
 */
package com.SyvaNo;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.common.images.Size;

public class CameraSurfacePreview extends ViewGroup{
    private static final String TAG = "SampleCamSurface";

    private Context mContext;
    private AutoFitTextureView mAutoFitTextureView;
    /**
     * Set by start(Camera2Source); release() releases it and then sets it to null.
     */
    protected Camera2Source mCameraSource;
    private CameraOverlay mOverlay;
    /**
     * Stays null unless the three-argument start was used; it is handed to Camera2Source.start.
     */
    private Camera2Source.CameraError mCamera2ErrorCallback;

    /**
     * True from a start with a non-null source until startIfReady has started the camera.
     */
    private boolean mStartRequested;
    private boolean mSurfaceAvailable;

    private final TextureView.SurfaceTextureListener mSurfaceTextureListener
            = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture,
                                              int width, int height) {
            // Retries a start requested before the surface existed; an exception here is dropped
            // and the request stays pending.
            mSurfaceAvailable = true;
            try {
                startIfReady();
            } catch (Exception ex) {
                return;
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture,
                                                int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            // Clearing the flag keeps startIfReady from using a destroyed surface; returning true
            // lets the TextureView release the SurfaceTexture.
            mSurfaceAvailable = false;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    };

    public CameraSurfacePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mStartRequested = false;
        mSurfaceAvailable = false;

        mAutoFitTextureView = new AutoFitTextureView(mContext);
        mAutoFitTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
        addView(mAutoFitTextureView);
    }

    /**
     * Only ORIENTATION_PORTRAIT counts as portrait; landscape or any other value returns false.
     */
    private boolean isPortraitMode() {
        int orientation = mContext.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }
    /**
     * Exceptions from Camera2Source.start propagate to the caller before the request flag is
     * cleared.
     */
    private void startIfReady() throws Exception {
        if (mStartRequested && mSurfaceAvailable) {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            int rotation = wm.getDefaultDisplay().getRotation();

            mCameraSource.start(mAutoFitTextureView, rotation, mCamera2ErrorCallback);

            if (mOverlay != null) {
                Size size = mCameraSource.getPreviewSize();
                // Example: a 1920x1080 preview gives min 1080 and max 1920, so the overlay gets
                // 1080x1920 in portrait and 1920x1080 otherwise.
                int min = Math.min(size.getWidth(), size.getHeight());
                int max = Math.max(size.getWidth(), size.getHeight());
                if (isPortraitMode()) {
                    // Swap width and height sizes when in portrait, since it will be rotated by
                    // 90 degrees
                    mOverlay.setCameraInfo(min, max, mCameraSource.getCameraFacing());
                } else {
                    mOverlay.setCameraInfo(max, min, mCameraSource.getCameraFacing());
                }
                mOverlay.clear();
            }
            // Reached only after a successful start, so a failed start stays pending for the next
            // surface or layout event.
            mStartRequested = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = 320;
        int height = 240;

        if (mCameraSource != null) {
            Size size = mCameraSource.getPreviewSize();
            if (size != null) {
                width = size.getWidth();
                height = size.getHeight();
            }
        }

        boolean isPortraitMode = isPortraitMode();
        if (isPortraitMode) {
            int tmp = width;
            width = height;
            height = tmp;
        }

        final int layoutWidth = right - left;
        final int layoutHeight = bottom - top;

        // Every child fills the whole layout
        for (int kl=0; kl<getChildCount(); kl++) {
            getChildAt(kl).layout(0, 0, layoutWidth, layoutHeight);
        }

        if (mOverlay != null) {
            // Assumes the overlay already has layout params; they are set to this view's size.
            ViewGroup.LayoutParams layoutParams = mOverlay.getLayoutParams();
            layoutParams.width = layoutWidth;
            layoutParams.height = layoutHeight;
            mOverlay.setLayoutParams(layoutParams);
        }

        // A layout pass can be the event that completes readiness, so the pending start is retried
        // here and failures wait for the next pass.
        try {
            startIfReady();
        } catch (Exception ex) {
        }
    }

    public void release() {
        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }
    }

    public void start(Camera2Source cameraSource, CameraOverlay overlay, Camera2Source.CameraError cam2ErrorCallback) throws Exception{
        mOverlay = overlay;
        mCamera2ErrorCallback = cam2ErrorCallback;
        start(cameraSource);
    }

    public void stop() {
        if (mCameraSource != null) {
            mCameraSource.stop();
        }
    }

    /**
     * A null source stops the current one and then clears the reference; a non-null source
     * requests a start and tries it at once.
     */
    public void start(Camera2Source cameraSource) throws Exception {
        if (cameraSource == null) {
            stop();
        }
        mCameraSource = cameraSource;

        if (mCameraSource != null) {
            mStartRequested = true;
            startIfReady();
        }
    }
}

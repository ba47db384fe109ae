/*
 * start chooses the stream sizes under mCameraLock, builds the preview surface, readers and
 * recorder, takes mCameraOpenCloseLock and calls openCamera on the background thread.
 * mStateCallback stores the opened device and asks for a session; mSessionStateCallback then sets
 * the repeating request, starts the recorder and sends the single prepare report. Detector frames
 * go from mFrameReader on the background thread, are copied to NV21 bytes and posted to the frame
 * thread for processFrame, while still shots go through mStillReader to the picture callback. All
 * fields that change while running are read and written under mCameraLock, and each callback
 * checks mStarted, so whatever arrives after stop is closed or dropped.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.FaceDetector;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.tensorflow.lite.support.image.TensorImage;
import org.tensorflow.lite.task.vision.detector.Detection;
import org.tensorflow.lite.task.vision.detector.ObjectDetector;

/**
 * The camera behind the drowsiness alert and the dash cam, on android.hardware.camera2. One source
 * is one camera (front or back) with the jobs its Builder was given:
 * - the preview, drawn into the AutoFitTextureView handed to start;
 * - frames for a detector: a face detector (Mobile Vision, fed a Frame; its processor gets the
 *   faces) or a TFLite object detector (fed a TensorImage; the results go to the
 *   TFObjectDetectListener);
 * - video recording into ResourceFileManager.mCamRecordingFile with the dash-cam settings, when a
 *   MediaRecorderPrepareFinishListener is given;
 * - still shots (takePicture), when a StillShotPrepareFinishListener is given.
 * start opens the camera asynchronously; opening, errors and the end of the preparation come back
 * through the callbacks, on the UI thread. stop closes the camera and everything opened with it, and
 * the source can be started again; release also drops the detectors and listeners.
 */
public class Camera2Source {
    private static final String TAG = "Camera2Source";

    // Codes of CameraError.onCameraError: DisplayResourceControlManager releases the selfie source for
    // 0 and the main source for 1.
    private static final int CAMERA_ERROR_SELFIE_CAM = 0;
    private static final int CAMERA_ERROR_MAIN_CAM = 1;

    // How long stop waits for a camera that is still opening.
    private static final long OPEN_CLOSE_WAIT_MS = 2500;

    /**
     * Used only by runOnUi, through which every report to the caller reaches the UI thread.
     */
    private Activity mActivity;
    private Context mContext;

    // Settings from the Builder
    private int mFacing = CameraCharacteristics.LENS_FACING_BACK;
    private int mFocusMode = CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
    /**
     * Sets both the AE frame-rate range choice and, rounded, the recorder's frame rate.
     */
    private float mRequestedFps = 30.0f;
    private int mRequestedPreviewWidth = 1280;
    /**
     * The requested size guides both the preview size and the video size choice.
     */
    private int mRequestedPreviewHeight = 720;

    private FaceDetector mFaceDetector;
    private ObjectDetector mObjectDetector;
    private TFObjectDetectListener mTFDetectListener;
    private MediaRecorderPrepareFinishListener mMediaRecorderPrepareListener;
    private StillShotPrepareFinishListener mStillShotPrepareListener;

    // State of a running start. mCameraLock guards it; mCameraOpenCloseLock is held from openCamera
    // until the camera reports back, so stop never closes a camera that is half open.
    private final Object mCameraLock = new Object();
    /**
     * One permit: start takes it before openCamera, and finishOpening gives it back when the
     * camera first answers, or start does when openCamera throws. stop takes it too, so it waits
     * for a camera still opening and then releases it in its finally block.
     */
    private final Semaphore mCameraOpenCloseLock = new Semaphore(1);
    /**
     * Set at the end of start's first block, so a second start returns at once; stop clears it
     * first, and the callbacks use it to tell a live start from one already stopped.
     */
    private boolean mStarted = false;
    // True from openCamera until the camera reports opened, disconnected or failed.
    private boolean mCameraOpening = false;
    private CameraError mCameraErrorCallback;
    private AutoFitTextureView mTextureView;
    /**
     * A Surface.ROTATION_* value from 0 to 3, multiplied by 90 in getImageRotationDegrees.
     */
    private int mDisplayRotation;
    private int mSensorOrientation;
    /**
     * The preview size is the output nearest the request; mFrameSize is the YUV size nearest the
     * preview, mVideoSize the recorder size nearest the request, and mStillSize the largest JPEG
     * of the preview's ratio.
     */
    private Size mPreviewSize;
    private Size mFrameSize;
    private Size mVideoSize;
    private Size mStillSize;
    /**
     * Null when the camera lists no ranges, and then the requests leave the AE target frame rate
     * unset.
     */
    private Range<Integer> mFpsRange;

    private HandlerThread mBackgroundThread;
    /**
     * The background handler runs the device and session callbacks and both image listeners;
     * detection runs on the frame thread, so a slow detector does not hold up the camera
     * callbacks.
     */
    private Handler mBackgroundHandler;
    private HandlerThread mFrameThread;
    private Handler mFrameHandler;

    private CameraDevice mCameraDevice;
    private CameraCaptureSession mCaptureSession;
    private Surface mPreviewSurface;
    private ImageReader mFrameReader;
    private ImageReader mStillReader;
    private MediaRecorder mMediaRecorder;
    /**
     * True only once MediaRecorder.start has succeeded, and stop calls MediaRecorder.stop only
     * then.
     */
    private boolean mIsRecordingVideo = false;
    // The prepare listeners hear once per start: finished or failed.
    private boolean mPrepareReported = false;
    /**
     * Set by takePicture and taken and cleared by the still listener, so each capture answers
     * once; start and stop also clear it.
     */
    private PictureCallback mPictureCallback;

    // A frame is dropped while the detector still works on the one before.
    private final AtomicBoolean mFrameBusy = new AtomicBoolean(false);
    /**
     * Raised once per frame handed to the face detector, on the frame thread only.
     */
    private int mFrameId = 0;

    //==============================================================================================
    // Callback types
    //==============================================================================================

    /** Camera state, reported on the UI thread. */
    public interface CameraError {
        void onCameraOpened();

        /** 0 for the front (selfie) camera, 1 for the main camera. */
        void onCameraError(int errorCode);

        void onCameraDisconnected();
    }

    /** Result of the still-shot preparation: after Finished, takePicture can be called. */
    public interface StillShotPrepareFinishListener {
        void StillShotPrepareFinished();

        void StillShotPrepareFail();
    }

    /** Result of the recording preparation: after Finished, the video is being recorded. */
    public interface MediaRecorderPrepareFinishListener {
        void MediaRecorderPrepareFinished();

        void MediaRecorderPrepareFail();
    }

    /** The objects found in one frame, called on the frame thread. */
    public interface TFObjectDetectListener {
        void onTFDetectResult(List<Detection> results);
    }

    /** Called on the UI thread when the still capture starts. */
    public interface ShutterCallback {
        void onShutter();
    }

    /** Called on the UI thread with the JPEG bytes of the still shot. */
    public interface PictureCallback {
        void onPictureTaken(byte[] data);
    }

    //==============================================================================================
    // Builder
    //==============================================================================================

    public static class Builder {
        /**
         * Each Builder holds a single source, and build hands out that same instance.
         */
        private final Camera2Source mCameraSource = new Camera2Source();

        /**
         * The detectors and listeners may be null: a source without a detector only shows the
         * preview, and one without a prepare listener neither records nor takes still shots.
         */
        public Builder(Activity activity, Context context, FaceDetector faceDetector,
                       ObjectDetector objectDetector, TFObjectDetectListener tfDetectListener,
                       MediaRecorderPrepareFinishListener mediaRecorderPrepareListener,
                       StillShotPrepareFinishListener stillShotPrepareListener) {
            if (context == null) {
                throw new IllegalArgumentException("No context supplied.");
            }
            mCameraSource.mActivity = activity;
            mCameraSource.mContext = context;
            mCameraSource.mFaceDetector = faceDetector;
            mCameraSource.mObjectDetector = objectDetector;
            mCameraSource.mTFDetectListener = tfDetectListener;
            mCameraSource.mMediaRecorderPrepareListener = mediaRecorderPrepareListener;
            mCameraSource.mStillShotPrepareListener = stillShotPrepareListener;
        }

        /** The preview size wanted; the camera's nearest size is used. */
        public Builder setRequestedPreviewSize(int width, int height) {
            if ((width <= 0) || (height <= 0)) {
                throw new IllegalArgumentException("Invalid preview size: " + width + "x" + height);
            }
            mCameraSource.mRequestedPreviewWidth = width;
            mCameraSource.mRequestedPreviewHeight = height;
            return this;
        }

        /** CameraCharacteristics.LENS_FACING_FRONT or LENS_FACING_BACK. */
        public Builder setFacing(int facing) {
            // findCameraId matches this against LENS_FACING, and the first camera id with that
            // value is used.
            mCameraSource.mFacing = facing;
            return this;
        }

        /** A CaptureRequest.CONTROL_AF_MODE_* value. */
        public Builder setFocusMode(int mode) {
            mCameraSource.mFocusMode = mode;
            return this;
        }

        /** Frames per second for the preview, the detector frames and the recording. */
        public Builder setRequestedFps(float fps) {
            if (fps <= 0) {
                throw new IllegalArgumentException("Invalid fps: " + fps);
            }
            mCameraSource.mRequestedFps = fps;
            return this;
        }

        public Camera2Source build() {
            return mCameraSource;
        }
    }

    private Camera2Source() {
    }

    //==============================================================================================
    // Public
    //==============================================================================================

    /**
     * Opens the camera and starts the preview in the texture view, whose surface must be
     * available. The sizes are chosen here, so getPreviewSize answers as soon as this returns; the
     * camera itself opens afterwards and reports through the callback. Throws IOException when
     * the camera cannot be found or reached. A source already started is left as it is.
     */
    public void start(AutoFitTextureView textureView, int displayRotation, CameraError cameraErrorCallback)
            throws IOException {
        final CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        final String cameraId;
        synchronized (mCameraLock) {
            // A source that is already started keeps its camera; the new view, rotation and
            // callback are ignored.
            if (mStarted) {
                return;
            }
            SurfaceTexture texture = textureView.getSurfaceTexture();
            if (texture == null) {
                throw new IOException("The preview surface is not available.");
            }
            CameraCharacteristics characteristics;
            try {
                // Failures here leave mStarted false, so nothing needs undoing; a RuntimeException
                // from the manager also becomes an IOException.
                cameraId = findCameraId(manager, mFacing);
                if (cameraId == null) {
                    throw new IOException("Could not find the requested camera (facing " + mFacing + ").");
                }
                characteristics = manager.getCameraCharacteristics(cameraId);
            } catch (CameraAccessException | RuntimeException e) {
                throw new IOException("Could not read the camera.", e);
            }

            mTextureView = textureView;
            mDisplayRotation = displayRotation;
            mCameraErrorCallback = cameraErrorCallback;
            // Each start gets its own prepare report, and a picture callback left from the last
            // run is dropped.
            mPrepareReported = false;
            mPictureCallback = null;

            Integer sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            mSensorOrientation = (sensorOrientation == null) ? 0 : sensorOrientation;

            // Without a stream map (a camera that lists no sizes) the requested sizes are used.
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            mPreviewSize = chooseSize((map == null) ? null : map.getOutputSizes(SurfaceTexture.class),
                    mRequestedPreviewWidth, mRequestedPreviewHeight);
            // Detector frames are sized near the chosen preview, not the request, so they keep the
            // preview's shape where the camera offers such a size.
            mFrameSize = chooseSize((map == null) ? null : map.getOutputSizes(ImageFormat.YUV_420_888),
                    mPreviewSize.getWidth(), mPreviewSize.getHeight());
            mVideoSize = chooseSize((map == null) ? null : map.getOutputSizes(MediaRecorder.class),
                    mRequestedPreviewWidth, mRequestedPreviewHeight);
            mStillSize = chooseStillSize((map == null) ? null : map.getOutputSizes(ImageFormat.JPEG), mPreviewSize);
            mFpsRange = chooseFpsRange(
                    characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES), mRequestedFps);

            // Set before any threads or surfaces exist, so the stop() in the catch blocks below
            // undoes a start that stops halfway.
            mStarted = true;
        }

        // From here a failure undoes the start with stop().
        try {
            synchronized (mCameraLock) {
                startBackgroundThreads();

                // Preview surface, shaped like the preview: landscape sizes are turned in portrait.
                SurfaceTexture texture = textureView.getSurfaceTexture();
                // The buffer size is set before the Surface is made, so the preview stream uses
                // the chosen size.
                texture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
                mPreviewSurface = new Surface(texture);
                if (isLandscapeRotation(mDisplayRotation)) {
                    textureView.setAspectRatio(mPreviewSize.getWidth(), mPreviewSize.getHeight());
                } else {
                    textureView.setAspectRatio(mPreviewSize.getHeight(), mPreviewSize.getWidth());
                }
                // When the view is not laid out yet its width is 0, and configureTransform_New
                // leaves the transform as it is.
                configureTransform_New(textureView.getWidth(), textureView.getHeight());

                if ((mFaceDetector != null) || (mObjectDetector != null)) {
                    // Two images let acquireLatestImage hold one frame while the next arrives and
                    // skip stale ones.
                    mFrameReader = ImageReader.newInstance(mFrameSize.getWidth(), mFrameSize.getHeight(),
                            ImageFormat.YUV_420_888, 2);
                    mFrameReader.setOnImageAvailableListener(mOnFrameAvailableListener, mBackgroundHandler);
                }
                if (mStillShotPrepareListener != null) {
                    // One image at a time: the still listener closes each JPEG before the next
                    // capture can fill the reader.
                    mStillReader = ImageReader.newInstance(mStillSize.getWidth(), mStillSize.getHeight(),
                            ImageFormat.JPEG, 1);
                    mStillReader.setOnImageAvailableListener(mOnStillAvailableListener, mBackgroundHandler);
                }
                if (mMediaRecorderPrepareListener != null) {
                    // A recorder that cannot be prepared is reported, and the preview goes on
                    // without it.
                    try {
                        setUpMediaRecorder();
                    } catch (IOException | RuntimeException e) {
                        Log.e(TAG, "MediaRecorder prepare failed: " + e);
                        if (mMediaRecorder != null) {
                            mMediaRecorder.release();
                            mMediaRecorder = null;
                        }
                        // This uses up the start's single report: both prepare listeners hear
                        // Fail, and the later reportPrepareFinished in onConfigured returns
                        // without calling them.
                        reportPrepareFail();
                    }
                }
            }

            // The wait covers a stop that is still running; after 2500 ms an IOException leads to
            // the stop() in the catch below.
            if (!mCameraOpenCloseLock.tryAcquire(OPEN_CLOSE_WAIT_MS, TimeUnit.MILLISECONDS)) {
                throw new IOException("Time out waiting to lock the camera opening.");
            }
            synchronized (mCameraLock) {
                // Set under the lock so finishOpening on the background thread gives back the
                // permit once only.
                mCameraOpening = true;
            }
            try {
                // When openCamera throws, the permit is given back here and mCameraOpening is
                // cleared so finishOpening cannot release it a second time.
                manager.openCamera(cameraId, mStateCallback, mBackgroundHandler);
            } catch (CameraAccessException | RuntimeException e) {
                synchronized (mCameraLock) {
                    mCameraOpening = false;
                }
                mCameraOpenCloseLock.release();
                throw e;
            }
        } catch (IOException e) {
            // stop closes whatever this start made so far; an IOException passes on unchanged, and
            // other failures are wrapped.
            stop();
            throw e;
        } catch (CameraAccessException | InterruptedException | RuntimeException e) {
            stop();
            throw new IOException("Could not start the camera.", e);
        }
    }

    /**
     * Ends the recording (the file is finished), closes the session, the camera and the readers
     * and stops the threads. Frames stop reaching the detector. The source can be started again.
     */
    public void stop() {
        // locked stays false after a timeout or an interrupt; stop goes on anyway and only
        // releases a permit it took.
        boolean locked = false;
        try {
            // Waits for a camera still opening, so it is closed too.
            locked = mCameraOpenCloseLock.tryAcquire(OPEN_CLOSE_WAIT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Log.e(TAG, "Interrupted while waiting for the camera to open.");
        }
        try {
            synchronized (mCameraLock) {
                // Cleared first, so callbacks waiting on the lock see it and close the camera or
                // session they bring.
                mStarted = false;
                if (mCaptureSession != null) {
                    mCaptureSession.close();
                    mCaptureSession = null;
                }
                if (mIsRecordingVideo) {
                    mIsRecordingVideo = false;
                    try {
                        mMediaRecorder.stop();
                    } catch (RuntimeException e) {
                        // Stopped before any frame was written: the file holds no video.
                        Log.e(TAG, "MediaRecorder stop failed: " + e);
                    }
                }
                if (mMediaRecorder != null) {
                    mMediaRecorder.reset();
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                }
                if (mCameraDevice != null) {
                    mCameraDevice.close();
                    mCameraDevice = null;
                }
                if (mFrameReader != null) {
                    mFrameReader.close();
                    mFrameReader = null;
                }
                if (mStillReader != null) {
                    mStillReader.close();
                    mStillReader = null;
                }
                if (mPreviewSurface != null) {
                    mPreviewSurface.release();
                    mPreviewSurface = null;
                }
                mPictureCallback = null;
            }
        } finally {
            if (locked) {
                mCameraOpenCloseLock.release();
            }
        }
        // Outside the lock: the callbacks still running on these threads take it.
        stopBackgroundThreads();
        // Cleared after the frame thread has ended, so a frame that was posted but never run
        // cannot block the next start's frames.
        mFrameBusy.set(false);
    }

    /**
     * Stops the source and lets go of its detectors and listeners; the detectors themselves are
     * released by their owner.
     */
    public void release() {
        stop();
        synchronized (mCameraLock) {
            mFaceDetector = null;
            mObjectDetector = null;
            mTFDetectListener = null;
            mMediaRecorderPrepareListener = null;
            mStillShotPrepareListener = null;
            mCameraErrorCallback = null;
        }
    }

    /** The preview size chosen by start, or null before the first start. */
    public com.google.android.gms.common.images.Size getPreviewSize() {
        Size size = mPreviewSize;
        if (size == null) {
            return null;
        }
        // Turns the camera2 size into the Play services Size type, a new object on each call.
        return new com.google.android.gms.common.images.Size(size.getWidth(), size.getHeight());
    }

    /** CameraCharacteristics.LENS_FACING_FRONT or LENS_FACING_BACK. */
    public int getCameraFacing() {
        return mFacing;
    }

    /**
     * Fits the preview into a texture view of the given size (the preview's new layout size, for
     * example in PIP): keeps the preview's aspect ratio, filling the view and cropping the longer
     * side, and turns it to the display rotation. Called on the UI thread.
     */
    public void configureTransform_New(int viewWidth, int viewHeight) {
        AutoFitTextureView textureView = mTextureView;
        Size previewSize = mPreviewSize;
        // Covers a view that is not laid out yet and a source that was never started.
        if ((textureView == null) || (previewSize == null) || (viewWidth == 0) || (viewHeight == 0)) {
            return;
        }
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        float previewWidth = previewSize.getWidth();
        float previewHeight = previewSize.getHeight();

        if (isLandscapeRotation(mDisplayRotation)) {
            // The buffer arrives turned for the natural (portrait) orientation: map the view onto
            // the turned buffer, scale it to fill, then turn it to the display.
            RectF bufferRect = new RectF(0, 0, previewHeight, previewWidth);
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            float scale = Math.max(viewHeight / previewHeight, viewWidth / previewWidth);
            matrix.postScale(scale, scale, centerX, centerY);
            // ROTATION_90 (1) turns by -90 degrees and ROTATION_270 (3) by +90.
            matrix.postRotate(90 * (mDisplayRotation - 2), centerX, centerY);
        } else {
            // Upright the preview is previewHeight wide and previewWidth high, and the view
            // stretches it to its own size: undo the stretch, filling the view.
            float scale = Math.max(viewWidth / previewHeight, viewHeight / previewWidth);
            matrix.setScale(scale * previewHeight / viewWidth, scale * previewWidth / viewHeight, centerX, centerY);
            if (mDisplayRotation == Surface.ROTATION_180) {
                matrix.postRotate(180, centerX, centerY);
            }
        }
        textureView.setTransform(matrix);
    }

    /**
     * Takes a still shot on a started source built with a StillShotPrepareFinishListener (call it
     * after StillShotPrepareFinished). The shutter callback comes when the capture starts and the
     * picture callback with the JPEG; either may be null.
     */
    public void takePicture(final ShutterCallback shutter, PictureCallback picture) {
        synchronized (mCameraLock) {
            // mStillReader exists only for a source built with a still-shot listener, and
            // mCaptureSession only after onConfigured.
            if ((mCameraDevice == null) || (mCaptureSession == null) || (mStillReader == null)) {
                Log.e(TAG, "takePicture: the still shot is not prepared.");
                return;
            }
            // A second call before the first image arrives replaces the callback, so only the
            // latest one hears.
            mPictureCallback = picture;
            try {
                CaptureRequest.Builder builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                builder.addTarget(mStillReader.getSurface());
                builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
                builder.set(CaptureRequest.CONTROL_AF_MODE, mFocusMode);
                // The same rotation as the detector frames and the recording, so the JPEG is
                // marked upright for the display rotation given to start.
                builder.set(CaptureRequest.JPEG_ORIENTATION, getImageRotationDegrees());
                // The capture runs beside the repeating request; the JPEG comes back through
                // mOnStillAvailableListener on the background thread.
                mCaptureSession.capture(builder.build(), new CameraCaptureSession.CaptureCallback() {
                    @Override
                    public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request,
                                                 long timestamp, long frameNumber) {
                        if (shutter != null) {
                            runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    shutter.onShutter();
                                }
                            });
                        }
                    }
                }, mBackgroundHandler);
            } catch (CameraAccessException | IllegalStateException e) {
                Log.e(TAG, "takePicture failed: " + e);
            }
        }
    }

    //==============================================================================================
    // Camera callbacks (background thread)
    //==============================================================================================

    private final CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            synchronized (mCameraLock) {
                // Every answer to openCamera gives back the permit first, even when stop has run
                // meanwhile.
                finishOpening();
                // stop ran while the camera was opening, so nothing else will close this device.
                if (!mStarted) {
                    camera.close();
                    return;
                }
                mCameraDevice = camera;
                final CameraError callback = mCameraErrorCallback;
                if (callback != null) {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCameraOpened();
                        }
                    });
                }
                // The prepare report comes later, from the session callbacks.
                createCaptureSession();
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            synchronized (mCameraLock) {
                finishOpening();
                camera.close();
                boolean wasOurs = mStarted;
                // The field is cleared only when it holds this device, since a device from an
                // earlier start may answer late.
                if (mCameraDevice == camera) {
                    mCameraDevice = null;
                }
                if (!wasOurs) {
                    return;
                }
                // A loss during preparation reports Fail once; after the report, only
                // onCameraDisconnected is sent.
                reportPrepareFail();
                final CameraError callback = mCameraErrorCallback;
                if (callback != null) {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCameraDisconnected();
                        }
                    });
                }
            }
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            synchronized (mCameraLock) {
                finishOpening();
                camera.close();
                Log.e(TAG, "Camera " + camera.getId() + " error " + error);
                boolean wasOurs = mStarted;
                if (mCameraDevice == camera) {
                    mCameraDevice = null;
                }
                if (!wasOurs) {
                    return;
                }
                reportPrepareFail();
                reportCameraError();
            }
        }
    };

    /** Called with mCameraLock held: the camera answered the openCamera. */
    private void finishOpening() {
        // The guard makes the permit go back once per openCamera, even when onOpened is followed
        // by onDisconnected or onError.
        if (mCameraOpening) {
            mCameraOpening = false;
            mCameraOpenCloseLock.release();
        }
    }

    /** Called with mCameraLock held, once the camera is open. */
    private void createCaptureSession() {
        // Every surface a request may target must be in the session, so the still reader joins
        // even though only takePicture targets it.
        List<Surface> surfaces = new ArrayList<>();
        surfaces.add(mPreviewSurface);
        if (mFrameReader != null) {
            surfaces.add(mFrameReader.getSurface());
        }
        if (mStillReader != null) {
            surfaces.add(mStillReader.getSurface());
        }
        if (mMediaRecorder != null) {
            surfaces.add(mMediaRecorder.getSurface());
        }
        try {
            // A failure reports both prepare Fail and a camera error; the device stays open until
            // stop.
            mCameraDevice.createCaptureSession(surfaces, mSessionStateCallback, mBackgroundHandler);
        } catch (CameraAccessException | IllegalArgumentException | IllegalStateException e) {
            Log.e(TAG, "createCaptureSession failed: " + e);
            reportPrepareFail();
            reportCameraError();
        }
    }

    private final CameraCaptureSession.StateCallback mSessionStateCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(CameraCaptureSession session) {
            synchronized (mCameraLock) {
                // A session that arrives after stop, or after the device was lost, is closed here.
                if (!mStarted || (mCameraDevice == null)) {
                    session.close();
                    return;
                }
                mCaptureSession = session;
                try {
                    // The repeating request feeds the preview, the detector frames and the recorder.
                    int template = (mMediaRecorder != null) ? CameraDevice.TEMPLATE_RECORD : CameraDevice.TEMPLATE_PREVIEW;
                    CaptureRequest.Builder builder = mCameraDevice.createCaptureRequest(template);
                    builder.addTarget(mPreviewSurface);
                    if (mFrameReader != null) {
                        builder.addTarget(mFrameReader.getSurface());
                    }
                    if (mMediaRecorder != null) {
                        builder.addTarget(mMediaRecorder.getSurface());
                        // The stabilizer setting is read from
                        // DisplayResourceControlManager.clickCount_videoStabilizer when the
                        // session is configured.
                        builder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
                                DisplayResourceControlManager.clickCount_videoStabilizer
                                        ? CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON
                                        : CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF);
                    }
                    builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
                    builder.set(CaptureRequest.CONTROL_AF_MODE, mFocusMode);
                    if (mFpsRange != null) {
                        builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, mFpsRange);
                    }
                    session.setRepeatingRequest(builder.build(), null, mBackgroundHandler);
                } catch (CameraAccessException | IllegalStateException e) {
                    Log.e(TAG, "Preview request failed: " + e);
                    reportPrepareFail();
                    reportCameraError();
                    return;
                }

                if (mMediaRecorder != null) {
                    try {
                        // The recorder starts only after the repeating request that feeds its
                        // surface is in place.
                        mMediaRecorder.start();
                        mIsRecordingVideo = true;
                    } catch (RuntimeException e) {
                        Log.e(TAG, "MediaRecorder start failed: " + e);
                        reportPrepareFail();
                        // The preview keeps running; only the prepare listeners hear of the
                        // failure, and no camera error is sent.
                        return;
                    }
                }
                reportPrepareFinished();
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            synchronized (mCameraLock) {
                Log.e(TAG, "Capture session configuration failed.");
                // Configuration failing after stop is ignored.
                if (!mStarted) {
                    return;
                }
                reportPrepareFail();
                reportCameraError();
            }
        }
    };

    /** A detector frame: copied out of the reader at once, then handed to the frame thread. */
    private final ImageReader.OnImageAvailableListener mOnFrameAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            // Older queued images are dropped and only the newest is taken.
            Image image = reader.acquireLatestImage();
            if (image == null) {
                return;
            }
            // While the detector is busy the frame is closed at once, freeing the reader's buffer.
            if (!mFrameBusy.compareAndSet(false, true)) {
                image.close();
                return;
            }
            final byte[] nv21;
            final int width;
            final int height;
            final long timestampMillis;
            try {
                width = image.getWidth();
                height = image.getHeight();
                // Image timestamps are in nanoseconds: 5000000000 gives 5000 ms.
                timestampMillis = image.getTimestamp() / 1000000;
                nv21 = yuv420ToNv21(image);
            } finally {
                // The image goes back to the reader even when copying throws; the frame thread
                // only sees the copy.
                image.close();
            }
            Handler frameHandler = mFrameHandler;
            // post fails when stop has cleared the handler or the looper is quitting; the busy
            // flag is cleared then, or no later frame could pass.
            if ((frameHandler == null) || !frameHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        processFrame(nv21, width, height, timestampMillis);
                    } finally {
                        mFrameBusy.set(false);
                    }
                }
            })) {
                mFrameBusy.set(false);
            }
        }
    };

    /** Runs on the frame thread. */
    private void processFrame(byte[] nv21, int width, int height, long timestampMillis) {
        FaceDetector faceDetector;
        ObjectDetector objectDetector;
        TFObjectDetectListener tfDetectListener;
        // The detectors are read under the lock because release clears them, but detection runs
        // outside it so the camera callbacks are not held up.
        synchronized (mCameraLock) {
            if (!mStarted) {
                return;
            }
            faceDetector = mFaceDetector;
            objectDetector = mObjectDetector;
            tfDetectListener = mTFDetectListener;
        }
        int rotationDegrees = getImageRotationDegrees();

        if (faceDetector != null) {
            // Frame rotation is counted in quarter turns (0: upright, 1: 90 degrees, ...).
            Frame frame = new Frame.Builder()
                    .setImageData(ByteBuffer.wrap(nv21), width, height, ImageFormat.NV21)
                    .setId(mFrameId++)
                    .setTimestampMillis(timestampMillis)
                    .setRotation(rotationDegrees / 90)
                    .build();
            faceDetector.receiveFrame(frame);
        }

        // Without a listener nobody would see the objects, so the model is not run.
        if ((objectDetector != null) && (tfDetectListener != null)) {
            // The bitmap is turned upright before detection, so the results' coordinates refer to
            // the turned image.
            Bitmap bitmap = nv21ToBitmap(nv21, width, height, rotationDegrees);
            List<Detection> results = objectDetector.detect(TensorImage.fromBitmap(bitmap));
            // mFrameBusy stays set until this returns, so a slow listener causes later frames to
            // be dropped.
            tfDetectListener.onTFDetectResult(results);
        }
    }

    /** The still shot: its JPEG bytes go to the picture callback. */
    private final ImageReader.OnImageAvailableListener mOnStillAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            Image image = reader.acquireNextImage();
            if (image == null) {
                return;
            }
            final byte[] jpeg;
            try {
                // A JPEG image has one plane, whose buffer holds the whole compressed file.
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                jpeg = new byte[buffer.remaining()];
                buffer.get(jpeg);
            } finally {
                image.close();
            }
            final PictureCallback callback;
            synchronized (mCameraLock) {
                // Taken and cleared under the lock, so each capture answers at most once.
                callback = mPictureCallback;
                mPictureCallback = null;
            }
            if (callback != null) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPictureTaken(jpeg);
                    }
                });
            }
        }
    };

    //==============================================================================================
    // Helpers
    //==============================================================================================

    /**
     * The recorder for the dash cam, with the settings of the configuration screen: sound on/off,
     * audio source and encoder (stored as MediaRecorder constants), bitrate index, video encoder
     * index. Called with mCameraLock held.
     */
    private void setUpMediaRecorder() throws IOException {
        File outputFile = ResourceFileManager.mCamRecordingFile;
        if (outputFile == null) {
            throw new IOException("No file to record into.");
        }
        // The sound setting comes from SystemAudioManager.clickCount_videoSoundRecord; without
        // sound neither an audio source nor an audio encoder is set.
        boolean withSound = SystemAudioManager.clickCount_videoSoundRecord;

        mMediaRecorder = new MediaRecorder();
        // MediaRecorder needs this order: sources first, then the output format, then file,
        // encoders and sizes, with prepare last.
        if (withSound) {
            mMediaRecorder.setAudioSource(SystemAudioManager.clickCount_audioRecordSource);
        }
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setOutputFile(outputFile.getPath());
        mMediaRecorder.setVideoEncodingBitRate(getVideoBitRate());
        // 30.0 gives 30, and 29.97 also gives 30.
        mMediaRecorder.setVideoFrameRate(Math.round(mRequestedFps));
        mMediaRecorder.setVideoSize(mVideoSize.getWidth(), mVideoSize.getHeight());
        mMediaRecorder.setVideoEncoder(getVideoEncoder());
        if (withSound) {
            mMediaRecorder.setAudioEncoder(SystemAudioManager.clickCount_audioRecordEncoder);
        }
        // The hint records the rotation in the file, so players show the video upright.
        mMediaRecorder.setOrientationHint(getImageRotationDegrees());
        mMediaRecorder.prepare();
    }

    // Index 0 gives 2.5Mbps, 2 gives 8Mbps, 3 gives 43Mbps, and 1 (the default) or any other value
    // gives 5Mbps, as the configuration screen labels them.
    private static int getVideoBitRate() {
        switch (DisplayResourceControlManager.clickCount_recordBitrate) {
            case 0:
                return 2500000;
            case 2:
                return 8000000;
            case 3:
                return 43000000;
            case 1:
            default:
                return 5000000;
        }
    }

    // Index 0 is the device default, 2 is HEVC, 1 (the default) or any other value is H.264.
    private static int getVideoEncoder() {
        switch (DisplayResourceControlManager.clickCount_videoRecordEncoder) {
            case 0:
                return MediaRecorder.VideoEncoder.DEFAULT;
            case 2:
                return MediaRecorder.VideoEncoder.HEVC;
            case 1:
            default:
                return MediaRecorder.VideoEncoder.H264;
        }
    }

    /** Called with mCameraLock held. */
    private void reportPrepareFinished() {
        // Finish and fail share the flag, so whichever comes first is the only report of this
        // start.
        if (mPrepareReported) {
            return;
        }
        mPrepareReported = true;
        final MediaRecorderPrepareFinishListener recorderListener = mMediaRecorderPrepareListener;
        final StillShotPrepareFinishListener stillShotListener = mStillShotPrepareListener;
        // The flag is set even without listeners, so nothing is reported later in this start.
        if ((recorderListener == null) && (stillShotListener == null)) {
            return;
        }
        // The listeners are captured now, so a release that clears the fields does not stop a
        // report already queued.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (recorderListener != null) {
                    recorderListener.MediaRecorderPrepareFinished();
                }
                if (stillShotListener != null) {
                    stillShotListener.StillShotPrepareFinished();
                }
            }
        });
    }

    /** Called with mCameraLock held. */
    private void reportPrepareFail() {
        if (mPrepareReported) {
            return;
        }
        mPrepareReported = true;
        final MediaRecorderPrepareFinishListener recorderListener = mMediaRecorderPrepareListener;
        final StillShotPrepareFinishListener stillShotListener = mStillShotPrepareListener;
        if ((recorderListener == null) && (stillShotListener == null)) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (recorderListener != null) {
                    recorderListener.MediaRecorderPrepareFail();
                }
                if (stillShotListener != null) {
                    stillShotListener.StillShotPrepareFail();
                }
            }
        });
    }

    /** Called with mCameraLock held. */
    private void reportCameraError() {
        final CameraError callback = mCameraErrorCallback;
        if (callback == null) {
            return;
        }
        // The code depends only on the facing: front gives 0 and any other value gives 1.
        final int errorCode = (mFacing == CameraCharacteristics.LENS_FACING_FRONT)
                ? CAMERA_ERROR_SELFIE_CAM : CAMERA_ERROR_MAIN_CAM;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                callback.onCameraError(errorCode);
            }
        });
    }

    private void runOnUi(Runnable runnable) {
        // runOnUiThread runs the task at once when called on the UI thread and posts it otherwise.
        mActivity.runOnUiThread(runnable);
    }

    private void startBackgroundThreads() {
        mBackgroundThread = new HandlerThread("CameraBackground");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
        mFrameThread = new HandlerThread("CameraFrameDetector");
        mFrameThread.start();
        mFrameHandler = new Handler(mFrameThread.getLooper());
    }

    private void stopBackgroundThreads() {
        HandlerThread backgroundThread;
        HandlerThread frameThread;
        // The handlers are cleared under the lock, so the frame listener sees null and stops
        // posting.
        synchronized (mCameraLock) {
            backgroundThread = mBackgroundThread;
            frameThread = mFrameThread;
            mBackgroundThread = null;
            mBackgroundHandler = null;
            mFrameThread = null;
            mFrameHandler = null;
        }
        quitAndJoin(backgroundThread);
        quitAndJoin(frameThread);
    }

    private static void quitAndJoin(HandlerThread thread) {
        // A thread cannot join itself: when stop runs on one of these threads, that thread is only
        // told to quit.
        if ((thread == null) || (thread == Thread.currentThread())) {
            if (thread != null) {
                thread.quitSafely();
            }
            return;
        }
        // quitSafely still runs messages already due, so a posted frame finishes before join
        // returns.
        thread.quitSafely();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Log.e(TAG, "Interrupted while stopping " + thread.getName());
        }
    }

    /**
     * Clockwise turn that makes the camera image upright on the display, in degrees. For example a
     * back camera mounted at 90 degrees gives 90 in portrait and 0 in landscape (ROTATION_90).
     */
    private int getImageRotationDegrees() {
        int displayDegrees = mDisplayRotation * 90;
        if (mFacing == CameraCharacteristics.LENS_FACING_FRONT) {
            // Front camera with sensor 270 at ROTATION_90 gives (270 + 90) % 360 = 0; for the back
            // camera the added 360 keeps the result non-negative, for example 0 - 270 + 360 = 90.
            return (mSensorOrientation + displayDegrees) % 360;
        }
        return (mSensorOrientation - displayDegrees + 360) % 360;
    }

    private static boolean isLandscapeRotation(int displayRotation) {
        return (displayRotation == Surface.ROTATION_90) || (displayRotation == Surface.ROTATION_270);
    }

    private static String findCameraId(CameraManager manager, int facing) throws CameraAccessException {
        // The first matching id, in the order the manager lists them, is used.
        for (String id : manager.getCameraIdList()) {
            Integer lensFacing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if ((lensFacing != null) && (lensFacing == facing)) {
                return id;
            }
        }
        return null;
    }

    /** The size nearest to the wanted one (smallest sum of the width and height differences). */
    private static Size chooseSize(Size[] choices, int width, int height) {
        // For 1280x720, 1920x1080 differs by 1000, 1280x960 by 240 and 640x480 by 880, so 1280x960
        // wins; on a tie the earlier size is kept.
        if ((choices == null) || (choices.length == 0)) {
            return new Size(width, height);
        }
        Size best = choices[0];
        int bestDiff = Integer.MAX_VALUE;
        for (Size size : choices) {
            int diff = Math.abs(size.getWidth() - width) + Math.abs(size.getHeight() - height);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    /** The largest JPEG size with the preview's aspect ratio, else the largest one. */
    private static Size chooseStillSize(Size[] choices, Size previewSize) {
        if ((choices == null) || (choices.length == 0)) {
            return previewSize;
        }
        Size largest = null;
        Size largestSameRatio = null;
        for (Size size : choices) {
            // Areas are long so large sensor sizes cannot overflow an int.
            long area = (long) size.getWidth() * size.getHeight();
            if ((largest == null) || (area > (long) largest.getWidth() * largest.getHeight())) {
                largest = size;
            }
            // The ratio test cross-multiplies: 4032x2268 against a 1280x720 preview gives 2903040
            // on both sides, so it matches.
            boolean sameRatio = (long) size.getWidth() * previewSize.getHeight()
                    == (long) size.getHeight() * previewSize.getWidth();
            if (sameRatio && ((largestSameRatio == null)
                    || (area > (long) largestSameRatio.getWidth() * largestSameRatio.getHeight()))) {
                largestSameRatio = size;
            }
        }
        return (largestSameRatio != null) ? largestSameRatio : largest;
    }

    /**
     * The frame-rate range closest to the wanted rate at both ends; for 10 fps, [10, 10] before
     * [7, 15] before [15, 30].
     */
    private static Range<Integer> chooseFpsRange(Range<Integer>[] ranges, float fps) {
        if ((ranges == null) || (ranges.length == 0)) {
            return null;
        }
        Range<Integer> best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Range<Integer> range : ranges) {
            // For 30 fps, [15, 30] is off by 15 and [30, 30] by 0, so the fixed range wins.
            float diff = Math.abs(range.getLower() - fps) + Math.abs(range.getUpper() - fps);
            if (diff < bestDiff) {
                best = range;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * Copies a YUV_420_888 image into NV21 bytes (the Y plane, then V and U interleaved), taking
     * the row and pixel strides of each plane into account.
     */
    private static byte[] yuv420ToNv21(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        // Odd sizes round up: 640x480 gives 320x240 chroma and 460800 bytes in all, and 5x3 gives
        // 3x2 chroma.
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        byte[] nv21 = new byte[width * height + 2 * chromaWidth * chromaHeight];
        Image.Plane[] planes = image.getPlanes();

        ByteBuffer yBuffer = planes[0].getBuffer();
        int yRowStride = planes[0].getRowStride();
        int yPixelStride = planes[0].getPixelStride();
        int pos = 0;
        for (int row = 0; row < height; row++) {
            int rowStart = row * yRowStride;
            for (int col = 0; col < width; col++) {
                // Absolute get reads at an index without moving the buffer's position, and the
                // pixel stride skips any gaps between samples.
                nv21[pos++] = yBuffer.get(rowStart + col * yPixelStride);
            }
        }

        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();
        int uRowStride = planes[1].getRowStride();
        int uPixelStride = planes[1].getPixelStride();
        int vRowStride = planes[2].getRowStride();
        int vPixelStride = planes[2].getPixelStride();
        for (int row = 0; row < chromaHeight; row++) {
            for (int col = 0; col < chromaWidth; col++) {
                // Each chroma sample covers a 2x2 block of luma, and NV21 puts V before U.
                nv21[pos++] = vBuffer.get(row * vRowStride + col * vPixelStride);
                nv21[pos++] = uBuffer.get(row * uRowStride + col * uPixelStride);
            }
        }
        return nv21;
    }

    /** NV21 bytes as an ARGB bitmap, turned clockwise by rotationDegrees so it stands upright. */
    private static Bitmap nv21ToBitmap(byte[] nv21, int width, int height, int rotationDegrees) {
        int[] argb = new int[width * height];
        int frameSize = width * height;
        // Two bytes per chroma column, matching the layout written by yuv420ToNv21: width 5 gives
        // 6 bytes per chroma row.
        int chromaRowBytes = 2 * ((width + 1) / 2);
        for (int row = 0; row < height; row++) {
            int uvRowStart = frameSize + (row >> 1) * chromaRowBytes;
            for (int col = 0; col < width; col++) {
                // Luma below 16 clamps to 0: y 16 with u and v at 128 gives black.
                int y = (nv21[row * width + col] & 0xff) - 16;
                if (y < 0) {
                    y = 0;
                }
                int uvIndex = uvRowStart + (col >> 1) * 2;
                int v = (nv21[uvIndex] & 0xff) - 128;
                int u = (nv21[uvIndex + 1] & 0xff) - 128;

                // BT.601 in fixed point (scaled by 1024)
                int y1192 = 1192 * y;
                int r = clampColor(y1192 + 1634 * v);
                int g = clampColor(y1192 - 833 * v - 400 * u);
                int b = clampColor(y1192 + 2066 * u);
                // Channels carry 10 fraction bits and are clamped to 18 bits, so shifting r left
                // by 6, g right by 2 and b right by 10 moves each channel's top 8 bits into its
                // byte of the pixel.
                argb[row * width + col] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        if (rotationDegrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        // For 90 or 270 degrees the new bitmap has its width and height swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    private static int clampColor(int value) {
        if (value < 0) {
            return 0;
        }
        // 262143 is 2^18 - 1, just under 256 once the 1024 scale is taken off.
        return Math.min(value, 262143);
    }
}

/*
 * Turns accelerometer and magnetometer readings into device azimuth, pitch and roll in degrees and
 * keeps the latest values for callers to read through getters. regEventListener registers both
 * sensors, or shows a failure dialog when either is missing, and unRegEventListener removes them.
 * In between, onSensorChanged smooths each reading with a low-pass filter and, once both sensors
 * have reported, builds a rotation matrix, remaps it for the screen rotation and for whether the
 * device lies flat, and derives the angles. Azimuth is shifted by the declination held in
 * GoogleMapClient when present and wrapped to 0..360.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SensorCompass implements SensorEventListener {
    private final static String TAG = "CWoodCompass";
    private Activity mActivity;
    private Context mContext;
    private TextView compassAzimuthTextView,compassPitchTextView,compassRollTextView;
    private ImageView compassImageView;

    /**
     * Each flag is set when its sensor reports, and both are cleared after a successful
     * calculation, so every new result needs a fresh reading from each sensor.
     */
    private boolean mLastAccelerometerSetFlag;
    private boolean mLastMagnetometerSetFlag;
    private double mMagnetic_field_strength;

    /**
     * True when the last computed tilt of the device z axis from vertical was under 25 degrees.
     */
    private boolean mFlatFlag;
    private float[] mIdentityMatrix;
    /**
     * Smoothed last readings; they start as zeros, so the first filtered sample is pulled toward
     * zero.
     */
    private float[] mLastAccelerometerData;
    private float[] mLastMagnetometerData;
    private float[] mRemappedMatrix;
    private float[] mRotationMatrix;

    /**
     * True only between a successful regEventListener and the next unRegEventListener.
     */
    protected boolean mSensorCompassAvailable;

    private double mAzimuth;
    private double mPitch;
    private double mRoll;

    /**
     * Only stored and returned here; nothing in this class changes it except its setter.
     */
    private double mDevOrientCompValue;

    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private Sensor mMagnetometer;

    /**
     * Share kept from the previous output; the new input contributes the remaining 0.65.
     */
    private final float LOWPASS_FILTER_ALPHA_WEIGHT = 0.35F;

    public SensorCompass(Activity activity, Context context, View azimuthValue, View pitchValue, View rollValue, View imageView) {
        mFlatFlag = false;
        mActivity = activity;
        mContext = context;
        mAzimuth = 0.0D;
        mPitch = 0.0D;
        mRoll = 0.0D;
        mDevOrientCompValue = 0.0D;

        compassAzimuthTextView = (TextView)azimuthValue;
        compassPitchTextView = (TextView)pitchValue;
        compassRollTextView = (TextView)rollValue;
        compassImageView = (ImageView) imageView;

        mLastAccelerometerData = new float[3];
        mLastMagnetometerData = new float[3];

        mLastAccelerometerSetFlag = false;
        mLastMagnetometerSetFlag = false;

        mSensorCompassAvailable = false;

        // 가속도, 자기장 알아오기
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        // Either may be null on devices without that sensor; regEventListener checks this before
        // registering.
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    /**
     * Smooths in place with out = out * 0.35 + in * 0.65: for out 10 and in 20 the result is 3.5 +
     * 13 = 16.5, and from the initial zero an input of 20 gives 13. A null output returns the
     * input unchanged. The output array is modified and returned, so callers keep passing the same
     * array.
     */
    public float[] LowPassFilter(float[] inputData, float[] outPutData) {
        if (outPutData == null) return inputData;

        for (int i = 0; i < inputData.length; i++)
            outPutData[i] = outPutData[i] * LOWPASS_FILTER_ALPHA_WEIGHT + inputData[i] * (1.0F - LOWPASS_FILTER_ALPHA_WEIGHT);

        return outPutData;
    }

    public double getAzimuth() {
        return mAzimuth;
    }

    public double getDevOrientCompValue() {
        return mDevOrientCompValue;
    }

    public boolean getFlatFlag() {
        return mFlatFlag;
    }

    public double getMagFiledStrength() {
        return mMagnetic_field_strength;
    }

    public double getPitch() {
        return mPitch;
    }

    public double getRoll() {
        return mRoll;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_MAGNETIC_FIELD:                                                        // 자기장
                // The event array is cloned because the platform may reuse it after this callback
                // returns.
                mLastMagnetometerData = LowPassFilter(event.values.clone(), mLastMagnetometerData);
                mLastMagnetometerSetFlag = true;
                break;

            case Sensor.TYPE_ACCELEROMETER:                                                         // 가속도
                mLastAccelerometerData = LowPassFilter(event.values.clone(), mLastAccelerometerData);
                mLastAccelerometerSetFlag = true;
                break;

            // Other sensor types return at once and trigger no calculation.
            default:
                return;
        }

        if ((mLastAccelerometerSetFlag) && (mLastMagnetometerSetFlag)) {
            mIdentityMatrix = new float[9];
            mRotationMatrix = new float[9];
            mRemappedMatrix = new float[9];

            // getRotationMatrix returns false when the readings give no valid orientation, for
            // example in free fall; then nothing changes and both flags stay set for the next
            // event.
            if (SensorManager.getRotationMatrix(mRotationMatrix, mIdentityMatrix, mLastAccelerometerData, mLastMagnetometerData)) {
                // 3DOMV (3 dimensional orientation vector) 스텝
                float[] gravity = (float[]) mLastAccelerometerData.clone();
                // Normalising z gives the cosine of the angle between gravity and the device z
                // axis: (0,0,9.81) gives acos(1) = 0 degrees, lying flat, and (0,9.81,0) gives 90,
                // held upright.
                double norm = Math.sqrt(gravity[0] * gravity[0] + gravity[1] * gravity[1] + gravity[2] * gravity[2]);
                gravity[2] = ((float)(gravity[2] / norm));
                double inclinationRad = Math.acos(gravity[2]);
                int inclination = (int)Math.round(Math.toDegrees(inclinationRad));
                // Values 0 to 3 are display rotations of 0, 90, 180 and 270 degrees, matching the
                // cases below.
                int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
                boolean bool = true;

                // 평평한지 판단 (기울기 25도 미만)
                if (inclination < 25) {
                    // 자세 매트릭스 재설정
                    switch (rotation) {
                        case 0:                                                                     // Portrait
                            // The axis codes follow SensorManager: 1, 2 and 3 are AXIS_X, AXIS_Y
                            // and AXIS_Z, and 129 and 130 are AXIS_MINUS_X and AXIS_MINUS_Y, so
                            // each case turns the device frame to match the screen.
                            bool = SensorManager.remapCoordinateSystem(mRotationMatrix, 1, 2, mRemappedMatrix);
                            break;
                        case 1:                                                                     // LandScape
                            bool = SensorManager.remapCoordinateSystem(mRotationMatrix, 2, 129, mRemappedMatrix);
                            break;
                        case 2:                                                                     // Reverse portrait
                            bool = SensorManager.remapCoordinateSystem(mRotationMatrix, 129, 130, mRemappedMatrix);
                            break;
                        case 3:                                                                     // Reverse landscape
                            bool = SensorManager.remapCoordinateSystem(mRotationMatrix, 130, 1, mRemappedMatrix);
                            break;
                    }
                    mFlatFlag = true;
                } else {
                    // upright device
                    if (rotation != 2)
                        bool = SensorManager.remapCoordinateSystem(mRotationMatrix, 1, 3, mRemappedMatrix);
                    else
                        bool = SensorManager.remapCoordinateSystem(mRotationMatrix, 1, 2, mRemappedMatrix);
                    mFlatFlag= false;
                }

                // A failed remap leaves the angles, field strength and flags untouched.
                if (bool) {
                    float[] orientation = new float[3];
                    // getOrientation yields radians: azimuth and roll in -π..π, pitch in
                    // -π/2..π/2.
                    SensorManager.getOrientation(mRemappedMatrix, orientation);

                    setPitch(Math.toDegrees(orientation[1]));
                    setRoll(Math.toDegrees(orientation[2]));
                    setAzimuth(Math.toDegrees(orientation[0]));

                    // 자기 편각 보정 (진북 기준)
                    float f = (float) getAzimuth();
                    if (GoogleMapClient.mGeoMagneticField != null) f += GoogleMapClient.mGeoMagneticField.getDeclination();
                    // Adding 360 before the modulo maps negative values into 0..360: an azimuth of
                    // -30 with a declination of -8 gives -38, then 322.
                    setAzimuth((f + 360.0F) % 360.0F);

                    // 자기장 세기
                    float[] fabsData = (float[]) mLastMagnetometerData.clone();
                    // Length of the smoothed field vector, in the microtesla the magnetometer
                    // reports.
                    setMagFieldStrenth(Math.sqrt(fabsData[0] * fabsData[0] + fabsData[1] * fabsData[1] + fabsData[2] * fabsData[2]));
                    mLastAccelerometerSetFlag = false;
                    mLastMagnetometerSetFlag = false;
                }
            }
        }
    }

    /**
     * Returns false, and shows a dialog unless the activity is finishing, when either sensor is
     * missing; both sensors use SENSOR_DELAY_NORMAL.
     */
    public boolean regEventListener() {
        if (mAccelerometer == null || mMagnetometer == null) {
            if (!mActivity.isFinishing()) {
                cwoodGlobalMethod.infoDialog(mActivity, mContext,R.string.compass_fail_title, R.string.compass_fail_content);
            }
            mSensorCompassAvailable = false;
        } else {
            mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            mSensorManager.registerListener(this, mMagnetometer, SensorManager.SENSOR_DELAY_NORMAL);
            mSensorCompassAvailable = true;
        }
        return mSensorCompassAvailable;
    }

    public void setAzimuth(double azimuth) {
        mAzimuth = azimuth;
    }

    public void setDevOrientCompValue(double devOrientCompValue) {
        mDevOrientCompValue = devOrientCompValue;
    }

    public void setMagFieldStrenth(double magneticFieldStrength) {
        mMagnetic_field_strength = magneticFieldStrength;
    }

    public void setPitch(double pitch) {
        mPitch = pitch;
    }

    public void setRoll(double roll) {
        mRoll = roll;
    }

    /**
     * The null checks let this run even when registration failed; the stored angles keep their
     * last values.
     */
    public void unRegEventListener() {
        if (mAccelerometer != null) mSensorManager.unregisterListener(this, mAccelerometer);
        if (mMagnetometer != null) mSensorManager.unregisterListener(this, mMagnetometer);
        mSensorCompassAvailable = false;
    }
}

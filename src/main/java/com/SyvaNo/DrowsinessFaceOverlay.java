/*
 * Draws a rounded box and eye circles for one tracked face on the camera overlay, and turns
 * per-frame face measurements into drowsiness alerts and gesture actions. updateFace stores the
 * latest face, copies its head angles and eye and smile probabilities into static fields, and
 * requests a redraw. doAction then runs on the redraw: it reads landmark positions, computes the
 * mouth ratio, draws, and runs the eye-closure check and the gesture check unless alerts are
 * suppressed. State carried between frames (frame counter, gesture latches) is static, so every
 * instance shares it, and stopAlertSoundAndImage stops sounds and images and resets it.
 */
package com.SyvaNo;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;

/**
 * Graphic instance that draws the detected face box and eye markers within an associated
 * graphic overlay view, and drives the drowsiness alert and face-gesture actions.
 */
class DrowsinessFaceOverlay extends CameraOverlay.OverlayGraphic
{
	private static final String TAG = "CWoodFace";
	
    private Paint mFaceLandmarkPaint;
    private Paint mEyeLandmarkPaint;
    
    private Paint mIdPaint;
    
    private Paint mInfoText;
    private Paint mInfoTextBox;
    
    private Paint mFaceBoxPaint;
        
	/**
	 * Static, so the latest face is shared by all instances; it is written and read through the
	 * synchronized accessors.
	 */
	private static volatile Face mFace;
	
	/**
	 * Smile toggle hysteresis: a toggle fires above 0.43 and rearms only once the probability
	 * drops to 0.23 or below, so one held smile toggles only once.
	 */
	private static final float SMILE_CUT_THRESHOLD = 0.23f;
	private static final float SMILE_THRESHOLD = 0.43f;
	/**
	 * The mouth ratio must exceed 1.01 to count an open frame; at 0.83 or below the count resets
	 * and the mouth gesture rearms.
	 */
	private static final float MOUTH_OPEN_THRESHOLD = 1.01f;
	private static final float MOUTH_CLOSE_THRESHOLD = 0.83f;
	/**
	 * Compared with the roll angle from getEulerZ in degrees; beyond +17 or below -17 shows the
	 * matching side image.
	 */
	private static final float RIGHT_HEAD_TILT_THRESHOLD = 17.0f;
	private static final float LEFT_HEAD_TILT_THRESHOLD = -17.0f;
	
	/**
	 * With a single entry, the index update in the constructor always yields 0, so every face is
	 * drawn in magenta.
	 */
	private static final int[] COLOR_CHOICES = 
    {
		Color.MAGENTA
    };
	
	private static int mCurrentColorIndex = 0;
	
	private int mFaceId;
	/**
	 * Counts closed-eye frames since the last open-eye frame; it is reset by an open frame or by
	 * stopAlertSoundAndImage.
	 */
	private static float drowsyFrameCount = 0;

	/**
	 * Starts true, so the first smile toggle sends the "off" request for display resource 1.
	 */
	public static boolean flagBrightOnOff = true;

	private SharedPreference mSharedPreference;

	public CameraOverlay mOverlay;
    public static SystemAudioManager audioAlert;
	
	// Eye-open threshold per sensitivity setting
	private static final float[] THRESHOLD_EAR = {0.46f, 0.47f, 0.48f, 0.49f, 0.50f, 0.51f, 0.52f};
	
	// Number of consecutive closed-eye frames before alerting, per timer setting
	private static final float[] DROWSY_TH_FRAMECOUNT = {4.0f, 12.0f, 20.0f, 28.0f, 36.0f, 
			44.0f, 52.0f};
	
	private static final float FACE_POSITION_RADIUS = 7.0f;
    private static final float BOX_STROKE_WIDTH = 3.0f;

    private static final float ID_TEXT_SIZE = 30.0f;
    private static final float ID_Y_OFFSET = 50.0f;
    private static final float ID_X_OFFSET = -50.0f;
    
	public static float FaceSP = 0.0f; 
	public static float EulerY; 
	public static float EulerZ; 
	public static float ReyeEAR;
	public static float LeyeEAR;
	public static float MouthOP;
	public static float curEAR;
    public static int MouthOpenCount;
    public static boolean smileCutFlag;
    /**
     * Defaults to false, so the mouth gesture stays disarmed until a frame with a ratio at or
     * below 0.83 is seen or stopAlertSoundAndImage runs.
     */
    public static boolean mouthCloseFlag;
    
    private PointF pLeftEye;
    private PointF pRightEye;
    private PointF pNoseBase;
    private PointF pBottomMouth;
    private PointF pLeftMouth;
    private PointF pRightMouth;
    
    DrowsinessFaceOverlay(CameraOverlay overlay, SystemAudioManager audio)
    {
        super(overlay);
        mOverlay = overlay;
        audioAlert = audio;

        mCurrentColorIndex = (mCurrentColorIndex + 1) % COLOR_CHOICES.length;
        int selectedColor = COLOR_CHOICES[mCurrentColorIndex];

        mFaceLandmarkPaint = new Paint();
        mFaceLandmarkPaint.setARGB(255, 255, 255, 33);
        mFaceLandmarkPaint.setStyle(Paint.Style.FILL);
        
        mEyeLandmarkPaint = new Paint();
        mEyeLandmarkPaint.setARGB(55, 33, 255, 33);
        mEyeLandmarkPaint.setStyle(Paint.Style.FILL);

        mIdPaint = new Paint();
        mIdPaint.setColor(selectedColor);
        mIdPaint.setTextSize(ID_TEXT_SIZE);
        
        mInfoText = new Paint();
        mInfoText.setColor(Color.WHITE);
        mInfoText.setTextSize(ID_TEXT_SIZE);
        
        mInfoTextBox = new Paint();
        mInfoTextBox.setARGB(63, 33, 33, 33);
        mInfoTextBox.setStyle(Paint.Style.FILL);
        
        mFaceBoxPaint = new Paint();
        mFaceBoxPaint.setColor(selectedColor);
        mFaceBoxPaint.setStyle(Paint.Style.STROKE);
        mFaceBoxPaint.setStrokeWidth(BOX_STROKE_WIDTH);

        // Sets the smile latch armed and clears the smile and roll values, so a new instance does
        // not fire gestures from the previous face.
        FaceSP = 0;
        EulerZ = 0;
        smileCutFlag = true;
        MouthOpenCount = 0;
    }

    private synchronized void setFace(Face face)
	{
        mFace = face;
    }

	private synchronized Face getFace()
	{
        return mFace;
    }

    public void updateFace(Face face)
    {
    	// A null face is ignored, so the previous face and its values stay in effect.
    	if(face == null)
    		return;
    	
        setFace(face);
        EulerY = mFace.getEulerY();
        EulerZ = mFace.getEulerZ();
        ReyeEAR = mFace.getIsRightEyeOpenProbability();
        LeyeEAR = mFace.getIsLeftEyeOpenProbability();
        FaceSP = mFace.getIsSmilingProbability(); 
    	      
        // postInvalidate may be called off the UI thread; the redraw it schedules reaches
        // doAction.
        postInvalidate();
    }

    // Ratio of nose-to-bottom-mouth distance to mouth width
    public void calMouthOpenProbability()
    {
    	// Needs all four mouth points to be set. Example: nose to bottom mouth 30 and mouth width
    	// 40 give 0.75 (closed), while 45 over 40 gives 1.125 (open). A zero width gives Infinity,
    	// or NaN if both distances are zero.
    	double B1 = Math.sqrt(Math.pow(pNoseBase.x - pBottomMouth.x,2) 
    			+ Math.pow(pNoseBase.y - pBottomMouth.y,2));
    	double MW = Math.sqrt(Math.pow(pLeftMouth.x - pRightMouth.x,2) 
    			+ Math.pow(pLeftMouth.y - pRightMouth.y,2));
        MouthOP = (float) (B1/MW);   
    }

    public void setId(int id)
    {
        mFaceId = id;
    }
 
    @Override
    public void doAction(Canvas canvas)
    {
        Face face = getFace();

        if (face != null)
        {
            // These flags stop eyes missing from this frame from being drawn at positions left
            // over from an earlier frame.
            boolean isLeftEye = false;
            boolean isRightEye = false;
            int mouthPoints = 0;
            
            for(Landmark landmark : face.getLandmarks()) 
    		{
     			switch(landmark.getType()) 
    			{
    			    case Landmark.LEFT_EYE:
    			    	pLeftEye = landmark.getPosition();
    			    	isLeftEye = true;
    	                break;
    			    case Landmark.RIGHT_EYE:
    			    	pRightEye = landmark.getPosition();
    			    	isRightEye = true;
    	                break;
    			    case Landmark.NOSE_BASE:
    			    	pNoseBase = landmark.getPosition();
    			    	mouthPoints++;
    	                break;
    			    case Landmark.BOTTOM_MOUTH:
    			    	pBottomMouth = landmark.getPosition();
    			    	mouthPoints++;
    	                break;
    			    case Landmark.LEFT_MOUTH:
    			    	pLeftMouth = landmark.getPosition();
    			    	mouthPoints++;
    	                break;
    			    case Landmark.RIGHT_MOUTH:
    			    	pRightMouth = landmark.getPosition();
    			    	mouthPoints++;
    	                break;
    			}
    		}
            // As with the eyes, the mouth ratio is taken only from points found in this frame.
            if (mouthPoints == 4)
            	calMouthOpenProbability();
            
            // Face box and eye markers are drawn only when the display option bit is set
            if((DisplayResourceControlManager.clickCount_display & 2) == 2)
            {
            	// Center of the face box, mapped to canvas coordinates; the half sizes below are
            	// scaled the same way.
            	float x = translateX(face.getPosition().x + face.getWidth() / 2.0f);
            	float y = translateY(face.getPosition().y + face.getHeight() / 2.0f);
            	float xOffset = scaleX(face.getWidth() / 2.0f);
            	float yOffset = scaleY(face.getHeight() / 2.0f);

                // The bottom edge is multiplied by 1.025, so it grows with its y value rather than
                // by a fixed margin; the corner radius is 17.
                canvas.drawRoundRect(x - xOffset, y - yOffset, x + xOffset, 1.025f*(y + yOffset), 17, 17, mFaceBoxPaint);

            	// The eye circle radius scales with face width; for example, a scaled width of 385
            	// gives 50.
            	float radius = scaleX(face.getWidth()) / 7.7f;
 
                if (isLeftEye)
                {
                    canvas.drawCircle((int)translateX(pLeftEye.x), (int)translateY(pLeftEye.y), radius, mEyeLandmarkPaint);
                } 
                
                if (isRightEye)
                {
                    canvas.drawCircle((int)translateX(pRightEye.x), (int)translateY(pRightEye.y), radius, mEyeLandmarkPaint);
                }
            }

            // While the volume dialog is shown or alerts are prohibited, both decisions are
            // skipped, so counters and latches keep their values.
            if (!SystemAudioManager.mVolumeDialogShown && !MainActivity.DrowsinessAlertProhibit)
            {
            	doAletDecision();
            	doActDecision();
      		}
        }
    }
    
    private void doAletDecision()
    {
        // A negative probability means the eye state was not computed; treat it as the threshold
   		if(ReyeEAR < 0) ReyeEAR = THRESHOLD_EAR[ImageButtonClickListener.clickCount_eye];
    	// If both eyes are unknown, curEAR equals the threshold and fails the strict less-than
    	// test, so the frame counts as open.
    	if(LeyeEAR < 0) LeyeEAR = THRESHOLD_EAR[ImageButtonClickListener.clickCount_eye];    		
		// Example at sensitivity setting 2 (threshold 0.48): right 0.40 and left 0.50 average
		// 0.45, which counts as a closed frame.
		curEAR = (ReyeEAR + LeyeEAR) / 2f;
		            		
    	if(curEAR < THRESHOLD_EAR[ImageButtonClickListener.clickCount_eye])
    	{
    		drowsyFrameCount++;
    		// The count must exceed the setting, so at timer setting 0 (value 4) the alert starts
    		// on the fifth closed frame in a row.
    		if(drowsyFrameCount > DROWSY_TH_FRAMECOUNT[ImageButtonClickListener.clickCount_timer])
    		{
            	if(!DisplayResourceControlManager.mRooster_On)
            	{
  					DisplayResourceControlManager.onControlDisplayResource(0, true);
  				}
    			if(ImageButtonClickListener.clickCount_bluetooth == 1)
    			{
                    // Bit 1 of the audio setting selects the ring and bit 2 selects media, so a
                    // value of 3 plays both; each is started only if it is not already playing.
                    if((SystemAudioManager.clickCount_audio & 1) == 1)
                    {
						if(!audioAlert.isRingPlaying()) 
	    					audioAlert.playRing();
                    }
                    if((SystemAudioManager.clickCount_audio & 2) == 2)
                    {
	    				if(!audioAlert.isMediaPlaying())
		  					audioAlert.playMedia();
                    }
    			}
    			else
    			{
                    if((SystemAudioManager.clickCount_audio & 1) == 1)
                    {
						if(!audioAlert.isRingPlaying()) 
	    					audioAlert.playRing();
                    }
                    if((SystemAudioManager.clickCount_audio & 2) == 2)
                    {
	    				if(!audioAlert.isMediaPlaying())
		  					audioAlert.playMedia();
                    }
    			}
    		}
		}
    	else
    	{
			// Any open-eye frame restarts the count, so eye closure must be continuous to trigger
			// the alert.
			drowsyFrameCount = 0;
    		if(DisplayResourceControlManager.mRooster_On)
    		{
    			DisplayResourceControlManager.onControlDisplayResource(0, false);
            }
    		if(audioAlert.isRingPlaying()) 
    		{
    			audioAlert.stopRing();
    		}
    		if(audioAlert.isMediaPlaying())
    		{
    			audioAlert.stopMedia();
    			audioAlert.prepareAsyncMedia();
    		}
    	}
    }
    
    private void doActDecision()
    {
    	// Smile and mouth gestures act only when the lock setting is 1; the head-tilt checks below
    	// always run.
    	if(ImageButtonClickListener.clickCount_lock == 1)
		{	
	    	if((FaceSP > SMILE_THRESHOLD) && smileCutFlag)
			{
				smileCutFlag = false;
				if(flagBrightOnOff)
				{
					flagBrightOnOff = false;
					DisplayResourceControlManager.onControlDisplayResource(1, false);
				}
				else
				{
					flagBrightOnOff = true;             		
					DisplayResourceControlManager.onControlDisplayResource(1, true);
				}
			}
			else
			{
				if(FaceSP <= SMILE_CUT_THRESHOLD)
					smileCutFlag = true;
			}
			
        	// Open frames are counted until a frame at or below 0.83 resets the count; ratios
        	// between 0.83 and 1.01 neither add nor reset. Resource 4 fires on the third open
        	// frame, then the latch blocks it until the mouth closes.
        	if((MouthOP > MOUTH_OPEN_THRESHOLD) && (mouthCloseFlag))
			{
               	MouthOpenCount++;
				if(MouthOpenCount > 2)
				{ 
					mouthCloseFlag = false;
					DisplayResourceControlManager.onControlDisplayResource(4, true);
				}
			}
			else
			{
				if(MouthOP <= MOUTH_CLOSE_THRESHOLD)
				{
					MouthOpenCount = 0;
					mouthCloseFlag = true;
				}		
			}
		}  

		// The isShown checks make each image toggle only when its state changes; resource 2 is for
		// a left roll and resource 3 for a right roll.
		if((EulerZ < LEFT_HEAD_TILT_THRESHOLD) && (!DisplayResourceControlManager.mWatchImage.isShown()))                  
		{
        	DisplayResourceControlManager.onControlDisplayResource(2, true);
		}
		else
		{
	        if((EulerZ >= LEFT_HEAD_TILT_THRESHOLD) && (DisplayResourceControlManager.mWatchImage.isShown()))    
			{              		
	        	DisplayResourceControlManager.onControlDisplayResource(2, false);
			}		          
		}
		
		if((EulerZ > RIGHT_HEAD_TILT_THRESHOLD) && (!DisplayResourceControlManager.mBatteryImage.isShown()))                  
		{
			DisplayResourceControlManager.onControlDisplayResource(3, true);
		}
		else
		{
	        if((EulerZ <= RIGHT_HEAD_TILT_THRESHOLD) && (DisplayResourceControlManager.mBatteryImage.isShown()))    
			{              		
				DisplayResourceControlManager.onControlDisplayResource(3, false);
			}		          
		}
    }

    /**
     * audioAlert is null-checked because it is only set once an instance has been constructed.
     * This also rearms both gesture latches and clears the counters.
     */
    public static void stopAlertSoundAndImage()
    {
    	if(audioAlert != null)
    	{
    		if(audioAlert.isRingPlaying()) 
    		{
    			audioAlert.stopRing();
    		}
    		if(audioAlert.isMediaPlaying())
    		{
    			audioAlert.stopMedia();
    			audioAlert.prepareAsyncMedia();
    		}
    	}

    	DisplayResourceControlManager.onControlDisplayResource(0, false);	
    	DisplayResourceControlManager.onControlDisplayResource(2, false);
    	DisplayResourceControlManager.onControlDisplayResource(3, false);
      
    	drowsyFrameCount = 0;
   		FaceSP = 0;
    	EulerZ = 0; 
    	MouthOpenCount = 0;
    	mouthCloseFlag = true;
    	smileCutFlag = true;    	
    }
}

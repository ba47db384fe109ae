/*
 * Connects to a Bluetooth headset and moves sound between the headset and the phone through
 * SystemAudioManager. startBluetoothHeadset asks the adapter for a headset profile proxy, which
 * arrives later in ProfileListener. ProfileListener takes the first connected device and starts
 * the countdown, then registers the broadcast receiver. The receiver and the countdown share
 * mConnectedHeadset, mIsCountDownOn and mIsOnHeadsetSco. The countdown keeps asking the headset to
 * start voice recognition until SCO audio connects, which sends sound to Bluetooth; SCO disconnect
 * sends it back to the phone.
 */
package com.SyvaNo;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.CountDownTimer;

import java.util.List;

public class BlueToothHeadsetManager {
	
	private static final String TAG = "CWoodBlueTooth";
	
	Activity  mActivity;
	Context   mContext;
	SystemAudioManager  mSysAudioManager;
	protected BluetoothAdapter mBluetoothAdapter;
	protected BluetoothHeadset mBluetoothHeadsetProfileProxy;
	protected BluetoothDevice mConnectedHeadset;
	
	
    /**
     * True only while mCountDown runs; every path that cancels the timer clears it first, and
     * onFinish clears it when the timer ends on its own.
     */
    private boolean mIsCountDownOn;
    // Indicates if sco (Synchronous Connection Oriented) audio is connected.
    private boolean mIsOnHeadsetSco;
    
    private SharedPreference mSharedPreference;
    
    public boolean ismIsOnHeadsetSco() {
		return mIsOnHeadsetSco;
	}

	public void onScoAudioConnected() {
    	mSysAudioManager.switchSoundBluetooth();
    }

    public void onHeadsetConnected() {
    }

    public void onScoAudioDisconnected() {
    	mSysAudioManager.switchSoundPhone();
    }

    public void onHeadsetDisconnected() {
    }
    
	public void setmIsOnHeadsetSco(boolean mIsOnHeadsetSco) {
		this.mIsOnHeadsetSco = mIsOnHeadsetSco;
	}

	/**
	 * Does not connect to the headset profile; startBluetoothHeadset must be called for that.
	 */
	public BlueToothHeadsetManager(Activity activity, Context context, SystemAudioManager audioManager){
		mActivity=activity;
		mContext=context;
		mSysAudioManager=audioManager;
		mIsCountDownOn = false;
        mIsOnHeadsetSco = false;
		
		mBluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
		if(mBluetoothAdapter!=null){
			// Only setting 1 (headset) triggers the enable request; with nothing stored, the
			// default 0 skips it.
			if(SharedPreference.read(SharedPreference.BLUETOOTH_CONF,0).intValue()==1){ //1: headset
				if(!mBluetoothAdapter.isEnabled()){
					// open bluetooth
					Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				    // Request code 10 identifies this enable request in the activity's result
				    // callback.
				    mActivity.startActivityForResult(enableBtIntent, 10);
				}
			}
		}
	}
	
    private ProfileListener mHeadsetProfileListener = new ProfileListener();
    protected class ProfileListener implements BluetoothProfile.ServiceListener {
        /**
         * Runs once the adapter has bound the proxy requested in startBluetoothHeadset. The same
         * receiver is then registered for connection changes, headset SCO audio changes and
         * audio-route updates.
         */
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            mBluetoothHeadsetProfileProxy = (BluetoothHeadset) proxy;  
            List<BluetoothDevice> deviceList = mBluetoothHeadsetProfileProxy.getConnectedDevices();
            if (deviceList.size() > 0) {
            	// Only the first connected device is used; with none, the countdown waits for a
            	// connection broadcast instead.
            	mConnectedHeadset = deviceList.get(0);
            	
            	mIsCountDownOn = true;
                mCountDown.start();
                onHeadsetConnected();
            }
            
	        //bluetooth headset status change
	        mContext.registerReceiver(mHeadsetBroadcastReceiver, new IntentFilter(
	        		BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
	        //bluetooth headset sco audio status change
	        mContext.registerReceiver(mHeadsetBroadcastReceiver, new IntentFilter(
	        		BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED));
	        //audio route change
	        mContext.registerReceiver(mHeadsetBroadcastReceiver, new IntentFilter(
	        		AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));                
        }

        /**
         * When the proxy goes away, everything is torn down and the shared static Bluetooth button
         * state is reset to off with a click count of 0.
         */
        public void onServiceDisconnected(int profile) {
        	stopBluetoothHeadset();
        	
        	ImageButtonClickListener.clickCount_bluetooth=0;
        	ImageButtonClickListener.bluetoothButton.setImageResource(R.drawable.bluetooth_off);
        }

    }	

	/**
	 * Returns false without requesting a proxy when there is no adapter or SCO outside calls is
	 * unsupported. A true result only means the request was issued; the proxy arrives later.
	 */
	protected boolean startBluetoothHeadset() {
        if (mBluetoothAdapter == null) return false;
        
        if(!SystemAudioManager.mAudioManager.isBluetoothScoAvailableOffCall()) return false;
        
        return mBluetoothAdapter.getProfileProxy(mContext, mHeadsetProfileListener,
                BluetoothProfile.HEADSET);
		
	}

	
	
	protected void stopBluetoothHeadset() {
		
        // Stop the CountDownTimer if it is running
        if (mIsCountDownOn) {
            mIsCountDownOn = false;
            mCountDown.cancel();
        }
		// Without a proxy only the countdown is stopped and sound returned to the phone, so
		// calling stop before start or twice is handled.
		if(mBluetoothHeadsetProfileProxy!=null){
			mBluetoothHeadsetProfileProxy.stopVoiceRecognition(mConnectedHeadset);
			
			if (mHeadsetBroadcastReceiver != null) {
	            try {
	                mContext.unregisterReceiver(mHeadsetBroadcastReceiver);
	            } catch (IllegalArgumentException e) {
	            	e.printStackTrace();
	            }
			}
			mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadsetProfileProxy);
	        
			// Cleared so a later stop skips closing the proxy again.
			mBluetoothHeadsetProfileProxy=null;
		}
		
		// Runs whether or not a proxy existed, so sound always ends up on the phone.
		mSysAudioManager.switchSoundPhone();
	}

    private BroadcastReceiver mHeadsetBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {      
        	
        	String action = intent.getAction();
 
        	if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {

                // A missing state extra counts as disconnected.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 
                		BluetoothProfile.STATE_DISCONNECTED);
                // Connected
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    mConnectedHeadset =
                        (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // On headset connected start a count down
                    // to start voice recognition automatically
                    mIsCountDownOn = true;
                    // Connecting restarts the voice recognition countdown from the beginning.
                    mCountDown.start();
                    onHeadsetConnected();
                // Disconnect
                } else if (state == BluetoothProfile.STATE_DISCONNECTED)  {
                    mConnectedHeadset = null;
                    if (mIsCountDownOn) {
                        mIsCountDownOn = false;
                        mCountDown.cancel();
                    }
                    onHeadsetDisconnected();
                }
                
        	} else {
                // For the headset audio action the state is read directly; the SCO update action
                // overwrites it with a mapped value below.
                int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE,
                        BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
                if (action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)) {
                    int scoState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE,
                            AudioManager.SCO_AUDIO_STATE_ERROR);
                    // Maps the SCO state to the headset audio constants. For example,
                    // SCO_AUDIO_STATE_CONNECTING becomes -1, which matches neither branch, so
                    // nothing changes.
                    state = scoState == AudioManager.SCO_AUDIO_STATE_CONNECTED
                            ? BluetoothHeadset.STATE_AUDIO_CONNECTED
                            : scoState == AudioManager.SCO_AUDIO_STATE_DISCONNECTED
                                    ? BluetoothHeadset.STATE_AUDIO_DISCONNECTED : -1;
                }
                if (state == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
                    // SCO audio is connected: stop the voice recognition
                    // count down and route the sound to Bluetooth.
                    mIsOnHeadsetSco = true;
                    
                    if (mIsCountDownOn) {
                        mIsCountDownOn = false;
                        mCountDown.cancel();
                    }    
                    
                    onScoAudioConnected();
                    
                } else if (state == BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
                    mIsOnHeadsetSco = false;
                    
                    // Voice recognition is stopped on the current headset before sound returns to
                    // the phone.
                    mBluetoothHeadsetProfileProxy.stopVoiceRecognition(mConnectedHeadset);
                    onScoAudioDisconnected();
                }
        	}
        }
    };
    
    /**
     * Runs for 23000 ms with a tick every 3000 ms, so the headset is asked to start voice
     * recognition every 3 s for about 23 s unless SCO connects first.
     */
    private CountDownTimer mCountDown = new CountDownTimer(23000,3000) {
		@Override
		public void onFinish() {
            // Clears the flag so later disconnect or stop paths do not cancel a finished timer.
            mIsCountDownOn = false;
		}
		@Override
		public void onTick(long millisUntilFinished) {
            // Ask the connected headset to start voice recognition
			mBluetoothHeadsetProfileProxy.startVoiceRecognition(mConnectedHeadset);
		}
    };
}

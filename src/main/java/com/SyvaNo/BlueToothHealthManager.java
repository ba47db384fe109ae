/*
 * Prepares a Bluetooth health-device mode. At construction it takes the default adapter. When the
 * saved Bluetooth setting selects health mode and the adapter is off, it asks the user to enable
 * Bluetooth.
 */
package com.SyvaNo;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHealth;
import android.content.Context;
import android.content.Intent;

public class BlueToothHealthManager {
	
	private static final String TAG = "CWoodBlueTooth";
	
	Activity  mActivity;
	Context   mContext;
	SystemAudioManager  mSysAudioManager;
	protected BluetoothAdapter mBluetoothAdapter;
	protected BluetoothHealth  mBluetoothHealthProfileProxy;
	protected BluetoothDevice mConnectedHealthDevice;
	
	
    private boolean mIsCountDownOn;
    // Indicates if sco (Synchronous Connection Oriented) audio is connected.
    private boolean mIsOnHeadsetSco;
    private boolean mIsStarted;
    private boolean mIsStarting;
    
    private SharedPreference mSharedPreference;
    
	public BlueToothHealthManager(Activity activity, Context context, SystemAudioManager audioManager){
		mActivity=activity;
		mContext=context;
		mSysAudioManager=audioManager;
		
		mBluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
		if(mBluetoothAdapter!=null){
			// Setting 2 selects health mode, as 1 selects headset mode in BlueToothHeadsetManager,
			// so only one of the two managers asks to enable Bluetooth for a given setting.
			if(SharedPreference.read(SharedPreference.BLUETOOTH_CONF,0).intValue()==2){ // 2: health
				if(!mBluetoothAdapter.isEnabled()){
					// open bluetooth
					Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				    // Uses the same request code 10 as the headset manager.
				    mActivity.startActivityForResult(enableBtIntent, 10);
				}
			}
		}
	}
	
	public void startBluetoothHealth() {
		
	}

	
	
	public void stopBluetoothHealth() {
		
	}


    
}

/*
 * Requests USB access for every attached device when it is constructed. The constructor registers
 * a receiver for this app's permission action and builds a PendingIntent aimed at this package. It
 * then calls requestPermission on each device in the system's device list, and the system sends
 * its answer back to that receiver through the PendingIntent.
 */
package com.SyvaNo;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import java.util.HashMap;

import java.util.Objects;

public class USBDeviceManager {

  private static final String TAG = "USBDeviceManager";
  /**
   * The PendingIntent and the receiver's filter both use this action, so the system's reply
   * reaches only this receiver.
   */
  private static final String ACTION_USB_PERMISSION = "com.SyvaNo.USB_PERMISSION";

  private UsbManager mSysUsbManager;
  private PendingIntent mPendingIntent;
  private final Activity mActivity;
  private final Context mContext;

  private final BroadcastReceiver mUSBPermRequestReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The device is read from EXTRA_DEVICE. The grant flag is read from EXTRA_PERMISSION_GRANTED
      // and counts as denied when absent.
      String action = intent.getAction();
      if (ACTION_USB_PERMISSION.equals(action)) {
        synchronized (this) {
          UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
          if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
            if (usbDevice != null) {
              usbDevice.toString();
            }
          } else {
            Objects.toString(usbDevice);
          }
        }
      }
    }
  };


  public USBDeviceManager(Activity activity, Context context) {
    mActivity = activity;
    mContext = context;

    mSysUsbManager = (UsbManager) mContext.getSystemService(mContext.USB_SERVICE);      // == (UsbManager)mContext.getSystemService(Context.USB_SERVICE);
    // The intent is mutable because the system writes the device and grant extras into it.
    // setPackage limits delivery to this app.
    mPendingIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION).setPackage(mContext.getPackageName()),PendingIntent.FLAG_MUTABLE);

    IntentFilter usb_filter = new IntentFilter(ACTION_USB_PERMISSION);
    // Registered on the context and not exported, so it receives the permission broadcast sent
    // through this app's PendingIntent.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      mContext.registerReceiver(mUSBPermRequestReceiver, usb_filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      mContext.registerReceiver(mUSBPermRequestReceiver, usb_filter);
    }

    // One request is made per attached device, and an empty device map makes no requests.
    HashMap<String, UsbDevice> usb_list = mSysUsbManager.getDeviceList();
    for (UsbDevice device : usb_list.values()) {
      mSysUsbManager.requestPermission(device, mPendingIntent);
      Objects.toString(device);
    }

    mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_EXTERNAL);

  } // End of Constructor


} //  End of USBDeviceManager Class

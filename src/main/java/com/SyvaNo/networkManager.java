/*
 * Reports network state from the Android ConnectivityManager. haveNetworkConnection queries the
 * active network and refreshes the three cached flags. isMobileConnected and isWifiConnected each
 * call it first, so they return the current state rather than the result of an earlier query.
 */
package com.SyvaNo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class networkManager
{
     /**
      * Cached results of the last haveNetworkConnection call; all are false until it first runs.
      */
     private boolean networkConnected;
     private boolean haveConnectedWifi;
     private boolean haveConnectedMobile;

     private static final String TAG = "CWoodNetwork";
     Context mContext;
     
     public networkManager(Context mContext_)
     {
          mContext = mContext_;
          networkConnected = false;
          haveConnectedWifi = false;
          haveConnectedMobile = false;
     }

     protected boolean haveNetworkConnection()
     {
          ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
          NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
          
          // isConnectedOrConnecting also counts a network that is still connecting as connected.
          if (activeNetwork != null && activeNetwork.isConnectedOrConnecting())
          {
               networkConnected = true;
               // Only the Wi-Fi and mobile types set a flag; other types, such as Ethernet, leave
               // both flags false while networkConnected is true.
               haveConnectedWifi = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
               haveConnectedMobile = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
          }
          else
          {
               networkConnected = false;
               haveConnectedWifi = false;
               haveConnectedMobile = false;
          }
          
          return networkConnected;
     }

     protected boolean isMobileConnected()
     {
          haveNetworkConnection();
          return haveConnectedMobile;
     }

     protected boolean isWifiConnected()
     {
          haveNetworkConnection();
          return haveConnectedWifi;
     }
}

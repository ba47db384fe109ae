/*
 * Shares one nearby place picked from a popup menu, either as plain text or as a map snapshot with
 * images. The text path builds the message here and opens a chooser at once. The snapshot path
 * passes this object through SnapshotShareCallback to ShareAnimationListener, which builds the
 * same text after a flash animation. Both paths read the place as
 * resultList.get(adjustedPosition), so the index must be in range.
 */
package com.SyvaNo;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.MenuBuilder;

import java.util.ArrayList;

class NearbyShareMenuCallback implements MenuBuilder.Callback{
    final PlaceRouteDriveManager manager;
    /**
     * Raw list: each read casts the element to NearbyPlaceAdapter.NearbyPlaceElement, so any other
     * element type fails with ClassCastException at share time.
     */
    final ArrayList resultList;
    final int adjustedPosition;
    NearbyShareMenuCallback(PlaceRouteDriveManager manager, ArrayList resultList, int adjustedPosition){
        this.manager = manager; this.resultList = resultList; this.adjustedPosition = adjustedPosition;
    }
    @Override
    public void onMenuModeChange(@NonNull MenuBuilder menu) { }

    @Override
    public boolean onMenuItemSelected(@NonNull MenuBuilder menu, @NonNull MenuItem item) {
        switch (item.getItemId()){
            case R.id.share_link :
                //Link only sharing action...
                //----- Open Ad -----//
                ((MainActivity)manager.mActivity).loadModeChangeAD();
                final String subject = manager.mContext.getResources().getString(R.string.share_nearby_title);
                final String Name = ((NearbyPlaceAdapter.NearbyPlaceElement) resultList.get(adjustedPosition)).place_name;
                // Types and open_now are joined with no separator.
                final String Type_Open = ((NearbyPlaceAdapter.NearbyPlaceElement) resultList.get(adjustedPosition)).types+((NearbyPlaceAdapter.NearbyPlaceElement) resultList.get(adjustedPosition)).open_now;
                final String Addr = ((NearbyPlaceAdapter.NearbyPlaceElement) resultList.get(adjustedPosition)).place_vicinity;
                // The map query is latitude, comma, longitude: 37.5 and 127.0 give q=37.5,127.0,
                // followed by the iwloc parameter.
                final String Link_GoogleMap = "https://maps.google.com/maps?q="+((NearbyPlaceAdapter.NearbyPlaceElement) resultList.get(adjustedPosition)).place_latlng.latitude + ","+((NearbyPlaceAdapter.NearbyPlaceElement) resultList.get(adjustedPosition)).place_latlng.longitude +"&iwloc=A";
                final String Link_AppLink = "https://play.google.com/store/apps/details?id="+ manager.mContext.getPackageName();

                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                // Body order: name, type with open state, address, a blank line, the map link
                // label and link, a blank line, then the app link label and link.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "\n"+Name+ "\n" +Type_Open+"\n"+Addr+"\n"+"\n"
                        + manager.mContext.getResources().getString(R.string.share_nearby_map_link)+"\n"+Link_GoogleMap
                        +"\n"+"\n"+ manager.mContext.getResources().getString(R.string.share_nearby_app_link)+"\n"+ Link_AppLink);
                MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
                MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);
                // The progress display and the cleared finish flag come before the chooser, which
                // uses request code 777 like the snapshot path.
                MainActivity.mShareIntentConfigActivityFinishFlag = false;

                manager.mActivity.startActivityForResult(Intent.createChooser(shareIntent,
                        manager.mContext.getResources().getString(R.string.share_win_title)), 777);
                return true;
            case R.id.share_shot:
                //Image + Link sharing action...
                manager.mGoogleMap.snapshot(new SnapshotShareCallback(this));
                return true;
        }
        return false;
    }
}

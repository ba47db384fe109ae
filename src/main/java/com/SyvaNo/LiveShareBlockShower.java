/*
 * Runnable that makes the static live share block visible and gives the search bar grid button its
 * live share background, posted with a delay when a room is joined.
 */
package com.SyvaNo;

import android.view.View;

class LiveShareBlockShower implements Runnable{
    final LiveShareMenuCallback menuCallback;
    LiveShareBlockShower(LiveShareMenuCallback menuCallback){this.menuCallback = menuCallback;}
    @Override
    public void run() {
        PlaceRouteDriveManager.mNaviHomeLiveShareBlock.setVisibility(View.VISIBLE);
        PlaceRouteDriveManager.mNaviHomeSearchBarGridButton.setBackgroundResource(R.drawable.round_rec_for_navi_curtime_time_distance_live_share);
    }
}

/*
 * Measures the block at the top of the screen that the camera must avoid. It then hands that
 * block, with the bounds builder and the pin-drop flag, to TopBlockPaddingRunnable, which sets the
 * map padding and fits the camera.
 */
package com.SyvaNo;

import android.graphics.Rect;

import com.google.android.gms.maps.model.LatLngBounds;

class CameraFitRunnable implements Runnable {

    final PlaceBottomSheetManager manager;
    final LatLngBounds.Builder bounder;
    final boolean pindrop_action;

    /* bounds builder holding all 目標 */
    CameraFitRunnable(PlaceBottomSheetManager manager, LatLngBounds.Builder bounder, boolean pindrop_action) {
        this.manager = manager;
        this.bounder = bounder;
        this.pindrop_action = pindrop_action;
    }

    @Override
    public void run() {

        // Only one view fills this rect: the route path panel while the route search card shows,
        // otherwise the home search bar.
        Rect topBlockRect = new Rect(0, 0, 0, 0);
        if (manager.mRouteLocationManager.mRouteSearchCardView.isShown()) { //這個為地點規劃路線 要貼齊地點start欄位 計算route route search bar
            manager.mRouteLocationManager.mPathPanelCardView.getGlobalVisibleRect(topBlockRect);
        } else { //這個為首頁估計下，有搜尋狀態時要估計 home search bar
            PlaceRouteDriveManager.mNaviHomeSearchBarBlock.getGlobalVisibleRect(topBlockRect);
        }

        // Posting to the bottom sheet's queue defers the padding step to a later turn of the UI
        // thread, after work already queued on that view.
        manager.mPlaceBottomSheet.post(new TopBlockPaddingRunnable(CameraFitRunnable.this, topBlockRect));
    }
}

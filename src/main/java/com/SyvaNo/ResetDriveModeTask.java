/*
 * Resets driving to a non-drive setup and shows only the start marker, hiding the waypoints, the
 * destination and the engaged-position marker. LiveShareMenuCallback posts it 710 ms after a room
 * is joined when a service view exists, and runs the same steps inline when none does.
 */
package com.SyvaNo;

class ResetDriveModeTask implements Runnable{
    final LiveShareMenuCallback menuCallback;
    ResetDriveModeTask(LiveShareMenuCallback menuCallback){this.menuCallback = menuCallback;}
    @Override
    public void run() {
        menuCallback.clickHandler.manager.setupDriveMode(false);
        menuCallback.clickHandler.manager.mDriveModeManager.confDriveWalkModeAndCamPosition(false, true,true,true);
        menuCallback.clickHandler.manager.mRouteLocationManager.mStart.mMarker.setVisible(true);
        menuCallback.clickHandler.manager.mRouteLocationManager.mWayPoint_1.mMarker.setVisible(false);
        menuCallback.clickHandler.manager.mRouteLocationManager.mWayPoint_2.mMarker.setVisible(false);
        menuCallback.clickHandler.manager.mRouteLocationManager.mDestination.mMarker.setVisible(false);
        menuCallback.clickHandler.manager.mRouteLocationManager.mCLEngagedPosition.mMarker.setVisible(false);
    }
}

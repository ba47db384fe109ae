/*
 * Posted by GuestRoomCloseListener after a room closes, it switches the shared drive mode to free
 * run and then asks the manager to enter the main service.
 */
package com.SyvaNo;

import static com.SyvaNo.DriveModeManager.mCurrentDriveMode;

import com.SyvaNo.DriveModeManager.CURR_DRIVE_MODE;

class ResetDriveModeRunnable implements Runnable
{
    final GuestRoomCloseListener roomCloseListener;

    ResetDriveModeRunnable (GuestRoomCloseListener roomCloseListener)
    {
        this.roomCloseListener = roomCloseListener;
    }

    @Override
    public void run()
    {
        mCurrentDriveMode = CURR_DRIVE_MODE.FREE_RUN_MODE;
        roomCloseListener.menuCallback.clickHandler.manager.EnterToMainService();
    }
}

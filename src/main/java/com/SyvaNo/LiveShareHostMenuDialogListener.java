/*
 * Builds and shows the host popup menu once the info dialog is dismissed. It anchors the menu to
 * the proxy button block or to the timer text view, depending on how the menu was opened. The
 * second item's title gets the remaining share time appended. The proxy flag is copied into the
 * menu callback and then cleared on the manager.
 */
package com.SyvaNo;

import static com.SyvaNo.ImageButtonClickListener.clickCount_liveShareLeftTime;
import static com.SyvaNo.PlaceRouteDriveManager.mLiveShareTimerTV;

import android.view.Gravity;
import android.view.MenuInflater;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

class LiveShareHostMenuDialogListener implements cwoodGlobalMethod.infoDialogClickListener
{
    final LiveShareClickHandler clickHandler;

    LiveShareHostMenuDialogListener (LiveShareClickHandler clickHandler)
    {
        this.clickHandler = clickHandler;
    }

    @Override
    public void clickFinished()
    {
        MenuBuilder liveShareMenuBuilder = new MenuBuilder(clickHandler.manager.mActivity);
        MenuInflater menuInflater = new MenuInflater(clickHandler.manager.mActivity);
        menuInflater.inflate(R.menu.live_share_host_off_select, liveShareMenuBuilder);

        liveShareMenuBuilder.getItem(1).setIcon(R.drawable.live_share_popup_ad_ready);

        // Remaining time is read as milliseconds: for 125000 the minutes are 125000 / 60000 = 2
        // and the seconds 125 % 60 = 5, giving "  02'05\"".
        String leftTimeInHourString = String.format("  %02d\'%02d\"",
                (clickCount_liveShareLeftTime / 60000) % 61,
                (clickCount_liveShareLeftTime / 1000) % 60);

        liveShareMenuBuilder.getItem(1).setTitle(liveShareMenuBuilder.getItem(1).getTitle() + leftTimeInHourString);
        MenuPopupHelper liveShareMenuPopupHelper = new MenuPopupHelper(new ContextThemeWrapper(clickHandler.manager.mActivity, R.style.GRPopupMenuStyle), liveShareMenuBuilder, (clickHandler.manager.mLiveShareProxyClickFlag) ? clickHandler.manager.mLiveShareOnMapProxyButtonBlock : mLiveShareTimerTV);
        liveShareMenuPopupHelper.setForceShowIcon(true);
        liveShareMenuPopupHelper.setGravity((clickHandler.manager.mLiveShareProxyClickFlag) ? Gravity.TOP : Gravity.START);

        boolean liveShareProxy;
        if (clickHandler.manager.mLiveShareProxyClickFlag)
            liveShareProxy = true;
        else
            liveShareProxy = false;

        // Cleared after being copied, so the next opening of this menu starts in non-proxy mode
        // unless the flag is set again.
        clickHandler.manager.mLiveShareProxyClickFlag = false;

        liveShareMenuBuilder.setCallback(new LiveShareHostMenuCallback(LiveShareHostMenuDialogListener.this, liveShareProxy));

        liveShareMenuPopupHelper.show();
    }
}

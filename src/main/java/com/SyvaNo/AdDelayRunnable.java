/*
 * Runnable that, when run, calls cwoodGlobalMethod.transparentMediumRectAd with "show_ad" on the
 * activity reached through the refresh runnable's chain.
 */
package com.SyvaNo;

class AdDelayRunnable implements Runnable {

    private final ShoutPostRefreshRunnable refreshRunnable;

    AdDelayRunnable(ShoutPostRefreshRunnable refreshRunnable) {
       this.refreshRunnable = refreshRunnable;
    }

    @Override
    public void run() {
        cwoodGlobalMethod.transparentMediumRectAd(refreshRunnable.sheetRunnable.pageHandler.shoutManager.mActivity, "show_ad");
    }
}

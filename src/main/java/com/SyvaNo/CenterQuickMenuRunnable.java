/*
 * Scrolls the quick-menu horizontal scroller so the moving-map button block sits in its middle; it
 * is the last step of the delayed chain started by ShowMovingMapButtonRunnable.
 */
package com.SyvaNo;

class CenterQuickMenuRunnable implements Runnable{
    final ShowChartButtonRunnable showChartButtonRunnable;

    CenterQuickMenuRunnable(ShowChartButtonRunnable showChartButtonRunnable) {
        this.showChartButtonRunnable = showChartButtonRunnable;
    }

    @Override
    public void run() {
        int shoutMapButtonCenter = showChartButtonRunnable.showMovingMapButtonRunnable.
                pathReviewPlayerListener.handler.manager.mMovingMapSelButtonBlock.getLeft()
                + showChartButtonRunnable.showMovingMapButtonRunnable.
                pathReviewPlayerListener.handler.manager.mMovingMapSelButtonBlock.getWidth()/2;

        // Example: a block at left 300 with width 100 has center 350, so a 400-wide scroller
        // scrolls to 150.
        int scrollViewScrollToX = shoutMapButtonCenter -
                PlaceRouteDriveManager.mQuickMenuHorizontalScroller.getWidth()/2;
        PlaceRouteDriveManager.mQuickMenuHorizontalScroller.smoothScrollTo(scrollViewScrollToX,0);
    }

}

/*
 * First step of a delayed UI chain: shows the moving-map button block, then after 138 milliseconds
 * runs ShowChartButtonRunnable, which shows the chart block and later centers the quick menu.
 */
package com.SyvaNo;

import android.view.View;

class ShowMovingMapButtonRunnable implements Runnable{
    final PathReviewPlayerListener pathReviewPlayerListener;

    ShowMovingMapButtonRunnable(PathReviewPlayerListener pathReviewPlayerListener) {
        this.pathReviewPlayerListener = pathReviewPlayerListener;
    }

    @Override
    public void run() {
        pathReviewPlayerListener.handler.manager.mMovingMapSelButtonBlock.
                setVisibility(View.VISIBLE);
        pathReviewPlayerListener.handler.manager.mMovingMapSelButtonBlock.
                postDelayed(new ShowChartButtonRunnable(this),138);
    }
}

/*
 * Second step of a delayed UI chain: shows the chart button block, then 380 milliseconds later
 * runs CenterQuickMenuRunnable to center the quick menu on the moving-map button.
 */
package com.SyvaNo;

import android.view.View;

class ShowChartButtonRunnable implements Runnable{

    final ShowMovingMapButtonRunnable showMovingMapButtonRunnable;

    ShowChartButtonRunnable(ShowMovingMapButtonRunnable showMovingMapButtonRunnable) {
        this.showMovingMapButtonRunnable = showMovingMapButtonRunnable;
    }

    @Override
    public void run() {
        showMovingMapButtonRunnable.pathReviewPlayerListener.
                handler.manager.mChartShowButtonBlock.
                setVisibility(View.VISIBLE);

        showMovingMapButtonRunnable.pathReviewPlayerListener.
                handler.manager.mChartShowButtonBlock.postDelayed(new CenterQuickMenuRunnable(this),380);
    }

}

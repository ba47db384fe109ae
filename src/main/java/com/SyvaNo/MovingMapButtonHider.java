/*
 * Hides the moving-map button block at once, then posts a ZoomOutBlockHider on that block to hide
 * the zoom-out block 138 milliseconds later.
 */
package com.SyvaNo;

import android.view.View;

class MovingMapButtonHider implements Runnable{

    final ShoutPostPageHandler handler;

    MovingMapButtonHider(ShoutPostPageHandler h) {
        handler = h;
    }

    @Override
    public void run() {
        handler.manager.mMovingMapSelButtonBlock.setVisibility(View.GONE);
        handler.manager.mMovingMapSelButtonBlock.postDelayed(new ZoomOutBlockHider(this), 138);
    }
}

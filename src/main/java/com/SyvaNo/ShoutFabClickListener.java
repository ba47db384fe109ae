/*
 * Click handler that ShoutLocationRunnable attaches to the shout FAB. It plays a
 * shrink-and-restore press animation and hands itself to ShoutFabAnimRunnable, so the rest of the
 * chain can reach the manager.
 */
package com.SyvaNo;

import android.view.View;

    class ShoutFabClickListener implements View.OnClickListener{

        ShoutLocationRunnable locationRunnable;

        ShoutFabClickListener(ShoutLocationRunnable locationRunnable){
            this.locationRunnable = locationRunnable;
        }

        @Override
        public void onClick(View view) {
            animateHelper.ClickIconScaleUpDownAlpha (locationRunnable.postLayout.handler.manager.mShoutFAB, 0.7f, 1.0f, 20, 100);
            // 클릭 애니메이션 후 230ms 뒤에 ShoutFabAnimRunnable 실행.
            locationRunnable.postLayout.handler.manager.mShoutFAB.postDelayed(new ShoutFabAnimRunnable(this), 230);
        }
    }

/*
 * Posted 30 ms after ShoutLocationRunnable destroys the medium-rect banner. It asks the global ad
 * helper to show the ad again on the manager's activity.
 */
package com.SyvaNo;

    class ShowMediumRectAdRunnable implements Runnable{

        ShoutLocationRunnable locationRunnable;

        ShowMediumRectAdRunnable(ShoutLocationRunnable locationRunnable){
            this.locationRunnable = locationRunnable;
        }

        @Override
        public void run() {
            cwoodGlobalMethod.transparentMediumRectAd(locationRunnable.postLayout.handler.manager.mActivity, "show_ad");
        }
    }

/*
 * Last link of the FAB chain, posted 510 ms after the post sheet starts sliding out. It reaches
 * the manager back through the stored listener chain and finishes the shout service with
 * mLatLngShoutReport.
 */
package com.SyvaNo;

        /**
         * ShoutFabClickListener -> ShoutFabAnimRunnable -> FinishShoutRunnable
         */
        class FinishShoutRunnable implements Runnable{
            ShoutFabAnimRunnable animRunnable;

            FinishShoutRunnable(ShoutFabAnimRunnable animRunnable){
                this.animRunnable = animRunnable;
            }

            @Override
            public void run() {
                animRunnable.clickListener.locationRunnable.postLayout.handler.manager.FinishShoutService(animRunnable.clickListener.locationRunnable.postLayout.handler.manager.mLatLngShoutReport);
            }
        }

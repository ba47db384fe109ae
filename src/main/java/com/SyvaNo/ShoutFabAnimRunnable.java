/*
 * Runs 230 ms after a FAB click and branches on the FAB's tag. A shout_man tag, which
 * ReportListToggleClickListener restores, creates a new dictation helper from the manager's
 * activity, context, audio manager and self reference. Any other tag tears down the shout UI and
 * schedules FinishShoutRunnable.
 */
package com.SyvaNo;

import android.view.View;

    class ShoutFabAnimRunnable implements Runnable{

        ShoutFabClickListener clickListener;

        ShoutFabAnimRunnable(ShoutFabClickListener clickListener){
            this.clickListener = clickListener;
        }

        @Override
        public void run() {
            // The tag is compared with the drawable id boxed as an Integer, so it matches only
            // when setTag stored that same id.
            if(clickListener.locationRunnable.postLayout.handler.manager.mShoutFAB.getTag().equals(R.drawable.shout_man)){
                clickListener.locationRunnable.postLayout.handler.manager.mShoutWordDicMan = new UserShoutWordDictationMan(clickListener.locationRunnable.postLayout.handler.manager.mActivity, clickListener.locationRunnable.postLayout.handler.manager.mContext, clickListener.locationRunnable.postLayout.handler.manager.mPRDMan.mSysAudioManager, clickListener.locationRunnable.postLayout.handler.manager.mThis);
            }else { // fab이 shout_man이 아니면 fab을 숨기고 줌 버튼과 post sheet를 내린 다음 shout 서비스를 종료함.
                clickListener.locationRunnable.postLayout.handler.manager.mShoutFAB.setVisibility(View.GONE);

                animateHelper.SlideInOut(GoogleMapClient.mHalfMapZoomInButton, false, 1, 800);
                animateHelper.SlideInOut(GoogleMapClient.mHalfMapZoomOutButton, false, 1, 800);
                animateHelper.SlideInOut(GoogleMapClient.mHalfMapMaxZoomButton, false, 1, 800);

                animateHelper.SlideInOut(clickListener.locationRunnable.postLayout.handler.manager.mShoutServicePostSheet, false, 0, 500);
                // The 510 ms delay outlasts the 500 ms slide, so the service ends after the sheet
                // has left the screen.
                clickListener.locationRunnable.postLayout.handler.manager.mShoutServicePostSheet.postDelayed(new FinishShoutRunnable(this), 510);
            }
        }
    }

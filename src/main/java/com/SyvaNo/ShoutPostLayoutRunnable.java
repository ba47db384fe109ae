/*
 * First step of the shout word display chain. It holds the handler and the selected word's
 * location, type, photo view and text view, and the later steps read all of them through this
 * object.
 */
package com.SyvaNo;

import android.widget.ImageView;
import android.widget.TextView;

    /**
     * shout post sheet를 올린 다음 510ms 후에 ShoutLocationRunnable 실행.
     */
    class ShoutPostLayoutRunnable implements Runnable {

        UsersShoutWordListAdapter.ShoutWordLocation shoutWordLocation;
        String shoutType;

        ImageView userPhotoImage;
        TextView sourceText;

        ShoutWordEventHandler handler;

        ShoutPostLayoutRunnable(ShoutWordEventHandler handler, UsersShoutWordListAdapter.ShoutWordLocation shoutWordLocation, String shoutType, ImageView userPhotoImage, TextView sourceText) {
            this.handler = handler;
            this.shoutWordLocation = shoutWordLocation;
            this.shoutType = shoutType;
            this.userPhotoImage = userPhotoImage;
            this.sourceText = sourceText;
        }

        @Override
        public void run() {
            animateHelper.SlideInOut(handler.manager.mShoutServicePostSheet, true, 0, 500);
            // The 510 ms delay lets the 500 ms slide-in finish before the markers, camera and
            // buttons are set up.
            handler.manager.mShoutServicePostSheet.postDelayed(new ShoutLocationRunnable(this), 510);
        }
    }

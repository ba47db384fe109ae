/*
 * Last step of sharing. It removes the shared dialog view from its parent if the view is still
 * present and clears the shown flag. It then builds a plain-text ACTION_SEND intent holding a
 * title and the promotion text followed by the app's Play Store link, and starts a chooser for a
 * result.
 */
package com.SyvaNo;

import android.content.Intent;
import android.view.View;

class ShareIntentRunnable implements Runnable {
    final ShareSlideOutRunnable shareSlideOutRunnable;

    ShareIntentRunnable(ShareSlideOutRunnable shareSlideOutRunnable) {
        this.shareSlideOutRunnable = shareSlideOutRunnable;
    }

    @Override
    public void run() {
        final ShareClickListener shareClickListener = shareSlideOutRunnable.shareClickListener;

        if (cwoodGlobalMethod.mDialogView != null) {
            shareClickListener.vGroup.removeView(cwoodGlobalMethod.mDialogView);
            cwoodGlobalMethod.mDialogView = null;
        }

        // Reset outside the null check, so the flag is false after this method in either case.
        cwoodGlobalMethod.isShownFlag = false;

        final String pTitle = shareClickListener.mContext.getResources().getString(R.string.share_title) + "\n";
        final String pContents = shareClickListener.mContext.getResources().getString(R.string.share_promotion) + "\n\n";

        final String pLink = "https://play.google.com/store/apps/details?id=" + shareClickListener.mActivity.getPackageName();

        Intent pIntent = new Intent(Intent.ACTION_SEND);
        pIntent.setType("text/plain");
        pIntent.putExtra(Intent.EXTRA_SUBJECT, pTitle);
        pIntent.putExtra(Intent.EXTRA_TEXT, pContents + pLink);

        // MainActivity flags and progress views are set before launching. Request code 777
        // identifies this chooser's result when it comes back to the activity.
        MainActivity.ModeAd_NoAdFlag = true;
        MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
        MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);

        MainActivity.mShareIntentConfigActivityFinishFlag = false;
        shareClickListener.mActivity.startActivityForResult(Intent.createChooser(pIntent, shareClickListener.mContext.getResources().getString(R.string.share_win_title)), 777);
    }
}

/*
 * Runs after the translate button's delay and translates the description shown in the holder,
 * unless the element is already marked translated, in which case the listener gets
 * "trans_already".
 */
package com.SyvaNo;

class TranslateDelayedRunnable implements Runnable {
    final YoutubeSearchTranslateClickListener clickListener;

    TranslateDelayedRunnable(YoutubeSearchTranslateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        if (!clickListener.element.translateFlag) {
            // The displayed text is captured here so the result handler can keep it in front of
            // the translation.
            String temp_desc = clickListener.holder.youtubePostDescription.getText().toString();
            GoogleCloudTranslationHTTPMan.translatePost(clickListener.adapter.mActivity, clickListener.adapter.mContext, temp_desc, null, ImageButtonClickListener.clickCount_TranslationTargetLang, new TranslateResultHandler(this, temp_desc));
        } else {
            clickListener.adapter.mActionListener.translateClicked(clickListener.position, clickListener.holder.youtubePostDescription, "trans_already");
        }
    }
}

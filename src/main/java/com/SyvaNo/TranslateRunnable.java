/*
 * Starts the translation of one review once the button animation delay has passed, unless the
 * row's tag already says it was translated.
 */
package com.SyvaNo;

class TranslateRunnable implements Runnable {
    final TranslateClickListener clickListener;
    TranslateRunnable(TranslateClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        if(clickListener.finalListItem.getTag().equals("translated"))
        {
            return;
        }

        // The target language comes from a static field on ImageButtonClickListener; results
        // arrive at TranslateResultCallback.
        GoogleCloudTranslationHTTPMan.translatePost(clickListener.adapter.mActivity,
                clickListener.adapter.mContext,
                clickListener.currentReview.text,
                null,
                ImageButtonClickListener.clickCount_TranslationTargetLang,
                new TranslateResultCallback(this));
    }
}

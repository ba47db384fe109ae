/*
 * Applies a translation result to the search element at the clicked position: success rewrites its
 * description and redraws the list, while failure is reported to the listener.
 */
package com.SyvaNo;

class TranslateResultHandler implements TranslateResultListener {
    final TranslateDelayedRunnable delayedRunnable;
    final String descText;

    TranslateResultHandler(TranslateDelayedRunnable delayedRunnable, String descText) {
        this.delayedRunnable = delayedRunnable;
        this.descText = descText;
    }

    @Override
    public void translateSuccess(String translateTextDetectedLang, String translateTextTargetLang) {
        // The text captured before the request is kept and the translation is appended after a
        // blank line, so "Hello" plus "Bonjour" becomes the two separated by an empty line.
        delayedRunnable.clickListener.adapter.mYoutubeSearchList.get(delayedRunnable.clickListener.position).description = descText + "\n\n" + translateTextTargetLang;
        // Set so that a second tap reports "trans_already" instead of appending again.
        delayedRunnable.clickListener.adapter.mYoutubeSearchList.get(delayedRunnable.clickListener.position).translateFlag = true;
        delayedRunnable.clickListener.adapter.notifyDataSetChanged();
    }

    @Override
    public void translateFailure() {
        delayedRunnable.clickListener.adapter.mActionListener.translateClicked(delayedRunnable.clickListener.position, delayedRunnable.clickListener.holder.youtubePostDescription, "trans_failed");
    }
}

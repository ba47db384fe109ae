/*
 * Receives the translation result for one review. It applies the result to that review's row, or
 * reports a failure through the adapter's shared toast.
 */
package com.SyvaNo;

import android.widget.ListView;

class TranslateResultCallback implements TranslateResultListener {
    final TranslateRunnable runnable;
    TranslateResultCallback(TranslateRunnable runnable)
    {
        this.runnable = runnable;
    }
    @Override
    public void translateFailure() {
        // The toast is shown only while the activity is not finishing and a toast was supplied.
        if(!runnable.clickListener.adapter.mActivity.isFinishing() && runnable.clickListener.adapter.mToast!=null)
        {
            runnable.clickListener.adapter.mToast.setText("Translation Failure.");
            runnable.clickListener.adapter.mToast.show();
        }
    }

    @Override
    public void translateSuccess(String sourceLang, String translatedText) {
        // Appends the translation after a blank line in the review model itself, so a rebound row
        // keeps it.
        runnable.clickListener.currentReview.text = runnable.clickListener.currentReview.text+"\n\n"+translatedText;
        runnable.clickListener.reviewDescription.setText(runnable.clickListener.currentReview.text);
        runnable.clickListener.finalListItem.setTag("translated");
        runnable.clickListener.adapter.notifyDataSetChanged();
        // The cast requires the adapter's parent view to be a ListView.
        NearbyPlaceDetailManager.setListViewHeight(((ListView) runnable.clickListener.parent),"expand");
    }
}

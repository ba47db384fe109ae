/*
 * Click handler for a review's translate button. It holds the adapter, the row view, the review,
 * its description view and the list parent that the translation callback later needs. A click
 * animates the button, then posts TranslateRunnable 280 ms later.
 */
package com.SyvaNo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

class TranslateClickListener implements View.OnClickListener {
    final UserReviewListViewAdapter adapter;
    final ImageView translationButton;
    /**
     * The row view whose tag records whether this review was already translated.
     */
    final View finalListItem;
    final PlaceDetailJSONParser.review currentReview;
    final TextView reviewDescription;
    final ViewGroup parent;

    TranslateClickListener(UserReviewListViewAdapter adapter, ImageView translationButton, View finalListItem, PlaceDetailJSONParser.review currentReview, TextView reviewDescription, ViewGroup parent)
    {
        this.adapter = adapter;
        this.translationButton = translationButton;
        this.finalListItem = finalListItem;
        this.currentReview = currentReview;
        this.reviewDescription = reviewDescription;
        this.parent=parent;
    }

    @Override
    public void onClick(View v) {
        animateHelper.ClickIconScaleUpDownAlpha(translationButton,1.3f,1f,20,100);
        translationButton.postDelayed(new TranslateRunnable(this),280);
    }
}

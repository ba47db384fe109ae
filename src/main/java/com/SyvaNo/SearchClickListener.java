/*
 * Reacts to a tap on the search mode view. It hides the keyboard, animates the view, and after 220
 * ms posts RestrictionDialogRunnable, which opens the dialog for the current restriction mode.
 */
package com.SyvaNo;

import android.view.View;

class SearchClickListener implements View.OnClickListener // Search Mode TextView->OnClickListener
{
    final PlaceSearchActivity placeSearchActivity;

    SearchClickListener(PlaceSearchActivity placeSearchActivity)
    {
        this.placeSearchActivity = placeSearchActivity;
    }

    @Override
    public void onClick(final View v)
    {
        PlaceSearchActivity.hideKeyboard(placeSearchActivity.mActivity, placeSearchActivity.mContext);

        animateHelper.ClickIconScaleUpDownAlpha(placeSearchActivity.mSearchModeEmojiTextView, 0.60f, 1.00f, 10, 80);
        placeSearchActivity.mSearchModeEmojiTextView.postDelayed(new RestrictionDialogRunnable(this), (10 + 80 + 130));
    }
}

/*
 * Runs once the Ok shrink animation ends. It shows the chosen distance and unit in the search mode
 * view, removes the overlay, persists the distance in shared preferences, and then refreshes the
 * autocomplete adapter's search bounds.
 */
package com.SyvaNo;

class SaveDistanceRunnable implements Runnable
{
    final ShrinkDialogRunnable shrinkRunnable;

    SaveDistanceRunnable(ShrinkDialogRunnable shrinkRunnable)
    {
        this.shrinkRunnable = shrinkRunnable;
    }

    @Override
    public void run()
    {
        // The label is set from the same static distance that is written to preferences below, so
        // the two match.
        shrinkRunnable.okListener.restrictionRunnable.searchListener.placeSearchActivity.mSearchModeEmojiTextView.setText((String.valueOf(ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance) + shrinkRunnable.okListener.distanceUnit));
        shrinkRunnable.okListener.vGroup.removeView(shrinkRunnable.okListener.diagDistControlDialog);

        //Save this
        SharedPreference.write(SharedPreference.PLACE_SEARCH_DIAGONAL_DISTANCE, ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance);

        // Save this setting to autocompleteAdapter
        shrinkRunnable.okListener.restrictionRunnable.searchListener.placeSearchActivity.mAutocompleteAdapter.setSearchBounds();
    }
}

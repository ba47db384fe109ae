/*
 * Receives the row picked in the country list and shows that row's emoji in the search mode view.
 * It stores the row's base string as the country code when that string is two letters, and shows
 * an error toast otherwise.
 */
package com.SyvaNo;

class CountryPickListener implements cwoodGlobalMethod.listClickListener
{
    final RestrictionDialogRunnable restrictionRunnable;
    final EmojiTextCheckMarkListAdapter countrySelectAdapter;

    CountryPickListener(RestrictionDialogRunnable restrictionRunnable, EmojiTextCheckMarkListAdapter countrySelectAdapter)
    {
        this.restrictionRunnable = restrictionRunnable;
        this.countrySelectAdapter = countrySelectAdapter;
    }

    @Override
    public void clickFinished(int sel_list_item)
    {
        String countryName = countrySelectAdapter.getItemTitle(sel_list_item);
        String countryEmoji = countrySelectAdapter.getItemEmojiString(sel_list_item);
        String countryCode = countrySelectAdapter.getItemEmojiBaseString(sel_list_item);

        // Set country emoji to search mode emoji
        restrictionRunnable.searchListener.placeSearchActivity.mSearchModeEmojiTextView.setText(countryEmoji);

        // Save country code.
        if (countryCode.length() == 2 && Character.isAlphabetic(countryCode.codePointAt(0)) && Character.isAlphabetic(countryCode.codePointAt(1)))
        {
            // Only a two-character string whose code points are both letters is kept, e.g. "FR".
            // Anything else leaves the previously stored code unchanged, although the emoji above
            // has already been replaced.
            ImageButtonClickListener.clickCount_placeSearchCountryCode = countryCode;
        } else
        // Show error toast if country code is invalid
        {
            // The toast is skipped when the activity is finishing or no toast exists, so a pick on
            // a closing screen shows nothing.
            if (!restrictionRunnable.searchListener.placeSearchActivity.mActivity.isFinishing() && restrictionRunnable.searchListener.placeSearchActivity.mToast != null)
            {
                restrictionRunnable.searchListener.placeSearchActivity.mToast.setText(R.string.fail_country_code_tst);
                restrictionRunnable.searchListener.placeSearchActivity.mToast.show();
            }
        }

        if (ImageButtonClickListener.exitButtonClickedFlag)
        {
        }
        else
        {
        }
    }
}

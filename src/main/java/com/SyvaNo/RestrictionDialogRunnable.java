/*
 * Opens the dialog that matches the current search restriction mode. Mode 1 shows a sorted country
 * list whose picks go to CountryPickListener. Mode 2 adds a distance overlay to the activity's
 * content view and wires a seek bar listener plus Cancel and Ok listeners, which share the
 * overlay, its parent and the unit through the references passed in. Other modes show nothing. The
 * distance itself lives in a static field of ImageButtonClickListener that these listeners read
 * and write.
 */
package com.SyvaNo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

class RestrictionDialogRunnable implements Runnable
{
    final SearchClickListener searchListener;

    RestrictionDialogRunnable(SearchClickListener searchListener)
    {
        this.searchListener = searchListener;
    }

    @Override
    public void run()
    {
        if (ImageButtonClickListener.clickCount_placeSearchRestriction == 1)  // Country code restriction
        {
            // Build dialog for selecting a country from a list
            // Create a new map object for country
            String[] countryCodes = Locale.getISOCountries();
            int numCountryCodes = countryCodes.length;
            // The map is keyed by display name so the TreeMap below sorts by the text the user
            // reads. If two codes share a display name, only the later one is kept.
            Map<String, String> countries = new HashMap<>();
            for (String countryCode : countryCodes)
            {
                // create a new locale object and put it into map
                Locale locale = new Locale("", countryCode);
                countries.put(locale.getDisplayCountry(), countryCode);
            }

            // This is sorting entries by name
            Map<String, String> sortedCountries = new TreeMap<>(countries);

            // Get the sorted list
            String[] countryCodesList = sortedCountries.values().toArray(new String[0]);
            // Both arrays come from the same TreeMap in key order, so index i of the codes matches
            // index i of the names.
            String[] countryNameList = sortedCountries.keySet().toArray(new String[0]);

            EmojiTextCheckMarkListAdapter countrySelectAdapter = new EmojiTextCheckMarkListAdapter(
                    searchListener.placeSearchActivity.mActivity,
                    searchListener.placeSearchActivity.mContext,
                    countryCodesList,
                    countryNameList);

            cwoodGlobalMethod.listDialog(searchListener.placeSearchActivity.mActivity, searchListener.placeSearchActivity.mContext, R.layout.dialog_list, R.string.sel_place_country_title, countrySelectAdapter, -1, searchListener.placeSearchActivity.mSearchModeEmojiTextView, new CountryPickListener(this, countrySelectAdapter));
        }
        else if (ImageButtonClickListener.clickCount_placeSearchRestriction == 2)  // Diagonal distance radius restriction
        {
            ViewGroup vGroup = (ViewGroup) searchListener.placeSearchActivity.mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            // The overlay is inflated with no parent, then added to the content view so it is
            // drawn over the activity's content.
            View diagDistControlDialog = LayoutInflater.from(searchListener.placeSearchActivity.mContext).inflate(R.layout.dialog_diagonal_distance_control, null);
            vGroup.addView(diagDistControlDialog);

            // Hijack back key - allow back button to also dismiss dialog
            diagDistControlDialog.requestFocus();
            cwoodGlobalMethod.attachBackKeyListener(vGroup, diagDistControlDialog, null, null);


            ImageView diagDistIcon = diagDistControlDialog.findViewById(R.id.diagonal_dist_icon);

            SeekBar diagDistSeekBar = diagDistControlDialog.findViewById(R.id.dialog_seekbar);
            TextView diagDistTextView = diagDistControlDialog.findViewById(R.id.dialog_seekbar_text);
            TextView cancelButton = diagDistControlDialog.findViewById(R.id.cancel_button);
            TextView okButton = diagDistControlDialog.findViewById(R.id.ok_button);

            // Enable marquee
            View currSettingMarqueeText = diagDistControlDialog.findViewById(R.id.dialog_seekbar_desc_text);
            currSettingMarqueeText.setSelected(true);

            // Kept for Cancel, because the seek bar listener overwrites the static distance when a
            // drag ends.
            int prevHalfDiagDist = ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance;
            // A metric flag of 1 selects miles; any other value selects kilometers.
            String distanceUnit = (ImageButtonClickListener.clickCount_metric == 1) ? " mi":" km";

            // Set progress - within restrictions. DistanceString
            diagDistSeekBar.setMax(1000);
            // A stored 5 is shown as progress 0, and both round to 5 in the listener, so the
            // minimum sits at the left end. Other values become the progress directly, e.g. 40
            // gives 40.
            diagDistSeekBar.setProgress(ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance != 5 ? ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance : 0);
            // The label shows the stored value itself, before any rounding.
            diagDistTextView.setText((String.valueOf(ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance) + distanceUnit));

            // Register seekbar listener
            diagDistSeekBar.setOnSeekBarChangeListener(new DistanceSeekBarListener(this, distanceUnit, diagDistTextView));

            cancelButton.setOnClickListener(new CancelClickListener(this, cancelButton, prevHalfDiagDist, vGroup, diagDistControlDialog));

            okButton.setOnClickListener(new OkClickListener(this, diagDistIcon, okButton, diagDistControlDialog, distanceUnit, vGroup));
        }
        else // No dialog for other restriction modes
        {
            return;
        }
    }
}

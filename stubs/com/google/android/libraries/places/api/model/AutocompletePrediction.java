/* Stand-in for Places SDK's AutocompletePrediction (com.google.android.libraries.places.api.model), written for this app:
   one autocomplete result; the primary text is the place name, the secondary text its address. */
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

/**
 * Places also offers getFullText, place types and distance; this stub has only the id, primary
 * text and secondary text.
 */
public abstract class AutocompletePrediction {

    public abstract String getPlaceId();

    /** The place name; a non-null style is applied to the part that matched the query. */
    public abstract SpannableString getPrimaryText(CharacterStyle matchStyle);

    /** The place address; a non-null style is applied to the part that matched the query. */
    public abstract SpannableString getSecondaryText(CharacterStyle matchStyle);
}

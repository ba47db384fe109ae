/* Stand-in for Places SDK's FindAutocompletePredictionsResponse (com.google.android.libraries.places.api.net), written
   for this app: the predictions found for one query. */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompletePrediction;

import java.util.List;

public abstract class FindAutocompletePredictionsResponse {

    public abstract List<AutocompletePrediction> getAutocompletePredictions();
}

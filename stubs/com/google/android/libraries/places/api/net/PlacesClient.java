/* Stand-in for Places SDK's PlacesClient (com.google.android.libraries.places.api.net), written for this app:
   the calls to the Places service; each answer comes as a Task. */
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

/**
 * Places also has findCurrentPlace; this interface lacks it.
 */
public interface PlacesClient {

    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request);

    Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request);

    Task<FetchPhotoResponse> fetchPhoto(FetchPhotoRequest request);
}

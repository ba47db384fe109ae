/* Stand-in for Places SDK's FetchPlaceResponse (com.google.android.libraries.places.api.net), written for this app:
   the place found for a FetchPlaceRequest. */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

public abstract class FetchPlaceResponse {

    public abstract Place getPlace();
}
